/*
 * Drives the app end to end under Robolectric. AppRun types into and taps views by their id names,
 * and time is moved on by settling or by idling the main looper. After the recording is made, its
 * folder, info file, list row and size are checked against the disk, and the upload is checked by
 * fetching the server's files. The segment cases then check that the file names go on counting and
 * that playback follows the numbers.
 */
package cn.com.solvobex.Recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.VideoView;

import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import cn.com.lanrator.utils.FileSizeUtil;
import device.Host;
import device.PhoneRecorder;

/** Record a video, find it in the list with its size, play it, upload it to the server, delete it; record past one segment. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneRecorder.class)
public class RecorderTest {
    /**
     * A new AppRun for each test, stopped in stop after it.
     */
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void recordListPlayUploadDelete() throws Exception {
        run.toLoginForm().toMainScreen("alice", "alice123"); // the main screen fetches the upload address
        run.phone.start(RecordActivity.class.getName());
        run.phone.type("recoder_filenameet", "lesson1");
        run.phone.tap("input_recoderfilenamebtn");
        // Lets the recorder run before record_control is tapped to end the recording.
        run.phone.settle(2000);
        run.phone.tap("record_control");
        // The folder is the typed name, and the first segment is main0.mp4.
        File video = new File(RecordStorage.storageDir + "/lesson1/main0.mp4");
        // More than 100 bytes means something was actually recorded.
        assertTrue(video.length() > 100);
        assertTrue(new File(video.getParentFile(), "Rec_Info.xml").exists());

        run.phone.tap("play_recoderexitbtn");
        assertTrue(run.phone.activity() instanceof PlayListActivity);
        assertTrue(run.phone.texts().contains("lesson1"));
        // The size in the list must equal the file's length on disk.
        assertEquals(video.length(), PlayListActivity.uploadList.get(0).FileSumSize);

        run.phone.tap("mylistviewid", 0);
        ShadowVideoView player = shadowOf((VideoView) run.phone.find("video_view"));
        assertEquals(video.getPath(), player.getVideoPath());
        // START means playback has begun on that path.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        run.phone.back();

        run.phone.tap("imm_doc_upload_layout");
        byte[] recorded = Files.readAllBytes(video.toPath());
        boolean kept = false;
        // Polls up to 50 times, checking files 1 and 2 each time; a non-200 answer gives null,
        // which never equals the recorded bytes.
        for (int t = 0; t < 50 && !kept; t++) {
            run.phone.settle(100);
            for (int n = 1; n <= 2 && !kept; n++) {
                byte[] file = fetch("/files/" + n);
                kept = Arrays.equals(recorded, file); // at its exact length
            }
        }
        assertTrue(kept);

        // the list again: the uploaded recording, deleted
        run.phone.back();
        run.phone.tap("play_recoderexitbtn");
        assertTrue(run.phone.texts().contains("lesson1"));
        run.phone.tap("imm_doc_delete");
        // button1 is the confirm button of the delete dialog.
        run.phone.tap("button1");
        assertFalse(video.getParentFile().exists());
        assertFalse(run.phone.texts().contains("lesson1"));

        // a recording past one five-minute segment goes on in main1.mp4, and its info lists both files
        run.phone.back();
        run.phone.type("recoder_filenameet", "lesson2");
        run.phone.tap("input_recoderfilenamebtn");
        // Five minutes and two seconds, so the segment change at five minutes has clearly passed
        // before the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5 * 60 + 2));
        run.phone.tap("record_control");
        File dir = new File(RecordStorage.storageDir, "lesson2");
        assertTrue(new File(dir, "main1.mp4").length() > 100);
        String info = new String(Files.readAllBytes(new File(dir, "Rec_Info.xml").toPath()), StandardCharsets.UTF_8);
        // The info text is the failure message, so a failure shows the file's contents.
        assertTrue(info, info.contains("Name=\"main0.mp4\"") && info.contains("Name=\"main1.mp4\""));

        // an hour's recording, twelve segments, plays them in their order whatever order the folder lists them in
        for (int n = 2; n < 12; n++) {
            // Copies main1 to main2 through main11, making twelve segments without recording an
            // hour.
            Files.copy(new File(dir, "main1.mp4").toPath(), new File(dir, "main" + n + ".mp4").toPath());
        }
        // A missing file has size 0.
        assertEquals(0, FileSizeUtil.getPathSize(new File(dir, "main12.mp4").getPath()));
        assertFalse(new File(dir, "main12.mp4").exists()); // asking a size makes no file
        run.phone.tap("play_recoderexitbtn");
        // run.row finds lesson2's row, because its position in the list is not fixed.
        run.phone.tap("mylistviewid", run.row("mylistviewid", "lesson2"));
        player = shadowOf((VideoView) run.phone.find("video_view"));
        // Each completion must move to the next number, so main10 follows main9; a name sort would
        // put it after main1.
        for (int n = 0; n < 12; n++) {
            assertEquals(new File(dir, "main" + n + ".mp4").getPath(), player.getVideoPath());
            player.getOnCompletionListener().onCompletion(null);
        }
    }

    /**
     * Returns the body at path on the test server, or null on any status other than 200.
     */
    private static byte[] fetch(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + Host.server() + path).openConnection();
        if (c.getResponseCode() != 200) {
            return null;
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toByteArray();
        }
    }
}
