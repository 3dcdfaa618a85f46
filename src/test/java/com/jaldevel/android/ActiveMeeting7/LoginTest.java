/*
 * Reaches the login form, puts a finger on the password field to check that it takes focus, then
 * tries an empty and a wrong password. Each failure leaves the app on UserLoginActivity with its
 * own toast. The right password reaches the main screen, which lists alice's rooms.
 */
package com.jaldevel.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in against the backend's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void refusedThenLoggedInToTheMainScreenWithTheUsersRooms() throws Exception {
        run.toLoginForm();
        run.phone.draw("userpass", 20, 20, 20, 20); // a finger on the password field: it takes the typing
        assertTrue(run.phone.find("userpass").hasFocus());
        run.login("alice", "");
        // An empty password is caught before any server call, with msg_enterpwd.
        assertEquals(run.phone.activity().getString(R.string.msg_enterpwd), ShadowToast.getTextOfLatestToast());
        run.login("alice", "wrong");
        assertTrue(run.phone.activity() instanceof UserLoginActivity);
        // The server refuses the wrong password, and the app reports it with msg_RoomLockError.
        assertEquals(run.phone.activity().getString(R.string.msg_RoomLockError), ShadowToast.getTextOfLatestToast());
        run.toMainScreen("alice", "alice123");
        assertTrue(run.phone.waitForText("Demo room", 8000));
        assertTrue(run.phone.texts().contains("Alice's room"));
    }
}
