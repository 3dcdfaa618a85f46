package com.gallelor.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bob's raised hand, microphone and camera show in alice's participant list; his hand in its tab. */
@RunWith(RobolectricTestRunner.class)
public class OthersStatusTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    private int image(String name, int id) {
        RecyclerView list = (RecyclerView) run.phone.find("recyclerView");
        View row = list.findViewHolderForAdapterPosition(run.row("recyclerView", name)).itemView;
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void seesTheOthersHandMicrophoneAndCamera() throws Exception {
        run.inMeeting("alice", "alice123", "Project room", 1200, "bob");
        for (String op : new String[] {"hand", "mic", "camera"}) {
            AppRun.console("op=" + op + "&room=1200&user=bob&value=1");
        }
        run.phone.settle(1000);
        run.phone.tap("imm_all_menu_userlist_lay");
        assertEquals(R.drawable.imm_userlist_handsup, image("bob", R.id.img_user_handup));
        assertEquals(R.drawable.imm_btn_click_menu9, image("bob", R.id.img_user_speak));
        // alice opens bob's video: his tile takes his name and his camera shows on
        run.phone.tap("img_user_more", run.row("recyclerView", "bob"));
        run.phone.tap("ctrl_recyclerView", run.row("ctrl_recyclerView", "Open video"));
        run.phone.settle(1000);
        run.phone.back(); // the list: what shows "bob" now is his tile
        assertTrue(run.phone.texts().contains("bob"));
        run.showControls();
        run.phone.tap("imm_all_menu_userlist_lay");
        assertEquals(R.drawable.imm_userlist_video_on, image("bob", R.id.img_user_camera));
        run.phone.tap("admin_handup_user_list_id");
        assertTrue(run.phone.texts().contains("Raised hands(1)"));
        assertTrue(run.phone.texts().contains("bob"));
        run.phone.tap("admin_handup_user_list_id"); // its own tab again: the raised hands stay
        assertTrue(run.phone.find("btn_imm_all_user_handdown").isShown());
    }
}
