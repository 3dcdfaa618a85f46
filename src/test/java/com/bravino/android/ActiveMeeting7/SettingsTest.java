package com.bravino.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Checkable;

import com.jaldevel.android.ActiveMeeting7.AppRun;
import com.jaldevel.android.ActiveMeeting7.SplashActivity;
import com.jaldevel.android.ActiveMeeting7.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import device.Host;

/** The main screen's exit tab and double back, its notices, and the settings tab's pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final AppRun run = new AppRun();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        run.stop();
    }

    private boolean checked(String id) {
        return ((Checkable) run.phone.find(id)).isChecked();
    }

    private void open(String id, Class<?> screen) throws Exception {
        run.phone.tap(id);
        run.phone.settle(900); // the about list drops a tap within 800 ms of the last
        assertTrue(screen.isInstance(run.phone.activity()));
    }

    @Test
    public void exitTabNoticesSettingPagesAndDoubleBack() throws Exception {
        Host.start();
        run.phone.launch();
        // another app opens the main screen before the app's login form ever ran: no contact module
        run.phone.open(new Intent(app, JoinRoomActivity.class), -1);
        assertEquals(View.VISIBLE, run.phone.find("imm_bottom_exit_sdk_layout").getVisibility());
        assertEquals(View.GONE, run.phone.find("imm_bottom_usersetting_layout").getVisibility());
        // two notices: the auto-start one on top of the overlay one; each goes with its Cancel
        assertTrue(run.phone.texts().contains(app.getString(R.string.imm_device_set_backsys_showview_permission_tip2)));
        run.phone.tap("imm_custom_negativeButton");
        assertTrue(run.phone.texts().contains(app.getString(R.string.imm_device_set_backsys_showview_permission_tip)));
        run.phone.tap("imm_custom_negativeButton");
        assertNull(run.phone.dialog());
        run.phone.tap("imm_buttom_exit_sdk");
        run.phone.tap("imm_custom_positiveButton");
        assertTrue(run.phone.activity() instanceof SplashActivity);

        run.agreeToLoginForm().login("carol", "carol123");
        assertTrue(run.phone.waitFor(JoinRoomActivity.class, 8000));
        assertEquals(View.VISIBLE, run.phone.find("imm_bottom_usersetting_layout").getVisibility());
        // the next main screen: the auto-start notice again (only its "Go to settings" ends it), the
        // overlay one no more (once an install); no notice on the tabs
        assertTrue(run.phone.texts().contains(app.getString(R.string.imm_device_set_backsys_showview_permission_tip2)));
        run.phone.tap("imm_custom_negativeButton");
        assertNull(run.phone.dialog());
        run.phone.tap("imm_buttom_user_setting");
        run.phone.settle(500);
        assertNull(run.phone.dialog());

        run.phone.tap("imm_company_service_line");
        assertEquals("tel:4000000000", run.phone.toOtherApp().getDataString());

        open("imm_iactive_about", AboutActivity.class);
        run.phone.tap("imm_about_list_recyclerview", 1);
        assertTrue(run.phone.activity() instanceof ImmCommSetActivity);
        run.phone.tap("imm_upload_location_sw");
        run.phone.tap("imm_auto_res_call_sw");
        run.phone.tap("imm_rcv_tencent_push_sw"); // off: the push service lets go
        run.phone.tap("imm_edit_save_btn");
        run.phone.settle(900);
        run.phone.tap("imm_about_list_recyclerview", 1);
        assertTrue(checked("imm_upload_location_sw") && checked("imm_auto_res_call_sw"));
        assertFalse(checked("imm_rcv_tencent_push_sw"));
        run.phone.tap("imm_rcv_tencent_push_sw"); // on: there is no push service to register with
        assertEquals(app.getString(R.string.imm_comm_set_rcv_push_open_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(checked("imm_rcv_tencent_push_sw"));
        run.phone.back();
        run.phone.settle(900);

        run.phone.tap("imm_about_list_recyclerview", 0);
        assertTrue(run.phone.activity() instanceof SysPermActivity);
        assertTrue(run.phone.texts().contains(app.getString(R.string.imm_sysperm_cn_name_phone)));
        run.phone.tap("imm_sysperm_goto_systemui_tv");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, run.phone.toOtherApp().getAction());
        assertEquals("package:" + app.getPackageName(), run.phone.toOtherApp().getDataString());
        run.phone.back();
        run.phone.settle(900);
        run.phone.tap("imm_about_list_recyclerview", 2);
        assertTrue(run.phone.activity() instanceof WebViewActivity);
        run.phone.back();
        run.phone.back();

        run.phone.back(); // once: a hint; twice within 2 s: the app's screens close
        assertEquals(app.getString(R.string.imm_exist_app_ts), ShadowToast.getTextOfLatestToast());
        JoinRoomActivity main = (JoinRoomActivity) run.phone.activity();
        run.phone.back();
        assertTrue(main.isDestroyed());
    }
}
