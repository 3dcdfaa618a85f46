/*
 * Bob sits in room 1200 with carol, while the console drives sign-in, vote, layout, file, share
 * and assist commands. Each command goes through command(), which adds room=1200 and settles for a
 * second so the app can react. Bob's answers are read back from the console's op=state text. The
 * file offer is a raw HTTP POST, and the saved copy is compared byte for byte.
 */
package com.gallelor.android.ActiveMeeting7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the meeting server's console sends to the room, as bob's session gets it: a sign-in to
 * confirm, a vote answered, a file offered and received, the layout asked for, remote assistance,
 * carol's screen share. The answers go back to the server (its acks).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCommandsTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    private void command(String query) throws Exception {
        AppRun.console("room=1200&" + query);
        run.phone.settle(1000);
    }

    @Test
    public void answersTheServersCommands() throws Exception {
        run.inMeeting("bob", "bob123", "Project room", 1200, "carol");
        command("op=sign");
        assertTrue(run.phone.texts().contains("Please confirm your attendance"));
        run.phone.tap("imm_custom_positiveButton");
        command("op=vote&title=Lunch&options=Pizza,Soup");
        // The ack checked below expects option index 1 (Soup), one less than the row tapped here.
        run.phone.tap("vate_listview_id", 2);
        run.phone.tap("btn_ok");
        command("op=layout");
        String acks = AppRun.console("op=state&room=1200");
        // The state answer holds the acks as JSON strings, so their quotes arrive escaped: this
        // literal is the text {\"cmd\":111}.
        assertTrue(acks.contains("{\\\"cmd\\\":111}"));
        assertTrue(acks.contains("\\\"cmd\\\":115") && acks.contains("\\\"result\\\":[1]")); // Soup
        assertTrue(acks.contains("\\\"cmd\\\":105")); // the layout's answer
        byte[] report = "the quarter's figures".getBytes();
        // The file body goes up as raw octet-stream bytes, and the URL names the sender and the
        // file.
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL("http://" + device.Host.server()
                + "/mcu/console?op=file&room=1200&user=carol&name=report.pdf").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/octet-stream");
        post.getOutputStream().write(report);
        assertEquals(200, post.getResponseCode());
        run.phone.settle(1000);
        // The offer shows the name and the size from getBytes, which is 21 bytes for this ASCII
        // text.
        assertTrue(run.phone.texts().containsAll(java.util.Arrays.asList("report.pdf", report.length + " bytes")));
        run.phone.tap("imm_button_receive");
        java.io.File got = new java.io.File(com.gallelor.android.dialog.DocumentServerDialog.docReceiveDir, "report.pdf");
        // Polls up to 30 times 100 ms, about three seconds, until the file on disk has the full
        // length.
        for (int t = 0; t < 30 && got.length() != report.length; t++) {
            run.phone.settle(100);
        }
        assertArrayEquals(report, java.nio.file.Files.readAllBytes(got.toPath()));
        command("op=share&user=carol&value=1");
        run.showControls();
        run.phone.tap("imm_all_menu_dshare");
        // While carol shares, tapping share shows the dialog about stopping her content instead of
        // starting bob's own share.
        assertTrue(run.phone.dialog() instanceof com.gallelor.android.dialog.StopOtherContentDialog);
        run.phone.back();
        command("op=assist&user=carol");
        assertTrue(run.phone.find("surfaceview_id").isShown());
    }
}
