package com.gallelor.android.ActiveMeeting7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.widget.Checkable;
import android.widget.ImageView;

import com.gallelor.android.FloatWindowDemo.ActiveFloatingWindowService;
import com.gallelor.android.FloatWindowDemo.FloatWindowService;
import com.gallelor.android.dialog.LayoutArrangementDialog;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import data.global.app.config.ConfigStore;
import device.Host;
import device.Phone;
import device.PhoneCamera;
import device.PhoneJpeg;

/**
 * The meeting screen's own controls, tapped by alice in "Demo room", in one run of the app: each
 * step is one job (the bars, the "More" menu and its dialogs, her own video sent, sharing refused,
 * screen sharing and the floating window, the photo the server asks for), the engine's answers
 * coming from the meeting server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneCamera.class, PhoneJpeg.class})
public class MeetingControlsTest {
    private final AppRun run = new AppRun();
    private final Phone phone = run.phone;

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void eachControlDoesWhatItsCodeSays() throws Exception {
        run.toLoginForm().toMainScreen("alice", "alice123");
        phone.tap("imm_lv_join_roomList", 3); // Demo room
        assertTrue(phone.waitForText("Demo room", 8000));
        barControls();
        roomInformation();
        ownVideoSent();
        moreMenuAndInfo();
        sharingRefused();
        screenSharingAndFloatingWindow();
        photoUpload();
    }

    /** Microphone, video, camera, voice only, speaker, hand, orientation. */
    private void barControls() throws Exception {
        tapAgain("imm_all_menu_voicetospeak_layout");
        assertEquals("imm_menu_speak_close", image("imm_all_menu_voicetospeak"));
        tapAgain("imm_all_menu_voicetospeak_layout");
        assertEquals("imm_menu_speak", image("imm_all_menu_voicetospeak"));
        tapAgain("imm_all_menu_video_controll_layout");
        assertEquals("imm_menu_camera_close", image("imm_all_menu_video_controll"));
        tapAgain("imm_all_menu_video_controll_layout");
        assertEquals("imm_menu_camera", image("imm_all_menu_video_controll"));
        int camera = ShadowCamera.getLastOpenedCameraId();
        tapAgain("imm_all_menu_changecamera");
        assertEquals(1 - camera, ShadowCamera.getLastOpenedCameraId()); // the other of front and back
        phone.tap("imm_all_menu_more_lay");
        phone.tap("btn_imm_change_speak_or_video_id");
        assertTrue(ActiveMeeting7Activity.audioOnly);
        tapAgain("change_speak_meeting_btn"); // back to video, on the voice-only screen
        assertFalse(ActiveMeeting7Activity.audioOnly);
        phone.tap("imm_all_menu_playvalume");
        assertEquals("imm_menu_slices", image("imm_all_menu_playvalume")); // the earpiece
        phone.tap("imm_all_menu_more_lay");
        phone.tap("btn_imm_mueu_handup");
        assertEquals(phone.activity().getString(R.string.imm_all_user_handupok), ShadowToast.getTextOfLatestToast());
        until(() -> MeetingStatusManager.selfVoiceRequested); // the server's echo of the raised hand
        phone.tap("imm_all_menu_more_lay");
        phone.tap("btn_imm_mueu_handup"); // lowered, now that the echo came
        assertEquals(phone.activity().getString(R.string.imm_all_user_handupcancel), ShadowToast.getTextOfLatestToast());
        until(() -> !MeetingStatusManager.selfVoiceRequested);
        assertFalse(MeetingStatusManager.selfVoiceRequested);
        phone.tap("imm_all_menu_orientaion");
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, phone.activity().getResources().getConfiguration().orientation);
        phone.tap("imm_all_menu_orientaion");
        assertEquals(Configuration.ORIENTATION_PORTRAIT, phone.activity().getResources().getConfiguration().orientation);
    }

    /** The room's name: its information, which the meeting asked the dbcall server for, goes to the share path. */
    private void roomInformation() throws Exception {
        java.util.Map<String, String> shared = new java.util.HashMap<>();
        new cn.com.lanrator.utils.MeetingCallbacks().setImmOnMeetShareListener((activity, params) -> shared.putAll(params));
        phone.tap("meeting_name_text_layid");
        assertEquals("alice", shared.get("Imm_Key_Room_Host"));
        assertEquals("", shared.get("Imm_Key_Start_Time")); // the demo room is permanent: no start or end
        assertEquals("", shared.get("Imm_Key_End_Time"));
    }

    /** bob, played by the server's console, receives alice's video: the server starts it, her camera's pictures are sent. */
    private void ownVideoSent() throws Exception {
        AppRun.console("op=join&room=1276&user=bob");
        AppRun.console("op=watch&room=1276&user=bob&of=alice&value=1");
        until(() -> AppRun.console("op=state&room=1276").contains("x272"));
        assertTrue(MeetingStatusManager.videoStarted);
        assertTrue(ActiveMeeting7Activity.instance.cameraHelper.compressing);
        assertTrue(AppRun.console("op=state&room=1276").contains("\"videoSent\":{\"480x272\":{\"frames\""));
    }

    /** Settings (and what they save), chat, network information, received video, Control. */
    private void moreMenuAndInfo() throws Exception {
        phone.tap("imm_all_menu_more_lay");
        phone.tap("btn_imm_mueu_mettingset_text");
        assertTrue(phone.dialog() instanceof MouldSettingDialog);
        phone.tap("imm_linearLayoutsetshowvideo");
        assertFalse(((Checkable) phone.find("switch_show_id")).isChecked());
        assertFalse(ConfigStore.load(phone.activity()).showVideo);
        phone.tap("imm_linearLayoutsetupnet"); // the row, not its switch: cascade upload turns on
        assertTrue(((Checkable) phone.find("switch_shangxing_id")).isChecked());
        assertTrue(ConfigStore.load(phone.activity()).cascadeUpload);
        boolean full = ConfigStore.load(phone.activity()).videoFull;
        phone.tap("imm_linearLayoutsetvideofull");
        assertEquals(!full, ((Checkable) phone.find("imm_sw_videofull")).isChecked());
        assertEquals(!full, ConfigStore.load(phone.activity()).videoFull);
        phone.back();
        phone.tap("imm_all_menu_more_lay");
        phone.tap("btn_imm_mueu_chat_text");
        phone.type("input", "hello everyone");
        phone.tap("send");
        phone.back();
        assertTrue(phone.texts().contains("(me):hello everyone"));
        phone.tap("lost_info_lay"); // with the network figures the server and the engine measured
        assertTrue(phone.texts().contains("Audio"));
        until(() -> ((android.widget.TextView) phone.find("yanshitime_rcv")).getText().toString().matches("\\d+ms"));
        assertTrue(((android.widget.TextView) phone.find("yanshitime_rcv")).getText().toString().matches("\\d+ms"));
        String up = ((android.widget.TextView) phone.find("upnetwork_zongdaikuan")).getText().toString();
        assertTrue(up, up.matches("[1-9]\\d{2}kbps")); // the microphone's 16 kHz PCM (250 kbps), as the server measured it
        phone.back();
        phone.tap("rcv_hengping_img_id"); // the room's streams, as the server listed them at login
        assertTrue(phone.dialog() instanceof com.gallelor.android.dialog.StreamSetDialog);
        assertTrue(phone.texts().contains("1280*720"));
        phone.back();
        // the room's layout templates came with the room login (packet 1490: a 2x2 grid), then
        // Control shows it in landscape, and its OK sets the layout at the server
        phone.tap("imm_all_meeting_control");
        phone.settle(500);
        assertTrue(phone.dialog() instanceof LayoutArrangementDialog);
        assertTrue(phone.find("Four_four").isShown());
        assertTrue(phone.texts().contains("alice"));
        phone.tap("btn_setting_ok");
        assertEquals(phone.activity().getString(R.string.imm_dialog_layout_success_setting_auto), ShadowToast.getTextOfLatestToast());
        until(() -> AppRun.console("op=state&room=1276").contains("tempId")); // the app's template, as posted
        phone.tap("btn_dialog_exit");
        phone.settle(300);
    }

    /** The person refuses the screen-capture consent: no sharing starts, the meeting stays on top. */
    private void sharingRefused() throws Exception {
        phone.tap("imm_all_menu_dshare"); // the overlay permission first
        assertTrue(Settings.canDrawOverlays(phone.activity()));
        phone.allows = false;
        tapAgain("imm_all_menu_dshare");
        phone.allows = true;
        assertNull(FloatWindowService.instance);
        assertFalse(atHome());
    }

    /** Share (capture consent, the share service, home screen, its window), back, the stop bar, stop; minimise, back. */
    private void screenSharingAndFloatingWindow() throws Exception {
        tapAgain("imm_all_menu_dshare");
        phone.settle(1500);
        assertTrue(FloatWindowService.instance != null && FloatWindowService.shareStartTime > 0);
        assertTrue(atHome());
        phone.tap("percent"); // the share's small window
        assertFalse(atHome());
        assertNull(FloatWindowService.instance);
        // still sharing: the server echoed the content stream, so the stop bar and "Stop sharing" show
        until(() -> phone.find("btn_exit_dshare").isShown());
        assertEquals(phone.activity().getString(R.string.imm_mueu_dshare_text_stop), ((android.widget.TextView) phone.find("imm_all_menu_dshare_text")).getText().toString());
        phone.tap("btn_exit_dshare");
        until(() -> !ActiveMeeting7Activity.instance.isContentSharing);
        phone.settle(1600); // the layout follows
        assertFalse(phone.find("btn_exit_dshare").isShown());
        assertEquals(phone.activity().getString(R.string.imm_mueu_dshare_text), ((android.widget.TextView) phone.find("imm_all_menu_dshare_text")).getText().toString());
        phone.tap("imm_all_menu_small_activity");
        phone.settle(1000);
        assertTrue(atHome());
        assertEquals(1, phone.overlays().size()); // the floating meeting window
        phone.tap("timer");
        assertFalse(atHome());
        assertTrue(phone.overlays().isEmpty());
        assertTrue(phone.activity() instanceof ActiveMeeting7Activity);
    }

    /**
     * The server asks for a photo (command 122) in 1 second: the countdown, the photo dialog with
     * the camera's picture; its OK uploads it to the backend.
     */
    private void photoUpload() throws Exception {
        AppRun.console("op=photo&room=1276&value=1&time=1");
        until(() -> phone.dialog() instanceof com.gallelor.android.dialog.PhotoCaptureDialog);
        phone.settle(600); // the picture is taken
        File photo = new File(((com.gallelor.android.dialog.PhotoCaptureDialog) phone.dialog()).uploadFileName);
        phone.tap("start_capture_ok");
        assertTrue(waitForToast(phone.activity().getString(R.string.iactive_image_uploaded_successfully)));
        try (InputStream in = new URL("http://" + Host.server() + "/files/1").openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    private void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int t = 0; t < 80 && !condition.call(); t++) {
            phone.settle(100);
        }
    }

    /** Taps a control whose code ignores a tap within a second of the last one. */
    private void tapAgain(String id) throws Exception {
        phone.settle(1100);
        phone.tap(id);
    }

    private String image(String id) {
        ImageView v = (ImageView) phone.find(id);
        return v.getResources().getResourceEntryName(shadowOf(v.getDrawable()).getCreatedFromResId());
    }

    private boolean atHome() {
        ActivityManager am = (ActivityManager) phone.activity().getSystemService(Context.ACTIVITY_SERVICE);
        return !am.getRunningTasks(1).get(0).topActivity.getPackageName().equals(phone.activity().getPackageName());
    }

    private boolean waitForToast(String text) throws Exception {
        for (int t = 0; t < 50 && !text.equals(ShadowToast.getTextOfLatestToast()); t++) {
            phone.settle(100);
        }
        return text.equals(ShadowToast.getTextOfLatestToast());
    }
}
