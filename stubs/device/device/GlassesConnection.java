/*
 * The phone's USB host stand-in (not part of the app): Robolectric's USB device connection, whose
 * bulk transfers reach the glasses' stand-in (Glasses) when the connection is to glasses, in the
 * endpoint's direction; other connections keep Robolectric's behaviour. Tests and the device
 * session name it in @Config(shadows = ...).
 */
package device;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

@Implements(UsbDeviceConnection.class)
public class GlassesConnection extends ShadowUsbDeviceConnection {

    @RealObject
    private UsbDeviceConnection realConnection;

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        Glasses glasses = Glasses.of(ReflectionHelpers.<UsbDevice>getField(realConnection, "mDevice"));
        if (glasses == null) {
            return super.bulkTransfer(endpoint, buffer, offset, length, timeout);
        }
        return endpoint.getDirection() == UsbConstants.USB_DIR_OUT
                ? glasses.fromHost(endpoint.getAddress(), buffer, offset, length)
                : glasses.toHost(endpoint.getAddress(), buffer, offset, length, timeout);
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }
}
