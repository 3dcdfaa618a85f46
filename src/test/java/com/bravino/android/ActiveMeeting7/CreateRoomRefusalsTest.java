package com.bravino.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The room form refuses a missing name, an invitee that is no name, number or e-mail, and more than 24 hours; a fee over the balance can't be confirmed. */
@RunWith(RobolectricTestRunner.class)
public class CreateRoomRefusalsTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    private void refused(int message) throws Exception {
        run.phone.tap("imm_create_room_btn");
        assertTrue(run.phone.activity() instanceof CreateRoomActivity);
        assertEquals(run.phone.activity().getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formRefusalsThenTooLowABalance() throws Exception {
        run.toPersonalMainScreen("olga", "olga123");
        run.phone.settle(1000);
        run.phone.tap("imm_create_list_item_footer_layout");
        assertTrue(run.phone.waitFor(CreateRoomActivity.class, 5000));
        run.phone.type("imm_create_room_name", " ");
        refused(R.string.imm_create_room_roomname_isnotnull);
        run.phone.type("imm_create_room_name", "Book club");
        run.phone.type("imm_create_room_invited", "bob ann@example");
        refused(R.string.imm_create_room_right_user_or_eamil);
        run.phone.type("imm_create_room_invited", "bob  13800000002 ann@example.com"); // two spaces between names pass
        String end = ((TextView) run.phone.find("imm_create_room_endDate")).getText().toString();
        run.phone.tap("imm_create_room_endDate"); // a month later
        run.phone.tap("imm_btn_next_month");
        run.phone.tap("imm_calendar_ok");
        refused(R.string.imm_create_room_timme_toolong);
        run.phone.tap("imm_create_room_endDate"); // back to the day the form gave: a day after the start
        run.phone.pick("imm_date_picker", end);
        run.phone.tap("imm_calendar_ok");

        run.phone.tap("imm_create_room_btn");
        assertTrue(run.phone.waitFor(CreateRoomInfoActivity.class, 3000));
        assertTrue(run.phone.waitForText("5.0", 8000)); // the fee, over olga's balance: billing answers unpaid
        assertEquals("0.0", ((TextView) run.phone.find("imm_create_room_info_account_blc")).getText().toString());
        assertEquals(View.VISIBLE, run.phone.find("imm_create_room_no_blance").getVisibility());
        assertEquals(View.GONE, run.phone.find("imm_create_room_btn_row").getVisibility());
    }
}
