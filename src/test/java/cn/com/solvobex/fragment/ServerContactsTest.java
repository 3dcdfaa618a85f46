package cn.com.solvobex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bravino.android.ActiveMeeting7.ConstactActivity;
import com.bravino.android.ActiveMeeting7.CreateRoomActivity;
import com.bravino.android.ActiveMeeting7.R;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The contacts kept on the server: listed, selected, all selected, a room started with them; one deleted by a long press. */
@RunWith(RobolectricTestRunner.class)
public class ServerContactsTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void selectSelectAllStartARoomThenDeleteOne() throws Exception {
        run.toPersonalMainScreen("alice", "alice123");
        run.phone.tap("imm_buttom_invoice");
        assertTrue(run.phone.waitForText("Grace", 8000));
        assertTrue(run.phone.texts().contains("Friends")); // Bob's group
        run.phone.tap("imm_country_lvcountry", 1); // Grace
        assertEquals(View.VISIBLE, run.phone.find("imm_ll_create_room_contact").getVisibility());
        run.phone.tap("imm_selectall1"); // one is selected: all are cleared
        assertEquals(View.GONE, run.phone.find("imm_ll_create_room_contact").getVisibility());
        run.phone.tap("imm_selectall1"); // none is: all are selected
        run.phone.tap("imm_create_room_contact_btn");
        assertTrue(run.phone.waitFor(CreateRoomActivity.class, 3000));
        assertEquals("13800000002 13700000007",
                ((TextView) run.phone.find("imm_create_room_invited")).getText().toString());
        run.phone.back(); // a new main screen, with its auto-start notice
        run.closeTips();

        run.phone.tap("imm_buttom_invoice");
        assertTrue(run.phone.waitForText("Grace", 8000));
        run.phone.press("imm_country_lvcountry", 1);
        assertTrue(run.phone.texts().contains("Grace(13700000007)")); // the context menu
        run.phone.tap("select_dialog_listview", 1); // delete
        run.phone.tap("button1"); // confirmed
        run.phone.settle(1000);
        assertEquals(run.phone.activity().getString(R.string.imm_add_contact_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(run.phone.waitFor(ConstactActivity.class, 3000)); // the contacts opened again
        assertTrue(run.phone.waitForText("Bob", 8000));
        assertFalse(run.phone.texts().contains("Grace"));
    }
}
