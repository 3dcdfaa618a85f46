/*
 * Locks room 1200 through the server console before alice taps it. The meeting screen opens first,
 * and the refusal then returns her to the join-room screen, where the latest toast is checked.
 */
package com.gallelor.android.ActiveMeeting7;

import static org.junit.Assert.assertTrue;

import com.bravino.android.ActiveMeeting7.JoinRoomActivity;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The meeting server refuses a room closed to newcomers: the code's message, and the screen hangs up. */
@RunWith(RobolectricTestRunner.class)
public class LockedRoomTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void aClosedRoomRefusesNewcomers() throws Exception {
        run.toLoginForm().toMainScreen("alice", "alice123");
        AppRun.console("op=lock&room=1200&value=1");
        run.tapRoom("Project room");
        // The meeting screen must open within 3 seconds, and the refusal must bring back
        // JoinRoomActivity within 8.
        assertTrue(run.phone.waitFor(ActiveMeeting7Activity.class, 3000));
        assertTrue(run.phone.waitFor(JoinRoomActivity.class, 8000));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The room is locked"));
    }
}
