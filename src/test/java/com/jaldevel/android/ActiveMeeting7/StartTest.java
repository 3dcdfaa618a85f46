package com.jaldevel.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Host;

/** The program's start: launcher → privacy statement → login form, and the screens the form opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void launcherReachesLoginFormWhichOpensServerSettingsAndQuickJoin() throws Exception {
        Host.start();
        run.phone.launch();
        run.phone.tap("imm_custom_message"); // the privacy statement's link
        assertTrue(run.phone.waitFor(WebViewActivity.class, 2000));
        run.phone.back();
        run.agreeToLoginForm();
        assertEquals(View.VISIBLE, run.phone.find("username").getVisibility());
        assertEquals(View.VISIBLE, run.phone.find("userpass").getVisibility());
        run.phone.tap("imm_title_memu");
        assertTrue(run.phone.waitFor(SetServerActivity.class, 2000));
        run.phone.back();
        assertTrue(run.phone.waitFor(UserLoginActivity.class, 2000));
        // the form shows again once the server has answered the login form's probe
        assertTrue(run.phone.waitForText(run.phone.activity().getString(R.string.login_quick_join), 5000));
        run.phone.tap("quick_join_txt");
        assertTrue(run.phone.waitFor(MainActivity.class, 2000));
    }
}
