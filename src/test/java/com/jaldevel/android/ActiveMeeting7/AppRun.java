package com.jaldevel.android.ActiveMeeting7;

import static org.junit.Assert.assertTrue;

import com.bravino.android.ActiveMeeting7.JoinRoomActivity;

import android.view.View;

import device.Host;
import device.Phone;

/** A run of the app for a test: the phone, the backend's stand-in, and the steps every run begins with. */
public class AppRun {
    public final Phone phone = new Phone();

    /** Starts the app as a first-time user and goes to the login form. */
    public AppRun toLoginForm() throws Exception {
        Host.start();
        phone.launch();
        return agreeToLoginForm();
    }

    /** From the first-use privacy statement on the splash screen to the login form. */
    public AppRun agreeToLoginForm() throws Exception {
        phone.tap("imm_custom_positiveButton"); // agree to the privacy statement
        assertTrue(phone.waitFor(UserLoginActivity.class, 5000));
        phone.back(); // the auto-start tip
        // the form shows once the server probe and the login type have come back
        for (int t = 0; t < 100 && phone.find("login_container").getVisibility() != View.VISIBLE; t++) {
            phone.settle(100);
        }
        return this;
    }

    private final StringBuffer console = new StringBuffer();

    /** The code of the last SMS the backend's stand-in sent (it prints each on the console). */
    public String lastSmsCode() {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("SMS to \\S+: code (\\d+)").matcher(console);
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** What was printed on the console since readingConsole. */
    public String printed() {
        return console.toString();
    }

    /** Reads the console along with the person, for the SMS codes printed there. */
    public AppRun readingConsole() {
        final java.io.PrintStream out = System.out;
        System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                console.append((char) b);
            }
        }, true));
        return this;
    }

    /** An invitation to the demo room, as another app hands it over. */
    public static final String INVITATION = "xgscheme://meeting?data={\"join_meeting\":{\"roomId\":1276,"
            + "\"roomPass\":\"123456\",\"roomName\":\"Demo room\",\"inviter\":\"Alice\","
            + "\"startTime\":\"2026-01-01 09:00\",\"endTime\":\"2026-01-01 11:00\"}}";

    /** The app is closed on its login form; an invitation, declined, opens the main screen without a login. */
    public AppRun toMainScreenWithoutLogin() throws Exception {
        toLoginForm();
        phone.back(); // the app closes
        phone.link(INVITATION, null);
        phone.tap("imm_iac_cancel");
        assertTrue(phone.waitFor(JoinRoomActivity.class, 5000));
        for (int t = 0; t < 50 && phone.dialog() == null; t++) {
            phone.settle(100);
        }
        phone.tap("imm_custom_negativeButton"); // the two tips about background start
        phone.tap("imm_custom_negativeButton");
        return this;
    }

    /** Logs in through the main screen's login panel (the personal form, or the organisation one with a firm). */
    public void panelLogin(String firm, String user, String password) throws Exception {
        if (firm != null) {
            phone.type("imm_firmName", firm);
            phone.type("imm_firmUsername", user);
            phone.type("imm_firmPassword", password);
            phone.tap("imm_firm_login");
        } else {
            phone.type("imm_username", user);
            phone.type("imm_password", password);
            phone.tap("imm_login");
        }
        phone.settle(2000);
    }

    /** A personal account logged in on the main screen's panel: "My meetings" shows the rooms it hosts. */
    public AppRun toPersonalMainScreen(String user, String password) throws Exception {
        toMainScreenWithoutLogin();
        phone.tap("imm_buttom_create_room");
        panelLogin(null, user, password);
        return this;
    }

    public void login(String user, String password) throws Exception {
        phone.type("username", user);
        phone.type("userpass", password);
        phone.tap("login_btn");
        phone.settle(2000);
    }

    /** Logs in from the login form, waits for the main screen's lists and closes its permission notices. */
    public AppRun toMainScreen(String user, String password) throws Exception {
        login(user, password);
        assertTrue(phone.waitFor(JoinRoomActivity.class, 8000));
        closeTips();
        return this;
    }

    /** Closes the main screen's permission notices that show, as their Cancel does, once another dialog over them (a busy machine's loading one) is gone. */
    public void closeTips() throws Exception {
        for (int t = 0; t < 50 && phone.dialog() != null; t++) {
            if (phone.texts().contains("Permission notice")) {
                phone.tap("imm_custom_negativeButton");
            } else {
                phone.settle(100);
            }
        }
    }

    /** Logs in and enters the room; with others, named users join it through the meeting server's console. */
    public AppRun inMeeting(String user, String password, String room, int roomId, String... others) throws Exception {
        toLoginForm().toMainScreen(user, password);
        joinRoom(room);
        for (String other : others) {
            console("op=join&room=" + roomId + "&user=" + other);
        }
        phone.settle(1000);
        return this;
    }

    /** Opens the room of that name from the main screen's list and waits for the meeting to show it. */
    public void joinRoom(String name) throws Exception {
        tapRoom(name);
        assertTrue(phone.waitForText(name, 8000));
    }

    /** Taps the room of that name in the main screen's list, once the list shows it. */
    public void tapRoom(String name) throws Exception {
        for (int t = 0; t < 50; t++, phone.settle(100)) {
            android.widget.Adapter rooms = ((android.widget.AdapterView<?>) phone.find("imm_lv_join_roomList")).getAdapter();
            for (int row = 0; rooms != null && row < rooms.getCount(); row++) {
                if (rooms.getItem(row) instanceof cn.com.lanrator.vo.Room && name.equals(((cn.com.lanrator.vo.Room) rooms.getItem(row)).roomName)) {
                    phone.tap("imm_lv_join_roomList", row);
                    return;
                }
            }
        }
    }

    /** The position of the row of a list (its id name) that shows the text, or -1. */
    public int row(String list, String text) {
        phone.texts(); // lays the screen out
        android.view.ViewGroup g = (android.view.ViewGroup) phone.find(list);
        for (int i = 0; i < g.getChildCount(); i++) {
            if (shows(g.getChildAt(i), text)) {
                return g instanceof androidx.recyclerview.widget.RecyclerView
                        ? ((androidx.recyclerview.widget.RecyclerView) g).getChildAdapterPosition(g.getChildAt(i))
                        : ((android.widget.AdapterView<?>) g).getPositionForView(g.getChildAt(i));
            }
        }
        return -1;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The meeting's control bar, hidden after a while or behind a list, comes back at a finger on the screen (which, shown, hides it). */
    public void showControls() throws Exception {
        if (!phone.find("imm_all_menu_hangup").isShown()) {
            phone.draw("lay_ewbScr_id", 100, 100, 100, 100);
        }
    }

    /** The meeting server's operator console (backend.MeetingServer): /mcu/console?QUERY, its answer. */
    public static String console(String query) throws Exception {
        try (java.io.InputStream in = new java.net.URL("http://" + Host.server() + "/mcu/console?" + query).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The test's own seed for the backend's stand-in: its seed file with a piece of it replaced. */
    public AppRun seed(String piece, String replacement) throws Exception {
        java.nio.file.Path seed = java.nio.file.Files.createTempFile("seed", ".json");
        String json = java.nio.file.Files.readString(java.nio.file.Path.of("stubs/server/backend/seed.json"));
        assertTrue(piece, json.contains(piece));
        java.nio.file.Files.writeString(seed, json.replace(piece, replacement));
        Host.testSeed = seed.toString();
        return this;
    }

    public void stop() {
        phone.close();
        Host.stop();
        Host.testSeed = null;
        System.clearProperty("device.seed");
    }
}
