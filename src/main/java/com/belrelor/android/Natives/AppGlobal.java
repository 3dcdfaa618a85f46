/*
 * Sets up process-wide state for the native meeting library and forwards native callbacks to UI
 * handlers. Constructing it creates the shared static MainHandlerMsg and, one second later, posts
 * `handler_valueGetIp` to it via `_vcR`. `initalize` then derives `m_nHid` from the MAC address
 * and runs `NativeFuncsInit`. That loads the native functions, records IP and version, and
 * registers `onCallbackListener`. The listener routes raw status data to `m_MainHandler` and login
 * results to `AddMcuUserActivity.m_handler`, and stores one parsed address in shared preferences.
 * The constructor must run before `_vcR` or any callback, since both dereference `m_MainHandler`.
 */
package com.belrelor.android.Natives;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import cn.com.lanrator.utils.SpUtil;
import cn.com.lanrator.utils.UpdateUtil;

import com.jaldevel.android.ActiveMeeting7.AddMcuUserActivity;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.UDPServer;

public class AppGlobal {
    private final static String TAG = "MeetingGlobal";
    public final static int handler_valueGetIp = 3001;
    public final static int handler_LoginIAOW_Create = 3002;
    public final static int handler_login_outonline = 3003;
    public final static int handler_LiveUpdateUrl = 69;
    public static String m_meetingparams = "";
    public final static int handler_Device = 70;
    public final static int handler_UsbCapChange = 71;
    public final static int handler_Update = 72;
    public final static int handler_SendTwoStreamDlg = 73;
    public final static int handler_m_isStopVideoStream = 74;
    public final static int handler_CNRS_PRO_ST_P2P_CALL_STATUS = 75;
    public final static int handler_again_openIPC = 80;
    public final static int handler_CNRS_PRO_ST_P2P_HANDUP = 76;
    public final static int handler_datalength = 68;
    public final static int handler_isGetIpOK = 67;
    public final static int handler_CNTS_PRO_ST_REGIEST_GK_RES = 77;
    public final static int handler_CNT_USER_DEVICE_CTRL_CMD = 78;
    public final static int handler_playringstop = 84;
    public final static int handler_m_CallUserP2PDlg = 79;
    public static MainHandlerMsg m_MainHandler = null;
    public final static int handler_CNT_MENU_VISIABLE = 82;
    public final static int handler_CNT_ONVIF_STATUS = 81;
    public final static int handler_CNTS_PRO_ST_P2P_MESSAGE = 83;
    public final static int handler_goMeeting = 85;
    public final static int handler_removelogout = 86;

    public static String m_StrIP = "";
    public static boolean m_InitDataSuccess = false;
    public static int m_sipencWidth = 0;
    public static int m_sipencHeight = 0;
    public int m_nHid = 0;
    private SharedPreferences sp;
    public Context m_context;

    public static int m_MeetingType = -1;
    /**
     * Each construction resets the exit flag and replaces the static handler, so earlier handler
     * references stop receiving the one-second IP request.
     */
    public AppGlobal(Context context) {
        m_context = context;
        m_static_isExit = false;
        sp = m_context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        m_MainHandler = new MainHandlerMsg(sp, m_context);
        m_MainHandler.postDelayed(_vcR, 1000);
    }


    // 通知主Handler获取IP
    public static Runnable _vcR = new Runnable() {
        @Override
        public void run() {
            // Dropping any queued IP request first keeps at most one `handler_valueGetIp` pending
            // when this runnable runs repeatedly.
            m_MainHandler.removeMessages(handler_valueGetIp);
            Message message = new Message();
            message.what = handler_valueGetIp;
            m_MainHandler.sendMessage(message);
        }
    };
    private class onCallbackListener implements NativeCallback.OnNativeCallbackListener {

        @Override
        public void callbackiactiveStatusCallIPCallback(int nAckState) {
        }
        @Override
        public void Callbackopengl(int incel) {
        }

        @Override
        public void callbackVocData(byte[] data, int nLen) {

        }

        @Override
        public void callbackVideoData(int sizeX, int sizeY, int nIndex) {
        }

        @Override
        public void callbackiactiveStatusCallback(byte[] lpData, int nLen) {
            Message msg;
			// The raw bytes and length are wrapped by `AppMessage.GetMessage` under
			// `handler_datalength` and passed to the main handler unchanged.
			msg = AppMessage.GetMessage(m_MainHandler, handler_datalength, lpData, nLen,0);
			m_MainHandler.sendMessage(msg);
        }

        @Override
        public void callbackStatus(byte[] lpData, int nLen, int status) {
            try {
                // The first four bytes are a little-endian error code, sent as `arg1` with `what`
                // 1; the message is dropped if `AddMcuUserActivity` has no handler.
                if (status == ActiveMeeting7Activity.CNTS_LoginFailed) {
                    int nOff = 0;
                    byte[] c = new byte[4];
                    // A payload shorter than four bytes makes `arraycopy` throw, and the catch
                    // below ignores it silently.
                    System.arraycopy(lpData, nOff, c, 0, c.length);
                    nOff += c.length;
                    int errorcode = UDPServer.toIntegerLE(c);
                    Message msg = new Message();
                    msg.arg1 = errorcode;
                    msg.what = 1;
                    if (AddMcuUserActivity.m_handler != null) {
                        AddMcuUserActivity.m_handler.sendMessage(msg);
                    }
                } else if (status == ActiveMeeting7Activity.CNTS_RoomList) {
                    Message msg = new Message();
                    msg.what = 2;
                    if (AddMcuUserActivity.m_handler != null) {
                        AddMcuUserActivity.m_handler.sendMessage(msg);
                    }
                } else if (status == 31) {
                    int nOff = 0;
                    byte[] c = new byte[4];
                    System.arraycopy(lpData, nOff, c, 0, c.length);
                    nOff += c.length;
                    int nupdateurl = UDPServer.toIntegerLE(c);
                    // The limit leaves room for the second length field: with 20 bytes and `nOff`
                    // 4, n must be at most 20-4-4=12.
                    if (nupdateurl < 0 || nupdateurl > lpData.length - nOff - c.length) {
                        return;
                    }
                    // Continuing that example with n=6, the second length is read at bytes 10..13
                    // and `nOff` becomes 14, so m may be at most 6.
                    nOff += nupdateurl;
                    System.arraycopy(lpData, nOff, c, 0, c.length);
                    int dbcall = UDPServer.toIntegerLE(c);
                    nOff += c.length;
                    if (dbcall < 0 || dbcall > lpData.length - nOff) {
                        return;
                    }
                    byte[] temp = new byte[dbcall];
                    System.arraycopy(lpData, nOff, temp, 0, temp.length);
                    // Decoded with the platform default charset; `commit` below writes
                    // synchronously.
                    String strDBCALLAddress = new String(temp);
                    SharedPreferences sp = SpUtil.getSharePerference(m_context);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString("strDBCALLAddress", strDBCALLAddress);
                    ed.commit();
                }

            } catch (Exception e) {
                
            }

        }

        @Override public void callbackScrData(int sizeX, int sizeY)
        {
        }

        @Override public void callbackEWBData(byte[] lpData, int nLen, int status)
        {
        }
    }

    public void initalize() {

        // The MAC address is converted to an int id by `ConfigMethod`.
        m_nHid = ConfigMethod.LocalMacAddressToInt(ConfigMethod.getLocalMacAddressFromIp());
	    NativeFuncsInit();
    }

    public  static boolean m_static_isExit = false;
    /***
	 * 初始化库函数
	 */
    public void NativeFuncsInit() {
	    NativeFuncs.init();
        // The flag is set as soon as `NativeFuncs.init` returns, before the listener is
        // registered.
        m_InitDataSuccess = true;
        m_StrIP = UpdateUtil.getLocalIpAddress();
        // This may be null, since `getVersionName` returns null when the package lookup throws.
        strVersion = getVersionName();
        NativeCallback.setOnCallbackListener(new onCallbackListener());
    }
    public String strVersion = "";

    public String getVersionName()
    {
        // 获取packagemanager的实例
        PackageManager packageManager = m_context.getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(m_context.getPackageName(), 0);
            // Flags 0 request only the basic package info, which is enough for `versionName`.
            return packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
