/*
 * Declares the camera client contract: device open and release, preview start and stop with size,
 * format, fps and bandwidth parameters, exposure and focus controls, still capture, video
 * recording and the callback setters. In CameraSingleClient, open only begins a USB connection,
 * setPreviewParameter stores values for the next startPreview, and resetPreviewParameter applies
 * them by restarting a running preview.
 */
package cn.valvivia.glass.camera.client;

import android.view.Surface;

import cn.valvivia.glass.camera.encoder.OnRecordResultListener;

public interface ICameraClient {

    void addSurface(Surface surface);

    /**
     * 截图
     */
    void captureStillImageFinish(String filePath, ICaptureStillImageCallback listener);

    boolean getCameraAutoFocus();

    int getExposureDefault();

    int getExposureMax();

    int getExposureMin();

    int getFocusDefault();

    int getFocusMax();

    int getFocusMin();

    boolean isOpen();

    boolean isPreview();

    /**
     * CameraSingleClient has no recording: it returns false here and throws IllegalStateException
     * from the recording methods.
     */
    boolean isRecording();

    /**
     * 打开摄像头，之后可以调用{@link #startPreview()}
     */
    void open();

    void release();

    /**
     * Does nothing in CameraSingleClient.
     */
    void removeSurface(Surface surface);

    void resetFocus();

    void resetPreviewParameter(int frameWidth, int frameHeight);

    void resetPreviewParameter(int frameWidth, int frameHeight, int frameFormat);

    /**
     * CameraSingleClient passes bandwidthFactor as the last argument of UVCCamera.setPreviewSize.
     */
    void resetPreviewParameter(
            int frameWidth, int frameHeight, int frameFormat, int minFps, int maxFps,
            float bandwidthFactor);

    void setAutoExposure(boolean autoExposure);

    void setCameraAutoFocus(boolean autoFocus);

    void setCameraCallback(ICameraClientCallback callback);

    void setExposure(int exposure);

    void setFocus(int focus);

    void setFrameAvailableCallback(ICameraClientFrameCallback callback);

    /**
     * 录制视频结果监听
     */
    void setOnRecordResultListener(OnRecordResultListener listener);

    /** 设置，宽高作为下次调用{@link #startPreview()}的默认参数 */
    void setPreviewParameter(int frameWidth, int frameHeight);

    void setPreviewParameter(int frameWidth, int frameHeight, int frameFormat);

    /** 设置，宽高作为下次调用{@link #startPreview()}的默认参数 */
    void setPreviewParameter(
            int frameWidth, int frameHeight, int frameFormat, int minFps, int maxFps,
            float bandwidthFactor);

    /**
     * 启动预览
     */
    void startPreview();

    /**
     * 开始录制视频，这个方法和{@linkplain #stopRecordVideo()}应该成对使用
     */
    void startRecordVideo(String saveVideoPath);

    /**
     * 停止预览
     */
    void stopPreview();

    /**
     * 停止录制视频，这个方法和{@linkplain #startRecordVideo(String)}应该成对使用
     */
    void stopRecordVideo();
}
