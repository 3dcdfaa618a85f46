package cn.valvivia.glass.sdk.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback from UsbService to ALGlassSDK: glass state, touchpad keys, device info and
 * factory test results.
 */
public interface IUsbControlCallback extends IInterface {

    void onUsbType(int usbType) throws RemoteException;

    void onUsbStateChange(int state, int deviceType) throws RemoteException;

    void onLightStateChange(boolean isOpen) throws RemoteException;

    void onUpdateSnAndVersion(String sn, String version, String serialNo) throws RemoteException;

    void onTouchPadClick(int keycode) throws RemoteException;

    void onTestResult(int status, byte[] bytes) throws RemoteException;

    /**
     * The binder object: UsbService runs in the app's own process (the manifest gives it no other),
     * so a bound caller always gets the local object back and no call is marshalled.
     */
    abstract class Stub extends Binder implements IUsbControlCallback {
        static final String DESCRIPTOR = "cn.valvivia.glass.sdk.core.IUsbControlCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUsbControlCallback asInterface(IBinder obj) {
            return obj == null ? null : (IUsbControlCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
