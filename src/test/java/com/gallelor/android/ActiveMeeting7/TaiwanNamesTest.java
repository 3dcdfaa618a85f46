package com.gallelor.android.ActiveMeeting7;

import static org.junit.Assert.assertTrue;

import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a phone set to Taiwan, names from a server that does not send UTF-8 are read as Big5: alice sees bob by name. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW")
public class TaiwanNamesTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void seesTheOthersName() throws Exception {
        run.inMeeting("alice", "alice123", "Project room", 1200, "bob");
        run.phone.tap("imm_all_menu_userlist_lay");
        assertTrue(run.phone.texts().contains("All attendees(2)"));
        assertTrue(run.phone.texts().toString(), run.phone.texts().contains("bob"));
    }
}
