package com.bravino.android.ActiveMeeting7;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.robolectric.shadows.ShadowToast;

import device.Phone;

/** Steps the organisation screens' tests share: carol on the main screen, a list's row by its text, the last toast. */
class OrgSteps {
    /** Logs carol in (the main screen's permission tips closed). */
    static void carol(AppRun run) throws Exception {
        run.toLoginForm().toMainScreen("carol", "carol123");
    }

    /** Opens a main-screen tab and waits for a text of it. */
    static void tab(Phone phone, String tab, String text) throws Exception {
        phone.tap(tab);
        assertTrue(phone.waitForText(text, 8000));
    }

    /** The row of the list that shows the text. */
    static int row(Phone phone, String list, String text) {
        AdapterView<?> view = (AdapterView<?>) phone.find(list);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (shows(view.getChildAt(i), text)) {
                return view.getFirstVisiblePosition() + i;
            }
        }
        throw new AssertionError(text + " is not in " + list);
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps a contact's (or department's) row in the organisation list; the list takes one tap in 500 ms. */
    static void pick(Phone phone, String name) throws Exception {
        phone.tap("imm_item_userlist_rlayout", row(phone, "imm_constact_list", name));
        phone.settle(600);
    }

    /** From "My meetings" to the form of a new room. */
    static void newRoomForm(Phone phone) throws Exception {
        tab(phone, "imm_buttom_create_room", "Create a new room");
        phone.tap("imm_create_list_item_footer_layout");
        assertTrue(phone.waitFor(CreateOrgRoomActivity.class, 3000));
        phone.settle(1000);
    }

    /** From the form to the organisation's contacts. */
    static void toInvitees(Phone phone) throws Exception {
        phone.tap("imm_org_contact_user_list_btn");
        assertTrue(phone.waitFor(OrgContactActivity.class, 3000));
        assertTrue(phone.waitForText("Engineering", 5000));
        phone.settle(600);
    }

    /** From the organisation's root to the Mobile team, whose only member is Dave. */
    static void toMobileTeam(Phone phone) throws Exception {
        pick(phone, "Engineering");
        assertTrue(phone.waitForText("Mobile team", 5000));
        pick(phone, "Mobile team");
        assertTrue(phone.waitForText("Dave", 5000));
    }

    /** Swipes a room of the list open and taps a button of its menu. */
    static void swipe(Phone phone, String room, String button) throws Exception {
        phone.swipe("imm_lv_join_roomList", row(phone, "imm_lv_join_roomList", room), button);
        phone.settle(500);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
