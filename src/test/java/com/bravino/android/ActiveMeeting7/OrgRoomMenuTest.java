/*
 * Opens carol's My meetings tab and uses the swipe menu of Weekly sync four times. First, Share
 * with the copy button, whose confirmed text must land on the clipboard. Then Share with each of
 * two messaging buttons, after which the main screen must still be in front. Last, Delete,
 * confirmed and then checked on both tabs. Each action swipes the row open again.
 */
package com.bravino.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Phone;

/** The swipe menu of a room in "My meetings": its details copied, shared to WeChat and QQ, then the room deleted from both lists. */
@RunWith(RobolectricTestRunner.class)
public class OrgRoomMenuTest {
    private final AppRun run = new AppRun();
    private final Phone phone = run.phone;

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void roomSharedCopiedAndDeletedFromItsSwipeMenu() throws Exception {
        OrgSteps.carol(run);
        OrgSteps.tab(phone, "imm_buttom_create_room", "Weekly sync");
        OrgSteps.swipe(phone, "Weekly sync", "Share");
        phone.tap("btn_imm_copy_share");
        phone.tap("imm_custom_positiveButton");
        ClipboardManager clipboard = (ClipboardManager) phone.activity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; it must carry both the room name and the
        // number shown for the room.
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("Weekly sync") && copied.contains("654321"));
        OrgSteps.swipe(phone, "Weekly sync", "Share");
        phone.tap("btn_imm_weixin_share"); // no WeChat on this phone
        OrgSteps.swipe(phone, "Weekly sync", "Share");
        phone.tap("btn_imm_qq_share");
        // Neither share button left the main screen, so it is still the current activity.
        assertTrue(phone.activity() instanceof JoinRoomActivity);
        OrgSteps.swipe(phone, "Weekly sync", "Delete");
        phone.tap("imm_custom_positiveButton");
        phone.settle(2000);
        assertEquals(phone.activity().getString(R.string.imm_create_room_list_item_remove_success), OrgSteps.toast());
        assertFalse(phone.texts().contains("Weekly sync"));
        // The join tab is checked as well, since the deleted room must vanish from that list too.
        OrgSteps.tab(phone, "buttom_join_room", "Demo room");
        assertFalse(phone.texts().contains("Weekly sync"));
    }
}
