/*
 * Receives device state changes; each UsbState carries a Chinese message, read through getMsg,
 * covering boot, plug, connection and permission events.
 */
package cn.valvivia.glass.sdk.core.listener;

public interface IDeviceStateListener {

    void onDeviceStateChange(UsbState state);

    enum UsbState{

        BOOTSTART("开始引导启动"),
        BOOTSUCCESS("引导启动成功"),
        BOOTFAILED("引导启动失败"),
        ATTACH("设备已插入"),
        DETTACH("设备已拔出"),
        CONNECTED("连接成功"),
        DISCONNECTED("连接断开"),
        PERMISSIONREJECT("权限被拒绝"),
        FAILED("连接失败");

        public String msg;

        UsbState(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }
    }
}
