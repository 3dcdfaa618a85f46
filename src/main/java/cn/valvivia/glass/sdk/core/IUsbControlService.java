package cn.valvivia.glass.sdk.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.valvivia.glass.sdk.core.data.ALFaceRect;

import java.util.List;

/**
 * Binder interface of UsbService, called by ALGlassSDK.
 */
public interface IUsbControlService extends IInterface {

    void drawFaceRect(List<ALFaceRect> faceRects) throws RemoteException;

    void setAutoFocus(boolean enable) throws RemoteException;

    void setLight(boolean on) throws RemoteException;

    void setLCDOpen(boolean open) throws RemoteException;

    void setCameraOpen(boolean open) throws RemoteException;

    void setLCDCameraPreview(boolean on) throws RemoteException;

    void setLcdLevel(int percent) throws RemoteException;

    void queryDeviceInfo() throws RemoteException;

    void registerCallback(IUsbControlCallback callback) throws RemoteException;

    void unregisterCallback(IUsbControlCallback callback) throws RemoteException;

    void setSN(String sn) throws RemoteException;

    void setTestResult(int mode, byte[] result) throws RemoteException;

    int getDeviceType() throws RemoteException;

    boolean isConnected() throws RemoteException;

    void createScreenSurface(int width, int height, IScreenCreateCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IUsbControlService {
        static final String DESCRIPTOR = "cn.valvivia.glass.sdk.core.IUsbControlService";
        static final int TRANSACTION_drawFaceRect = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setAutoFocus = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setLight = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setLCDOpen = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setCameraOpen = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setLCDCameraPreview = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setLcdLevel = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_queryDeviceInfo = FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_registerCallback = FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_unregisterCallback = FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setSN = FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setTestResult = FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getDeviceType = FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_isConnected = FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_createScreenSurface = FIRST_CALL_TRANSACTION + 14;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder; the service object itself in its own process, else a proxy.
         */
        public static IUsbControlService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IUsbControlService) {
                return (IUsbControlService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < TRANSACTION_drawFaceRect || code > TRANSACTION_createScreenSurface) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_drawFaceRect:
                    drawFaceRect(data.createTypedArrayList(ALFaceRect.CREATOR));
                    break;
                case TRANSACTION_setAutoFocus:
                    setAutoFocus(data.readInt() != 0);
                    break;
                case TRANSACTION_setLight:
                    setLight(data.readInt() != 0);
                    break;
                case TRANSACTION_setLCDOpen:
                    setLCDOpen(data.readInt() != 0);
                    break;
                case TRANSACTION_setCameraOpen:
                    setCameraOpen(data.readInt() != 0);
                    break;
                case TRANSACTION_setLCDCameraPreview:
                    setLCDCameraPreview(data.readInt() != 0);
                    break;
                case TRANSACTION_setLcdLevel:
                    setLcdLevel(data.readInt());
                    break;
                case TRANSACTION_queryDeviceInfo:
                    queryDeviceInfo();
                    break;
                case TRANSACTION_registerCallback:
                    registerCallback(IUsbControlCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_unregisterCallback:
                    unregisterCallback(IUsbControlCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_setSN:
                    setSN(data.readString());
                    break;
                case TRANSACTION_setTestResult:
                    setTestResult(data.readInt(), data.createByteArray());
                    break;
                case TRANSACTION_getDeviceType: {
                    int type = getDeviceType();
                    reply.writeNoException();
                    reply.writeInt(type);
                    return true;
                }
                case TRANSACTION_isConnected: {
                    boolean connected = isConnected();
                    reply.writeNoException();
                    reply.writeInt(connected ? 1 : 0);
                    return true;
                }
                default:
                    createScreenSurface(data.readInt(), data.readInt(), IScreenCreateCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IUsbControlService {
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
             * Sends the call and recycles the data parcel; the caller reads and recycles the reply.
             * Rethrows what the service threw.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private void callFlag(int code, boolean flag) throws RemoteException {
                Parcel data = start();
                data.writeInt(flag ? 1 : 0);
                call(code, data).recycle();
            }

            private void callBinder(int code, IInterface callback) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(code, data).recycle();
            }

            @Override
            public void drawFaceRect(List<ALFaceRect> faceRects) throws RemoteException {
                Parcel data = start();
                data.writeTypedList(faceRects);
                call(TRANSACTION_drawFaceRect, data).recycle();
            }

            @Override
            public void setAutoFocus(boolean enable) throws RemoteException {
                callFlag(TRANSACTION_setAutoFocus, enable);
            }

            @Override
            public void setLight(boolean on) throws RemoteException {
                callFlag(TRANSACTION_setLight, on);
            }

            @Override
            public void setLCDOpen(boolean open) throws RemoteException {
                callFlag(TRANSACTION_setLCDOpen, open);
            }

            @Override
            public void setCameraOpen(boolean open) throws RemoteException {
                callFlag(TRANSACTION_setCameraOpen, open);
            }

            @Override
            public void setLCDCameraPreview(boolean on) throws RemoteException {
                callFlag(TRANSACTION_setLCDCameraPreview, on);
            }

            @Override
            public void setLcdLevel(int percent) throws RemoteException {
                Parcel data = start();
                data.writeInt(percent);
                call(TRANSACTION_setLcdLevel, data).recycle();
            }

            @Override
            public void queryDeviceInfo() throws RemoteException {
                call(TRANSACTION_queryDeviceInfo, start()).recycle();
            }

            @Override
            public void registerCallback(IUsbControlCallback callback) throws RemoteException {
                callBinder(TRANSACTION_registerCallback, callback);
            }

            @Override
            public void unregisterCallback(IUsbControlCallback callback) throws RemoteException {
                callBinder(TRANSACTION_unregisterCallback, callback);
            }

            @Override
            public void setSN(String sn) throws RemoteException {
                Parcel data = start();
                data.writeString(sn);
                call(TRANSACTION_setSN, data).recycle();
            }

            @Override
            public void setTestResult(int mode, byte[] result) throws RemoteException {
                Parcel data = start();
                data.writeInt(mode);
                data.writeByteArray(result);
                call(TRANSACTION_setTestResult, data).recycle();
            }

            @Override
            public int getDeviceType() throws RemoteException {
                Parcel reply = call(TRANSACTION_getDeviceType, start());
                int type = reply.readInt();
                reply.recycle();
                return type;
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel reply = call(TRANSACTION_isConnected, start());
                boolean connected = reply.readInt() != 0;
                reply.recycle();
                return connected;
            }

            @Override
            public void createScreenSurface(int width, int height, IScreenCreateCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeInt(width);
                data.writeInt(height);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_createScreenSurface, data).recycle();
            }
        }
    }
}
