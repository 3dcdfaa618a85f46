/*
 * Receives each preview frame as a freshly copied byte array.
 */
package cn.valvivia.glass.camera.client;

public interface ICameraClientFrameCallback {

    void onFrameAvailable(byte[] frame);

}
