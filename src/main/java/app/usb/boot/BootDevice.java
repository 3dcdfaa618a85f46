/*
 * Device that boots asynchronously and reports USB state changes to a listener.
 */
package app.usb.boot;

import cn.valvivia.glass.sdk.core.listener.IDeviceStateListener;

public interface BootDevice {

    void boot(BootStateListener listener);

    interface BootStateListener {
        void onStateChanged(IDeviceStateListener.UsbState usbState);
    }
}
