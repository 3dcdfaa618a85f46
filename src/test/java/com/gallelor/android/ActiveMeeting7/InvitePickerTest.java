package com.gallelor.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravino.android.ActiveMeeting7.OrgContactMeetingActivity;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Phone;

/** In a meeting, the participants' invite button opens the contact picker, which stays over the floating meeting window. */
@RunWith(RobolectricTestRunner.class)
public class InvitePickerTest {
    private final AppRun run = new AppRun();
    private final Phone phone = run.phone;

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void theFirstInviteTapKeepsThePicker() throws Exception {
        run.toLoginForm().toMainScreen("alice", "alice123");
        phone.tap("imm_lv_join_roomList", 3); // Demo room
        assertTrue(phone.waitForText("Demo room", 8000));
        phone.tap("imm_all_menu_userlist_lay");
        phone.tap("img_invate_user"); // the overlay permission is asked here first
        phone.settle(1000);
        assertTrue(phone.activity() instanceof OrgContactMeetingActivity);
        assertEquals(1, phone.overlays().size()); // the floating meeting window
    }
}
