/*
 * The device's stand-in (not part of the app): runs the app on the Phone and takes a person's input
 * as lines of text, from standard input or the file named by the system property device.script:
 *   show              the current activity (and any dialog on top) and its visible views
 *   tap ID [ROW]      clicks the view with that id name (ROW: a row of a list view, or the view
 *                     with that id inside that row)
 *   type ID TEXT      puts TEXT into that text field (ID -: the top window's only field without an id,
 *                     which show lists as -)
 *   swipe ID ROW [BUTTON]  swipes a row of a list to the left (opens its swipe menu); BUTTON: then
 *                     taps the menu's button with that title
 *   back              the back key
 *   menu ITEM         clicks the options-menu item with that id name
 *   wait MS           runs the main looper, timers and background tasks for MS milliseconds
 *   shot FILE.png     saves a PNG of the screen
 *   launch            starts the app from its launcher entry again, as the home screen does
 *   boot              restarts the phone: the app closes, BOOT_COMPLETED goes to its receivers
 *   push KIND T [C]   a push message to the app's push receiver: text T C, click T C, register TOKEN
 *   link URI [ACTIVITY] opens URI as another app would (a VIEW intent; to ACTIVITY, a class name, if
 *                     given): the URI may hold spaces, a last word that is a class name is ACTIVITY
 *   file PATH SOURCE  puts a file on the phone (PATH under its shared storage): SOURCE bytes, or a
 *                     copy of the host file SOURCE
 *   press ID ROW      a long press on the row of a list (its context menu, if it has one)
 *   pick ID DATE      picks the day DATE (yyyy-MM-dd) on a date picker's calendar
 *   attach MODEL      plugs in AR glasses (stand-in: Glasses): AR9, AR8 or BOOT (the AR9 in boot mode);
 *                     the person allows the app's USB permission request (UsbPermissionDialog)
 *   detach            unplugs the glasses
 *   key N             presses a key of the glasses' touch pad (26 left .. 29 down, 30 click)
 *   glass             what the glasses were sent, and what the app's glass SDK knows of them
 *   start NAME        starts a registered activity by class name or intent-filter action, as the system does
 *   place LAT LON     the phone is at that place (its GPS gives it)
 *   draw ID X1 Y1 X2 Y2  a finger drawn across the view from (X1, Y1) to (X2, Y2), in its own pixels
 *   embed JSON        an app that embeds the meeting (EmbeddingApp) joins with the JSON request
 *   quit
 * The backend's stand-in (stubs/server) runs on loopback for the session, or another session's is used
 * (-Ddevice.backend; see Host).
 */
package device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GlassesConnection.class, UsbPermissionDialog.class, PhoneRecorder.class, PhoneCamera.class, PhoneJpeg.class})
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
            case "swipe": {
                String[] rb = w[2].trim().split("\\s+", 2);
                phone.swipe(w[1], Integer.parseInt(rb[0]), rb.length > 1 ? rb[1] : null);
                return true;
            }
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
            case "launch":
                phone.launch();
                return true;
            case "boot":
                phone.boot();
                return true;
            case "push": {
                String[] tc = (w.length > 2 ? w[2] : "").split("\\s+", 2);
                phone.push(w[1], tc[0], tc.length > 1 ? tc[1] : "");
                return true;
            }
            case "file":
                phone.putFile(w[1], w[2].trim());
                return true;
            case "link":
                String[] link = line.substring(4).trim().split("\\s+(?=[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)+$)");
                phone.link(link[0], link.length > 1 ? link[1] : null);
                return true;
            case "press":
                phone.press(w[1], Integer.parseInt(w[2].trim()));
                return true;
            case "pick":
                phone.pick(w[1], w[2]);
                return true;
            case "attach":
                phone.attach(w[1]);
                return true;
            case "detach":
                phone.detach();
                return true;
            case "key":
                phone.press(Integer.parseInt(w[1]));
                return true;
            case "glass":
                phone.showGlasses();
                return true;
            case "start":
                phone.start(w[1]);
                return true;
            case "place":
                phone.place(Double.parseDouble(w[1]), Double.parseDouble(w[2].trim()));
                return true;
            case "draw": {
                String[] xy = w[2].trim().split("\\s+");
                phone.draw(w[1], Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), Float.parseFloat(xy[2]), Float.parseFloat(xy[3]));
                return true;
            }
            case "embed":
                EmbeddingApp.join(org.robolectric.RuntimeEnvironment.getApplication(), line.substring(5).trim());
                phone.settle(300);
                return true;
            case "quit":
                return false;
            default:
                phone.say("unknown command: " + w[0]);
                return true;
        }
    }
}
