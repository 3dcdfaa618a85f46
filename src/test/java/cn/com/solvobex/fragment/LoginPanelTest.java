package cn.com.solvobex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravino.android.ActiveMeeting7.R;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The main screen without a login: its tabs show the login panel; a personal account logs in there. */
@RunWith(RobolectricTestRunner.class)
public class LoginPanelTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    private void refused(int message) {
        assertEquals(run.phone.activity().getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldsAndWrongPasswordRefusedThenThePersonalAccountsScreens() throws Exception {
        run.toMainScreenWithoutLogin();
        run.phone.tap("imm_buttom_create_room");
        assertTrue(run.phone.texts().contains(run.phone.activity().getString(R.string.imm_login_ts_create)));
        run.panelLogin(null, "", "");
        refused(R.string.imm_login_username_isnull);
        run.panelLogin(null, "alice", "");
        refused(R.string.imm_login_pass_isnull);
        run.panelLogin(null, "alice", "wrong");
        refused(R.string.imm_login_password_error);
        // the home key while the login is on its way: its answer comes in the background, and back in the app
        List<Runnable> sent = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(sent::add);
        run.phone.type("imm_password", "alice123");
        run.phone.tap("imm_login");
        ShadowPausedAsyncTask.reset();
        run.phone.home();
        sent.forEach(Runnable::run);
        run.phone.settle(300);
        run.phone.comeBack();
        assertTrue(run.phone.waitForText("Alice's room", 8000)); // the rooms alice hosts
        assertTrue(run.phone.texts().contains("801300"));
        run.phone.tap("imm_buttom_invoice");
        assertTrue(run.phone.waitForText("Grace", 8000)); // alice's contacts
        run.phone.tap("imm_buttom_user_setting");
        assertTrue(run.phone.texts().contains("Alice"));
        assertTrue(run.phone.texts().contains(run.phone.activity().getString(R.string.imm_cncom_recharge_rl)));
    }
}
