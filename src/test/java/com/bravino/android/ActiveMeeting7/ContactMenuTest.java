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

/** The contact menu: the phone's contacts exported to the server, a contact added, one edited into a group, one deleted. */
@RunWith(RobolectricTestRunner.class)
public class ContactMenuTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    private void contacts(String shown) throws Exception {
        run.closeTips(); // the screens go back to a new main screen, with its auto-start notice
        run.phone.tap("imm_buttom_invoice");
        assertTrue(run.phone.waitForText(shown, 8000));
    }

    private void menu(String item, Class<?> opens) throws Exception {
        run.phone.tap("imm_title_memu");
        run.phone.tap(item);
        run.phone.settle(1000);
        assertTrue(opens.isInstance(run.phone.activity()));
    }

    private void toast(int message) {
        assertEquals(run.phone.activity().getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportAddEditAndDelete() throws Exception {
        run.toPersonalMainScreen("alice", "alice123");
        contacts("Grace");
        menu("imm_memu_export", LocalConstactActivity.class);
        assertTrue(run.phone.waitForText("Henry", 8000));
        run.phone.tap("imm_country_lvcountry", 1); // Henry
        run.phone.tap("imm_export_contact_btn");
        run.phone.settle(1000);
        toast(R.string.imm_export_contact_ok);
        run.phone.back();
        contacts("Henry"); // now on the server

        menu("imm_memu_add", EditContactActivity.class);
        run.phone.type("imm_contact_name", "Judy");
        run.phone.type("imm_contact_mphone", "13700000020");
        run.phone.tap("imm_edit_contact_btn");
        run.phone.settle(1000);
        toast(R.string.imm_add_contact_ok1);
        assertTrue(run.phone.activity() instanceof EditContactActivity); // emptied for the next one
        run.phone.back();
        contacts("Judy");

        run.phone.tap("imm_country_lvcountry", 1); // Grace (Bob, in a group, comes first)
        menu("imm_memu_edit", EditContactActivity.class);
        run.phone.type("imm_contact_name", "Grace Hopper");
        run.phone.tap("imm_contact_group");
        assertTrue(run.phone.waitForText("Work", 8000)); // alice's groups
        run.phone.tap("select_dialog_listview", 1);
        run.phone.tap("button1");
        run.phone.tap("imm_edit_contact_btn");
        assertTrue(run.phone.waitFor(JoinRoomActivity.class, 8000));
        assertTrue(run.phone.waitForText("Grace Hopper", 8000)); // back on the contacts, in her group
        assertTrue(run.phone.texts().contains("Work"));
        run.closeTips();

        run.phone.tap("imm_country_lvcountry", 3); // Judy: Bob and Grace in their groups, then Henry and Judy
        menu("imm_memu_delete", ContactRrightMemu.class);
        run.phone.tap("button1");
        assertTrue(run.phone.waitFor(JoinRoomActivity.class, 8000));
        contacts("Grace Hopper");
        assertFalse(run.phone.texts().contains("Judy"));
    }
}
