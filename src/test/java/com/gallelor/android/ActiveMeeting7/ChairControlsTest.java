package com.gallelor.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chair (alice) silences bob, puts him on stage, mutes everyone and removes him from the room. */
@RunWith(RobolectricTestRunner.class)
public class ChairControlsTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    /** Bob's status flags (or -1 when he is not in the room) as the meeting server keeps them. */
    private static int bob() throws Exception {
        JSONArray people = JSON.parseObject(AppRun.console("op=state&room=1200")).getJSONArray("people");
        for (int i = 0; i < people.size(); i++) {
            if (people.getJSONObject(i).getString("name").equals("bob")) {
                return people.getJSONObject(i).getIntValue("flags");
            }
        }
        return -1;
    }

    /** In the open list of attendees, bob's control of that name. */
    private void control(String item) throws Exception {
        run.phone.tap("img_user_more", run.row("recyclerView", "bob"));
        run.phone.tap("ctrl_recyclerView", run.row("ctrl_recyclerView", item));
        run.phone.settle(1000);
    }

    @Test
    public void silencesShowsMutesAndRemovesAParticipant() throws Exception {
        run.inMeeting("alice", "alice123", "Project room", 1200, "bob");
        AppRun.console("op=mic&room=1200&user=bob&value=1");
        run.phone.settle(1000);
        run.phone.tap("imm_all_menu_userlist_lay"); // the list stays open
        control("Speaking");
        assertEquals(0, bob() & MeetingStatusManager.FLAG_VOICE);
        control("Set as speaker"); // on stage: seen and heard by all
        assertEquals(MeetingStatusManager.FLAG_CAMERA | MeetingStatusManager.FLAG_VOICE,
                bob() & (MeetingStatusManager.FLAG_CAMERA | MeetingStatusManager.FLAG_VOICE));
        run.phone.tap("btn_imm_all_no_speak_text"); // "the host controls speaking", attendees may not
        run.phone.tap("speak_ok");
        assertEquals(0, bob() & MeetingStatusManager.FLAG_VOICE);
        control("Cancel speaker");
        assertEquals(0, bob() & MeetingStatusManager.FLAG_CAMERA);
        control("Remove from meeting");
        assertEquals(-1, bob());
        assertTrue(run.phone.texts().contains("All attendees(1)"));
    }
}
