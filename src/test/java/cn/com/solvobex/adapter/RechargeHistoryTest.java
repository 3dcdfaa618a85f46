/*
 * Seeds the server with one recharge record of type 9 dated today, logs alice in from the settings
 * tab's login panel and searches the default period's records. The test passes once the records
 * screen opens and shows the record's amount 20.0.
 */
package cn.com.solvobex.adapter;

import static org.junit.Assert.assertTrue;

import com.bravino.android.ActiveMeeting7.RechargeRecordActivity;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The records of a period list a record whose type this version has no label for. */
@RunWith(RobolectricTestRunner.class)
public class RechargeHistoryTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void aRecordOfATypeWithoutLabelIsListed() throws Exception {
        // The record must fall inside the default period, so it takes today's date; a fixed date
        // would drop out of the search as days pass.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // The seed call pairs a piece of the server's data with its replacement: the empty
        // recharge list becomes a list holding this one record.
        run.seed("\"recharges\": []", "\"recharges\": [{\"userId\": 1001, \"type\": 9, \"time\": \"" + today
                + " 00:00:01\", \"money\": 20.0, \"balance\": 20.0}]");
        run.toMainScreenWithoutLogin();
        run.phone.tap("imm_buttom_user_setting");
        run.panelLogin(null, "alice", "alice123");
        run.phone.tap("imm_buttom_user_setting");
        run.phone.tap("imm_recharge_record_rl"); // the last 30 days
        run.phone.tap("imm_recharge_search_btn");
        assertTrue(run.phone.waitFor(RechargeRecordActivity.class, 3000));
        assertTrue(run.phone.waitForText("20.0", 5000));
    }
}
