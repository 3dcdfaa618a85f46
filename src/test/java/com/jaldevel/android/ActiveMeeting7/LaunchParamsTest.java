/*
 * Exercises MeetingLauncher.parseLaunchParams on key=value strings and validateParams, which
 * returns false and shows a toast naming the first missing piece. It checks which value wins for
 * each field and the anonymousUser and encodeUserPwd flags that validation sets.
 */
package com.jaldevel.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jaldevel.android.vo.LoadIactiveAppParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules a meeting link's parameters pass before the app joins from it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchParamsTest {
    /**
     * The Robolectric application context is used both for the toasts that validation raises and
     * for looking up the expected strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void parsing() {
        // An empty key and a bare word give no parameters at all, so the result is null.
        assertNull(MeetingLauncher.parseLaunchParams(new String[] {"=x", "y"}));
        LoadIactiveAppParams p = MeetingLauncher.parseLaunchParams(
                new String[] {"IA2#SrvIP=10.0.0.1", "srvip=127.0.0.1:9", "username=al", "RoomID=12=3"});
        // The lowercase srvip entry fills serverIp, so keys match without regard to case, and the
        // value is split at the first '=' only, as RoomID=12=3 keeps 12=3.
        assertEquals("127.0.0.1:9", p.serverIp);
        assertEquals("al", p.userName);
        assertEquals("12=3", p.roomId);
    }

    @Test
    public void validation() {
        LoadIactiveAppParams p = MeetingLauncher.parseLaunchParams(new String[] {"UserName=al"});
        // With no server address, validation fails first and shows notiemptyserver.
        assertFalse(MeetingLauncher.validateParams(context, p));
        assertEquals(context.getString(R.string.notiemptyserver), ShadowToast.getTextOfLatestToast());

        p = MeetingLauncher.parseLaunchParams(new String[] {"SrvIP=s", "UserName=al", "Password=pw", "RoomID=1276"});
        assertTrue(MeetingLauncher.validateParams(context, p));
        assertEquals("0", p.anonymousUser); // a named user with a room
        assertEquals("0", p.encodeUserPwd);
        p = MeetingLauncher.parseLaunchParams(new String[] {"SrvIP=s", "UserName=al", "Password=pw", "RoomID=demo"});
        assertTrue(MeetingLauncher.validateParams(context, p)); // joining then names the room id
        // A room id that is not a number, such as demo, sets anonymousUser to 1, while 1276 kept
        // it at 0.
        assertEquals("1", p.anonymousUser);

        p = MeetingLauncher.parseLaunchParams(new String[] {"SrvIP=s", "UserName=al", "AnonymousUser=1", "RoomID=1276"});
        // An anonymous join without a room password is refused with notiempty_roompsd.
        assertFalse(MeetingLauncher.validateParams(context, p));
        assertEquals(context.getString(R.string.notiempty_roompsd), ShadowToast.getTextOfLatestToast());
    }
}
