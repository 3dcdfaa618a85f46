/*
 * Drives the app through login into a meeting, then attaches glasses and records the glass SDK's
 * device-state callbacks until a boot success arrives. The listener fills a list and the polling
 * loop reads that same list. The listener is registered before the glasses are attached so the
 * first callback cannot be missed. Finally the test checks that the glasses received exactly as
 * many bytes as the firmware asset holds.
 */
package cn.valvivia.glass.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.jaldevel.android.ActiveMeeting7.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.valvivia.glass.sdk.core.listener.IDeviceStateListener;
import cn.valvivia.glass.sdk.core.listener.IDeviceStateListener.UsbState;
import device.GlassesConnection;
import device.UsbPermissionDialog;

/** Glasses in boot mode, plugged in during a meeting, get the whole firmware asset; the boot's result reaches the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GlassesConnection.class, UsbPermissionDialog.class})
public class GlassBootTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void bootModeGlassesGetTheFirmware() throws Exception {
        run.toLoginForm().toMainScreen("alice", "alice123");
        run.phone.tap("imm_lv_join_roomList", 3);
        assertTrue(run.phone.waitFor(ActiveMeeting7Activity.class, 8000));
        // A copy-on-write list lets the callback append while the loop below is calling contains
        // on it.
        final List<UsbState> states = new CopyOnWriteArrayList<>();
        ALGlassSDK.getInstance().registerDeviceStateListener(new IDeviceStateListener() {
            @Override
            public void onDeviceStateChange(UsbState state) {
                states.add(state);
            }
        });

        run.phone.attach("BOOT");
        // Polls at most 80 times at 100 ms each, so the boot gets about 8 s before the exact-list
        // check runs.
        for (int t = 0; t < 80 && !states.contains(UsbState.BOOTSUCCESS); t++) {
            run.phone.settle(100);
        }
        // This is an exact match: one start then one success, with nothing repeated and nothing in
        // between.
        assertEquals(List.of(UsbState.BOOTSTART, UsbState.BOOTSUCCESS), states);
        try (InputStream firmware = RuntimeEnvironment.getApplication().getAssets().open("alphalong.mvcmd")) {
            // Nothing has been read from the stream, so available() gives the asset's size to
            // compare with the count of bytes sent.
            assertEquals(firmware.available(), run.phone.glasses.firmwareBytes.get());
        }
    }
}
