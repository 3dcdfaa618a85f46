/*
 * Contract the SDK entry point implements for driving the glasses: switches for the fill light,
 * autofocus and LCD, face-rectangle drawing, two ways to put a screen on the glass display, and
 * queries for device type, cached info, connection and readiness. The synchronous screen takes two
 * steps: replaceSynScreen starts the request, and onSyncScreenResult later completes it with the
 * returned intent.
 */
package cn.valvivia.glass.sdk;

import android.content.Intent;

import cn.valvivia.glass.sdk.core.data.ALFaceRect;
import cn.valvivia.glass.sdk.core.data.DeviceType;
import cn.valvivia.glass.sdk.core.data.GlassDeviceInfo;
import cn.valvivia.glass.sdk.core.listener.CreateScreenCallback;

import java.util.List;

public interface IGlassSDK {

    /**
     * 打开连续补光灯
     *
     * @param isOpen 是否打开
     */
    void setLight(boolean isOpen);

    /**
     * 设置自动对焦
     *
     * @param isUse 是否启动自动聚焦
     */
    void setAutoFocus(boolean isUse);

    /**
     * 打开LCD
     *
     * @param isOpen 是否打开
     */
    void setLCDPower(boolean isOpen);

    /**
     * 设置LCD为摄像头预览模式
     */
    void setLCDCameraPreview(boolean isOpen);

    /**
     * 设置摄像头开启和关闭
     */
    void setCameraPower(boolean isOpen);

    /**
     * 根据传入的人脸矩形，画到玻璃上
     *
     * @param faceRectList 要画的人脸矩形
     */
    void drawFaceRect(List<ALFaceRect> faceRectList);

    /**
     * 在玻璃上创建一个独立的屏幕
     */
    void replaceAsyncScreen(CreateScreenCallback callback);

    /**
     * 同UIImpl一模一样的界面
     */
    void replaceSynScreen(CreateScreenCallback callback);

    DeviceType getDeviceType();

    GlassDeviceInfo getGlassInfo();

    /**
     * 设备是否在线
     */
    boolean isConnected();

    /**
     * SDK是否初始化完毕
     */
    boolean isInitFinish();

    /**
     * 处理同步屏幕的结果Intent
     */
    public void onSyncScreenResult(Intent intent);

    /**
     * 查询设备序列号、版本等信息
     */
    void queryDeviceInfo();

}
