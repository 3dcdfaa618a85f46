package com.bravino.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.com.solvobex.calendar.CalendarActivity;
import device.Phone;

/**
 * What the organisation screens refuse, with the code's own messages: a listed room not yet started
 * or needing a password; another room with a wrong password, an unknown number or a wrong code
 * password; a new room with no name, too many participants or a day already past.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgRefusalsTest {
    private final AppRun run = new AppRun();
    private final Phone phone = run.phone;

    @After
    public void stop() {
        run.stop();
    }

    private String text(int id) {
        return phone.activity().getString(id);
    }

    private void joinOther(String room, String password) throws Exception {
        phone.type("imm_spinner_value", room);
        phone.type("imm_join_room_edit_pass", password);
        phone.tap("imm_ll_join_room_other_btn");
        phone.settle(1500);
    }

    @Test
    public void refusedWithTheCodesMessages() throws Exception {
        OrgSteps.carol(run);
        assertTrue(phone.waitForText("Planning day", 8000));
        phone.tap("imm_lv_join_roomList", OrgSteps.row(phone, "imm_lv_join_roomList", "Planning day"));
        assertTrue(OrgSteps.toast(), OrgSteps.toast().startsWith(text(R.string.imm_join_room_item_time_arrived1))
                && OrgSteps.toast().contains("2099-06-01 09:00:00"));
        phone.tap("imm_lv_join_roomList", OrgSteps.row(phone, "imm_lv_join_roomList", "Demo room"));
        phone.settle(1500);
        assertEquals(text(R.string.imm_join_roompass_error), OrgSteps.toast());

        int demo = OrgSteps.row(phone, "imm_lv_join_roomList", "Demo room");
        phone.tap("imm_join_list_item_footer_layout");
        assertTrue(phone.waitFor(JoinRoomOthersActivity.class, 3000));
        joinOther("1276", "000000");
        assertEquals(text(R.string.imm_join_roompass_error), OrgSteps.toast());
        joinOther("9999", "000000");
        assertEquals(text(R.string.imm_join_room_notexist), OrgSteps.toast());
        joinOther("13800000001", "000000"); // a phone number: asked of the server, not refused as a format
        assertEquals(text(R.string.imm_join_room_notexist), OrgSteps.toast());
        joinOther("ACME-PARTNER", "000000");
        assertEquals(text(R.string.imm_join_other_room_pwd_error), OrgSteps.toast());
        phone.tap("imm_title_come_back");
        assertTrue(phone.waitFor(JoinRoomActivity.class, 3000));
        phone.settle(1500); // the list is loaded again: no empty row above the rooms
        assertEquals(demo, OrgSteps.row(phone, "imm_lv_join_roomList", "Demo room"));

        OrgSteps.newRoomForm(phone);
        phone.type("imm_create_room_name", "");
        phone.tap("imm_create_room_btn");
        assertEquals(text(R.string.imm_create_room_roomname_isnotnull), OrgSteps.toast());
        phone.type("imm_create_room_name", "All hands");
        phone.type("imm_create_room_usercount", "150"); // the organisation's limit is 100
        phone.tap("imm_create_room_btn");
        assertEquals(text(R.string.imm_create_room_usercount_too_more), OrgSteps.toast());
        phone.tap("imm_create_room_startDate");
        assertTrue(phone.waitFor(CalendarActivity.class, 3000));
        phone.tap("imm_btn_pre_month");
        phone.tap("imm_calendar_ok");
        assertTrue(phone.waitFor(CreateOrgRoomActivity.class, 3000));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertTrue(phone.texts().toString(), phone.texts().contains(today)); // no day before today
        assertTrue(phone.activity() instanceof CreateOrgRoomActivity);
    }
}
