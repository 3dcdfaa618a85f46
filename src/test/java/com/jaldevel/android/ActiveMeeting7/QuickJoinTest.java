/*
 * Goes from the login form's quick join link to MainActivity, where join() fills the room number,
 * the password and the fixed guest name, taps join and settles for two seconds. The unknown room
 * 999999 leaves the app on MainActivity with quick_join_unsolved_error. Room 1276 opens the
 * meeting activity, whose intent data carries the room id.
 */
package com.jaldevel.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Quick join asks the server for the room by its number: an unknown one is refused, a known one opens the meeting. */
@RunWith(RobolectricTestRunner.class)
public class QuickJoinTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    private void join(String room, String password) throws Exception {
        run.phone.type("room_id_editText", room);
        run.phone.type("pwd_editText", password);
        run.phone.type("name_editText", "Guest");
        run.phone.tap("joinmeeting_btn");
        // The two-second settle lets the server's answer about the room arrive before the test
        // checks the screen.
        run.phone.settle(2000);
    }

    @Test
    public void unknownRoomRefusedKnownRoomJoined() throws Exception {
        run.toLoginForm();
        run.phone.tap("quick_join_txt");
        assertTrue(run.phone.waitFor(MainActivity.class, 2000));
        join("999999", "123456");
        // Staying on MainActivity shows that the refusal happened before any meeting was opened.
        assertTrue(run.phone.activity() instanceof MainActivity);
        assertEquals(run.phone.activity().getString(R.string.quick_join_unsolved_error), ShadowToast.getTextOfLatestToast());
        join("1276", "123456");
        assertTrue(run.phone.waitFor(ActiveMeeting7Activity.class, 3000));
        assertTrue(run.phone.activity().getIntent().getDataString().contains("RoomID=1276"));
    }
}
