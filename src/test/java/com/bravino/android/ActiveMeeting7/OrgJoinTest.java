/*
 * Logs carol in and waits for the join list. It then opens the screen for joining another room
 * from the list's footer and enters a room code and a password. Success is judged by the meeting
 * activity opening and the room's name appearing on it.
 */
package com.bravino.android.ActiveMeeting7;

import static org.junit.Assert.assertTrue;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Phone;

/** Rooms to join: another room is joined by its code and password. */
@RunWith(RobolectricTestRunner.class)
public class OrgJoinTest {
    private final AppRun run = new AppRun();
    private final Phone phone = run.phone;

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void aRoomIsJoinedByItsCode() throws Exception {
        OrgSteps.carol(run);
        // Waiting for the list's content ensures the footer row exists before it is tapped.
        assertTrue(phone.waitForText("Demo room", 8000));
        phone.tap("imm_join_list_item_footer_layout");
        assertTrue(phone.waitFor(JoinRoomOthersActivity.class, 3000));
        phone.type("imm_spinner_value", "ACME-PARTNER");
        phone.type("imm_join_room_edit_pass", "135790");
        phone.tap("imm_ll_join_room_other_btn");
        // The meeting screen belongs to another package, so its activity class is imported from
        // there.
        assertTrue(phone.waitFor(ActiveMeeting7Activity.class, 5000));
        assertTrue(phone.waitForText("Partner call", 5000));
    }
}
