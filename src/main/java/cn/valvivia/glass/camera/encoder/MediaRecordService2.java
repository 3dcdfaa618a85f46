/*
 * Runs recording on a dedicated HandlerThread: startRecord and stopRecord only enqueue messages 1
 * and 2, and handleMessage performs them in order on that thread. Listener callbacks are posted to
 * the same handler, so each runs after the message that triggered it has finished. setParam and
 * setOnRecordResultListener must come before startRecord, since the recorder is built from those
 * fields when message 1 is handled. release enqueues a stop and then ends the thread.
 */
package cn.valvivia.glass.camera.encoder;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaRecordService2 implements MediaRecorder.OnErrorListener, Handler.Callback {

    private static final String TAG = "MediaRecordService";

    // bits per pixel and frame rate used for the bit rate
    private static final float BPP = 0.25f;
    private static final int FRAME_RATE = 30;

    private OnRecordResultListener mRecordResultListener;
    private OnSurfaceCreatedCallback mOnSurfaceCreatedCallback;

    private MediaRecorder mMediaRecorder;

    /**
     * Started in the constructor; its looper runs every start, stop and listener callback for this
     * object.
     */
    private HandlerThread mHanderThread;
    private Handler mHandler;

    private int mWidth;
    private int mHeight;
    private String mDstPath;

    /**
     * Set on the handler thread and readable from any thread through isRecording.
     */
    private AtomicBoolean isRecord = new AtomicBoolean(false);

    /**
     * The listener is not taken here; it is set with setOnRecordResultListener.
     */
    public MediaRecordService2(OnSurfaceCreatedCallback callback) {
        mOnSurfaceCreatedCallback = callback;
        mHanderThread = new HandlerThread(TAG);
        mHanderThread.start();
        Looper looper = mHanderThread.getLooper();
        mHandler = new Handler(looper, this);
    }

    /**
     * Creates a new recorder each time and ends by calling prepare(), so getSurface() is usable on
     * return; an IOException from prepare propagates to onMessageStart.
     */
    public void initMediaRecorder() throws IOException {
        mMediaRecorder = new MediaRecorder();
        //必须在设置声音编码格式、图像编码格式之前设置
        mMediaRecorder.setOnErrorListener(this);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        //输出格式
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        //文件路径
        mMediaRecorder.setOutputFile(mDstPath);
        mMediaRecorder.setVideoSize(mWidth, mHeight);//这里设置的宽高是摄像头预览的宽高
        mMediaRecorder.setVideoFrameRate(FRAME_RATE);
        mMediaRecorder.setVideoEncodingBitRate(calcBitRate());
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.prepare();
    }

    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {
        // close(true) skips onRecordFinish, so listeners get only the fail for this path.
        close(true);
        onRecordError(new IllegalStateException("UNKNOWN ERROR"));
        String error = "onError  what:" + what + ",extra:" + extra;
    }

    /**
     * Example: 1920x1080 gives 7.5 * 2,073,600 = 15,552,000 bits per second, about 14.83 Mbps.
     */
    private int calcBitRate() {
        final int bitrate = (int) (BPP * FRAME_RATE * mWidth * mHeight);
        String.format("bitrate=%5.2f[Mbps]", bitrate / 1024f / 1024f);
        return bitrate;
    }

    /**
     * A stop with nothing started finds mMediaRecorder null, so only the flag is cleared and no
     * callback is posted.
     */
    private void close(boolean isError) {
        if (mMediaRecorder != null) {
            // Runs on the handler thread, so a throwing stop() is reported, not left to end it.
            try {
                mMediaRecorder.stop();
                if (!isError) {
                    onRecordFinish();
                }
            } catch (RuntimeException e) {
                if (!isError) {
                    onRecordError(e);
                }
            } finally {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }
        isRecord.set(false);
    }

    /**
     * Posting defers the listener call until the current message returns; mDstPath is read when
     * the runnable runs, so it is whatever value is set at that moment.
     */
    private void onRecordError(final Throwable throwable) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRecordResultListener != null) {
                    mRecordResultListener.onRecordFail(mDstPath, throwable);
                }
            }
        });
    }

    private void onRecordFinish() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRecordResultListener != null) {
                    mRecordResultListener.onRecordFinish(mDstPath);
                }
            }
        });
    }

    private void onRecordStart() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRecordResultListener != null) {
                    mRecordResultListener.onRecordStart(mDstPath);
                }
            }
        });
    }

    /**
     * Returning true marks every message handled, so the Handler's own handleMessage is not
     * consulted.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            // 1 is the start request sent by startRecord(), 2 the stop request sent by
            // stopRecord(). Other codes are consumed and ignored.
            case 1:
                onMessageStart();
                break;
            case 2:
                close(false);
                break;
        }
        return true;
    }

    public boolean isRecording() {
        return isRecord.get();
    }

    /**
     * A non-null recorder means a session is active, so a repeated start request is dropped rather
     * than rebuilding it.
     */
    private void onMessageStart() {
        if (mMediaRecorder != null) {
            return;
        }
        try {
            initMediaRecorder();
            if (mOnSurfaceCreatedCallback != null) {
                mOnSurfaceCreatedCallback.onSurfaceCreated(mMediaRecorder.getSurface());
            }
            mMediaRecorder.start();
            isRecord.set(true);
            onRecordStart();
        } catch (Exception e) {
            // The recorder is released without stop(), so a failed start reports only onRecordFail.
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            onRecordError(e);
            isRecord.set(false);
        }
    }

    /**
     * The stop message is queued before the quit runnable, so the recorder is stopped first;
     * quitSafely still delivers the already-due finish callback that close posted, while later
     * posts are dropped.
     */
    public void release() {
        stopRecord();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHanderThread.quitSafely();
            }
        });
    }

    public void setOnRecordResultListener(OnRecordResultListener listener) {
        mRecordResultListener = listener;
    }

    public void setParam(int width, int height, String dstPath) {
        mWidth = width;
        mHeight = height;
        mDstPath = dstPath;
    }

    /**
     * Returns at once; success or failure arrives later through the listener.
     */
    public void startRecord() {
        mHandler.obtainMessage(1).sendToTarget();
    }

    public void stopRecord() {
        mHandler.obtainMessage(2).sendToTarget();
    }

    public interface OnSurfaceCreatedCallback {
        void onSurfaceCreated(Surface surface);
    }
}
