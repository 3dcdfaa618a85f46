package cn.com.solvobex.fragment;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

import device.Host;

/** A personal account's hosted rooms: listed, refreshed by a pull, entered as their host from the list. */
@RunWith(RobolectricTestRunner.class)
public class HostedRoomsTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    private void touch(View list, int action, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
    }

    private void launchedAsHost(int room) {
        String launch = run.phone.activity().getIntent().getDataString();
        assertTrue(launch, launch.contains("RoomID=" + room) && launch.contains("UserType=1")
                && launch.contains("SrvIP=" + Host.server()));
    }

    @Test
    public void listRefreshEnterAsHost() throws Exception {
        run.seed("\"balance\": 0.0, \"usernumber\": \"1001\"", "\"balance\": 100.0, \"usernumber\": \"1001\""); // alice has paid
        run.toPersonalMainScreen("alice", "alice123");
        assertTrue(run.phone.waitForText("Alice's room", 8000));
        assertTrue(run.phone.texts().contains("Demo room"));
        // alice creates a room on another device; a pull on the list fetches it
        new URL("http://" + Host.server() + "/meetapi/dispatch?method=room_create&userId=1001&roomName=Standup"
                + "&roomStd=384&roomUCount=2&roomInvites=").openStream().close();
        View list = run.phone.find("imm_lv_join_roomList");
        touch(list, MotionEvent.ACTION_DOWN, 50);
        touch(list, MotionEvent.ACTION_MOVE, 300);
        touch(list, MotionEvent.ACTION_UP, 300);
        assertTrue(run.phone.waitForText("Standup", 8000));

        run.phone.tap("imm_lv_join_roomList", 2); // Alice's room (row 0 is the pull header)
        assertTrue(run.phone.activity() instanceof ActiveMeeting7Activity);
        launchedAsHost(1300);
        assertTrue(run.phone.waitForText("Alice's room", 8000)); // entered: the room's name on the top bar
    }
}
