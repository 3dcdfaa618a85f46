/*
 * The phone's cameras (not part of the app): Robolectric's Camera, which never shows a picture,
 * here delivers its preview pictures as the phone's does. While a preview runs with a preview
 * callback set, each picture (this host has no camera: one solid grey NV21 picture of the preview
 * size) goes to that callback at the parameters' frame rate, on the main looper's clock, in the
 * last buffer the app queued when it has the picture's size. Tests and the device session name it
 * in @Config(shadows = ...).
 */
package device;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;
import java.util.List;

@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {

    private final Handler clock = new Handler(Looper.getMainLooper());

    private final Runnable nextPicture = new Runnable() {
        @Override
        public void run() {
            Camera.Size size = getParameters().getPreviewSize();
            List<byte[]> queued = getAddedCallbackBuffers();
            byte[] picture = queued.isEmpty() ? null : queued.get(queued.size() - 1);
            if (picture == null || picture.length != size.width * size.height * 3 / 2) {
                picture = new byte[size.width * size.height * 3 / 2];
            }
            Arrays.fill(picture, (byte) 128);
            invokePreviewCallback(picture);
            clock.postDelayed(this, 1000 / Math.max(1, getParameters().getPreviewFrameRate()));
        }
    };

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        clock.removeCallbacks(nextPicture);
        clock.post(nextPicture);
    }

    @Implementation
    @Override
    protected void stopPreview() {
        clock.removeCallbacks(nextPicture);
        super.stopPreview();
    }

    @Implementation
    @Override
    protected void release() {
        clock.removeCallbacks(nextPicture);
        super.release();
    }
}
