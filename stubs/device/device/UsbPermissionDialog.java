/*
 * The phone's USB permission dialog (not part of the app): Robolectric's UsbManager, where an app's
 * request for access to a device is answered as a person does who taps Allow: the permission is
 * granted and the app's PendingIntent is sent with the device and EXTRA_PERMISSION_GRANTED. Tests
 * and the device session name it in @Config(shadows = ...).
 */
package device;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

@Implements(UsbManager.class)
public class UsbPermissionDialog extends ShadowUsbManager {

    @Implementation
    protected void requestPermission(final UsbDevice device, final PendingIntent answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                System.out.println("(USB permission asked for " + device.getProductName() + ": allowed)");
                grantPermission(device);
                try {
                    answer.send(RuntimeEnvironment.getApplication(), 0, new Intent()
                            .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
                } catch (PendingIntent.CanceledException e) {
                    System.out.println("(the app's permission answer was cancelled)");
                }
            }
        });
    }
}
