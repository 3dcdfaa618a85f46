/*
 * Mutable holder for a device's serial number, firmware version, USB type and model, with a
 * toString that labels them in Chinese.
 */
package cn.valvivia.glass.sdk.core.data;

public class GlassDeviceInfo {
    public String sn;
    public String version;
    public String usbType;
    public DeviceType deviceType;

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getUsbType() {
        return usbType;
    }

    public void setUsbType(String usbType) {
        this.usbType = usbType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {

        return "SN:"+sn+",固件版本:"+version+",usb类型:"+usbType+",设备型号:"+deviceType;
    }

    /**
     * Sets serial number, version and model back to null, after which toString prints them as
     * null.
     */
    public void clear(){
        this.sn = null;
        this.version = null;
        this.deviceType = null;
    }


}
