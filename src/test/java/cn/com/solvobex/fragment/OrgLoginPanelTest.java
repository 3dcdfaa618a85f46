/*
 * Opens the main screen without a login, goes to the contacts tab and switches its login panel to
 * the organisation form. There an empty user name is refused with a toast, and carol of acme then
 * logs in. The tabs then show the organisation's departments, its room list with carol's room, and
 * a settings screen without the recharge entry.
 */
package cn.com.solvobex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravino.android.ActiveMeeting7.R;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login panel's switch to the organisation form logs an organisation user in; the tabs then show its screens. */
@RunWith(RobolectricTestRunner.class)
public class OrgLoginPanelTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void organisationLoginOnTheContactsTab() throws Exception {
        run.toMainScreenWithoutLogin();
        run.phone.tap("imm_buttom_invoice");
        run.phone.tap("imm_title_center_right");
        run.panelLogin("acme", "", "carol123");
        // The refusal is shown by a toast whose text is the organisation form's user-name hint.
        assertEquals(run.phone.activity().getString(R.string.imm_login_firm_username_hint), ShadowToast.getTextOfLatestToast());
        run.panelLogin("acme", "carol", "carol123");
        assertTrue(run.phone.waitForText("Engineering", 8000)); // the organisation's departments
        run.phone.tap("imm_buttom_create_room");
        assertTrue(run.phone.waitForText("803001", 8000)); // the room carol created, in the organisation's list
        assertTrue(run.phone.texts().contains(run.phone.activity().getString(R.string.imm_create_room_ts_active)));
        run.phone.tap("imm_buttom_user_setting");
        assertTrue(run.phone.texts().contains("Carol"));
        // Unlike a personal account's settings, an organisation user's settings have no recharge
        // entry.
        assertFalse(run.phone.texts().contains(run.phone.activity().getString(R.string.imm_cncom_recharge_rl)));
    }
}
