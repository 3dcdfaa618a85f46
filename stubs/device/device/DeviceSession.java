/*
 * The device's stand-in (not part of the app): runs the app on the Phone and takes a person's input
 * as lines of text, from standard input or the file named by the system property device.script:
 *   show              the current activity (and any dialog on top) and its visible views
 *   tap ID [ROW]      clicks the view with that id name (ROW: a row of a list view; or, for a view
 *                     inside list rows, that view in row ROW)
 *   type ID TEXT      puts TEXT into that text field
 *   back              the back key
 *   menu ITEM         clicks the options-menu item with that id name
 *   wait MS           runs the main looper, timers and background tasks for MS milliseconds
 *   shot FILE.png     saves a PNG of the screen
 *   quit
 * The backend's stand-in (stubs/server) runs on loopback for the session (see Host).
 */
package device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class DeviceSession {

    private final Phone phone = new Phone();

    @Test
    public void run() throws Exception {
        String script = System.getProperty("device.script");
        BufferedReader in = script != null ? new BufferedReader(new FileReader(script))
                : new BufferedReader(new InputStreamReader(System.in));
        Host.start();
        try {
            phone.launch();
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                phone.say("> " + line);
                try {
                    if (!command(line)) {
                        break;
                    }
                } catch (Throwable t) {
                    phone.say("error: " + t);
                    t.printStackTrace(System.out);
                }
            }
        } finally {
            Host.stop();
        }
    }

    /** Runs one command; false ends the session. */
    boolean command(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "show":
                phone.show();
                return true;
            case "tap":
                if (w.length > 2) {
                    phone.tap(w[1], Integer.parseInt(w[2].trim()));
                } else {
                    phone.tap(w[1]);
                }
                return true;
            case "type":
                phone.type(w[1], w.length > 2 ? w[2] : "");
                return true;
            case "back":
                phone.back();
                return true;
            case "menu":
                phone.say(phone.menu(w[1]) ? "menu item clicked" : "no such menu item: " + w[1]);
                return true;
            case "wait":
                phone.settle(Long.parseLong(w[1]));
                return true;
            case "shot":
                phone.shot(w[1]);
                return true;
            case "quit":
                return false;
            default:
                phone.say("unknown command: " + w[0]);
                return true;
        }
    }
}
