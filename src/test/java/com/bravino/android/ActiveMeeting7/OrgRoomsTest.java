package com.bravino.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jaldevel.android.ActiveMeeting7.AppRun;
import com.jaldevel.android.ActiveMeeting7.UserLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Phone;

/**
 * An organisation user creates a room with invitees picked in the organisation's list and by search:
 * "My meetings" shows it with its copy/share dialog, and it stands in an invitee's "Join" list.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgRoomsTest {
    private final AppRun run = new AppRun();
    private final Phone phone = run.phone;

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void createdRoomWithInviteesStandsInEachInviteesJoinList() throws Exception {
        OrgSteps.carol(run);
        OrgSteps.newRoomForm(phone);
        OrgSteps.toInvitees(phone);
        OrgSteps.pick(phone, "Erin");
        phone.tap("imm_contact_search_layout");
        assertTrue(phone.waitFor(OrgContactSearchActivity.class, 3000));
        phone.settle(1000);
        phone.type("imm_orgcontact_search_et", "dave");
        phone.tap("imm_orgcontact_search_btn");
        assertTrue(phone.waitForText("Dave", 5000));
        phone.tap("imm_search_user_item_rlayout", 0);
        phone.tap("imm_title_right_text");
        assertTrue(phone.waitFor(OrgContactActivity.class, 3000));
        phone.tap("imm_org_select_contact_btn");
        assertTrue(phone.waitFor(CreateOrgRoomActivity.class, 3000));
        phone.settle(1000);
        String invitees = phone.texts().toString();
        assertTrue(invitees, invitees.contains("Dave") && invitees.contains("Erin"));
        phone.type("imm_create_room_name", "Budget review");
        phone.tap("imm_create_room_btn");
        assertTrue(phone.waitFor(JoinRoomActivity.class, 5000));
        assertTrue(phone.waitForText("Budget review", 8000)); // in "My meetings"
        String share = ((TextView) phone.find("imm_custom_message")).getText().toString(); // the new room's copy/share dialog
        assertTrue(share, share.contains("Budget review"));
        assertEquals("Share", ((TextView) phone.find("imm_custom_title")).getText().toString());
        phone.tap("imm_custom_negativeButton");
        run.closeTips(); // the new main screen's auto-start notice, under the share dialog
        OrgSteps.tab(phone, "imm_buttom_user_setting", "Settings");
        phone.tap("imm_exit_rl");
        phone.tap("imm_custom_positiveButton");
        assertTrue(phone.waitFor(UserLoginActivity.class, 3000));
        phone.back(); // the auto-start tip on the login form
        run.login("dave", "dave123"); // the invitation carol's app sent waits for dave
        assertTrue(phone.waitFor(IacJoinMeetingSelectActivity.class, 8000));
        assertTrue(phone.texts().contains("Budget review"));
        phone.tap("imm_iac_cancel");
        assertTrue(phone.waitFor(JoinRoomActivity.class, 5000));
        assertTrue(phone.waitForText("Budget review", 8000));
    }
}
