/*
 * Defines a one-method binder interface for passing a Bundle across processes, in the usual AIDL
 * shape. McsSdkServiceStub is the receiving side, and asInterface either returns a local
 * implementation or wraps a remote binder in McsSdkServiceProxy. Both sides share transaction code
 * 1 and the interface token. Before the Bundle they write a presence flag of 1 or 0, so null can
 * be sent.
 */
package app.mcs.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface McsSdkService extends IInterface {

    void send(Bundle message) throws RemoteException;

    abstract class McsSdkServiceStub extends Binder implements McsSdkService {

        public McsSdkServiceStub() {
            // Registering the descriptor lets queryLocalInterface find this object in the same
            // process, so asInterface skips the proxy.
            attachInterface(this, "com.mcs.aidl.IMcsSdkService");
        }

        /** Reads a send call in the order the proxy writes it and hands it to send. */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.mcs.aidl.IMcsSdkService");
                return true;
            }
            // Code 1 is send. enforceInterface rejects a parcel whose token differs, and the int
            // read first must match the flag the proxy wrote.
            if (code == 1) {
                data.enforceInterface("com.mcs.aidl.IMcsSdkService");
                send(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * A null binder gives null, and a same-process binder gives its own implementation. Any
         * other binder gets a new proxy.
         */
        public static McsSdkService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iinterface = obj.queryLocalInterface("com.mcs.aidl.IMcsSdkService");
            if (iinterface != null && iinterface instanceof McsSdkService) {
                return (McsSdkService) iinterface;
            }
            return new McsSdkServiceProxy(obj);
        }

        public static McsSdkService getDefault() {
            return McsSdkServiceProxy.defaultImpl;
        }

        private static class McsSdkServiceProxy implements McsSdkService {

            private android.os.IBinder remote;
            /**
             * This fallback is used only when transact returns false and the fallback has been
             * set.
             */
            public static McsSdkService defaultImpl = null;

            McsSdkServiceProxy(android.os.IBinder obj) {
                remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void send(Bundle message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mcs.aidl.IMcsSdkService");
                    if (message != null) {
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // If transact reports failure and a default implementation exists, the call is
                    // forwarded to it and the reply is never read.
                    if (!remote.transact(1, data, reply, 0) && McsSdkServiceStub.getDefault() != null) {
                        McsSdkServiceStub.getDefault().send(message);
                        return;
                    }
                    // readException rethrows here an exception that the remote side wrote into the
                    // reply; a normal reply holds the marker that onTransact writes.
                    reply.readException();
                    return;
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
