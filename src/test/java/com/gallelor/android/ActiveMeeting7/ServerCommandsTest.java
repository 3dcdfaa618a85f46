package com.gallelor.android.ActiveMeeting7;

import static org.junit.Assert.assertTrue;

import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the meeting server's console sends to the room, as bob's session gets it: a sign-in to
 * confirm, a vote answered, a file offered, the layout asked for, remote assistance, carol's screen
 * share. The answers go back to the server (its acks).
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
        run.phone.tap("vate_listview_id", 2);
        run.phone.tap("btn_ok");
        command("op=layout");
        String acks = AppRun.console("op=state&room=1200");
        assertTrue(acks.contains("{\\\"cmd\\\":111}"));
        assertTrue(acks.contains("\\\"cmd\\\":115") && acks.contains("\\\"result\\\":[1]")); // Soup
        assertTrue(acks.contains("\\\"cmd\\\":105")); // the layout's answer
        command("op=file&name=report.pdf");
        assertTrue(run.phone.texts().contains("report.pdf"));
        run.phone.tap("imm_button_refuse");
        command("op=share&user=carol&value=1");
        run.showControls();
        run.phone.tap("imm_all_menu_dshare");
        assertTrue(run.phone.dialog() instanceof com.gallelor.android.dialog.StopOtherContentDialog);
        run.phone.back();
        command("op=assist&user=carol");
        assertTrue(run.phone.find("surfaceview_id").isShown());
    }
}
