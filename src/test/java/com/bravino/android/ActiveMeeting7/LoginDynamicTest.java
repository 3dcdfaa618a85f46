/*
 * Drives the forgotten-password flow from the settings tab of a main screen reached without
 * logging in. Each refusal is checked by comparing the latest toast with the app's own string
 * resource. The username step refuses first an empty name and then an unknown one. A known name
 * opens the verify screen, where confirm fills the code and both passwords. The one AppRun held in
 * the field is stopped after the test.
 */
package com.bravino.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RobolectricTestRunner;

/** "Forgot password" on the login panel: a code by SMS, a new password, then logged in with it. */
@RunWith(RobolectricTestRunner.class)
public class LoginDynamicTest {
    private final AppRun run = new AppRun().readingConsole();

    @After
    public void stop() {
        run.stop();
    }

    /**
     * Only the latest toast is compared, so a step that shows no toast of its own would be judged
     * on an earlier toast's text.
     */
    private void refused(int message) {
        assertEquals(run.phone.activity().getString(message), ShadowToast.getTextOfLatestToast());
    }

    /**
     * All three fields are filled before every tap, so each attempt overwrites the last one's
     * values. The button id is the same one used on the username step.
     */
    private void confirm(String code, String pass, String again) throws Exception {
        run.phone.type("imm_pass_verifycode", code);
        run.phone.type("imm_pass_new", pass);
        run.phone.type("imm_pass_new_cfg", again);
        run.phone.tap("imm_dy_login_btn");
    }

    @Test
    public void unknownAccountWrongCodeAndDifferentPasswordsRefusedThenLoggedIn() throws Exception {
        run.toMainScreenWithoutLogin();
        run.phone.tap("imm_buttom_user_setting");
        run.phone.tap("imm_forget_pass_ll");
        run.phone.tap("imm_dy_login_btn");
        refused(R.string.imm_dy_login_user_isnull);
        run.phone.type("imm_dy_login_username", "nobody");
        run.phone.tap("imm_dy_login_btn");
        // The unknown-name refusal needs a server round trip, hence the wait; the empty name
        // before it is refused without one.
        run.phone.settle(1000);
        refused(R.string.imm_dy_login_user_iserror);
        run.phone.type("imm_dy_login_username", "alice");
        run.phone.tap("imm_dy_login_btn");
        assertTrue(run.phone.waitFor(LoginDynamicVerifyActivity.class, 5000));
        confirm("0000000", "newpass1", "newpass1"); // seven digits: never the code
        refused(R.string.imm_verify_code_error);
        // A freshly read code paired with mismatched passwords makes the confirmation check, not
        // the code check, produce the refusal.
        confirm(run.lastSmsCode(), "newpass1", "newpass2");
        refused(R.string.imm_dy_login_pass_new_cfg_not);
        confirm(run.lastSmsCode(), "newpass1", "newpass1");
        assertTrue(run.phone.waitFor(JoinRoomActivity.class, 5000)); // logged in with the new password
        // The room list loads after the screen opens, so its text is awaited separately and with a
        // longer timeout.
        assertTrue(run.phone.waitForText("Alice's room", 8000));
    }
}
