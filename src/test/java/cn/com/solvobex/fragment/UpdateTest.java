package cn.com.solvobex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.ProgressBar;

import com.bravino.android.ActiveMeeting7.JoinRoomActivity;
import com.bravino.android.ActiveMeeting7.R;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import cn.com.lanrator.view.ProgressDialog2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** The update text of the server names a newer version: the settings tab and the next start offer it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final AppRun run = new AppRun();
    /**
     * The Robolectric application, used here for string resources, the package manager and the
     * files directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        run.stop();
        // A system property lasts for the whole JVM, so it is cleared here; otherwise the edited
        // seed file would carry over to later tests.
        System.clearProperty("device.seed");
    }

    /**
     * Waits for the check-version row's label so the settings tab has loaded, taps it, and gives
     * the check 2500 ms to answer.
     */
    private void checkForUpdates() throws Exception {
        run.phone.tap("imm_buttom_user_setting");
        assertTrue(run.phone.waitForText(app.getString(R.string.imm_cncom_check_version), 8000));
        run.phone.tap("imm_tv_check_version");
        run.phone.settle(2500);
    }

    @Test
    public void newerVersionIsDownloadedForTheInstallerSameVersionIsUpToDateInAMeetingRefused() throws Exception {
        Path seed = Files.createTempFile("seed", ".json");
        String json = Files.readString(Path.of("stubs/server/backend/seed.json"), StandardCharsets.UTF_8);
        // Only the copy changes, so the shipped seed file keeps its version name for other tests.
        Files.writeString(seed, json.replace("\"name\": \"1.0.0.1\"", "\"name\": \"1.0.0.2\""));
        System.setProperty("device.seed", seed.toString());
        run.toLoginForm().toMainScreen("carol", "carol123");
        checkForUpdates();
        assertTrue(run.phone.texts().contains("A new version is available: 1.0.0.2"));
        run.phone.tap("button1");
        // Polls up to 50 times at 100 ms, 5 s in all, until the download hands an intent to
        // another app.
        for (int t = 0; t < 50 && run.phone.toOtherApp() == null; t++) {
            run.phone.settle(100);
        }
        Intent install = run.phone.toOtherApp();
        // The installer intent carries the APK MIME type and a content URI from the app's own file
        // provider, whose authority is the package name plus .fileprovider.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
        assertTrue(new File(app.getFilesDir(), "meeting.apk").length() > 0);

        // the next start: the update address the server's probe gave is set, so the splash offers it too
        run.phone.launch();
        assertTrue(run.phone.waitForText("A new version is available: 1.0.0.2", 6000));
        run.phone.tap("button2"); // later: on to the login, which logs carol in again
        assertTrue(run.phone.waitFor(JoinRoomActivity.class, 10000));
        run.closeTips();

        // the installer put version 2 in place
        PackageInfo installed = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES
                | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS | PackageManager.GET_PERMISSIONS);
        // The installed package's version code is raised to 2 to match the server's offer, so the
        // repeated check finds nothing newer.
        installed.versionCode = 2;
        shadowOf(app.getPackageManager()).installPackage(installed);
        checkForUpdates();
        assertEquals(app.getString(R.string.imm_check_version_no_update), ShadowToast.getTextOfLatestToast());

        // in a meeting, put in its small window, the main screen refuses to check
        run.phone.tap("buttom_join_room");
        assertTrue(run.phone.waitForText("Weekly sync", 8000));
        run.phone.tap("imm_lv_join_roomList", 2); // Weekly sync: carol's own room comes first
        assertTrue(run.phone.waitFor(ActiveMeeting7Activity.class, 5000));
        run.phone.settle(2000);
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true); // allowed before: the small window starts at once
        run.phone.tap("imm_all_menu_small_activity");
        run.phone.open(new Intent(app, JoinRoomActivity.class), -1);
        run.closeTips();
        checkForUpdates();
        // Only the prefix is compared: the in-meeting tip, then the room number 3001 and a line
        // break.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.imm_join_room_have_in_meeting_tip) + "3001\n"));
    }

    @Test
    public void progressSetBeforeTheDialogShowsIsDrawn() {
        // A bare activity, built and set up by Robolectric, hosts the dialog.
        ProgressDialog2 dialog = new ProgressDialog2(Robolectric.buildActivity(Activity.class).setup().get(), R.style.imm_ProgressDialogStyle);
        dialog.setMax(100);
        dialog.setProgress(40);
        dialog.show();
        // The progress set before show() must appear on the layout's bar: 40 of a maximum of 100
        // is read back from imm_progress.
        assertEquals(40, ((ProgressBar) dialog.findViewById(R.id.imm_progress)).getProgress());
    }
}
