/*
 * Receives recording lifecycle events, each tagged with the output file path.
 */
package cn.valvivia.glass.camera.encoder;

public interface OnRecordResultListener {

    void onRecordStart(String path);

    void onRecordFinish(String path);

    void onRecordFail(String path, Throwable e);

}
