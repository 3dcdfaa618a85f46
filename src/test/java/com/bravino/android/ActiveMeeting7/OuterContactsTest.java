/*
 * Sets the device.host system property, logs carol in and opens the outer contacts on the
 * organisation tab. There it adds a contact, renames it through its edit row and deletes another
 * contact by swipe. Leaving the tab and reopening it checks that the changes outlive the screen
 * that made them.
 */
package com.bravino.android.ActiveMeeting7;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaldevel.android.ActiveMeeting7.AppRun;

import device.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With the backend's stand-in under a liveuc.net name: the organisation's outer contacts added, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class OuterContactsTest {
    private final AppRun run = new AppRun();
    private final Phone phone = run.phone;

    @After
    public void stop() {
        run.stop();
        // Cleared in the JUnit After method, which runs even when the test fails, so later tests
        // in the same JVM never inherit the host.
        System.clearProperty("device.host");
    }

    @Test
    public void outerContactAddedEditedAndDeleted() throws Exception {
        System.setProperty("device.host", "meet.liveuc.net");
        OrgSteps.carol(run);
        OrgSteps.tab(phone, "imm_buttom_invoice", "Outer");
        phone.tap("imm_org_constact_outer");
        assertTrue(phone.waitForText("Partner desk", 5000));
        phone.tap("imm_constact_add");
        phone.type("imm_org_contact_outer_name", "Supplier");
        phone.type("imm_org_contact_outer_num", "13600000011");
        phone.tap("imm_org_contact_outer_btn");
        assertTrue(phone.waitForText("Supplier", 5000));
        // Taps the edit area of the row found by its text; the same name field and button as for
        // adding then save the new name.
        phone.tap("imm_contact_out_edit_layout", OrgSteps.row(phone, "imm_constact_list", "Supplier"));
        phone.type("imm_org_contact_outer_name", "Supplier desk");
        phone.tap("imm_org_contact_outer_btn");
        assertTrue(phone.waitForText("Supplier desk", 5000));
        // Deletion goes through the row's swipe menu; only a short settle follows, with no dialog
        // confirmed.
        phone.swipe("imm_constact_list", OrgSteps.row(phone, "imm_constact_list", "Partner desk"), "Delete");
        phone.settle(1000);
        assertFalse(phone.texts().contains("Partner desk"));

        OrgSteps.tab(phone, "imm_buttom_invoice", "Outer"); // the contacts again, from the server
        phone.tap("imm_org_constact_outer");
        assertTrue(phone.waitForText("Supplier desk", 5000));
        assertFalse(phone.texts().contains("Partner desk"));
    }
}
