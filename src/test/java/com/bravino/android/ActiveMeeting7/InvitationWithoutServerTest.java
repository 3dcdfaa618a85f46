package com.bravino.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jaldevel.android.ActiveMeeting7.AppRun;

import device.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** On a new phone, no server set yet: an invitation link says so and closes (its buttons had no meeting to answer). */
@RunWith(RobolectricTestRunner.class)
public class InvitationWithoutServerTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
        System.clearProperty("device.server");
    }

    @Test
    public void linkBeforeAServerIsSet() throws Exception {
        System.setProperty("device.server", "unset");
        Host.start();
        run.phone.launch();
        run.phone.link(AppRun.INVITATION, null);
        assertEquals(run.phone.activity().getString(R.string.imm_join_other_srvip_isnull), ShadowToast.getTextOfLatestToast());
        assertFalse(run.phone.activity() instanceof IacJoinMeetingSelectActivity);
    }
}
