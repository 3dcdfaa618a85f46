package cn.valvivia.glass.sdk.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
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

    /**
     * The binder object: UsbService runs in the app's own process (the manifest gives it no other),
     * so a bound caller always gets the local object back and no call is marshalled.
     */
    abstract class Stub extends Binder implements IUsbControlService {
        static final String DESCRIPTOR = "cn.valvivia.glass.sdk.core.IUsbControlService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUsbControlService asInterface(IBinder obj) {
            return obj == null ? null : (IUsbControlService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
