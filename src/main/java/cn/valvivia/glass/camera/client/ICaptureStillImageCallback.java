/*
 * Reports the saved file path of a still capture, or an error code such as a save failure.
 */
package cn.valvivia.glass.camera.client;

public interface ICaptureStillImageCallback {

    int ERROR_BUSY = 1;

    int ERROR_SAVE_FAILE = 2;

    void onCaptureError(int errorCode, String message);

    void onCaptureStillImageFinish(String filePath);

}
