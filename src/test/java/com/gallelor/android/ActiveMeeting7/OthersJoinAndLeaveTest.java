/*
 * Alice enters room 1200, and inMeeting has bob join it through the console's op=join. The
 * usernum_tv counter and the attendee list header show two people. The console's op=leave then
 * removes bob, and after a settle the counter drops to 1.
 */
package com.gallelor.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Alice, in the Project room, sees bob (played through the meeting server's console) join and leave. */
@RunWith(RobolectricTestRunner.class)
public class OthersJoinAndLeaveTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void seesTheOtherJoinAndLeave() throws Exception {
        run.inMeeting("alice", "alice123", "Project room", 1200, "bob");
        assertEquals("2", ((TextView) run.phone.find("usernum_tv")).getText().toString());
        run.phone.tap("imm_all_menu_userlist_lay");
        assertTrue(run.phone.texts().contains("All attendees(2)"));
        assertTrue(run.phone.texts().contains("bob"));
        run.phone.back();
        // The leave goes straight to the server's console, so the app learns of it only from the
        // server, which the one-second settle allows time for.
        AppRun.console("op=leave&room=1200&user=bob");
        run.phone.settle(1000);
        assertEquals("1", ((TextView) run.phone.find("usernum_tv")).getText().toString());
    }
}
