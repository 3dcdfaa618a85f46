/*
 * Tracks USB attach, detach and permission broadcasts, and turns a matching glass or boot device
 * into a running device object. The constructor registers the receiver at once. Attach events,
 * granted permission, connectAvailableDevice and isDeviceAvailable all lead into connect. connect
 * asks for permission when needed, hands boot devices to their boot routine, and otherwise
 * replaces the current device, starts it and schedules a mode change and open half a second later.
 * Status goes back to the caller's Handler as messages with what 2, and release must be the last
 * call.
 */
package app.usb.device;

import app.usb.device2.DeviceFactory;
import app.usb.device2.GlassDevice;
import app.usb.boot.BootDevice;

import app.glass.util.GlassLog;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.Image;
import android.os.Handler;
import android.os.Message;

import cn.valvivia.glass.sdk.core.data.ALFaceRect;
import cn.valvivia.glass.sdk.core.data.DeviceType;
import cn.valvivia.glass.sdk.core.listener.IDeviceStateListener;

import java.util.List;

/**
 * USB 设备管理类
 * 功能：
 * 管理 USB 权限请求、设备连接、设备状态监听、数据传输和事件分发
 */
public class UsbDeviceManager {

    /**
     * Used to register and unregister usbReceiver, to build the permission PendingIntent and to
     * create devices; release unregisters on this same context.
     */
    public final Context context;

    /**
     * 应用包名
     */
    public String packageName;

    /**
     * 当前连接的设备
     */
    public GlassDevice device;

    /**
     * Both the target of every state message and the queue for the delayed start and permission
     * tasks, so those tasks run on this Handler's thread.
     */
    public Handler handler;

    /**
     * Set once release has run; pending delayed work then does nothing.
     */
    private volatile boolean released;

    /**
     * USB 管理器
     */
    public UsbManager usbManager;

    /**
     * 是否正在运行
     *
     * @return true 设备连接中
     */
    public boolean isRunning() {
        // Once a device has been stopped the reference stays set, so this reports that device's
        // own running state rather than false.
        if (null != device) {
            return device.isRunning();
        }

        return false;
    }

    /**
     * 延迟设置模式并启动设备
     */
    public final void scheduleStart() {
        // Runs 500 ms after connect(). The mode value 4 is passed on as is to setAudioVolume.
        // open is then called on whichever device is current at that moment.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // release may run while this task is waiting; the flag keeps it from touching a
                // device that has already been stopped.
                if (released) {
                    return;
                }
                setMode(4);
                startDevice();
            }
        }, 1000 / 2);
    }

    /**
     * 启动设备
     */
    public void startDevice() {
        if (device != null) {
            device.open();
        }
    }

    /**
     * USB 广播接收器
     * <p>
     * 监听以下事件：
     * 1. USB 设备权限授权/拒绝
     * 2. USB 设备插入
     * 3. USB 设备拔出
     */
    public BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored before any extra is read from it.
            if (null == intent) {
                return;
            }

            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            GlassLog.debug(intent.getAction());
            // The action is the package name followed by a fixed suffix; it must match the string
            // built in registerUsbReceiver and requestUsbPermission, or grants are never seen
            // here.
            if ((packageName + "cn.valvivia.sdk.USB_PERMISSION").equals(intent.getAction())) {
                // A missing grant extra counts as refused, so the listener gets PERMISSIONREJECT.
                if (!intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    GlassLog.debug("权限被拒绝" + (null == usbDevice));
                    sendState(IDeviceStateListener.UsbState.PERMISSIONREJECT);
                } else {
                    // Boot devices are checked first and connected without the glass check; any
                    // other device that is not a glass is dropped without a state.
                    if (DeviceFactory.isBootDevice(usbDevice)) {
                        GlassLog.debug("启动设备 获得权限,开始连接");
                        connect(usbDevice);
                        return;
                    }
                    if (!DeviceFactory.isAlGlass(usbDevice)) {
                        return;
                    }
                    GlassLog.debug("获得权限,开始连接");
                    connect(usbDevice);
                }

            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                //插入眼镜
                GlassLog.debug("设备插入" + (null == usbDevice));
                if (null == usbDevice) {
                    return;
                }

                // On attach a boot device gets BOOTSTART before connecting while a glass gets
                // ATTACH; connect may still stop there to ask for permission.
                if (DeviceFactory.isBootDevice(usbDevice)) {
                    sendState(IDeviceStateListener.UsbState.BOOTSTART);
                    GlassLog.debug("尝试连接引导设备");
                    connect(usbDevice);
                    return;
                }
                if (!DeviceFactory.isAlGlass(usbDevice)) {
                    return;
                }

                sendState(IDeviceStateListener.UsbState.ATTACH);
                GlassLog.debug("尝试开始连接");
                connect(usbDevice);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                //拔出眼镜
                GlassLog.debug("设备拔出" + (null == usbDevice));
                if (null == usbDevice) {
                    return;
                }

                // Only glass devices are handled on detach, so unplugging a boot device sends no
                // state.
                if (!DeviceFactory.isAlGlass(usbDevice)) {
                    return;
                }

                // The device is stopped but the field keeps it; DISCONNECTED is sent before
                // DETTACH, and neither is sent if no device was ever created.
                if (null != device) {
                    device.stop();
                    sendState(IDeviceStateListener.UsbState.DISCONNECTED);
                    sendState(IDeviceStateListener.UsbState.DETTACH);
                }
            }
        }
    };

    /**
     * 设备管理构造函数
     */
    public UsbDeviceManager(Context context, Handler h) {
        // Registering in the constructor means broadcasts can arrive as soon as the object exists,
        // even before the caller runs connectAvailableDevice.
        this.context = context;
        packageName = context.getPackageName();
        handler = h;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        registerUsbReceiver(context);
    }

    /**
     * 释放资源
     */
    public void release() {
        // Setting the flag first makes a later connect call and any pending scheduleStart task
        // return early. Android throws if a receiver is unregistered twice, so this must run only
        // once.
        released = true;
        context.unregisterReceiver(usbReceiver);

        if (null != device) {
            device.stop();
        }
    }

    /**
     * 设置当前设备模式
     */
    public void setMode(int mode) {
        if (device != null) {
            // Does nothing when no device exists, as when the delayed start runs after device
            // creation returned null.
            device.setAudioVolume(mode);
        }
    }

    /**
     * 设置当前设备的 LCD 亮度
     */
    public void setBrightness(int bri) {
        if (device != null) {
            device.setLCDLevel(bri);
        }
    }

    /**
     * 查找当前系统已经插入的可用 AR 眼镜设备
     *
     * @return 找到的 UsbDevice，若无则为 null
     */
    public final UsbDevice findAttachedDevice() {
        // Returns the first glass or boot device in the map's iteration order, logging each device
        // seen at error level; null when the list is empty or nothing matches.
        for (UsbDevice obj : usbManager.getDeviceList().values()) {
            GlassLog.error(obj.toString());
            if (DeviceFactory.isAlGlass(obj) || DeviceFactory.isBootDevice(obj)) {
                return obj;
            }
        }

        return null;
    }

    /**
     * 请求 USB 权限
     *
     * @param usbDevice 目标设备
     */
    public final void requestUsbPermission(final UsbDevice usbDevice) {
        // The check runs three seconds later on the handler thread; if permission was granted
        // meanwhile it connects directly, otherwise the answer to the system request arrives as
        // the permission broadcast handled by usbReceiver.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!usbManager.hasPermission(usbDevice)) {
                    PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(packageName + "cn.valvivia.sdk.USB_PERMISSION"), 0);
                    usbManager.requestPermission(usbDevice, pi);
                } else {
                    connect(usbDevice);
                }
            }
        }, 3 * 1000);
    }

    /**
     * 连接当前已插入的可用设备
     *
     * @return 找到的 UsbDevice，若无则为 null
     */
    public UsbDevice connectAvailableDevice() {
        UsbDevice usbDevice = findAttachedDevice();
        if (null != usbDevice) {
            connect(usbDevice);
        }
        return usbDevice;
    }

    /**
     * 获取当前设备类型索引
     *
     * @return 设备类型枚举索引
     */
    public int getDeviceTypeIndex() {
        if (null != device) {
            return device.getDeviceType().ordinal();
        }

        // -1 means no device has been created; otherwise the value is the DeviceType ordinal, such
        // as 0 for its first constant.
        return -1;
    }

    /**
     * 设置 LED 开关
     *
     * @param open true 开启
     */
    public void setLight(boolean open) {
        if (null != device) {
            device.setLight(open);
        }
    }

    /**
     * 注册 USB 广播监听
     */
    public final void registerUsbReceiver(Context context) {
        // The same receiver instance registered here is the one release unregisters.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        intentFilter.addAction(packageName + "cn.valvivia.sdk.USB_PERMISSION");

        context.registerReceiver(usbReceiver, intentFilter);
    }

    /**
     * 设置 LCD 开关
     *
     * @param open true 开启
     */
    public void setLcdOpen(boolean open) {
        if (null != device) {
            device.setLCDOpen(open);
        }
    }

    /**
     * 设置 LCD 相机预览
     *
     * @param open true 开启
     */
    public void setLcdCameraPreview(boolean open) {
        if (null != device) {
            device.setLCDCameraPreview(open);
        }
    }

    /**
     * 连接 USB 设备核心流程
     *
     * @param usbDevice USB 设备
     */
    public final void connect(UsbDevice usbDevice) {
        // After release nothing is connected, including calls coming from the delayed permission
        // task.
        if (released) {
            return;
        }
        // Without permission this only schedules a request; the real connect happens on a later
        // call from the permission task or receiver.
        if (!hasUsbPermission(usbDevice)) {
            GlassLog.debug("没有权限");
            requestUsbPermission(usbDevice);
            return;
        }

        try {
            // Boot devices never become the current device and get no scheduled start; their boot
            // progress is forwarded as states through sendState.
            if (DeviceFactory.isBootDevice(usbDevice)) {
                BootDevice bootDevice = DeviceFactory.createBootDevice(context, usbManager, usbDevice);
                if (bootDevice != null) {
                    bootDevice.boot(new BootDevice.BootStateListener() {
                        @Override
                        public void onStateChanged(IDeviceStateListener.UsbState state) {
                            sendState(state);
                        }
                    });
                }

                return;
            }

            // Stops and replaces any previous device.
            if (null != device) {
                // The old device is stopped before the new one is created, so if creation throws
                // the field still points at the stopped instance.
                device.stop();
            }
            device = DeviceFactory.createDevice(context, usbManager, usbDevice, handler);
            if (null != device) {
                GlassLog.debug("连接成功,准备开始传输");
                device.start();
                sendDeviceType(device.getDeviceType());
            } else {
                GlassLog.debug("连接失败  glassDevice == null");
                sendState(IDeviceStateListener.UsbState.FAILED);
            }

            // Scheduled even when creation returned null; the delayed setMode and startDevice then
            // find no device and do nothing.
            scheduleStart();
        } catch (Throwable e) {
            GlassLog.debug("连接失败 出现异常");
            sendState(IDeviceStateListener.UsbState.FAILED);
            e.printStackTrace();
        }
    }

    public final void sendState(IDeviceStateListener.UsbState state) {
        // State messages carry what 2 with the state in obj and no args.
        Message m = handler.obtainMessage(2, state);
        m.sendToTarget();
    }

    public final void sendDeviceType(DeviceType type) {
        // Shares what 2 with sendState but carries CONNECTED in obj and the device type ordinal in
        // arg1, so a successful connect is reported as CONNECTED plus the type.
        Message m = handler.obtainMessage(2, type.ordinal(), 0, IDeviceStateListener.UsbState.CONNECTED);
        m.sendToTarget();
    }

    /**
     * 检查设备是否可用
     *
     * @return true 可用
     */
    public boolean isDeviceAvailable() {
        // Not a pure check: when no device is running it looks for an attached one and starts
        // connecting it, which may only lead to a permission request.
        return isRunning() || connectAvailableDevice() != null;
    }

    /**
     * USB 是否有权限
     *
     * @param usbDevice 设备
     * @return true 有权限
     */
    public final boolean hasUsbPermission(UsbDevice usbDevice) {
        return (usbManager.hasPermission(usbDevice));
    }

    /**
     * 将图像发送给设备显示
     *
     * @param image 图像数据
     */
    public void processFrame(Image image) {
        if (null != device) {
            device.processImage(image);
        }
    }

    /**
     * 将人脸识别结果传递给设备端绘制人脸框
     *
     * @param ALFaceRects 人脸框数据
     */
    public void drawFaceRects(List<ALFaceRect> ALFaceRects) {
        // A null list is dropped here; an empty list is still passed on to the device.
        if (null == ALFaceRects) {
            return;
        }

        if (null != device) {
            device.drawFaceRect(ALFaceRects);
        }
    }

    /**
     * 设置设备 SN 码
     */
    public void setSn(String sn) {
        if (null != device) {
            device.setSN(sn);
        }
    }


    /**
     * 相机开关
     *
     * @param open true 打开
     */
    public void setCameraOpen(boolean open) {
        if (null != device) {
            device.setCameraOpen(open);
        }
    }

    /**
     * 相机自动对焦开关
     *
     * @param auto true 打开
     */
    public void setAutoFocus(boolean auto) {
        if (null != device) {
            device.setAutoFocus(auto);
        }
    }

    public void sendTestResult(int type, byte[] data) {
        if (null != device) {
            device.setTestResult(type, data);
        }

    }
}
