/*
 * Adds two contacts in one visit to the edit screen, which empties itself after each save, and
 * picks a group only for the first. It then opens the second contact for editing and checks that
 * the first contact's group name is absent. This shows a group choice does not carry over to the
 * next contact on the reused form.
 */
package com.bravino.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Two contacts added one after the other: the group picked for the first is not given to the second. */
@RunWith(RobolectricTestRunner.class)
public class ContactAddedNextTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    /**
     * Fills only the name and mobile fields; the group is set separately through its own dialog.
     */
    private void contact(String name, String mphone) throws Exception {
        run.phone.type("imm_contact_name", name);
        run.phone.type("imm_contact_mphone", mphone);
    }

    @Test
    public void theNextContactHasNoGroupOfTheLast() throws Exception {
        run.toPersonalMainScreen("alice", "alice123");
        run.phone.tap("imm_buttom_invoice");
        assertTrue(run.phone.waitForText("Grace", 8000));
        run.phone.tap("imm_title_memu");
        run.phone.tap("imm_memu_add");
        assertTrue(run.phone.waitFor(EditContactActivity.class, 3000));
        contact("Ivan", "13700000021");
        run.phone.tap("imm_contact_group");
        assertTrue(run.phone.waitForText("Work", 8000));
        // Picks row 1 of the group dialog and confirms with the dialog's positive button.
        run.phone.tap("select_dialog_listview", 1);
        run.phone.tap("button1");
        run.phone.tap("imm_edit_contact_btn");
        run.phone.settle(1000);
        contact("Kim", "13700000022"); // the emptied form, no group picked
        run.phone.tap("imm_edit_contact_btn");
        run.phone.settle(1000);
        // The add-success toast after the second save shows Kim was stored even though no group
        // was picked.
        assertEquals(run.phone.activity().getString(R.string.imm_add_contact_ok1), ShadowToast.getTextOfLatestToast());
        run.phone.back();
        run.closeTips();
        run.phone.tap("imm_buttom_invoice");
        assertTrue(run.phone.waitForText("Kim", 8000));
        // The row is found by Kim's name rather than a fixed index, so the tap does not depend on
        // where the list's ordering places him.
        run.phone.tap("imm_country_lvcountry", run.row("imm_country_lvcountry", "Kim"));
        run.phone.tap("imm_title_memu");
        run.phone.tap("imm_memu_edit");
        assertTrue(run.phone.waitFor(EditContactActivity.class, 3000));
        run.phone.settle(1000);
        assertFalse(run.phone.texts().contains("Work"));
    }
}
