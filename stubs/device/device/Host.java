/*
 * The device's stand-in (not part of the app): the parts of the host around the app for a session.
 * It runs the backend's stand-in (stubs/server) on loopback and points the app's server setting
 * (mcu_ip, as SetServerActivity saves it) at it, so that nothing reaches an address the code names.
 * -Ddevice.server=unset leaves the setting empty, as on a new phone: the app then asks for a server.
 * -Ddevice.port=N asks for that port (default 18080; a free one if it is taken), -Ddevice.seed=FILE
 * gives the backend another seed than stubs/server/backend/seed.json. Billing answers unpaid at every
 * start: whatever the seed, no balance and no card that redeems; only a test's own seed (testSeed,
 * which AppRun.seed sets) keeps them.
 * -Ddevice.backend=HOST:PORT uses a backend's stand-in that already runs there (another ./start's:
 * a second participant of the same meetings) instead of starting one.
 * -Ddevice.host=NAME names the backend's stand-in by a host name (e.g. meet.liveuc.net): the app's
 * server setting is NAME:PORT, and NAME (with localhost) is this machine for the app's lookups (a
 * generated hosts file, jdk.net.hosts.file, set before the first lookup) and for the engine's stand-in
 * (which reads device.host), so no lookup leaves the machine.
 * The phone's contacts store (PhoneContacts) is put in place with a few contacts.
 */
package device;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import cn.com.lanrator.utils.PrefsHelper;

public class Host {
    private static BackendServer backend;
    /** A test's own seed file, whose balances and cards count (no setting of a start reads it). */
    public static String testSeed;

    /** The address the app is given for the backend's stand-in, host:port. */
    public static String server() {
        return System.getProperty("device.backend", backend == null ? "" : System.getProperty("device.host", "127.0.0.1") + ":" + backend.port());
    }

    public static BackendServer backend() {
        return backend;
    }

    public static void start() throws Exception {
        String seed = testSeed != null ? testSeed : System.getProperty("device.seed");
        if (System.getProperty("device.host") != null) {
            java.io.File hosts = java.io.File.createTempFile("hosts", "");
            hosts.deleteOnExit();
            java.nio.file.Files.writeString(hosts.toPath(), "127.0.0.1 localhost " + System.getProperty("device.host") + "\n");
            System.setProperty("jdk.net.hosts.file", hosts.getPath());
        }
        if (System.getProperty("device.backend") == null) {
            try {
                backend = BackendServer.start(Integer.getInteger("device.port", 18080), seed);
            } catch (java.net.BindException e) {
                backend = BackendServer.start(0, seed);
            }
            if (testSeed == null) {
                backend.state().unpaid();
            }
        }
        System.out.println("(backend stand-in on " + server() + ")");
        PhoneContacts.install();
        if (!"unset".equals(System.getProperty("device.server"))) {
            Application app = RuntimeEnvironment.getApplication();
            PrefsHelper.putStringAndCommit(PrefsHelper.getPreferences(app), "mcu_ip", server());
        }
    }

    public static void stop() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }
}
