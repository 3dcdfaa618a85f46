/*
 * Opens an invitation link while the app is closed and checks the invitation screen's details.
 * Declining it leads to the main screen, and the room id is found stored in preferences. The same
 * link opened again is accepted and leads into the meeting showing the room's name.
 */
package com.bravino.android.ActiveMeeting7;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import cn.com.lanrator.utils.PrefsHelper;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An invitation link opens the invitation screen: declined, the main screen and the room remembered; accepted, the meeting. */
@RunWith(RobolectricTestRunner.class)
public class InvitationTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void declinedThenAccepted() throws Exception {
        run.toLoginForm();
        run.phone.back(); // the app closes
        run.phone.link(AppRun.INVITATION, null);
        assertTrue(run.phone.texts().containsAll(java.util.Arrays.asList("Alice", "Demo room", "1276", "2026-01-01 09:00")));
        // The length is shown as the number 2 followed by a unit string, so the expected text is
        // built from the same resource the screen uses.
        assertTrue(run.phone.texts().contains("2" + run.phone.activity().getString(R.string.imm_create_room_list_item_copyinfo_room_timelen2)));
        run.phone.tap("imm_iac_cancel");
        assertTrue(run.phone.waitFor(JoinRoomActivity.class, 5000));
        SharedPreferences prefs = PrefsHelper.getPreferences(run.phone.activity());
        // The room id is searched for with its quotes, as a JSON string value inside the stored
        // text.
        assertTrue(prefs.getString("loged.notify.room.infos.storage.json", "").contains("\"1276\""));
        run.phone.link(AppRun.INVITATION, null);
        run.phone.tap("imm_iac_ok");
        assertTrue(run.phone.waitFor(ActiveMeeting7Activity.class, 8000));
        assertTrue(run.phone.waitForText("Demo room", 8000));
    }
}
