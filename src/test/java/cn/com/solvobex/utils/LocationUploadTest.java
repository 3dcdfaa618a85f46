package cn.com.solvobex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The service keeps the user online at the presence service, and the common setting's switch starts
 * and stops its reports of the phone's place: the upload (dbcall 14132) and the status
 * (nativeUpdateMyStatusEx), each kept by the backend's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationUploadTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    private static String presence() throws Exception {
        return AppRun.console("op=presence&user=alice");
    }

    @Test
    public void theSwitchStartsAndStopsReportsOfThePlace() throws Exception {
        run.toLoginForm().toMainScreen("alice", "alice123");
        assertTrue(presence().contains("\"online\":true"));
        run.phone.place(31.2, 121.5);
        run.phone.tap("imm_buttom_user_setting");
        run.phone.tap("imm_iactive_about");
        run.phone.settle(900);
        run.phone.tap("imm_about_list_recyclerview", 1);
        run.phone.tap("imm_upload_location_sw"); // on
        run.phone.settle(3000);
        assertTrue(presence(), presence().contains("\"latitude\":\"31.200000\""));
        assertEquals(31.2, MeetMngGkService.lastLatitude, 1e-9); // the upload was taken

        run.phone.tap("imm_upload_location_sw"); // off: nothing more is reported
        run.phone.place(31.3, 121.5);
        run.phone.settle(4000);
        assertTrue(presence(), presence().contains("\"latitude\":\"31.200000\""));

        run.phone.place(31.2004, 121.5); // 44 m from the upload: under the server's range, only the status tells it
        run.phone.tap("imm_upload_location_sw");
        run.phone.settle(4000);
        assertTrue(presence(), presence().contains("\"latitude\":\"31.200400\""));
        assertEquals(31.2, MeetMngGkService.lastLatitude, 1e-9);
    }
}
