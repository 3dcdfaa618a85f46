package com.gallelor.android.ActiveMeeting7;

import static org.junit.Assert.assertTrue;

import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room's recorder (an NVR proxy of the stand-in's data): called in, its departments and channels. */
@RunWith(RobolectricTestRunner.class)
public class NvrListsTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void listsTheRecordersDepartmentsAndChannels() throws Exception {
        run.inMeeting("alice", "alice123", "Project room", 1200);
        run.phone.tap("imm_all_menu_nvr_layout");
        assertTrue(run.phone.waitForText("Site recorder", 3000)); // from the dbcall's NVR users (14015)
        run.phone.tap("imm_nvrdevicecall", 0);
        assertTrue(run.phone.waitForText("In the room", 8000));
        run.phone.settle(600);
        run.phone.tap("lv_nvr_monitor_device", 0);
        assertTrue(run.phone.waitForText("Site A", 8000));
        run.phone.settle(600); // the lists take no tap within half a second of the last (or of opening)
        run.phone.tap("imm_item_deptlist_rlayout", 0);
        assertTrue(run.phone.waitForText("Hall", 8000));
        assertTrue(run.phone.texts().contains("Car park"));
        run.phone.settle(600);
        run.phone.tap("imm_item_deptlist_rlayout", run.row("imm_nvr_dept_listview", "Hall"));
        assertTrue(run.phone.waitForText("Entrance", 8000));
    }
}
