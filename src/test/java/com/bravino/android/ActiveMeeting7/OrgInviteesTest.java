/*
 * Walks the invitee list twice. The first pass is for a room not yet created, so its invitees
 * exist only on the form. The second is for Weekly sync, where a removal and a new invitation are
 * each answered by a toast and checked on the list. OrgSteps supplies the navigation, the row
 * lookup by text and the latest toast. Everything runs on the one phone of this test's AppRun.
 */
package com.bravino.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Phone;

/** The invitee list: a new room's invitees reviewed, one removed, all cleared; a member of an existing room removed and invited again. */
@RunWith(RobolectricTestRunner.class)
public class OrgInviteesTest {
    private final AppRun run = new AppRun();
    /**
     * Taken from the run once so the steps and the assertions drive the same device.
     */
    private final Phone phone = run.phone;

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void inviteesReviewedRemovedAndInvitedToAnExistingRoom() throws Exception {
        OrgSteps.carol(run);
        OrgSteps.newRoomForm(phone);
        OrgSteps.toInvitees(phone);
        OrgSteps.pick(phone, "Erin");
        OrgSteps.toMobileTeam(phone);
        // Selecting all of the Mobile team while Erin is already picked brings the count to two,
        // shown in full-width brackets.
        phone.tap("imm_img_user_all_selected");
        assertTrue(phone.texts().toString().contains("（2）"));
        phone.tap("imm_org_select_contact_btn");
        assertTrue(phone.waitFor(CreateOrgRoomActivity.class, 3000));
        phone.settle(1000);
        phone.tap("imm_org_contact_user_list_btn");
        assertTrue(phone.waitFor(CreateOrgRoomUserListActivity.class, 3000));
        assertTrue(phone.texts().contains("Dave") && phone.texts().contains("Erin"));
        // Removes the row at position 0; with Dave and Erin listed, exactly one row must remain.
        phone.tap("imm_delete", 0);
        assertEquals(1, ((ListView) phone.find("imm_constact_list")).getCount());
        phone.tap("imm_title_right_text"); // clear all
        // Confirms the clear-all dialog through its standard positive button; the list then shows
        // its empty text.
        phone.tap("button1");
        assertTrue(phone.texts().contains("No invitees yet"));

        phone.back();
        assertTrue(phone.waitFor(CreateOrgRoomActivity.class, 3000));
        phone.back();
        assertTrue(phone.waitFor(JoinRoomActivity.class, 3000));
        assertTrue(phone.waitForText("Weekly sync", 8000));
        // Closes the main screen's notice so it does not cover the list before the swipe.
        run.closeTips();
        OrgSteps.swipe(phone, "Weekly sync", "Invite");
        assertTrue(phone.waitFor(CreateOrgRoomUserListActivity.class, 3000));
        assertTrue(phone.waitForText("Dave", 5000));
        // The row is found by its text, so the tap hits Dave whatever his position among the
        // room's members.
        phone.tap("imm_delete", OrgSteps.row(phone, "imm_constact_list", "Dave"));
        phone.settle(1000);
        assertEquals(phone.activity().getString(R.string.imm_create_room_list_item_remove_premuser_200), OrgSteps.toast());
        assertFalse(phone.texts().contains("Dave"));
        phone.tap("imm_org_goto_invite_btn");
        assertTrue(phone.waitFor(OrgContactActivity.class, 3000));
        assertTrue(phone.waitForText("Engineering", 5000));
        phone.settle(600);
        OrgSteps.toMobileTeam(phone);
        OrgSteps.pick(phone, "Dave");
        phone.tap("imm_org_select_contact_btn");
        assertTrue(phone.waitFor(CreateOrgRoomUserListActivity.class, 3000));
        // Dave is listed as not invited until the invite button below sends the invitation.
        assertTrue(phone.waitForText("Not invited", 5000));
        assertTrue(phone.texts().contains("Dave"));
        phone.tap("imm_org_goto_invite_ok_btn");
        assertTrue(phone.waitFor(JoinRoomActivity.class, 3000));
        assertEquals(phone.activity().getString(R.string.imm_opt_ok1), OrgSteps.toast());
        OrgSteps.swipe(phone, "Weekly sync", "Invite");
        assertTrue(phone.waitFor(CreateOrgRoomUserListActivity.class, 3000));
        assertTrue(phone.waitForText("Dave", 5000)); // a member again
    }
}
