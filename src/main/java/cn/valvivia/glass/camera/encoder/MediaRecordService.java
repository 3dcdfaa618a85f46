/*
 * initParams stores size, output path and the audio switch, and startRecord builds a fresh
 * recorder from them; stopRecord or a recorder error ends it through close. The isRecord flag
 * gates both ends, so a start while recording or a stop while idle does nothing. Between prepare
 * and start, the surface callback hands the recorder's input Surface to the frame producer. The
 * listener sees onRecordStart, then onRecordFinish or onRecordFail, all with the same path.
 */
package cn.valvivia.glass.camera.encoder;

import android.media.MediaRecorder;
import android.view.Surface;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Records from a Surface plus, unless voice is closed, the microphone into an MPEG-4 file. The recorder is rebuilt on every
 * start, and listener callbacks run on the calling thread.
 */
public class MediaRecordService implements MediaRecorder.OnErrorListener {

    private static final String TAG = "MediaRecordService";

    // bits per pixel and frame rate used for the bit rate
    private static final float BPP = 0.25f;
    private static final int FRAME_RATE = 30;

    private OnRecordResultListener mRecordResultListener;
    private OnSurfaceCreatedCallback mOnSurfaceCreatedCallback;

    private MediaRecorder mMediaRecorder;

    private int mWidth;
    private int mHeight;
    private String mDstPath;

    private boolean isVoiceClose;

    /**
     * True only after start() has succeeded; close clears it before touching the recorder.
     */
    private AtomicBoolean isRecord = new AtomicBoolean(false);

    public MediaRecordService(OnRecordResultListener listener, OnSurfaceCreatedCallback callback) {
        mRecordResultListener = listener;
        mOnSurfaceCreatedCallback = callback;
    }

    /**
     * Builds a recorder at once from unset fields (zero size, null path, no listener); startRecord
     * rebuilds it after initParams.
     */
    public MediaRecordService() {
        initMediaRecorder();
    }

    /**
     * Releases any previous recorder, then configures in the order MediaRecorder requires:
     * sources, then output format, then file, size, rate and encoders. With voice closed, both the
     * audio source and the audio encoder are skipped, which gives a video-only file.
     */
    private void initMediaRecorder() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.release();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setOnErrorListener(this);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        if (!isVoiceClose) {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setOutputFile(mDstPath);
        mMediaRecorder.setVideoSize(mWidth, mHeight);//这里设置的宽高是摄像头预览的宽高
        mMediaRecorder.setVideoFrameRate(FRAME_RATE);
        mMediaRecorder.setVideoEncodingBitRate(calcBitRate());
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (!isVoiceClose) {
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        }
    }

    /**
     * getSurface is only valid after prepare, so the callback runs between prepare and start and a
     * producer can attach before encoding begins. Any failure goes through close(true), which
     * releases without a finish callback, then one onRecordFail is sent.
     */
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
            close(true);
            isRecord.set(false);
            onRecordError(e);
        }
    }

    /**
     * close(true) silences any stop failure, so the listener gets exactly one onRecordFail
     * carrying the what and extra codes.
     */
    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {
        String error = "onError  what:" + what + ",extra:" + extra;
        close(true);
        onRecordError(new RuntimeException(error));
    }

    /**
     * Example: 1280x720 gives 0.25 * 30 * 1280 * 720 = 6,912,000 bits per second, about 6.59 Mbps.
     */
    private int calcBitRate() {
        final int bitrate = (int) (BPP * FRAME_RATE * mWidth * mHeight);
        String.format("bitrate=%5.2f[Mbps]", bitrate / 1024f / 1024f);
        return bitrate;
    }

    /**
     * isError suppresses both the finish and the fail callbacks, so error paths report once
     * through their caller; release in finally runs even when stop throws, and the field ends
     * null.
     */
    private void close(boolean isError) {
        isRecord.set(false);
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
                if (!isError) {
                    onRecordFinish();
                }
            } catch (Throwable e) {
                if (!isError) {
                    onRecordError(e);
                }
            } finally {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }
    }

    private void onRecordStart() {
        if (mRecordResultListener != null) {
            mRecordResultListener.onRecordStart(mDstPath);
        }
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

    /**
     * Only stores values; they take effect at the next startRecord, when initMediaRecorder reads
     * them.
     */
    public void initParams(int width, int height, String dstPath, boolean isVoiceClose) {
        mWidth = width;
        mHeight = height;
        mDstPath = dstPath;
        this.isVoiceClose = isVoiceClose;
    }

    public boolean isRecording() {
        return isRecord.get();
    }

    public void startRecord() {
        if (isRecord.get()) return;
        initMediaRecorder();
        startMediaRecord();
    }

    public void stopRecord() {
        if (isRecord.get()) {
            close(false);
        }
    }

    public interface OnSurfaceCreatedCallback {
        void onSurfaceCreated(Surface surface);
    }
}
