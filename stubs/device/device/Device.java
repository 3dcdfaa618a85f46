/*
 * The device's stand-in (not part of the app): starts the app's launcher activity under Robolectric,
 * the host here, and lets a person drive it with lines of text. See DeviceSession for the commands.
 * Usage: java ... device.Device [script-file]   (without a file, commands come from standard input)
 */
package device;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Device {
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("device.script", args[0]);
        }
        Result result = new JUnitCore().run(DeviceSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
