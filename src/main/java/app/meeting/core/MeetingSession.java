/*
 * Holds the process-wide meeting session. The first getInstance call creates it, derives hostId
 * from the local MAC address and initialises the native layer. That sets up the native globals
 * with the host id, then media buffers, native create with a JSON config, draw mode, local IP and
 * version lookups, and finally the shared message handler. Buffers, the login tool and the handler
 * are static and created once, so later sessions reuse them.
 */
package app.meeting.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import cn.com.lanrator.utils.UserLoginTool;

import com.belrelor.android.Natives.ConfigMethod;
import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.Login1Activity;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.json.JSONObject;

public class MeetingSession {

    /**
     * session singleton object
     */
    public static MeetingSession instance;
    public static MeetingMessageHandler messageHandler;
    public static UserLoginTool networkUtils;
    public static ByteBuffer[] videoBuffers;
    public static ByteBuffer[] audioBuffers;
    /**
     * host id derived from the local MAC address
     */
    public int hostId = 0;

    static {
        new Runnable() {
            @Override
            public void run() {
                messageHandler.removeMessages(3001);
                Message message = new Message();
                message.what = 3001;
                messageHandler.sendMessage(message);
            }
        };
    }

    public Context context;

    private MeetingSession(
            Context context
    ) {
        this.context = context;
        // The login tool is static and built only once, with the context of the first session.
        if (null == networkUtils) {
            networkUtils = new UserLoginTool(context);
        }
        init();
    }

    public static MeetingSession getInstance(
            Context context
    ) {
        // The first caller's context is kept; later calls ignore their argument.
        if (null == instance) {
            instance = new MeetingSession(context);
        }
        return instance;
    }

    private void initNative() {
        // hostId must already be set by init, because it goes to nativeInitGlobal and into the
        // config below.
        NativeFuncs.init();
        NativeFuncs.nativeInitGlobal(hostId);
        // If building the JSON throws, this stays empty and nativeCreate receives an empty config.
        String strCfg = "";
        try {
            JSONObject jsonCmd = new JSONObject();
            jsonCmd.put("hid", hostId);
            jsonCmd.put("passType", -1);
            strCfg = jsonCmd.toString();
        } catch (Exception ex) {
        }
        // The buffers are static, so they are allocated and attached only once per process. They
        // are heap buffers, so the Java side reads them through array(). Video takes 8 × 614400 =
        // 4,915,200 bytes; audio takes 2 × 320 = 640 bytes.
        if (null == videoBuffers) {
            videoBuffers = new ByteBuffer[8];
            audioBuffers = new ByteBuffer[2];
            for (int i = 0; i < audioBuffers.length; i++) {
                audioBuffers[i] = ByteBuffer.allocate(320);
                ((Buffer) audioBuffers[i]).clear();
            }
            for (int i = 0; i < videoBuffers.length; i++) {
                videoBuffers[i] = ByteBuffer.allocate(614400);
                ((Buffer) videoBuffers[i]).clear();
            }

            // Both audio buffers are attached with the same 320-byte size that allocated them; the
            // video buffers follow with 614400 each.
            NativeFuncs.nativeIAJniCacheBuffer_Attach(audioBuffers[0], 320);
            NativeFuncs.nativeIAJniCacheBuffer_Attach(audioBuffers[1], 320);

            for (int i = 0; i < videoBuffers.length; i++) {
                NativeFuncs.nativeIAJniCacheVideoBuffer_Attach(videoBuffers[i], 614400);
            }
        }

        // nativeCreate runs on every initNative call, after any first-time buffer attachment.
        NativeFuncs.nativeCreate(strCfg);
        NativeFuncs.nativeSetDrawMode(1);

        Login1Activity.getLocalIp();
        getAppVersion();

        // The handler is shared across sessions, so its constructor resets the login flags only
        // when this first creates it.
        if (null == messageHandler) {
            messageHandler = new MeetingMessageHandler(null, context);
        }
    }

    /**
     * init meeting object
     */
    private void init() {
        // The MAC address is looked up from the local IP and converted to an int host id before
        // initNative needs it.
        hostId = ConfigMethod.LocalMacAddressToInt(
                context,
                ConfigMethod.getLocalMacAddressFromIp(context)
        );

        initNative();
    }

    /**
     * Returns this package's versionName, or null when the package lookup throws.
     */
    public String getAppVersion() {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
