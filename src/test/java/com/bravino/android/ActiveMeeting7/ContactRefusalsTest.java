/*
 * Walks the contact screens and sets off each refusal in turn, checking that the latest toast is
 * the expected message. The menu checks run first with no contact picked, then with all of them
 * picked. The add, export and group screens each get one refusal, and the group dialog then gets a
 * retry that succeeds. Leaving the add or export screen returns to a new main screen whose notice
 * must be closed before the contact tab is reached again.
 */
package com.bravino.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * What the contact screens refuse: a room with no one selected, editing none or several, deleting
 * none, exporting none, a contact without a name, a group without a name.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactRefusalsTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    /**
     * Taps, lets 300 ms pass for the toast to appear, and compares it with the resource text
     * resolved on whichever activity is now in front.
     */
    private void refused(String id, int message) throws Exception {
        run.phone.tap(id);
        run.phone.settle(300);
        assertEquals(run.phone.activity().getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingSelectedOrNoNameRefused() throws Exception {
        run.toPersonalMainScreen("alice", "alice123");
        run.phone.tap("imm_buttom_invoice");
        assertTrue(run.phone.waitForText("Grace", 8000));
        refused("imm_select_contact_btn", R.string.imm_select_user_create_user_profile);

        run.phone.tap("imm_title_memu");
        refused("imm_memu_edit", R.string.imm_contact_edit_notchecked);
        refused("imm_memu_delete", R.string.imm_contact_delete_notchecked);
        run.phone.back();
        // Select-all leaves more than one contact checked, which is the case edit refuses with its
        // not-one message.
        run.phone.tap("imm_selectall1");
        run.phone.tap("imm_title_memu");
        refused("imm_memu_edit", R.string.imm_contact_edit_not_one);
        // The refusal keeps the menu screen open, so add can be tapped from it next.
        assertTrue(run.phone.activity() instanceof ContactRrightMemu);

        run.phone.tap("imm_memu_add");
        assertTrue(run.phone.waitFor(EditContactActivity.class, 3000));
        // A number is given but the name is left empty, so the name check is the one that fires.
        run.phone.type("imm_contact_mphone", "13700000020");
        refused("imm_edit_contact_btn", R.string.imm_contact_name_isnull);
        run.phone.back(); // a new main screen, with its auto-start notice
        run.closeTips();

        run.phone.tap("imm_buttom_invoice");
        run.phone.tap("imm_title_memu");
        run.phone.tap("imm_memu_export");
        assertTrue(run.phone.waitFor(LocalConstactActivity.class, 3000));
        assertTrue(run.phone.waitForText("Henry", 8000));
        refused("imm_export_contact_btn", R.string.imm_select_user_export_profile);
        run.phone.back(); // a new main screen, with its auto-start notice
        run.closeTips();

        run.phone.tap("imm_buttom_invoice");
        run.phone.tap("imm_title_memu");
        run.phone.tap("imm_memu_contact_group");
        assertTrue(run.phone.waitFor(ContactGroupActivity.class, 3000));
        run.phone.tap("imm_add_contact_group");
        refused("button1", R.string.imm_contact_group_add_name);
        run.phone.type("imm_group_name", "Family"); // the dialog stayed open
        run.phone.tap("button1");
        assertTrue(run.phone.waitForText("Family", 8000));
    }
}
