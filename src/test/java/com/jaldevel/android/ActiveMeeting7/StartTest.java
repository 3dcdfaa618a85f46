package com.jaldevel.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Host;
import device.Phone;

/** The program's start: launcher → privacy statement → login form, and the screens the form opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Phone phone = new Phone();

    @Before
    public void start() throws Exception {
        Host.start();
        phone.launch();
        phone.tap("imm_custom_positiveButton"); // first use: agree to the privacy statement
        assertTrue(phone.waitFor(UserLoginActivity.class, 5000));
        phone.back(); // the auto-start tip
    }

    @After
    public void stop() {
        Host.stop();
    }

    @Test
    public void launcherReachesLoginForm() {
        assertEquals(View.VISIBLE, phone.find("username").getVisibility());
        assertEquals(View.VISIBLE, phone.find("userpass").getVisibility());
        assertEquals(View.VISIBLE, phone.find("login_btn").getVisibility());
    }

    @Test
    public void loginFormOpensServerSettingsAndQuickJoin() throws Exception {
        phone.tap("imm_title_memu");
        assertTrue(phone.waitFor(SetServerActivity.class, 2000));
        phone.back();
        assertTrue(phone.waitFor(UserLoginActivity.class, 2000));
        phone.tap("quick_join_txt");
        assertTrue(phone.waitFor(MainActivity.class, 2000));
    }
}
