package com.gallelor.android.ActiveMeeting7;

import static org.junit.Assert.assertTrue;

import com.bravino.android.ActiveMeeting7.IacJoinMeetingSelectActivity;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Carol, in her meeting, invites dave: his logged-in session gets it through the presence service
 * (MeetMngGkService, IacLocalBroadCastReceiver) and offers to join.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void anInvitationReachesTheInvitedUsersSession() throws Exception {
        run.toLoginForm().toMainScreen("dave", "dave123");
        AppRun.console("op=invite&room=3001&user=carol&to=dave");
        assertTrue(run.phone.waitFor(IacJoinMeetingSelectActivity.class, 5000));
        assertTrue(run.phone.texts().contains("Carol"));
        assertTrue(run.phone.texts().contains("Weekly sync"));
    }
}
