package com.bravino.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.com.lanrator.utils.PrefsHelper;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An invitation kept for a user reaches them at their login (presence service): it rings; the auto-answer setting accepts it, and they are in the room. */
@RunWith(RobolectricTestRunner.class)
public class IncomingInvitationTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void ringsThenAutoAnswered() throws Exception {
        run.toLoginForm();
        PrefsHelper.putBoolean(PrefsHelper.getPreferences(run.phone.activity()), "imm_enable_auto_res_call", true);
        run.phone.type("username", "hank"); // alice's invitation to the demo room waits for hank (seed)
        run.phone.type("userpass", "hank123");
        run.phone.tap("login_btn");
        assertTrue(run.phone.waitFor(IacJoinMeetingSelectActivity.class, 8000));
        assertTrue(run.phone.texts().containsAll(Arrays.asList("Alice", "Demo room", "1276")));
        assertTrue(run.phone.ringing());
        assertTrue(run.phone.vibrating());
        assertEquals(View.GONE, run.phone.find("imm_iac_rcv_call_btn_llayout").getVisibility());
        assertTrue(run.phone.waitFor(ActiveMeeting7Activity.class, 8000)); // answered after 2 s
        assertFalse(run.phone.ringing() || run.phone.vibrating());
        for (int t = 0; t < 50 && !AppRun.console("op=state&room=1276").contains("\"name\":\"hank\""); t++) {
            run.phone.settle(100);
        }
        assertTrue(AppRun.console("op=state&room=1276").contains("\"name\":\"hank\"")); // in the room, with its password
    }
}
