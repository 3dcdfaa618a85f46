/*
 * The device's stand-in (not part of the app): the parts of the host around the app for a session,
 * i.e. the backend's stand-in on loopback, and the app's server setting pointing at it.
 */
package device;

public class Host {
    static void start() {
    }

    static void stop() {
    }
}
