package com.gallelor.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.gallelor.android.ewb.Graph;
import com.gallelor.android.ewb.SurfaceEwb;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import device.Host;
import device.Phone;
import device.PhoneCamera;
import device.PhoneJpeg;

/**
 * The meeting's documents and boards, for alice in "Demo room", in one run of the app: a picture on
 * the phone uploaded (its progress as the server reports it), converted and opened on the
 * whiteboard; a document the server can't convert; the annotation tools of remote assistance,
 * whose strokes the server keeps; whiteboard data of another participant, drawn and restored to
 * one who comes later; the snapshot of remote assistance uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneCamera.class, PhoneJpeg.class})
public class MeetingDocumentsTest {
    private final AppRun run = new AppRun();
    private final Phone phone = run.phone;

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void documentsBoardsAndSnapshots() throws Exception {
        run.inMeeting("alice", "alice123", "Demo room", 1276, "bob");
        // the app handles documents and whiteboard data only with a UTF-8 meeting server, which it
        // takes the maker's own host alone to be; the server's stand-in on loopback plays one
        ActiveMeeting7Activity.isRunning = true;
        documentUploadedAndOpened();
        documentNotConverted();
        annotationsKept();
        boardPassedOnAndRestored();
        snapshotUploaded();
    }

    private void documentUploadedAndOpened() throws Exception {
        File picture = File.createTempFile("plan", ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        phone.putFile("ActiveMeeting7/DocReceive/plan.png", picture.getPath());
        phone.putFile("ActiveMeeting7/DocReceive/notes.pdf", "2000");
        phone.tap("imm_all_menu_document_layout");
        int row = run.row("document_server_list", "plan.png");
        phone.tap("imm_doc_upload_layout", row);
        until(() -> console().contains("\"name\":\"plan.png\""));
        until(() -> phone.find("imm_doc_share_layout") != null && phone.find("imm_doc_share_layout").isShown());
        phone.tap("imm_doc_share_layout", run.row("document_server_list", "plan.png"));
        SurfaceEwb board = ActiveMeeting7Activity.instance.ewbSurface;
        until(() -> board.getBackBitmap() != null);
        assertEquals(64, board.getBackBitmap().getWidth()); // the page, downloaded and shown
        assertTrue(new File(ActiveMeeting7Activity.appStoragePath + "1276001_1_1.jpg").isFile());
    }

    /** A file the server can't convert to pages: its row says so and offers the upload again. */
    private void documentNotConverted() throws Exception {
        phone.tap("imm_doc_upload_layout", run.row("document_server_list", "notes.pdf"));
        until(() -> phone.texts().contains(phone.activity().getString(R.string.imm_doc_server_change_fail)));
        assertTrue(phone.texts().contains(phone.activity().getString(R.string.imm_doc_server_change_fail)));
        assertTrue(console().contains("\"documents\":[{")); // plan.png alone
        assertTrue(!console().contains("notes.pdf"));
        phone.back();
    }

    /** bob shares his camera as content (channel 110) and asks for remote assistance with the board over it: each tool's stroke is sent and kept; undo and redo stay local. */
    private void annotationsKept() throws Exception {
        AppRun.console("op=share&room=1276&user=bob&value=1&channel=110");
        AppRun.console("op=assist&room=1276&user=bob&mode=1");
        until(() -> phone.find("board_view").isShown());
        String[] tools = {"btn_hand_write", "btn_holl_circle", "btn_arrow", "btn_pen_eraser"};
        for (int i = 0; i < tools.length; i++) {
            if (!phone.find(tools[i]).isShown()) {
                phone.tap("btn_pen_hand"); // the shapes' row, closed by the last shape picked
            }
            phone.tap(tools[i]);
            phone.draw("board_view", 10 + i, 10, 120, 90);
            if (i == 0) { // the stroke is kept on the board once its preview ends, also after a new layout
                assertTrue(inked());
                phone.find("board_view").requestLayout();
                phone.settle(100);
                assertTrue(inked());
            }
            final int marks = i + 1;
            until(() -> console().contains("\"marks\":" + marks));
            assertTrue(console().contains("\"marks\":" + marks));
        }
        phone.tap("btn_undo");
        phone.tap("btn_redo");
        phone.tap("doodle_btn_clean"); // the clear command
        until(() -> console().contains("\"marks\":5"));
        assertTrue(console().contains("\"marks\":5"));
    }

    /**
     * carol's app (played here over the meeting server's protocol) draws a stroke on the
     * whiteboard: alice's board draws it; dave, who enters later, gets the board restored.
     */
    private void boardPassedOnAndRestored() throws Exception {
        SurfaceEwb board = ActiveMeeting7Activity.instance.ewbSurface;
        int before = board.getmListGraph().size();
        Graph stroke = board.createGraph(2);
        stroke.addPoint(new PointF(10, 10));
        stroke.addPoint(new PointF(40, 30));
        byte[] piece = new byte[stroke.getDataLen() + 16];
        int length = board.onGetUnitData(piece, piece.length, stroke);
        String carol = engine("hello", null);
        engine("LoginRoom?client=" + carol + "&a=1276", "carol\n123456".getBytes(StandardCharsets.UTF_8));
        engine("EWBData?client=" + carol, java.util.Arrays.copyOf(piece, length));
        until(() -> board.getmListGraph().size() > before);
        assertEquals(before + 1, board.getmListGraph().size());

        String dave = engine("hello", null);
        engine("LoginRoom?client=" + dave + "&a=1276", "dave\n123456".getBytes(StandardCharsets.UTF_8));
        byte[] events = engine("poll?client=" + dave, null).getBytes(StandardCharsets.ISO_8859_1);
        boolean restored = false;
        String carols = new String(piece, 0, length, StandardCharsets.ISO_8859_1);
        for (ByteBuffer in = ByteBuffer.wrap(events).order(ByteOrder.LITTLE_ENDIAN); in.remaining() >= 16; ) {
            int kind = in.getInt(), a = in.getInt(), b = in.getInt(), n = in.getInt();
            restored |= kind == 2 && a == 8 && in.getInt(in.position()) == 2
                    && new String(events, in.position(), n, StandardCharsets.ISO_8859_1).endsWith(carols);
            in.position(in.position() + n);
        }
        assertTrue(restored); // whiteboard data of type 2, the board so far: carol's piece last
    }

    /** bob, whose camera is shared as content (channel 110) since the board, asks for assistance: the snapshot of it is uploaded. */
    private void snapshotUploaded() throws Exception {
        AppRun.console("op=assist&room=1276&user=bob");
        until(() -> !phone.find("board_view").isShown()); // assistance without the board
        phone.tap("iactive_jietu");
        assertTrue(phone.dialog() instanceof com.gallelor.android.dialog.PhotoCaptureDialog2);
        phone.tap("start_capture_ok");
        String done = phone.activity().getString(R.string.imm_dialog_upload_success);
        until(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        try (InputStream in = new URL("http://" + Host.server() + "/files/1").openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    /** Whether the annotation board's bitmap holds any drawn pixel. */
    private boolean inked() {
        android.graphics.Bitmap b = ((com.gallelor.android.Huitu.BoardView) phone.find("board_view")).getDrawBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        for (int p : pixels) {
            if (p != 0) {
                return true;
            }
        }
        return false;
    }

    private static String console() throws Exception {
        return AppRun.console("op=state&room=1276");
    }

    /** A request to the meeting server as an engine makes it (body: POST), its answer as text. */
    private static String engine(String path, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + Host.server() + "/mcu/" + path).openConnection();
        c.setRequestMethod(body != null || path.equals("hello") ? "POST" : "GET");
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    private void until(Callable<Boolean> condition) throws Exception {
        for (int t = 0; t < 80 && !condition.call(); t++) {
            phone.settle(100);
        }
    }
}
