/*
 * Drives the server-entry screen through three addresses in turn: a malformed one, answered by the
 * address-hint toast; one where nothing listens, answered by the connection-failure toast while
 * the screen stays open; and the host's own address, which moves on to the login screen and is
 * stored under mcu_ip.
 */
package com.jaldevel.android.ActiveMeeting7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.lanrator.utils.PrefsHelper;
import device.Host;
import device.Phone;

/** A new phone has no server: the app asks for one, probes it and keeps only one that answers. */
@RunWith(RobolectricTestRunner.class)
public class SetServerTest {
    private final Phone phone = new Phone();

    /**
     * Runs after each test, so the phone, the host and the device.server property set in the test
     * don't carry over into the next test.
     */
    @After
    public void stop() {
        phone.close();
        Host.stop();
        System.clearProperty("device.server");
    }

    /**
     * The outcome of each save is read only from the latest toast and the current screen, so the
     * settle wait must end before the caller checks them.
     */
    private void save(String server) throws Exception {
        phone.type("server_editText", server);
        phone.tap("save_btn");
        phone.settle(1500);
    }

    @Test
    public void serverIsAskedForProbedAndStored() throws Exception {
        System.setProperty("device.server", "unset");
        Host.start();
        phone.launch();
        phone.tap("imm_custom_positiveButton");
        assertTrue(phone.waitFor(SetServerActivity.class, 5000));
        save("-10.0.0.1");
        assertEquals(phone.activity().getString(R.string.ipv4_edittext_hint), ShadowToast.getTextOfLatestToast());
        save("127.0.0.1:1"); // nothing listens there
        assertEquals(phone.activity().getString(R.string.connect_server_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(phone.activity() instanceof SetServerActivity);
        save(Host.server());
        assertTrue(phone.waitFor(UserLoginActivity.class, 2000));
        assertEquals(Host.server(), PrefsHelper.getPreferences(phone.activity()).getString("mcu_ip", ""));
    }
}
