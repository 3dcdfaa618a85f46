/*
 * Copies the seed file with its login type switched from pwd to code and points device.seed at the
 * copy, then checks the login form: the code row shows, a login without a code gets the enter-code
 * toast, requesting a code puts a number in the button's text, and a wrong code stays on the login
 * screen with the code-error toast.
 */
package com.jaldevel.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** A server whose login type is "code": the form asks for an SMS code and checks it. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
        System.clearProperty("device.seed");
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void codeRowShowsAndTheCodeIsChecked() throws Exception {
        Path seed = Files.createTempFile("seed", ".json");
        String json = Files.readString(Path.of("stubs/server/backend/seed.json"), StandardCharsets.UTF_8);
        // The replace matches the exact text, with one space after the colon; if the seed is
        // formatted differently, the copy is written unchanged and keeps pwd.
        Files.writeString(seed, json.replace("\"loginType\": \"pwd\"", "\"loginType\": \"code\""));
        System.setProperty("device.seed", seed.toString());
        run.toLoginForm();
        assertEquals(View.VISIBLE, run.phone.find("get_code_layout").getVisibility());
        run.login("alice", "alice123");
        assertEquals(run.phone.activity().getString(R.string.enter_verify_code), toast());
        run.phone.tap("btn_get_code"); // the server issues a code for alice
        run.phone.settle(1500);
        assertTrue(((android.widget.TextView) run.phone.find("btn_get_code")).getText().toString().matches(".*\\d+.*"));
        run.phone.type("code_text", "000000");
        run.phone.tap("login_btn");
        assertTrue(run.phone.activity() instanceof UserLoginActivity);
        assertEquals(run.phone.activity().getString(R.string.code_error_enter_again), toast());
    }
}
