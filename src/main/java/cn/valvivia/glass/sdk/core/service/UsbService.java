/*
 * Runs a foreground Android service that owns the glass USB device and its screen, exposes them to
 * client processes over a binder interface, and relays device events back to registered client
 * callbacks. onCreate starts a background HandlerThread and hands its Handler to the
 * UsbDeviceManager. Messages on that handler are dispatched in handleMessage, which turns them
 * into callback broadcasts or status notification updates. Binder calls from clients are forwarded
 * straight to glassDevice or screenController. The ongoing notification text follows the
 * connection state from onCreate until onDestroy removes it.
 */
package cn.valvivia.glass.sdk.core.service;

import app.transport.codec.CommandCodec;
import app.transport.codec.command.NameCommand;
import app.transport.codec.command.StatusCommand;
import app.transport.codec.command.TextCommand;
import app.transport.codec.command.ToggleCommand;
import app.glass.util.GlassLog;
import app.usb.device.UsbDeviceManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.view.Surface;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import app.transport.codec.command.LightCommand;
import app.transport.codec.command.OpenDeviceCommand;
import app.transport.codec.command.TouchPadEvent;
import app.transport.codec.command.UsbTypeEvent;
import app.transport.codec.command.test.CameraTestEvent;
import app.transport.codec.command.test.HardwareTestEvent;
import app.transport.codec.command.test.TestResultEvent;
import app.transport.screen.ScreenManager;

import cn.valvivia.glass.sdk.core.IScreenCreateCallback;
import cn.valvivia.glass.sdk.core.IUsbControlCallback;
import cn.valvivia.glass.sdk.core.IUsbControlService;
import cn.valvivia.glass.sdk.core.R;
import cn.valvivia.glass.sdk.core.data.ALFaceRect;
import cn.valvivia.glass.sdk.core.listener.IDeviceStateListener;

import java.util.List;

public class UsbService extends Service implements Handler.Callback {
    /**
     * Gives the service its own looper so message handling stays off the main thread; it is
     * started in onCreate and quit in onDestroy.
     */
    public HandlerThread handlerThread = new HandlerThread("UsbServiceHandler");
    public UsbDeviceManager glassDevice;
    public ScreenManager screenController;
    public Handler handler;
    /**
     * Client callbacks registered over the binder; RemoteCallbackList drops entries whose process
     * dies, and every broadcast below pairs beginBroadcast with finishBroadcast.
     */
    public RemoteCallbackList<IUsbControlCallback> callbacks = new RemoteCallbackList<>();
    public static final String STATUS_CHANNEL_ID = "glass_status";
    /**
     * One ID is shared by startForeground and every showStatus call, so each status update
     * replaces the foreground notification rather than adding a new one.
     */
    public static final int STATUS_NOTIFICATION_ID = 0x6C5;

    /**
     * Runs on handlerThread for each message sent to handler. Codes 0 and 1 carry a CommandCodec
     * in obj. Code 2 carries a UsbState in obj plus an extra value in arg1. Code 3 is posted when
     * the first client registers and only refreshes the notification. Unknown codes are ignored,
     * and every path reports the message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                broadcastDeviceEvent((CommandCodec) msg.obj);
                break;
            case 1:
                broadcastControlEvent((CommandCodec) msg.obj);
                break;
            case 2:
                // The enum is turned into its ordinal because the callback interface takes an int;
                // notifyUsbStateChanged compares against ordinals the same way.
                int state = ((IDeviceStateListener.UsbState) msg.obj).ordinal();
                notifyUsbStateChanged(state, msg.arg1);
                break;
            case 3:
                // If the device is neither running nor available, the notification is left as it
                // is.
                if (glassDevice != null) {
                    if (glassDevice.isRunning()) {
                        // A running device returns here, so the connecting text is shown only for
                        // a device that is available but not yet running.
                        showStatus("GLASS已连接");
                        return true;
                    }

                    if (glassDevice.isDeviceAvailable()) {
                        showStatus("GLASS正在连接");
                    }
                }
                break;
            default:
                break;
        }

        return true;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    /**
     * Methods run on binder threads when clients call them, not on handlerThread. Most forward to
     * glassDevice without a null check, while getDeviceType and isConnected fall back to -1 and
     * false when it is null.
     */
    public IUsbControlService.Stub serviceBinder = new IUsbControlService.Stub() {
        @Override
        public void drawFaceRect(List<ALFaceRect> faceRects) throws RemoteException {
            glassDevice.drawFaceRects(faceRects);
        }

        @Override
        public void setAutoFocus(boolean enable) throws RemoteException {
            glassDevice.setAutoFocus(enable);
        }

        @Override
        public void setLight(boolean on) throws RemoteException {
            glassDevice.setLight(on);
        }

        @Override
        public void setLCDOpen(boolean open) throws RemoteException {
            glassDevice.setLcdOpen(open);
        }

        @Override
        public void setCameraOpen(boolean open) throws RemoteException {
            glassDevice.setCameraOpen(open);
        }

        @Override
        public void setLCDCameraPreview(boolean on) throws RemoteException {
            glassDevice.setLcdCameraPreview(on);
        }

        @Override
        public void setLcdLevel(int percent) throws RemoteException {
            glassDevice.setBrightness(percent);
        }

        @Override
        public void queryDeviceInfo() throws RemoteException {
            glassDevice.startDevice();
        }

        @Override
        public void registerCallback(IUsbControlCallback callback) throws RemoteException {
            callbacks.register(callback);
            // A count of exactly one means the list went from empty to one client, so the
            // notification is refreshed through message 3 on the handler thread; later
            // registrations post nothing.
            if (callbacks.getRegisteredCallbackCount() == 1) {
                handler.obtainMessage(3).sendToTarget();
            }
        }

        @Override
        public void unregisterCallback(IUsbControlCallback callback) throws RemoteException {
            callbacks.unregister(callback);
        }

        @Override
        public void setSN(String sn) throws RemoteException {
            glassDevice.setSn(sn);
        }

        @Override
        public void setTestResult(int mode, byte[] result) throws RemoteException {
            glassDevice.sendTestResult(mode, result);
        }

        @Override
        public int getDeviceType() throws RemoteException {
            return glassDevice == null ? -1 : glassDevice.getDeviceTypeIndex();
        }

        @Override
        public boolean isConnected() throws RemoteException {
            return glassDevice == null ? false : glassDevice.isRunning();
        }

        @Override
        public void createScreenSurface(int width, int height, IScreenCreateCallback callback) throws RemoteException {
            // The surface is created even when the callback is null or its binder is dead; in that
            // case it is not delivered to anyone.
            Surface surface = screenController.createSurface(width, height);
            if (callback != null && callback.asBinder().isBinderAlive()) {
                callback.createSurface(surface);
            }
        }
    };

    /**
     * Order matters: the thread must be started before its looper is read, the handler must exist
     * before the device manager that receives it, and the screen manager is built on the device
     * manager. initState then puts the service in the foreground.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
        glassDevice = new UsbDeviceManager(this, handler);
        screenController = new ScreenManager(glassDevice);
        initState();
    }

    /**
     * Removes the foreground notification, releases the device and then the screen, and finally
     * quits the looper; quitSafely still handles messages already due before the thread stops.
     */
    @Override
    public void onDestroy() {
        stopForeground(true);
        if (glassDevice != null) {
            glassDevice.release();
        }

        if (screenController != null) {
            screenController.release();
        }

        handlerThread.quitSafely();
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Updates the notification text for the new state and then forwards the state to every live
     * client. Only CONNECTED passes the extra value on; every other state sends -1 in its place. A
     * state outside the five checked here still reaches clients but leaves the notification text
     * as it was.
     */
    public final void notifyUsbStateChanged(int state, int extra) {
        GlassLog.debug("onUsbStateChange:" + state);
        if (state == IDeviceStateListener.UsbState.CONNECTED.ordinal()) {
            showStatus("GLASS已连接");
        } else if (state == IDeviceStateListener.UsbState.FAILED.ordinal()) {
            showStatus("GLASS待连接");
        } else if (state == IDeviceStateListener.UsbState.DISCONNECTED.ordinal()) {
            showStatus("GLASS待连接");
        } else if (state == IDeviceStateListener.UsbState.PERMISSIONREJECT.ordinal()) {
            showStatus("GLASS待连接");
        } else if (state == IDeviceStateListener.UsbState.BOOTFAILED.ordinal()) {
            showStatus("GLASS待连接");
        }
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            IUsbControlCallback callback = callbacks.getBroadcastItem(i);
            // Entries whose binder has died are skipped, and a RemoteException from one client is
            // logged without stopping delivery to the rest.
            if (callback != null && callback.asBinder().isBinderAlive()) {
                try {
                    if (state == IDeviceStateListener.UsbState.CONNECTED.ordinal()) {
                        callback.onUsbStateChange(state, extra);
                    } else {
                        callback.onUsbStateChange(state, -1);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        callbacks.finishBroadcast();
    }

    /**
     * Routes a decoded device event to the matching callback method for each live client. The
     * three test events share onTestResult and are told apart by the mode argument: 1 for
     * TestResultEvent, 2 for HardwareTestEvent, 3 for CameraTestEvent. A codec of any other type
     * is delivered to no one.
     */
    public final void broadcastDeviceEvent(CommandCodec commandCodec) {
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            IUsbControlCallback callback = callbacks.getBroadcastItem(i);
            if (callback != null && callback.asBinder().isBinderAlive()) {
                try {
                    if (commandCodec instanceof TouchPadEvent) {
                        callback.onTouchPadClick(((TouchPadEvent) commandCodec).getClickType());
                    } else if (commandCodec instanceof LightCommand) {
                        callback.onLightStateChange(((LightCommand) commandCodec).getLightState());
                    } else if (commandCodec instanceof OpenDeviceCommand) {
                        callback.onUpdateSnAndVersion(((OpenDeviceCommand) commandCodec).getSn(), ((OpenDeviceCommand) commandCodec).getVersion(), ((OpenDeviceCommand) commandCodec).getSecondaryVersion());
                    } else if (commandCodec instanceof UsbTypeEvent) {
                        callback.onUsbType(((UsbTypeEvent) commandCodec).getUsbType());
                    } else if (commandCodec instanceof TestResultEvent) {
                        callback.onTestResult(1, ((TestResultEvent) commandCodec).getResult());
                    } else if (commandCodec instanceof HardwareTestEvent) {
                        callback.onTestResult(2, ((HardwareTestEvent) commandCodec).getResult());
                    } else if (commandCodec instanceof CameraTestEvent) {
                        callback.onTestResult(3, ((CameraTestEvent) commandCodec).getResult());
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        callbacks.finishBroadcast();
    }

    /**
     * Handles code 1 messages the same way for four other command types, reusing the same callback
     * methods; TextCommand and NameCommand each fill one argument of onUpdateSnAndVersion and pass
     * null for the others.
     */
    public final void broadcastControlEvent(CommandCodec commandCodec) {
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            IUsbControlCallback callback = callbacks.getBroadcastItem(i);
            if (callback != null && callback.asBinder().isBinderAlive()) {
                try {
                    if (commandCodec instanceof StatusCommand) {
                        callback.onTouchPadClick(((StatusCommand) commandCodec).getStatus());
                    } else if (commandCodec instanceof ToggleCommand) {
                        callback.onLightStateChange(((ToggleCommand) commandCodec).isOn());
                    } else if (commandCodec instanceof TextCommand) {
                        callback.onUpdateSnAndVersion(((TextCommand) commandCodec).getText(), null, null);
                    } else if (commandCodec instanceof NameCommand) {
                        callback.onUpdateSnAndVersion(null, ((NameCommand) commandCodec).getName(), null);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        callbacks.finishBroadcast();
    }

    /**
     * The glass state as the text of the service's ongoing notification.
     */
    public final void showStatus(String status) {
        // Posting under STATUS_NOTIFICATION_ID replaces the content of the foreground notification
        // started in initState.
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(STATUS_NOTIFICATION_ID, buildStatus(status));
    }

    /**
     * Keeps the service in the foreground, showing the glass state until onDestroy.
     */
    public final void initState() {
        // Android O and later need the channel to exist before a notification posted on it can be
        // shown; creating a channel whose ID already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(STATUS_CHANNEL_ID,
                    getString(R.string.glass_status_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // Starts with the waiting-to-connect text; handleMessage and notifyUsbStateChanged change
        // it later.
        startForeground(STATUS_NOTIFICATION_ID, buildStatus("GLASS待连接"));
    }

    /**
     * Every status notification uses the app's own icon and is ongoing, so the user cannot swipe
     * it away.
     */
    public final Notification buildStatus(String status) {
        return new NotificationCompat.Builder(this, STATUS_CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(status)
                .setOngoing(true)
                .build();
    }

}
