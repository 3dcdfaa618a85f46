/*
 * Logs alice in through the login form, opens the Demo room from the main screen's list and checks
 * that the meeting activity was started with RoomID=1276 in its intent data. It then opens the
 * participant list to find alice marked as herself, hangs up with a confirmation and expects the
 * main screen back with the meeting's static instance cleared. The @After stop closes the phone
 * and the Host, so every test begins from a freshly started backend.
 */
package com.gallelor.android.ActiveMeeting7;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravino.android.ActiveMeeting7.JoinRoomActivity;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Join a room through the native engine's stand-in, see yourself in it, leave. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void joinSeeYourselfInTheParticipantListThenLeave() throws Exception {
        run.toLoginForm().toMainScreen("alice", "alice123");
        assertTrue(run.phone.waitForText("Demo room", 8000));
        // Row 3 is the Demo room only in the seeded list order, so a reordered seed makes this tap
        // open a different room.
        run.phone.tap("imm_lv_join_roomList", 3); // Demo room
        assertTrue(run.phone.activity() instanceof ActiveMeeting7Activity);
        assertTrue(run.phone.activity().getIntent().getDataString().contains("RoomID=1276"));
        assertTrue(run.phone.waitForText("Demo room", 8000)); // entered: the room's name on the top bar
        // Alice is alone in the room, so the online counter reads 1.
        assertTrue(run.phone.texts().contains("1")); // the online count
        run.phone.tap("imm_all_menu_userlist_lay");
        assertTrue(run.phone.texts().contains("alice (me)"));
        // Back closes the participant list, which hides the control bar; showControls then brings
        // the bar back so hangup can be tapped.
        run.phone.back();
        run.showControls();
        run.phone.tap("imm_all_menu_hangup");
        // Hangup only asks first, and speak_ok confirms the leave.
        run.phone.tap("speak_ok");
        assertTrue(run.phone.waitFor(JoinRoomActivity.class, 8000));
        assertFalse(ActiveMeeting7Activity.instance != null);
    }
}
