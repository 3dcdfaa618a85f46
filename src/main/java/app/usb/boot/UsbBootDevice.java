/*
 * Pushes a firmware image from the app assets to a USB device over a bulk OUT endpoint. The
 * constructor opens the device and locates the endpoint, failing with IllegalStateException when
 * none is found. boot then starts a background thread that reads the asset in chunks the size of
 * one packet and sends each chunk with bulkTransfer until every byte is accepted. The volatile
 * stopped flag can end the transfer early, which reports DETTACH. Otherwise an IOException reports
 * BOOTFAILED, and a complete read reports BOOTSUCCESS; each callback runs on the boot thread.
 */
package app.usb.boot;

import app.usb.device2.DeviceFactory;
import app.glass.util.GlassLog;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;

import cn.valvivia.glass.sdk.core.listener.IDeviceStateListener;

import java.io.IOException;
import java.io.InputStream;

public class UsbBootDevice implements BootDevice {
    public UsbDeviceConnection connection;
    public UsbDevice device;
    public UsbManager usbManager;
    public Context context;
    /**
     * Read by the boot thread between transfers; volatile makes a write from another thread
     * visible there.
     */
    public volatile boolean stopped = false;
    public InputStream inputStream;
    public UsbEndpoint bulkEndpoint;

    public UsbBootDevice(Context context, UsbManager usbManager, UsbDevice device) throws IllegalStateException {
        GlassLog.debug("AR9SystemBootDevice start init");
        this.context = context;
        this.usbManager = usbManager;
        connection = usbManager.openDevice(device);
        this.device = device;
        // The connection is closed before throwing, so a failed construction leaves no device
        // handle open.
        if (!findEndpoint()) {
            if (connection != null) {
                connection.close();
            }
            throw new IllegalStateException("usbdevice not find endPoint");
        }
    }

    //查找端点
    public final boolean findEndpoint() {
        bulkEndpoint = DeviceFactory.findEndpoint(device, connection,//bulk端点
                UsbConstants.USB_ENDPOINT_XFER_BULK, //out方向
                UsbConstants.USB_DIR_OUT, 1);
        return bulkEndpoint != null;
    }

    //将资源中的固件发给usb
    @Override
    public void boot(final BootStateListener listener) {
        Thread bootThread = new Thread(new Runnable() {
            @Override
            public void run() {
                GlassLog.debug("start boot");
                // With a max packet size of 512, each read fills at most 512 bytes, which are then
                // sent as one chunk.
                byte[] head = new byte[bulkEndpoint.getMaxPacketSize()];
                try {
                    inputStream = context.getAssets().open("alphalong.mvcmd");//资源中的固件
                    int len = 0;
                    // A read returning -1 at end of stream, or 0, ends the outer loop.
                    while ((len = inputStream.read(head)) > 0) {
                        if (stopped) {
                            break;
                        }
                        int offset = 0;
                        while (true) {
                            //传输数据
                            int length = connection.bulkTransfer(bulkEndpoint, head, offset, (len - offset), 3000);
                            // A negative result leaves offset unchanged, so the same bytes are
                            // retried until they go through or stopped is set.
                            if (length < 0) {
                                //传输失败
                                GlassLog.error("usb bulkTransfer length is:" + length);
                            } else {
                                offset += length;
                            }
                            if (offset >= len) {
                                break;//跳出while
                            }
                            // Checked inside the retry loop too, so a stop ends a chunk that keeps
                            // failing.
                            if (stopped) {
                                break;
                            }
                        }
                    }
                    // After DETTACH is reported here, the success callback is skipped.
                    if (stopped) {
                        listener.onStateChanged(IDeviceStateListener.UsbState.DETTACH);
                        GlassLog.debug("trans isStop by dettach");
                        return;
                    }
                    GlassLog.debug("read finish");
                } catch (IOException exp) {
                    GlassLog.debug("startBoot IOEXP:" + exp.getMessage());
                    exp.printStackTrace();
                    // An IOException reports BOOTFAILED and skips the success callback.
                    listener.onStateChanged(IDeviceStateListener.UsbState.BOOTFAILED);
                    return;
                } finally {
                    // Runs on every path, including the early returns, so the asset stream is
                    // closed each time.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                    }
                }
                // Reached only when the whole asset was read with no stop and no IOException.
                GlassLog.debug("boot success");
                listener.onStateChanged(IDeviceStateListener.UsbState.BOOTSUCCESS);
            }
        }, "AR9SystemBoot");
        // boot returns at once, and results arrive later through the listener.
        bootThread.start();
    }
}
