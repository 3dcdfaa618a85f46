/*
 * The phone's media recorder (not part of the app): Robolectric's MediaRecorder, which writes no
 * file, here records into its output file as the phone's does. From start to stop (or reset or
 * release), the camera's pictures (this host has no camera: one solid grey picture of the video
 * size) go through the phone's encoder stand-in (VideoEncoder) at the recorder's frame rate, on the
 * main looper's clock, and the stream is written to the file. No audio is recorded. Tests and the
 * device session name it in @Config(shadows = ...).
 */
package device;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

@Implements(MediaRecorder.class)
public class PhoneRecorder extends ShadowMediaRecorder {

    private final Handler clock = new Handler(Looper.getMainLooper());
    private FileOutputStream file;
    private VideoEncoder encoder;
    private byte[] picture;

    private final Runnable nextPicture = new Runnable() {
        @Override
        public void run() {
            write(encoder.encode(picture));
            if (file != null) {
                clock.postDelayed(this, 1000 / Math.max(1, getVideoFrameRate()));
            }
        }
    };

    @Implementation
    @Override
    protected void start() {
        super.start();
        finish();
        try {
            file = new FileOutputStream(getOutputPath());
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + getOutputPath(), e);
        }
        encoder = new VideoEncoder();
        picture = new byte[Math.max(1, getVideoWidth() * getVideoHeight() * 3 / 2)];
        Arrays.fill(picture, (byte) 128);
        write(encoder.encode(picture)); // the stream's parameter sets
        nextPicture.run();
    }

    @Implementation
    @Override
    protected void stop() {
        finish();
        super.stop();
    }

    @Implementation
    @Override
    protected void reset() {
        finish();
        super.reset();
    }

    @Implementation
    @Override
    protected void release() {
        finish();
        super.release();
    }

    private void write(byte[] data) {
        try {
            file.write(data);
        } catch (IOException e) {
            finish();
        }
    }

    private void finish() {
        clock.removeCallbacks(nextPicture);
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                // the file keeps what was written
            }
            file = null;
        }
    }
}
