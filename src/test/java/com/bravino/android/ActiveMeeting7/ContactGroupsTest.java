/*
 * Opens the group screen from the contact list's menu and takes the groups through their whole
 * life. The seeded Work and Friends are listed, Family is added, the first row is renamed, and
 * that same row is removed. Each change goes through a name dialog confirmed with its positive
 * button and is checked by a text appearing or vanishing. Back on the contacts, Bob is listed with
 * no Friends heading left.
 */
package com.bravino.android.ActiveMeeting7;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The contact groups, from the contact menu: listed, one added, one renamed, one deleted. */
@RunWith(RobolectricTestRunner.class)
public class ContactGroupsTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void addRenameDelete() throws Exception {
        run.toPersonalMainScreen("alice", "alice123");
        run.phone.tap("imm_buttom_invoice");
        assertTrue(run.phone.waitForText("Grace", 8000));
        run.phone.tap("imm_title_memu");
        run.phone.tap("imm_memu_contact_group");
        assertTrue(run.phone.waitFor(ContactGroupActivity.class, 3000));
        assertTrue(run.phone.waitForText("Work", 8000));
        assertTrue(run.phone.texts().contains("Friends"));

        run.phone.tap("imm_add_contact_group");
        run.phone.type("imm_group_name", "Family");
        run.phone.tap("button1");
        assertTrue(run.phone.waitForText("Family", 8000));

        run.phone.tap("imm_contact_group_edit"); // the first: Friends
        run.phone.type("imm_group_name", "Close friends");
        run.phone.tap("button1");
        assertTrue(run.phone.waitForText("Close friends", 8000));

        run.phone.tap("imm_contact_group_remove");
        run.phone.tap("button1");
        // Removal is polled for up to 80 × 100 ms, about 8 s, because it can only be checked by a
        // text going away rather than one to wait for.
        for (int t = 0; t < 80 && run.phone.texts().contains("Close friends"); t++) {
            run.phone.settle(100);
        }
        assertFalse(run.phone.texts().contains("Close friends"));
        assertTrue(run.phone.texts().contains("Family"));
        run.phone.back();
        run.phone.tap("imm_buttom_invoice");
        assertTrue(run.phone.waitForText("Bob", 8000)); // Bob's group is gone: he is among the rest
        assertFalse(run.phone.texts().contains("Friends"));
    }
}
