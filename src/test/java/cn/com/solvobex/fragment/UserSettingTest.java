/*
 * Walks a personal account through the settings tab. alice logs in from the panel, edits her
 * nickname and password, and renames her default room, reading the name back as the server holds
 * it. She tries recharge cards that draw each refusal and then one valid card, searches her
 * recharge records, and logs out. She then logs in again with the new password. The toast and
 * recharge helpers compare the latest toast with a string resource.
 */
package cn.com.solvobex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bravino.android.ActiveMeeting7.R;
import com.bravino.android.ActiveMeeting7.RechargeRecordActivity;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A personal account's settings: profile, default room, recharge (each answer), records of a period, logout. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    private void toast(int message) {
        assertEquals(run.phone.activity().getString(message), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Types a card number and password, submits, waits 800 ms, then expects the toast for the
     * given answer.
     */
    private void recharge(String card, String pass, int answer) throws Exception {
        run.phone.type("imm_recharge_sid", card);
        run.phone.type("imm_recharge_pass", pass);
        run.phone.tap("imm_recharge_btn");
        run.phone.settle(800);
        toast(answer);
    }

    @Test
    public void profileRoomRechargeRecordsThenLogout() throws Exception {
        // The new card CARD0001, worth 50.0, is put first in the server's card list before the app
        // starts.
        run.seed("\"cards\": [", "\"cards\": [{\"sid\": \"CARD0001\", \"pass\": \"1111\", \"amount\": 50.0, \"state\": \"new\"},"); // a card bought
        run.toMainScreenWithoutLogin();
        run.phone.tap("imm_buttom_user_setting");
        run.panelLogin(null, "alice", "alice123");
        run.phone.tap("imm_buttom_user_setting");

        run.phone.tap("imm_user_info_rl");
        assertTrue(run.phone.waitForText("alice@example.com", 5000));
        run.phone.type("imm_user_info_nickname", "Alice L");
        run.phone.type("imm_user_info_pass", "alice456");
        run.phone.tap("imm_edit_userinfo_btn");
        run.phone.settle(800);
        toast(R.string.imm_setting_ok);
        run.phone.tap("imm_title_come_back");
        assertTrue(run.phone.texts().contains("Alice L"));

        run.phone.tap("imm_room_info_rl");
        assertTrue(run.phone.waitForText("Alice's room", 5000));
        run.phone.type("imm_room_info_name", "Alice's den");
        run.phone.tap("imm_edit_roominfo_btn");
        run.phone.settle(800);
        run.phone.tap("imm_title_come_back");
        run.phone.tap("imm_room_info_rl");
        assertTrue(run.phone.waitForText("Alice's den", 5000)); // as the server now holds it
        run.phone.tap("imm_title_come_back");

        run.phone.tap("imm_recharge_rl");
        // Each card and password is chosen to draw a different refusal string.
        recharge("NOCARD", "1", R.string.imm_setting_recharge_noexist);
        recharge("CARD0003", "3333", R.string.imm_setting_recharge_novalid);
        recharge("CARD0002", "2222", R.string.imm_setting_recharge_passd);
        recharge("CARD0001", "9999", R.string.imm_setting_recharge_passerror);
        // Only the password is retyped; the card field still holds CARD0001 from the last refusal.
        // This recharge succeeds, and its toast appends the amount 50.0.
        run.phone.type("imm_recharge_pass", "1111");
        run.phone.tap("imm_recharge_btn");
        run.phone.settle(800);
        assertEquals(run.phone.activity().getString(R.string.imm_setting_recharge_ok) + "50.0", ShadowToast.getTextOfLatestToast());

        run.phone.tap("imm_recharge_record_rl"); // the last 30 days
        // The default start date is kept so it can be restored after the refused search.
        String start = ((TextView) run.phone.find("imm_startDate")).getText().toString();
        run.phone.tap("imm_startDate");
        // Moving the start a month earlier widens the period, and the search is refused with the
        // time-range string.
        run.phone.tap("imm_btn_pre_month");
        run.phone.tap("imm_calendar_ok");
        run.phone.tap("imm_recharge_search_btn");
        toast(R.string.imm_setting_recharge_sc_time_big);
        // Typing back the saved start date restores the default period, so the next search opens
        // the records screen.
        run.phone.type("imm_startDate", start);
        run.phone.tap("imm_recharge_search_btn");
        assertTrue(run.phone.waitFor(RechargeRecordActivity.class, 3000));
        assertTrue(run.phone.waitForText("50.0", 5000)); // today's recharge
        // Two backs leave the records screen and the search form, returning to the settings tab.
        run.phone.back();
        run.phone.back();

        run.phone.tap("imm_exit_rl");
        run.phone.tap("imm_custom_positiveButton");
        run.phone.settle(2000);
        run.phone.back(); // the auto-start tip on the login form
        // This login succeeds only if the password change reached the server.
        run.toMainScreen("alice", "alice456");
    }
}
