/*
 * Calls the service stub directly under Robolectric. A local lookup must return the stub itself
 * rather than a proxy. A parcel built by hand the way an AIDL proxy writes it (token, non-null
 * marker, Bundle) must reach send with the same contents.
 */
package app.mcs.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A service's stub is found in its own process, and a send written as the proxy writes it reaches it. */
@RunWith(RobolectricTestRunner.class)
public class McsSdkServiceTest {
    private Bundle received;

    @Test
    public void stubAnswersLocalLookupsAndSendTransactions() throws Exception {
        McsSdkService.McsSdkServiceStub stub = new McsSdkService.McsSdkServiceStub() {
            @Override
            public void send(Bundle message) {
                received = message;
            }

            @Override
            public android.os.IBinder asBinder() {
                // The stub is its own binder, which is what lets asInterface find it locally.
                return this;
            }
        };
        assertSame(stub, McsSdkService.McsSdkServiceStub.asInterface(stub));

        Bundle message = new Bundle();
        message.putString("cmd", "join");
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The stub checks this token against its descriptor before reading the arguments.
        data.writeInterfaceToken("com.mcs.aidl.IMcsSdkService");
        // AIDL writes 1 before a non-null parcelable argument and 0 for null.
        data.writeInt(1);
        message.writeToParcel(data, 0);
        // Rewinds the parcel so the stub reads from the start and not from where writing ended.
        data.setDataPosition(0);
        // Code 1 is IBinder.FIRST_CALL_TRANSACTION.
        stub.transact(1, data, reply, 0);
        assertEquals("join", received.getString("cmd"));
    }
}
