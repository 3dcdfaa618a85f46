package com.gallelor.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.valvivia.glass.sdk.ALGlassSDK;
import cn.valvivia.glass.sdk.core.listener.ITouchPadListener;
import device.GlassesConnection;
import device.PhoneCamera;
import device.UsbPermissionDialog;

/**
 * AR9 glasses plugged in during a meeting become its camera: their SN and version reach the glass
 * SDK, their pictures are encoded and sent, the meeting's LCD settings reach them, a touch-pad key
 * reaches the listener; unplugged, the phone's camera is back and its pictures are sent again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GlassesConnection.class, UsbPermissionDialog.class, PhoneCamera.class})
public class GlassesTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void glassesBecomeTheMeetingsCameraUntilUnplugged() throws Exception {
        run.toLoginForm().toMainScreen("alice", "alice123");
        run.phone.tap("imm_lv_join_roomList", 3);
        assertTrue(run.phone.waitForText("Demo room", 8000));
        // the meeting server starts my video: bob, played by its console, receives it
        AppRun.console("op=join&room=1276&user=bob");
        AppRun.console("op=watch&room=1276&user=bob&of=alice&value=1");
        until(() -> MeetingStatusManager.videoStarted);

        run.phone.attach("AR9");
        ActiveMeeting7Activity meeting = ActiveMeeting7Activity.instance;
        until(() -> meeting.surfaceList.get(0).videoData.nGetDataLength > 0 && ALGlassSDK.getInstance().getGlassInfo().getSn() != null);
        assertTrue(ActiveMeeting7Activity.isCameraSwitched);
        assertTrue(meeting.audioRecorderRef.compressing);
        assertTrue(meeting.surfaceList.get(0).videoData.nGetDataLength > 0);
        until(() -> AppRun.console("op=state&room=1276").contains("\"1280x720\":{\"frames\"")); // the glasses' pictures reached the server
        assertTrue(AppRun.console("op=state&room=1276").contains("\"1280x720\":{\"frames\""));
        assertEquals("AR9-2024-0001", ALGlassSDK.getInstance().getGlassInfo().getSn());
        assertEquals("V1.0.6", ALGlassSDK.getInstance().getGlassInfo().getVersion());
        until(() -> run.phone.glasses.lcdPreview != null); // set by the camera capture, which was there before the glasses
        assertEquals(Boolean.FALSE, run.phone.glasses.lcdOpen);
        assertEquals(Boolean.TRUE, run.phone.glasses.lcdPreview);

        final List<Integer> keys = new ArrayList<>();
        ALGlassSDK.getInstance().addTouchPadListener(new ITouchPadListener() {
            @Override
            public boolean onKeyEvent(int keyCode) {
                return keys.add(keyCode);
            }
        });
        run.phone.press(ITouchPadListener.KEY_CLICK);
        run.phone.settle(300);
        assertEquals(List.of(ITouchPadListener.KEY_CLICK), keys);

        long phoneFrames = frames("480x272");
        run.phone.detach();
        until(() -> !ActiveMeeting7Activity.isCameraSwitched);
        assertFalse(ActiveMeeting7Activity.isCameraSwitched);
        assertFalse(ALGlassSDK.getInstance().isConnected());
        assertTrue(ActiveMeeting7Activity.instance.cameraHelper.camera != null); // the phone's camera again
        until(() -> frames("480x272") > phoneFrames);
        assertTrue(frames("480x272") > phoneFrames); // and its pictures reach the server
    }

    /** The frames of that size the server has had from alice. */
    private static long frames(String size) throws Exception {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + size + "\":\\{\"frames\":(\\d+)")
                .matcher(AppRun.console("op=state&room=1276"));
        return m.find() ? Long.parseLong(m.group(1)) : 0;
    }

    private void until(Callable<Boolean> condition) throws Exception {
        for (int t = 0; t < 100 && !condition.call(); t++) {
            run.phone.settle(100);
        }
    }

}
