/*
 * Receives device open and close, preview start and stop, and coded error notices from a camera
 * client.
 */
package cn.valvivia.glass.camera.client;

public interface ICameraClientCallback {

    void onDeviceClose();

    void onDeviceOpen();

    void onError(int errorCode, String message);

    void onPreviewStart();

    void onPreviewStop();

}
