/*
 * Recognises supported glass devices and their boot-mode device by product and vendor id pairs,
 * and builds the matching device object or null. createDevice and isAlGlass test the same two
 * pairs, and createBootDevice the same pair as isBootDevice, so a device that passes a check also
 * yields an object. findEndpoint is used by device classes while opening to locate and claim their
 * bulk endpoints.
 */
package app.usb.device2;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import app.glass.util.GlassLog;
import app.usb.boot.UsbBootDevice;

public class DeviceFactory {

    /**
     * True for either of the two normal-mode id pairs; the device is logged first for diagnosis.
     */
    public static boolean isAlGlass(UsbDevice usbDevice) {
        GlassLog.debug(usbDevice.toString());
        if (usbDevice.getProductId() == 0xF63B && usbDevice.getVendorId() == 0x40E) {
            GlassLog.debug("isALGlass AR9");
            return true;
        } else if (usbDevice.getProductId() == 0x5730 && usbDevice.getVendorId() == 0x483) {
            GlassLog.debug("isALGlass AR8");
            return true;
        }
        GlassLog.debug("isALGlass false");
        return false;
    }

    public static boolean isBootDevice(UsbDevice usbDevice) {
        if ((0x2485 == usbDevice.getProductId()) && (0x3E7 == usbDevice.getVendorId())) {
            GlassLog.debug("isBootDevice AR9 Boot Device");
            return true;
        }
        GlassLog.debug("isBootDevice false");
        return false;
    }

    /**
     * Returns null for any device that isBootDevice would reject.
     */
    public static UsbBootDevice createBootDevice(Context context, UsbManager usbManager, UsbDevice usbDevice) {
        if (usbDevice.getProductId() == 0x2485 && usbDevice.getVendorId() == 0x3E7) {
            GlassLog.debug("create AR9 boot device");
            return new UsbBootDevice(context, usbManager, usbDevice);
        }

        return null;
    }

    /**
     * Ar9Device opens the connection in its constructor, so this can throw IllegalStateException
     * instead of returning when the device cannot be opened or lacks its endpoints.
     */
    public static GlassDevice createDevice(Context context, UsbManager usbManager, UsbDevice usbDevice, Handler handler) {
        if (usbDevice.getProductId() == 0xF63B && usbDevice.getVendorId() == 0x40E) {
            GlassLog.debug("create AR9");
            return new Ar9Device(context, usbManager, usbDevice, handler);
        } else if (usbDevice.getProductId() == 0x5730 && usbDevice.getVendorId() == 0x483) {
            GlassLog.debug("create AR8");
            return new Ar8Device(context, usbManager, usbDevice, handler);
        }
        GlassLog.debug("create null");
        return null;
    }

    /**
     * Searches every interface for the first endpoint matching type, direction and address all at
     * once, and claims that interface with force set to true before returning; null means no match
     * and nothing claimed.
     */
    public static UsbEndpoint findEndpoint(UsbDevice usbDevice, UsbDeviceConnection connection, int endpointType,
                                           int direction, int address) {
        int interfaceCount = usbDevice.getInterfaceCount();
        for (int i = 0; i < interfaceCount; i++) {
            UsbInterface ui = usbDevice.getInterface(i);
            int endpointCount = ui.getEndpointCount();
            for (int e = 0; e < endpointCount; e++) {
                UsbEndpoint ep = ui.getEndpoint(e);
                if (ep.getType() == endpointType && ep.getDirection() == direction && ep.getAddress() == address) {
                    connection.claimInterface(ui, true);
                    return ep;
                }
            }
        }
        return null;
    }


    /**
     * releaseInterface is called once per endpoint of each interface, so interfaces with no
     * endpoints are not released.
     */
    public static void releaseInterfaces(UsbDevice usbDevice, UsbDeviceConnection connection) {
        int interfaceCount = usbDevice.getInterfaceCount();
        for (int i = 0; i < interfaceCount; i++) {
            UsbInterface ui = usbDevice.getInterface(i);
            int endpoints = ui.getEndpointCount();
            for (int e = 0; e < endpoints; e++) {
                connection.releaseInterface(ui);
            }
        }
    }

}
