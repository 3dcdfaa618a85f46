package cn.com.solvobex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bravino.android.ActiveMeeting7.CreateRoomActivity;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone's own contacts (those with a mobile number, as 11 digits): listed, selected, all selected, a room started with them. */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactsTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    private String invitees() {
        return ((TextView) run.phone.find("imm_create_room_invited")).getText().toString();
    }

    @Test
    public void listSelectSelectAllAndStartARoom() throws Exception {
        run.toPersonalMainScreen("alice", "alice123");
        run.phone.tap("imm_buttom_invoice");
        assertTrue(run.phone.waitForText("Grace", 8000));
        run.phone.tap("imm_title_center_right");
        assertTrue(run.phone.waitForText("Henry", 8000));
        assertTrue(run.phone.texts().contains("13700000012")); // typed with dashes
        assertTrue(run.phone.texts().contains("13700000011")); // with the country code
        assertFalse(run.phone.texts().contains("Operator")); // a short number: no mobile
        run.phone.tap("imm_country_lvcountry", 1); // Henry
        run.phone.tap("imm_create_room_contact_btn");
        assertTrue(run.phone.waitFor(CreateRoomActivity.class, 3000));
        assertEquals("13700000012", invitees());
        run.phone.back(); // a new main screen, with its auto-start notice
        run.closeTips();

        run.phone.tap("imm_buttom_invoice");
        run.phone.tap("imm_title_center_right");
        assertTrue(run.phone.waitForText("Henry", 8000));
        run.phone.tap("imm_selectall1");
        run.phone.tap("imm_create_room_contact_btn");
        assertTrue(run.phone.waitFor(CreateRoomActivity.class, 3000));
        assertEquals("13800000002 13700000012 13700000011", invitees());
    }
}
