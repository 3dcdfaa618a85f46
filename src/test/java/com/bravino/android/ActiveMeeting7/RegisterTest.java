/*
 * Starts from a main screen reached without login and opens registration from the settings tab. A
 * number that already has an account is refused with a toast. A new number reaches the verify
 * screen, where a wrong code is refused before the code from lastSmsCode is typed. The new account
 * is then seen in settings, logged out, and logged in again with its password.
 */
package com.bravino.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registering from the login panel: a taken number and a wrong code refused; the new account then logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private final AppRun run = new AppRun().readingConsole();

    @After
    public void stop() {
        run.stop();
    }

    /**
     * Same check as in the forgotten-password test: the latest toast must equal the resource
     * string.
     */
    private void refused(int message) {
        assertEquals(run.phone.activity().getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeredWithTheSmsCodeThenLogsIn() throws Exception {
        run.toMainScreenWithoutLogin();
        run.phone.tap("imm_buttom_user_setting");
        run.phone.tap("imm_tv_reg");
        run.phone.type("imm_et_phoneNumber", "13800000001"); // alice's
        run.phone.tap("imm_btn_next");
        // The answer for a taken number needs a server round trip before its toast appears.
        run.phone.settle(1000);
        refused(R.string.imm_user_is_reg);
        run.phone.type("imm_et_phoneNumber", "13812345678");
        run.phone.tap("imm_btn_next");
        assertTrue(run.phone.waitFor(RegisterVerifyActivity.class, 5000));
        run.phone.type("imm_verifycode", "0000000"); // seven digits: never the code
        run.phone.type("imm_loginpass", "secret1");
        run.phone.tap("imm_reg_btn");
        refused(R.string.imm_verify_code_error);
        // Only the code is retyped; the password typed before stays in its field and is the one
        // used at the final login.
        run.phone.type("imm_verifycode", run.lastSmsCode());
        run.phone.tap("imm_reg_btn");
        assertTrue(run.phone.waitFor(JoinRoomActivity.class, 5000));
        // Dismisses the dialog the main screen shows after registering, so the settings tab can be
        // tapped.
        run.phone.tap("imm_custom_negativeButton");
        run.phone.tap("imm_buttom_user_setting");
        assertTrue(run.phone.texts().contains("13812345678"));
        run.phone.tap("imm_exit_rl");
        run.phone.tap("imm_custom_positiveButton");
        run.phone.settle(2000);
        run.phone.back(); // the auto-start tip
        run.toMainScreen("13812345678", "secret1");
    }
}
