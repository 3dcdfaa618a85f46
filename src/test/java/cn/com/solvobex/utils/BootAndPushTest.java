/*
 * Drives the app's manifest receivers from the phone's side. The first test grants location,
 * places the phone at 31.2, 121.5 and turns on the upload preference, then boots. The boot starts
 * MeetMngGkService, but with nobody logged in nothing is uploaded. After carol logs in the running
 * service uploads her place. A second boot at latitude 31.3 makes a new service instance that
 * uploads the new place. The second test sends three kinds of push message and expects each one to
 * reach only TXMessageReceiver.
 */
package cn.com.solvobex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.solvobex.tencent.TXMessageReceiver;

import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import device.Host;

/** The phone's restart and push messages reach the app's receivers from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class BootAndPushTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void bootStartsTheServiceThatUploadsTheLocationOnlyForALoggedInUser() throws Exception {
        Host.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
        // The upload switch is already on in the stored preferences, so only the login decides
        // whether anything is uploaded.
        PrefsHelper.putBoolean(PrefsHelper.getPreferences(app), "imm_enable_upload_loaction", true);

        run.phone.boot(); // nobody has logged in on this phone yet
        // The first instance is kept to show later that the second boot makes a new one.
        MeetMngGkService first = MeetMngGkService.instance;
        assertNotNull(first);
        run.phone.settle(3000);
        // A latitude still at 0 means no upload was taken.
        assertEquals(0, MeetMngGkService.lastLatitude, 0); // nothing uploaded

        run.phone.launch();
        run.agreeToLoginForm().toMainScreen("carol", "carol123");
        run.phone.settle(3000); // the running service uploads carol's place once, then waits a minute
        assertEquals(31.2, MeetMngGkService.lastLatitude, 1e-9);
        here.setLatitude(31.3); // carol takes the phone elsewhere; it restarts there
        shadowOf(lm).simulateLocation(here);
        run.phone.boot();
        // A new instance proves the restart started the service afresh rather than reusing the old
        // one.
        assertNotSame(first, MeetMngGkService.instance);
        run.phone.settle(3000);
        assertEquals(31.3, MeetMngGkService.lastLatitude, 1e-9); // the backend took carol's new place
    }

    @Test
    public void pushMessagesReachTheReceiver() throws Exception {
        Host.start();
        // push returns the names of the receivers that got the message. Each kind must reach this
        // one receiver and no other.
        List<String> receiver = Collections.singletonList(TXMessageReceiver.class.getName());
        assertEquals(receiver, run.phone.push("text", "Hello", "A meeting at nine"));
        assertEquals(receiver, run.phone.push("click", "Invitation", "Weekly sync"));
        assertEquals(receiver, run.phone.push("register", "token-1", ""));
    }
}
