/*
 * Plays the part of a host app. It builds a login-and-room token, hands it to the embedding entry
 * point inside a JSON string, and waits for the meeting screen and the room's name. Tapping the
 * room name should make the host's share listener print a map holding the room's id and password,
 * which the test then finds in the captured output.
 */
package com.belrelor.android.Natives;

import static org.junit.Assert.assertTrue;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;

import device.EmbeddingApp;
import device.Host;

/** An app that embeds the meeting joins with a token; tapping the room's name hands its share listener the room. */
@RunWith(RobolectricTestRunner.class)
public class EmbeddedJoinTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void embeddedJoinEndsInTheRoomAndSharesIt() throws Exception {
        run.readingConsole().toLoginForm();
        // The token is Base64 of an ampersand-joined key=value query string carrying the user, the
        // room and the server address from Host. The room values 1276 and 123456 are the ones the
        // share output must echo back.
        String token = Base64.getEncoder().encodeToString(
                ("un=alice&pw=alice123&rid=1276&rpw=123456&ip=" + Host.server() + "&an=0&pt=0").getBytes());
        EmbeddingApp.join(RuntimeEnvironment.getApplication(), "{\"userInfo\":{\"ctoken\":\"" + token + "\"}}");
        assertTrue(run.phone.waitFor(ActiveMeeting7Activity.class, 6000));
        assertTrue(run.phone.waitForText("Demo room", 6000));
        run.phone.tap("meeting_name_text_layid");
        String printed = run.printed(); // what the example's share listener printed
        assertTrue(printed, printed.contains("[embedding app] share: {")
                && printed.contains("Imm_Key_Room_Id=1276") && printed.contains("Imm_Key_Room_Pwd=123456"));
    }
}
