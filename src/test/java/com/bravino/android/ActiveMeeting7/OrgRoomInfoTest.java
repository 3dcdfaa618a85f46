package com.bravino.android.ActiveMeeting7;

import static org.junit.Assert.assertTrue;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Phone;

/** A new room's information lists its members and enters its meeting. */
@RunWith(RobolectricTestRunner.class)
public class OrgRoomInfoTest {
    private final AppRun run = new AppRun();
    private final Phone phone = run.phone;

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void newRoomsInformationListsItsMembersAndEntersIt() throws Exception {
        OrgSteps.carol(run);
        OrgSteps.newRoomForm(phone);
        phone.type("imm_create_room_name", "Standup");
        phone.tap("imm_create_room_btn");
        assertTrue(phone.waitFor(CreateOrgRoomInfoActivity.class, 5000));
        assertTrue(phone.waitForText("Carol(carol)", 5000));
        phone.tap("imm_create_org_info_enter");
        assertTrue(phone.waitFor(ActiveMeeting7Activity.class, 5000));
        assertTrue(phone.waitForText("Standup", 5000));
    }
}
