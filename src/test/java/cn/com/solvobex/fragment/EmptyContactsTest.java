package cn.com.solvobex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.bravino.android.ActiveMeeting7.JoinRoomActivity;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user who keeps no contacts on the server: the contacts tab shows only its empty row, which a tap or a long press leaves as it is. */
@RunWith(RobolectricTestRunner.class)
public class EmptyContactsTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void theEmptyRowTappedAndPressed() throws Exception {
        run.toPersonalMainScreen("bob", "bob123"); // bob keeps no contacts
        run.phone.tap("imm_buttom_invoice");
        ListView list = (ListView) run.phone.find("imm_country_lvcountry");
        for (int t = 0; t < 80 && list.getCount() == 0; t++) {
            run.phone.settle(100);
        }
        assertEquals(1, list.getCount()); // the footer row only
        run.phone.tap("imm_country_lvcountry", 0);
        run.phone.press("imm_country_lvcountry", 0);
        assertTrue(run.phone.activity() instanceof JoinRoomActivity);
    }
}
