package cn.valvivia.glass.sdk.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.Surface;

/**
 * Binder callback from UsbService to ALGlassSDK: hands over the surface whose frames go to the
 * glass (null when none could be made).
 */
public interface IScreenCreateCallback extends IInterface {

    void createSurface(Surface surface) throws RemoteException;

    /**
     * The binder object: UsbService runs in the app's own process (the manifest gives it no other),
     * so a bound caller always gets the local object back and no call is marshalled.
     */
    abstract class Stub extends Binder implements IScreenCreateCallback {
        static final String DESCRIPTOR = "cn.valvivia.glass.sdk.core.IScreenCreateCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScreenCreateCallback asInterface(IBinder obj) {
            return obj == null ? null : (IScreenCreateCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
