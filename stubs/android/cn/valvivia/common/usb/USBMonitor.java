/*
 * Stand-in for the USB monitor of a UVC camera library that no registry serves, over Android's
 * UsbManager: reports attached and detached devices that match the filters, asks for permission
 * and opens the device it is granted for. Attach, detach and the permission answer reach the
 * listener on the main thread, as the system's broadcasts arrive; a device is opened, and
 * onConnect called, on a thread of the monitor's own.
 */
package cn.valvivia.common.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class USBMonitor {

    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        void onCancel(UsbDevice device);
    }

    /**
     * The open connection to one device; close() ends it.
     */
    public static final class UsbControlBlock {
        private final USBMonitor monitor;
        private final UsbDevice device;
        private UsbDeviceConnection connection;

        UsbControlBlock(USBMonitor monitor, UsbDevice device, UsbDeviceConnection connection) {
            this.monitor = monitor;
            this.device = device;
            this.connection = connection;
        }

        public UsbDeviceConnection getConnection() {
            return connection;
        }

        public synchronized void close() {
            if (connection != null) {
                connection.close();
                connection = null;
            }
            synchronized (monitor.ctrlBlocks) {
                monitor.ctrlBlocks.remove(device.getDeviceName());
            }
        }
    }

    private final Context context;
    private final UsbManager usbManager;
    private final OnDeviceConnectListener listener;
    private final String permissionAction;
    private final List<DeviceFilter> filters = new ArrayList<>();
    private final Map<String, UsbControlBlock> ctrlBlocks = new HashMap<>();
    private final HandlerThread thread = new HandlerThread("USBMonitor");
    private final Handler handler;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            String action = intent.getAction();
            if (permissionAction.equals(action)) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    connect(device);
                } else {
                    listener.onCancel(device);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                if (matches(device)) {
                    listener.onAttach(device);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbControlBlock ctrlBlock;
                synchronized (ctrlBlocks) {
                    ctrlBlock = ctrlBlocks.get(device.getDeviceName());
                }
                if (ctrlBlock != null) {
                    listener.onDisconnect(device, ctrlBlock);
                    ctrlBlock.close();
                }
                if (matches(device)) {
                    listener.onDettach(device);
                }
            }
        }
    };

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        this.context = context;
        this.listener = listener;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.permissionAction = context.getPackageName() + ".USB_PERMISSION." + hashCode();
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void addDeviceFilter(List<DeviceFilter> deviceFilters) {
        filters.addAll(deviceFilters);
    }

    /**
     * Starts listening, then reports each matching device already attached through onAttach.
     */
    public synchronized void register() {
        if (registered || usbManager == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter(permissionAction);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Only the system sends these: the permission answer comes through this app's own
        // PendingIntent.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
        registered = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (UsbDevice device : usbManager.getDeviceList().values()) {
                    if (matches(device)) {
                        listener.onAttach(device);
                    }
                }
            }
        });
    }

    public synchronized void unregister() {
        if (registered) {
            registered = false;
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * Unregisters, closes every open device and stops the monitor's thread.
     */
    public void destroy() {
        unregister();
        List<UsbControlBlock> open;
        synchronized (ctrlBlocks) {
            open = new ArrayList<>(ctrlBlocks.values());
        }
        for (UsbControlBlock ctrlBlock : open) {
            ctrlBlock.close();
        }
        thread.quitSafely();
    }

    /**
     * Opens the device at once when permission is held; otherwise the system asks the user and
     * the answer arrives as onConnect or onCancel.
     */
    public void requestPermission(UsbDevice device) {
        if (usbManager.hasPermission(device)) {
            connect(device);
        } else {
            Intent intent = new Intent(permissionAction).setPackage(context.getPackageName());
            usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE));
        }
    }

    private boolean matches(UsbDevice device) {
        if (filters.isEmpty()) {
            return true;
        }
        for (DeviceFilter filter : filters) {
            if (filter.matches(device)) {
                return true;
            }
        }
        return false;
    }

    private void connect(final UsbDevice device) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                UsbControlBlock ctrlBlock;
                boolean createNew = false;
                synchronized (ctrlBlocks) {
                    ctrlBlock = ctrlBlocks.get(device.getDeviceName());
                    if (ctrlBlock == null) {
                        UsbDeviceConnection connection = usbManager.openDevice(device);
                        if (connection != null) {
                            ctrlBlock = new UsbControlBlock(USBMonitor.this, device, connection);
                            ctrlBlocks.put(device.getDeviceName(), ctrlBlock);
                            createNew = true;
                        }
                    }
                }
                if (ctrlBlock != null) {
                    listener.onConnect(device, ctrlBlock, createNew);
                } else {
                    listener.onCancel(device);
                }
            }
        });
    }
}
