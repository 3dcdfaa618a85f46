/*
 * Brings alice into the Project room through inMeeting, with bob named as well. She hangs up and
 * confirms, and the test waits for the join screen. It then asks the console for room 1200's state
 * and expects an empty people list.
 */
package com.gallelor.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.bravino.android.ActiveMeeting7.JoinRoomActivity;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Alice, the Project room's chair, leaves while bob is in it: the room closes, bob is out too. */
@RunWith(RobolectricTestRunner.class)
public class ChairClosesRoomTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void theChairLeavingClosesTheRoomForBoth() throws Exception {
        run.inMeeting("alice", "alice123", "Project room", 1200, "bob");
        run.phone.tap("imm_all_menu_hangup");
        run.phone.tap("speak_ok");
        assertTrue(run.phone.waitFor(JoinRoomActivity.class, 8000));
        // The people field is compared as raw JSON text, so an empty array must print exactly as
        // two brackets.
        assertEquals("[]", JSON.parseObject(AppRun.console("op=state&room=1200")).getString("people"));
    }
}
