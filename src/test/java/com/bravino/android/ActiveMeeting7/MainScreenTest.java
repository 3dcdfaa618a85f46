/*
 * Logs carol in through the login form and visits three tabs in turn. On each tab the test waits
 * for one server-held text, then checks a second text that must already be on screen. The settings
 * tab is checked on its texts joined into one string, because the name sits inside a longer text.
 * Exit asks for confirmation before the login form returns.
 */
package com.bravino.android.ActiveMeeting7;

import static org.junit.Assert.assertTrue;

import com.jaldevel.android.ActiveMeeting7.AppRun;
import com.jaldevel.android.ActiveMeeting7.UserLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's tabs show what the server holds for an organisation user; logout returns to the login form. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    /**
     * Taps a bottom tab and lets two seconds pass so its list can start loading before the caller
     * waits for text.
     */
    private void tab(String id) throws Exception {
        run.phone.tap(id);
        run.phone.settle(2000);
    }

    @Test
    public void tabsShowTheServersDataThenLogout() throws Exception {
        run.toLoginForm().toMainScreen("carol", "carol123");
        assertTrue(run.phone.waitForText("Demo room", 8000));
        assertTrue(run.phone.texts().contains("Weekly sync"));
        tab("imm_buttom_create_room");
        assertTrue(run.phone.waitForText("803001", 8000)); // the room carol created
        assertTrue(run.phone.texts().contains("654321"));
        tab("imm_buttom_invoice");
        assertTrue(run.phone.waitForText("Management", 8000));
        assertTrue(run.phone.texts().contains("Engineering"));
        tab("imm_buttom_user_setting");
        // A substring search on the joined texts, since an exact match against one view's text
        // would miss it.
        assertTrue(String.join("|", run.phone.texts()).contains("Carol"));
        run.phone.tap("imm_exit_rl");
        // Exit opens a confirmation dialog; its positive button leads back to the login form.
        run.phone.tap("imm_custom_positiveButton");
        assertTrue(run.phone.waitFor(UserLoginActivity.class, 3000));
    }
}
