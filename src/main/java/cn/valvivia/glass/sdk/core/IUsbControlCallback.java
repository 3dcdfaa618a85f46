package cn.valvivia.glass.sdk.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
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

    abstract class Stub extends Binder implements IUsbControlCallback {
        static final String DESCRIPTOR = "cn.valvivia.glass.sdk.core.IUsbControlCallback";
        static final int TRANSACTION_onUsbType = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onUsbStateChange = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onLightStateChange = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onUpdateSnAndVersion = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onTouchPadClick = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onTestResult = FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUsbControlCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IUsbControlCallback) {
                return (IUsbControlCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < TRANSACTION_onUsbType || code > TRANSACTION_onTestResult) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onUsbType:
                    onUsbType(data.readInt());
                    break;
                case TRANSACTION_onUsbStateChange:
                    onUsbStateChange(data.readInt(), data.readInt());
                    break;
                case TRANSACTION_onLightStateChange:
                    onLightStateChange(data.readInt() != 0);
                    break;
                case TRANSACTION_onUpdateSnAndVersion:
                    onUpdateSnAndVersion(data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_onTouchPadClick:
                    onTouchPadClick(data.readInt());
                    break;
                default:
                    onTestResult(data.readInt(), data.createByteArray());
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IUsbControlCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Sends the call and recycles both parcels; rethrows what the other side threw.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onUsbType(int usbType) throws RemoteException {
                Parcel data = start();
                data.writeInt(usbType);
                call(TRANSACTION_onUsbType, data);
            }

            @Override
            public void onUsbStateChange(int state, int deviceType) throws RemoteException {
                Parcel data = start();
                data.writeInt(state);
                data.writeInt(deviceType);
                call(TRANSACTION_onUsbStateChange, data);
            }

            @Override
            public void onLightStateChange(boolean isOpen) throws RemoteException {
                Parcel data = start();
                data.writeInt(isOpen ? 1 : 0);
                call(TRANSACTION_onLightStateChange, data);
            }

            @Override
            public void onUpdateSnAndVersion(String sn, String version, String serialNo) throws RemoteException {
                Parcel data = start();
                data.writeString(sn);
                data.writeString(version);
                data.writeString(serialNo);
                call(TRANSACTION_onUpdateSnAndVersion, data);
            }

            @Override
            public void onTouchPadClick(int keycode) throws RemoteException {
                Parcel data = start();
                data.writeInt(keycode);
                call(TRANSACTION_onTouchPadClick, data);
            }

            @Override
            public void onTestResult(int status, byte[] bytes) throws RemoteException {
                Parcel data = start();
                data.writeInt(status);
                data.writeByteArray(bytes);
                call(TRANSACTION_onTestResult, data);
            }
        }
    }
}
