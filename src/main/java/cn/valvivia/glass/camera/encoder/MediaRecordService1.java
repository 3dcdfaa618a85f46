/*
 * Follows the same recording flow as the other services, except that one MediaRecorder object is
 * kept and reset between sessions instead of being released. startRecord reconfigures and starts
 * it with audio always included. stopRecord calls close, which stops and resets the recorder only
 * while isRecord is set, then sends onRecordFinish. The surface callback still receives the input
 * Surface between prepare and start.
 */
package cn.valvivia.glass.camera.encoder;

import android.media.MediaRecorder;
import android.view.Surface;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaRecordService1 implements MediaRecorder.OnErrorListener {

    private static final String TAG = "MediaRecordService1";

    // bits per pixel and frame rate used for the bit rate
    private static final float BPP = 0.25f;
    private static final int FRAME_RATE = 30;

    private OnRecordResultListener mRecordResultListener;
    private OnSurfaceCreatedCallback mOnSurfaceCreatedCallback;

    private MediaRecorder mMediaRecorder;

    private int mWidth;
    private int mHeight;
    private String mDstPath;

    /**
     * Set after start() succeeds and cleared by close; it alone decides whether close stops the
     * recorder.
     */
    private AtomicBoolean isRecord = new AtomicBoolean(false);

    public MediaRecordService1(OnRecordResultListener listener, OnSurfaceCreatedCallback callback) {
        mRecordResultListener = listener;
        mOnSurfaceCreatedCallback = callback;
    }

    public MediaRecordService1() {
        initMediaRecorder();
    }

    /**
     * First use creates the recorder; later uses reset() it back to the initial state so the
     * setters below are accepted again.
     */
    private void initMediaRecorder() {
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        } else {
            mMediaRecorder.reset();
        }
        //必须在设置声音编码格式、图像编码格式之前设置
        mMediaRecorder.setOnErrorListener(this);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        //文件路径
        mMediaRecorder.setOutputFile(mDstPath);
        mMediaRecorder.setVideoSize(mWidth, mHeight);
        mMediaRecorder.setVideoFrameRate(FRAME_RATE);
        mMediaRecorder.setVideoEncodingBitRate(calcBitRate());
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
    }

    private void startMediaRecord() {
        try {
            mMediaRecorder.prepare();
            if (mOnSurfaceCreatedCallback != null) {
                mOnSurfaceCreatedCallback.onSurfaceCreated(mMediaRecorder.getSurface());
            }
            mMediaRecorder.start();
            isRecord.set(true);
            onRecordStart();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            close(true);
            onRecordError(e);
            isRecord.set(false);
        }
    }

    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {
        // close(true) skips onRecordFinish, so listeners get only the fail for this path.
        close(true);
        // The what and extra codes only reach a local string; the listener gets a fixed message.
        onRecordError(new IllegalStateException("UNKNOWN ERROR"));
        String error = "onError  what:" + what + ",extra:" + extra;
    }

    /**
     * Example: 640x480 gives 7.5 * 307,200 = 2,304,000 bits per second.
     */
    private int calcBitRate() {
        final int bitrate = (int) (BPP * FRAME_RATE * mWidth * mHeight);
        String.format("bitrate=%5.2f[Mbps]", bitrate / 1024f / 1024f);
        return bitrate;
    }

    /**
     * The isRecord check makes stop() run only on a started recorder; reset() afterwards returns
     * it to the idle state that initMediaRecorder expects.
     */
    private void close(boolean isError) {
        if (mMediaRecorder != null && isRecord.get()) {
            // stop() is not wrapped here, so its exceptions reach the caller.
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            if (!isError) {
                onRecordFinish();
            }
        }
        isRecord.set(false);
    }

    private void onRecordError(Throwable throwable) {
        if (mRecordResultListener != null) {
            mRecordResultListener.onRecordFail(mDstPath, throwable);
        }
    }

    private void onRecordFinish() {
        if (mRecordResultListener != null) {
            mRecordResultListener.onRecordFinish(mDstPath);
        }
    }

    private void onRecordStart() {
        if (mRecordResultListener != null) {
            mRecordResultListener.onRecordStart(mDstPath);
        }
    }

    public void initParams(int width, int height, String dstPath) {
        mWidth = width;
        mHeight = height;
        mDstPath = dstPath;
    }

    public boolean isRecording() {
        return isRecord.get();
    }

    /**
     * There is no isRecord guard, so a call while recording resets the live recorder and
     * configures a new session.
     */
    public void startRecord() {
        initMediaRecorder();
        startMediaRecord();
    }

    public void stopRecord() {
        // When idle, close only clears the flag and no callback fires.
        close(false);
    }

    public interface OnSurfaceCreatedCallback {
        void onSurfaceCreated(Surface surface);
    }
}
