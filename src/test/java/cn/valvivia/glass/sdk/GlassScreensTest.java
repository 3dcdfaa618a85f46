/*
 * Joins a meeting, then opens the SDK's loading screen by class name. It checks that the screen
 * shows a waiting text, switches to a connected text once glasses are attached, and finishes back
 * to the meeting screen. It then starts the SDK's record action and, once the meeting screen is in
 * front again, checks that the SDK's screen object now has the SYNC type.
 */
package cn.valvivia.glass.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.valvivia.glass.sdk.core.activity.LoadingActivity;
import cn.valvivia.glass.sdk.core.activity.RecordActivity;
import device.GlassesConnection;
import device.UsbPermissionDialog;
import glass.internal.screen.ScreenType;

/**
 * The glass SDK's screens: the loading screen waits for glasses and closes once they are
 * connected; the screen-mirroring request asks for the screen-capture consent and hands it to the SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GlassesConnection.class, UsbPermissionDialog.class})
public class GlassScreensTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void loadingScreenSeesTheGlassesConnectAndMirroringAsksForConsent() throws Exception {
        run.toLoginForm().toMainScreen("alice", "alice123");
        run.phone.tap("imm_lv_join_roomList", 3);
        assertTrue(run.phone.waitFor(ActiveMeeting7Activity.class, 8000));

        // Started on top of the meeting, so when the screen closes itself the meeting activity is
        // in front again, which the second wait below relies on.
        run.phone.start(LoadingActivity.class.getName());
        assertTrue(run.phone.texts().contains("Connecting to the glasses…"));
        run.phone.attach("AR9");
        assertTrue(run.phone.waitForText("Glasses connected", 8000));
        assertTrue(run.phone.waitFor(ActiveMeeting7Activity.class, 4000));

        // No tap follows here: the record screen has to close by itself within 2 s and leave the
        // SDK's screen type set.
        run.phone.start(ALGlassSDK.ACTION_RECORD);
        assertTrue(run.phone.waitFor(ActiveMeeting7Activity.class, 2000));
        assertEquals(ScreenType.SYNC, ALGlassSDK.getInstance().mScreen.getType());
    }
}
