/*
 * Defines what the rest of the program can ask of a connected glass device: its type, thread
 * lifecycle, feature switches, camera frames, test results, serial number and face boxes.
 * Implementations queue commands for a device thread, so these calls return without waiting for
 * the device, and most have effect only after start().
 */
package app.usb.device2;

import android.media.Image;

import cn.valvivia.glass.sdk.core.data.ALFaceRect;
import cn.valvivia.glass.sdk.core.data.DeviceType;

import java.util.List;

public interface GlassDevice {

    DeviceType getDeviceType();

    /**
     * 发送打开设备命令
     */
    void open();

    /**
     * 启动线程
     */
    void start();

    /**
     * 关闭线程
     */
    void stop();

    /**
     * 返回线程状态
     *
     * @return 运行中返回 true
     */
    boolean isRunning();

    /**
     * 设置LCD
     *
     * @param enabled
     */
    void setLCDCameraPreview(boolean enabled);

    void setCameraOpen(boolean enabled);

    void setLight(boolean enabled);

    void setAutoFocus(boolean enabled);

    void setLCDOpen(boolean enabled);

    void setLCDLevel(int level);

    void setAudioVolume(int volume);

    /**
     * 设置摄像头数据源
     *
     * @param image
     */
    void processImage(Image image);

    /**
     * 设置产测使用
     *
     * @param testType
     * @param data
     */
    void setTestResult(int testType, byte[] data);

    void setSN(String sn);

    void drawFaceRect(List<ALFaceRect> rects);


}
