/*
 * Puts alice in room 1200 with bob, then uses the server console to post a chat line as bob and
 * checks that the line shows and that the unread badge is visible. Alice then opens chat from the
 * More menu, picks bob in the recipient picker and sends. The test reads the server's state to
 * check who sent the line, what it says and its recipient.
 */
package com.gallelor.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bob's line reaches alice with the unread mark; alice answers bob alone through the recipient picker. */
@RunWith(RobolectricTestRunner.class)
public class ChatWithOthersTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void chatsWithTheOther() throws Exception {
        run.inMeeting("alice", "alice123", "Project room", 1200, "bob");
        // %20 is a URL-encoded space, so the line arrives as "hello alice" and is shown as
        // "bob:hello alice".
        AppRun.console("op=chat&room=1200&user=bob&text=hello%20alice");
        run.phone.settle(1000);
        assertTrue(run.phone.texts().contains("bob:hello alice"));
        assertEquals(View.VISIBLE, run.phone.find("more_num_tv").getVisibility());
        run.phone.tap("imm_all_menu_more_lay");
        run.phone.tap("btn_imm_mueu_chat_text");
        run.phone.tap("send_to_user_choice");
        run.phone.tap("recyclerView", run.row("recyclerView", "bob"));
        run.phone.type("input", "just for you");
        run.phone.tap("send");
        // The test expects alice's reply as entry 1, after bob's console line at entry 0.
        JSONObject line = JSON.parseObject(AppRun.console("op=state&room=1200")).getJSONArray("chat").getJSONObject(1);
        assertEquals("alice", line.getString("from"));
        assertEquals("just for you", line.getString("text"));
        assertNotEquals(0, line.getIntValue("to")); // to bob alone
    }
}
