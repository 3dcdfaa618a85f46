package com.jaldevel.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import device.Host;

/** A meeting link, sent by another app to either splash screen, joins the room it names with the room password it holds; a wrong one is refused, as is a wrong one typed in the room list's password dialog. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    private void assertInMeeting(String room, String user) throws Exception {
        assertTrue(run.phone.waitFor(ActiveMeeting7Activity.class, 6000));
        assertTrue(run.phone.waitForText(user, 6000)); // in the room's list of who is there
        assertEquals(room, ((TextView) run.phone.find("meeting_name_text_id")).getText().toString());
    }

    @Test
    public void linksJoinTheRoomTheyName() throws Exception {
        run.toLoginForm();
        // a bare word beside join= is passed over: the link's loaderManager 1 opens the login form
        run.phone.link("http://meet.example/open?go&join=eyJsb2FkZXJNYW5hZ2VyIjoxfQ==", SplashRcvOldSchemeActivity.class.getName());
        assertTrue(run.phone.waitFor(UserLoginActivity.class, 6000));
        String carol = "meeting://SrvIP=" + Host.server() + "&UserName=carol&Password=carol123&RoomID=3001&ClassPwd=";
        run.phone.link(carol + "111111", SplashActivity.class.getName()); // the room list's password is another
        assertTrue(run.phone.waitFor(ActiveMeeting7Activity.class, 6000));
        run.phone.settle(2000);
        assertEquals(run.phone.activity().getString(R.string.imm_room_password_error), ShadowToast.getTextOfLatestToast());
        run.phone.back();
        run.phone.tap("speak_ok");
        run.phone.settle(2000);
        run.phone.link(carol + "654321", SplashActivity.class.getName());
        assertInMeeting("Weekly sync", "carol");
        run.phone.tap("imm_all_menu_hangup");
        run.phone.tap("speak_ok");
        run.phone.settle(2000);
        run.phone.link("http://meet.example/join?SrvIP=" + Host.server() + "&UserName=alice&Password=alice123&RoomID=1276&ClassPwd=123456",
                SplashRcvOldSchemeActivity.class.getName());
        assertInMeeting("Demo room", "alice");
        run.phone.tap("imm_all_menu_hangup");
        run.phone.tap("speak_ok");
        run.phone.settle(3000);
        // without the room password: the room list's password dialog refuses a wrong one (the room stays empty), enters with the room's
        run.phone.link("meeting://SrvIP=" + Host.server() + "&UserName=alice&Password=alice123&RoomID=1200&ClassPwd=", SplashActivity.class.getName());
        assertTrue(run.phone.waitFor(ActiveMeeting7Activity.class, 6000));
        run.phone.settle(2000);
        run.phone.tap("imm_lv_join_roomList", 0);
        ShadowToast.reset();
        run.phone.tap("button1"); // nothing typed: refused before any room login
        assertEquals(run.phone.activity().getString(R.string.imm_password_no_null), ShadowToast.getTextOfLatestToast());
        run.phone.tap("imm_lv_join_roomList", 0);
        run.phone.type("-", "111111");
        ShadowToast.reset();
        run.phone.tap("button1");
        assertEquals(run.phone.activity().getString(R.string.imm_room_password_error), ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.console("op=state&room=1200").contains("\"people\":[]"));
        run.phone.tap("imm_lv_join_roomList", 0);
        run.phone.type("-", "222222");
        run.phone.tap("button1");
        assertInMeeting("Project room", "alice");
    }
}
