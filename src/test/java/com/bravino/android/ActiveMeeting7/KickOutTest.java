package com.bravino.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldevel.android.ActiveMeeting7.AppRun;
import com.jaldevel.android.ActiveMeeting7.UserLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account logged in elsewhere (the meeting server's console plays that login): this phone is
 * logged out and shows the login form; its next login finds the account taken and logs in again
 * here when asked to, which logs the other one out.
 */
@RunWith(RobolectricTestRunner.class)
public class KickOutTest {
    private final AppRun run = new AppRun();

    private String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void anotherLoginLogsThisOneOutAndItsReloginTakesOver() throws Exception {
        run.toLoginForm().toMainScreen("alice", "alice123");
        assertEquals("0", AppRun.console("op=login&user=alice"));
        assertTrue(run.phone.waitForText(text(R.string.imm_user_logout), 5000));
        run.phone.tap("imm_custom_positiveButton");
        assertTrue(run.phone.waitFor(UserLoginActivity.class, 5000));
        run.phone.back(); // the auto-start tip

        run.toMainScreen("alice", "alice123");
        assertTrue(run.phone.waitForText(text(R.string.imm_login_error_userlogined_forceKickout1), 6000));
        run.phone.tap("imm_custom_positiveButton"); // log in again here
        run.phone.settle(1000);
        assertEquals("0", AppRun.console("op=login&user=alice")); // and elsewhere again: this phone was the one logged in
        assertTrue(run.phone.waitForText(text(R.string.imm_user_logout), 5000));
    }
}
