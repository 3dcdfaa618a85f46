package com.gallelor.android.ActiveMeeting7;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A room tapped on the main screen opens the meeting screen with its connecting fragment on top. */
@RunWith(RobolectricTestRunner.class)
public class MeetingScreenTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void roomOpensTheMeetingScreenWithItsLoginFragment() throws Exception {
        run.toLoginForm().toMainScreen("alice", "alice123");
        assertTrue(run.phone.waitForText("Demo room", 8000));
        run.phone.tap("imm_lv_join_roomList", 3); // Demo room
        assertTrue(run.phone.activity() instanceof ActiveMeeting7Activity);
        assertTrue(((FragmentActivity) run.phone.activity()).getSupportFragmentManager()
                .findFragmentById(R.id.login_fragment) instanceof Login1Activity);
        assertTrue(run.phone.activity().getIntent().getDataString().contains("RoomID=1276"));
    }
}
