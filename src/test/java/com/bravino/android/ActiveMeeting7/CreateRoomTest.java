/*
 * Takes alice, given a balance of 100 through the seed, through creating a room. A bare submit
 * first shows the fee page and is cancelled back to the form. Then the real form is filled with a
 * name, dates from the calendar screen, typed times and one invitee picked from contacts.
 * Confirming lands on the room list, where the new room appears, and a second create is refused
 * with a toast while the list stays in front. The date and time helpers open a picker and return,
 * so they must start and end on the room form.
 */
package com.bravino.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import cn.com.solvobex.calendar.CalendarActivity;

/** A personal account creates a room: the form (dates, times, an invitee picked), the fee, cancel, confirm, the list. */
@RunWith(RobolectricTestRunner.class)
public class CreateRoomTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    /**
     * Reads a field's shown text; the view found by that id has to be a TextView or the cast
     * fails.
     */
    private String text(String id) {
        return ((TextView) run.phone.find(id)).getText().toString();
    }

    /** The time picker's dialog, typed in as a person would after switching it to keyboard input. */
    private void time(String field, String hour, String minute) throws Exception {
        // The hour and minute are typed without leading zeros, and button1 confirms the dialog.
        // For example, 9 and 5 come back on the form as 9:05, as checked below.
        run.phone.tap(field);
        run.phone.tap("toggle_mode");
        run.phone.type("input_hour", hour);
        run.phone.type("input_minute", minute);
        run.phone.tap("button1");
    }

    private void date(String field, LocalDate day) throws Exception {
        run.phone.tap(field);
        assertTrue(run.phone.waitFor(CalendarActivity.class, 3000));
        // LocalDate.toString gives the yyyy-MM-dd form, which is the string the date picker is set
        // from.
        run.phone.pick("imm_date_picker", day.toString());
        run.phone.tap("imm_calendar_ok");
        assertTrue(run.phone.waitFor(CreateRoomActivity.class, 3000));
    }

    @Test
    public void formFeeCancelConfirmThenTheRoomIsListedAndNoSecondOne() throws Exception {
        // Passes the balance fragment as it stands in the seed and as it should read instead,
        // which is why the fee page below shows 100.0.
        run.seed("\"balance\": 0.0, \"usernumber\": \"1001\"", "\"balance\": 100.0, \"usernumber\": \"1001\""); // alice has paid
        run.toPersonalMainScreen("alice", "alice123");
        assertTrue(run.phone.waitForText("Alice's room", 8000));
        run.phone.tap("imm_create_list_item_footer_layout"); // 405: alice may create one
        assertTrue(run.phone.waitFor(CreateRoomActivity.class, 3000));
        run.phone.tap("imm_create_room_btn");
        assertTrue(run.phone.waitFor(CreateRoomInfoActivity.class, 3000));
        assertTrue(run.phone.waitForText("5.0", 8000)); // the fee: 10 people at 0.5
        assertEquals("100.0", text("imm_create_room_info_account_blc"));
        run.phone.tap("imm_btn_cancel");
        assertTrue(run.phone.waitFor(CreateRoomActivity.class, 3000));

        // Tomorrow is used for both start and end, so the room lies in the future and 9:05 to
        // 11:30 stays well under 24 hours.
        LocalDate day = LocalDate.now().plusDays(1);
        run.phone.type("imm_create_room_name", "Planning");
        date("imm_create_room_startDate", day);
        time("imm_create_room_startTime", "9", "5");
        date("imm_create_room_endDate", day);
        time("imm_create_room_endTime", "11", "30");
        assertEquals("9:05", text("imm_create_room_startTime"));
        run.phone.tap("imm_buttom_contact");
        assertTrue(run.phone.waitFor(ConstactActivity.class, 3000));
        assertTrue(run.phone.waitForText("Grace", 8000));
        run.phone.tap("imm_country_lvcountry", 0); // Bob
        run.phone.tap("imm_select_contact_btn");
        assertTrue(run.phone.waitFor(CreateRoomActivity.class, 3000));
        assertEquals("13800000002", text("imm_create_room_invited"));
        run.phone.tap("imm_create_room_btn");
        assertTrue(run.phone.waitFor(CreateRoomInfoActivity.class, 3000));
        // The summary shows the end as the ISO day, a space, then 11:30; the expected text is
        // built here by concatenating the LocalDate.
        assertTrue(run.phone.waitForText(day + " 11:30", 8000));
        run.phone.tap("imm_btn_confirm");
        assertTrue(run.phone.waitFor(JoinRoomActivity.class, 8000));
        run.closeTips();

        run.phone.tap("imm_buttom_create_room");
        assertTrue(run.phone.waitForText("Planning", 8000));
        run.phone.tap("imm_create_list_item_footer_layout"); // 200: alice has a scheduled room now
        run.phone.settle(2000);
        assertTrue(run.phone.activity() instanceof JoinRoomActivity);
        assertEquals(run.phone.activity().getString(R.string.imm_create_room_preroom), ShadowToast.getTextOfLatestToast());
    }
}
