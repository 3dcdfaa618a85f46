/*
 * Runs the login stage of a meeting session as a fragment. It reads launch parameters from a URI
 * or a parameter string, turns them into an ampersand-joined connect string and passes that string
 * to the native layer. It then reacts to native results posted through a static handler. initViews
 * resets the fields, loads the stored config and calls parseLaunchParams, which fills the fields
 * and calls buildLoginUrl, which in turn calls connectToServer. A room result arrives as message
 * 1069 and leads to onRoomListReady, which either joins a single room directly or shows a
 * searchable list built by refreshRoomList. State is shared through static fields here and on
 * ActiveMeeting7Activity, and the handler messages act on the static instance.
 */
package com.gallelor.android.ActiveMeeting7;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lanrator.adapter.RoomListAdapter;
import cn.com.lanrator.utils.Logger;
import cn.com.lanrator.utils.LoginCallback;
import cn.com.lanrator.utils.MessageUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.view.CustomDialog;
import cn.com.lanrator.vo.MasterInfo;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.Room;

import com.belrelor.android.Natives.ConfigMethod;
import com.belrelor.android.Natives.NativeFuncs;
import com.gyf.immersionbar.ImmersionBar;
import com.serenegiant.common.BaseFragment;

import data.global.app.config.ArrangementState;
import data.global.app.config.ConfigStore;

import java.lang.ref.WeakReference;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Login1Activity extends BaseFragment implements View.OnClickListener {

    /**
     * Set by getInstance and replaced with this in initViews. ActivityHandler acts on whatever
     * object it holds, and resetState clears it so that the next getInstance call creates a new
     * fragment.
     */
    public static Login1Activity instance=null;
    private String logTag = "Login1Activity";
    private  RoomListAdapter roomAdapter;
    private ListView roomListView = null;
    /**
     * Static so that code outside this fragment can post results to it. Created in initViews with
     * a weak reference to the main activity and cleared by resetState.
     */
    public static   ActivityHandler handler;
    public static LoginCallback callback;
    public static MeetingInfo meetingInfo;
    /**
     * Loaded from ConfigStore in initViews before parsing, because parseLaunchParams writes the
     * protocol, version and server-encoding fields into it and buildLoginUrl reads them back.
     */
    private ArrangementState config;
    private boolean loginPending;
    private SharedPreferences prefs;
    /**
     * Integer form of the local MAC address, sent as the hid value of the connect string.
     */
    private int macAddress = 0;
    int userId =0;
    boolean saveLogin = false;
    /**
     *  传给平台的会议连接参数
     */
    public String connectParams = "";
    /**
     * Becomes "0" whenever a parameter string is parsed and has no roomid key. On the plain
     * (non-UTF-8) path, "0" makes the connect string carry roomname instead.
     */
    String roomId = "";
    String enterpriseName = "";
    public static String serverIp = "";
    /**
     * Default TCP port sent as srvtcpport unless the launch parameters carry their own srvtcpport.
     */
    String serverTcpPort = "11010";
    String userName = "";
    String password = "";
    String classPassword = "";
    String guid = "";
    String areaId = "";
    String roomName = "";
    /**
     * Host sent as srvip on the UTF-8 path. It is replaced by the parsed server IP when ServerUTF8
     * is nonzero, and resetState restores this default.
     */
    public String serverHost ="server.conference.example";
    /**
     * Optional master server addresses from the launch parameters. On the UTF-8 path each nonempty
     * one is appended with port 11010.
     */
    public String masterIp0 = "";
    public String masterIp1 = "";
    public String masterIp2 = "";
    String roomPassword="";
    /**
     * Value of EncodeUserPwd from the launch parameters. It is reset to "0" at the start of every
     * parse and is always appended to the connect string.
     */
    public static String encodedUserPwd="0";



    /**
     * Stores the launch URI and parameter string in static fields for parseLaunchParams and
     * returns the single fragment, creating it only when none exists. A later call with new data
     * reuses the existing object, and the new data takes effect the next time parseLaunchParams
     * runs.
     */
    public static Login1Activity getInstance(Uri data, String params) {
        launchUri = data;
        launchParams = params;
        if (instance == null) {
            instance = new Login1Activity();
        }
        return instance;
    }


    public RelativeLayout titleLayout = null;
    public LinearLayout roomListLayout = null;
    public ImageView handupImage = null;
    public LinearLayout loginLayout = null;
    public EditText firmNameEdit = null;
    public LinearLayout mainLayout = null;
    public TextView loginText=null;

    /**
     * Resets the per-login fields, binds the views, loads the config and then runs the parse,
     * build and connect chain. The order matters: handler, instance and config are set before
     * parseLaunchParams, because parsing writes into config and later handler messages act on
     * instance.
     */
    private void initViews(){
        meetingInfo = new MeetingInfo();
        macAddress = 0;
        roomId = "";
        serverIp ="";
        enterpriseName = "";
        serverTcpPort = "11010";
        userName = "";
        password = "";
        classPassword = "";
        guid = "";
        areaId = "";
        roomName = "";
        roomPassword="";
        titleLayout = (RelativeLayout) mRootView.findViewById(R.id.imm_title_login);
        roomListLayout = (LinearLayout) mRootView.findViewById(R.id.imm_title_loginlist);
        firmNameEdit = mRootView.findViewById(R.id.imm_firmName);
        handupImage = mRootView.findViewById(R.id.user_handup_img);
        loginLayout = mRootView.findViewById(R.id.user_login_lay);
        handupImage.setOnClickListener(this);
        loginText=(TextView)mRootView.findViewById(R.id.imm_login_text);
        mainLayout = mRootView.findViewById(R.id.imm_layout_main);
        // Call states 0, 1, 4 and 5 switch the screen to the call background and the calling text.
        // A peer-to-peer session gets only the calling text.
        if(ActiveMeeting7Activity.callState==0
                ||ActiveMeeting7Activity.callState==1
                ||ActiveMeeting7Activity.callState==4
                ||ActiveMeeting7Activity.callState==5){
            mainLayout.setBackgroundResource(R.drawable.imm_chat_call_bg);
            loginText.setText(R.string.imm_user_logining_call);
        }else if(ActiveMeeting7Activity.isP2PSession){
            loginText.setText(R.string.imm_user_logining_call);
        }
        handler = new ActivityHandler(ActiveMeeting7Activity.instance);
        instance=this;
        config = ConfigStore.load(ActiveMeeting7Activity.instance);
        titleLayout.setVisibility(View.GONE);
        roomListLayout.setVisibility(View.GONE);
        //Mac 地址转int
        macAddress = ConfigMethod.LocalMacAddressToInt(ActiveMeeting7Activity.instance,"" );

        prefs = PrefsHelper.getPreferences(ActiveMeeting7Activity.instance);
        initRoomList();
        initExtras();
        applyConfig();
        // Keeps the reference held before parsing. The == check below compares references, so it
        // is true only when parsing assigned no new connect string, for example when launchParams
        // is null or parsing threw before buildLoginUrl.
        String builtParams = connectParams;
        this.parseLaunchParams();
        // In that case, with auto-connect on and the plain server mode, the connect string is
        // built from the fields as they stand after the reset and any partial parse.
        if(config.autoConnect && !config.serverUtf8 && connectParams == builtParams){
            buildLoginUrl();
        }
        // 搜索房间列表
        firmNameEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence  lastText;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                lastText=charSequence;
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit re-filters the room list with the whole field content, because
                // lastText is the full sequence handed to onTextChanged.
                searchText = lastText + "";
                // 刷新会议室列表
                refreshRoomList();
            }
        });
        ImmersionBar.with(this).init();
    }



    /**
     * Copies the stored config option into the main activity's static field so that other screens
     * read the same value.
     */
    private void applyConfig() {
        ActiveMeeting7Activity.configOption=this.config.configOption;
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.imm_login;
    }

    @Override
    protected void initView() {
        initViews();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        // Only the image bound in initViews is handled. Tapping it posts the same message as
        // sendHandupMessage.
        if (v.getId() == R.id.user_handup_img) {
            sendHandupMessage();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations only log here; no layout is rebuilt.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.logDebug("ORIENTATION_PORTRAIT",
                    "onConfigurationChanged login 111 ORIENTATION_LANDSCAPE ActiveMeeting7Activity.mPortraitOrLandscape="
                    + ActiveMeeting7Activity.isLandscape);
        } else {
            Logger.logDebug("ORIENTATION_PORTRAIT",
                    "onConfigurationChanged login 222 ORIENTATION_LANDSCAPE ActiveMeeting7Activity.mPortraitOrLandscape="
                    + ActiveMeeting7Activity.isLandscape);
        }
    }

    private void initRoomList() {
        roomListView = (ListView) mRootView.findViewById(R.id.imm_lv_join_roomList);
    }



    //释放资源
    public void resetState() {

        // Clears the views, handler, config and connect string, and nulls the static instance so
        // that getInstance builds a new fragment. Until initViews runs again, this object has no
        // config or connect string for buildLoginUrl or connectToServer to use.
        firmNameEdit=null;
        titleLayout = null;
        roomListLayout = null;
        connectParams = null;
        handler=null;
        config = null;
        prefs = null;
        saveLogin = false;
        userId = 0;
        prefs = null;
        roomPassword="";
        serverHost = "server.conference.example";
        macAddress=0;
        handler=null;
        config =null;
        instance=null;
    }

    /**
     * 发送“举手”信息
     */
    public void sendHandupMessage() {
        // Posts message 1019 to the main activity's UI handler. When that handler is null, nothing
        // is sent.
        ActiveMeeting7Activity.MainHandler mainHandler = ActiveMeeting7Activity.uiHandler;
        if (mainHandler != null) {
            Message message = MessageUtils.obtainMessage(
                    mainHandler, 1019);
            ActiveMeeting7Activity.uiHandler.sendMessage(message);
        }
    }



    static Uri launchUri;
    static String launchParams;

    // hides passwords before the parameters are logged
    private static String maskSecrets(String text) {
        if (text == null) {
            return null;
        }
        // Matching is case-insensitive. Each password, classpwd or encodeuserpwd value, up to the
        // next ampersand, becomes three stars: "Password=abc&roomid=5" is logged as
        // "Password=***&roomid=5". A null input is returned unchanged.
        return text.replaceAll("(?i)(password|classpwd|encodeuserpwd)=[^&]*", "$1=***");
    }

    /**
     * 解析启动参数
     */
    public void parseLaunchParams() {
        // Reset before parsing so that a parameter string without EncodeUserPwd sends "0" rather
        // than a value from an earlier launch.
        encodedUserPwd="0";
        Log.e("loginmd5", "loginmd5= cc"+encodedUserPwd+ " mparams=" + maskSecrets(launchParams));
        // With no parameter string, nothing is parsed and no connect string is built.
        if (launchParams == null) {
            return;
        }

        try {

            String params = null;
            // A URI with both a scheme and a host uses the text after the first question mark;
            // because the check is > 0, a string that starts with "?" yields no query. Any other
            // launch uses the text from the first "SrvIP" onward. If neither case applies, params
            // stays null, the split below throws, and the catch ends parsing without a connect
            // string.
            if (launchUri != null && !TextUtils.isEmpty(launchUri.getScheme()) && !TextUtils.isEmpty(launchUri.getHost())) {
                if (!TextUtils.isEmpty(launchParams) && launchParams.indexOf("?") > 0) {
                    params = launchParams.substring((launchParams.indexOf("?") + 1));
                }
            } else {
                if (launchParams.indexOf("SrvIP") >= 0) {
                    params = launchParams.substring(launchParams.indexOf("SrvIP"));
                }
            }
            // Default room id used when the parameters carry no roomid key.
            roomId = "0";
            String[] aa = params.split("&");
            for (String a : aa) {
                // Splitting on "=" keeps only the text before any second equals sign in a value.
                // Pairs without a value (length 1) are skipped.
                String[] bb = a.split("=");
                if (bb.length > 1) {
                    // Keys are compared case-insensitively, the first matching branch wins, and
                    // unknown keys are ignored.
                    if (bb[0].compareToIgnoreCase("srvip") == 0) {
                        serverIp = bb[1];
                        try {
                            // The server address is also stored as mcu_ip unless the
                            // imm_is_third_open preference is true. A preference error is ignored
                            // so that parsing continues.
                            SharedPreferences settings = PrefsHelper.getPreferences(mActivity);
                            boolean thirdopen = PrefsHelper.getBoolean(settings, "imm_is_third_open", false);
                            if (!thirdopen) {
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("mcu_ip", bb[1]);
                                editor.apply();
                            }
                        } catch (Exception e) {

                        }
                    } else if (bb[0].compareToIgnoreCase("sdk_mode") == 0) {
                        try {
                            // A non-numeric sdk_mode value falls back to 0 instead of ending the
                            // parse.
                            ActiveMeeting7Activity.currentRoomId = Integer.valueOf(bb[1]);
                        } catch (Exception e) {
                            ActiveMeeting7Activity.currentRoomId = 0;
                        }
                    } else if (bb[0].compareToIgnoreCase("enterprisename") == 0) {
                        this.enterpriseName = bb[1];
                    } else if (bb[0].compareToIgnoreCase("srvtcpport") == 0) {
                        this.serverTcpPort = bb[1];
                    } else if (bb[0].compareToIgnoreCase("username") == 0) {
                            // The user name is taken only while no anonymous session is active, so
                            // the result depends on whether anonymoususer=1 appears earlier in the
                            // string.
                            if (!ActiveMeeting7Activity.sessionActive) {
                                this.userName = URLDecoder.decode(bb[1], "UTF-8");
                            }
                    } else if (bb[0].compareToIgnoreCase("nickname") == 0) {
                        // nickname only fills an empty user name. For a named user, username wins
                        // whatever the order of the two keys; for an anonymous user, only nickname
                        // is taken.
                        if (this.userName == null || this.userName.equals(""))
                                this.userName = URLDecoder.decode(bb[1], "UTF-8");

                    } else if (bb[0].compareToIgnoreCase("password") == 0) {
                        // The decoded password is also copied to the shared ArrangementState,
                        // which the saved-login step in buildLoginUrl writes to preferences.
                        this.password = URLDecoder.decode(bb[1], "UTF-8");
                        ArrangementState.loginPassword = this.password;
                    } else if (bb[0].compareToIgnoreCase("roomid") == 0) {
                        roomId = bb[1];
                    } else if (bb[0].compareToIgnoreCase("classpwd") == 0) {
                        // The room password is kept in three places: in classPassword for the
                        // connect string, in roomPassword for the single-room check in
                        // onRoomListReady, and on the main activity.
                        this.classPassword = bb[1];
                        this.roomPassword = bb[1];
                        ActiveMeeting7Activity.lastRoomPassword = bb[1];
                    } else if (bb[0].compareToIgnoreCase("sendprotocol") == 0) {
                        // Integer.parseInt throws on a non-numeric value. The outer catch then
                        // stops parsing and no connect string is built. The same holds for every
                        // later numeric key.
                        this.config.sendProtocol = Integer.parseInt(bb[1]);
                    } else if (bb[0].compareToIgnoreCase("revprotocol") == 0) {
                        this.config.recvProtocol = Integer.parseInt(bb[1]);
                    } else if (bb[0].compareToIgnoreCase("anonymoususer") == 0) {
                        // Only the value 1 marks the session as anonymous; any other number clears
                        // the flag.
                        ActiveMeeting7Activity.sessionActive = Integer.parseInt(bb[1]) == 1;
                    } else if (bb[0].compareToIgnoreCase("guid") == 0) {
                        this.guid = bb[1];
                    } else if (bb[0].compareToIgnoreCase("areaid") == 0) {
                        this.areaId = bb[1];
                    } else if (bb[0].compareToIgnoreCase("AppVer") == 0) {
                        config.appVersion = Integer.parseInt(bb[1]);
                    } else if (bb[0].compareToIgnoreCase("EncodeUserPwd") == 0) {
                        encodedUserPwd = bb[1];
                        Log.e("loginmd5", "loginmd5= aa");
                    } else if (bb[0].compareToIgnoreCase("roomname") == 0) {
                        roomName = bb[1];
                    } else if (bb[0].compareToIgnoreCase("mode") == 0) {
                        ActiveMeeting7Activity.screenMode = Integer.parseInt(bb[1]);
                    } else if (bb[0].compareToIgnoreCase("userid") == 0) {
                        userId = Integer.parseInt(bb[1]);
                    } else if (bb[0].compareToIgnoreCase("ServerUTF8") == 0) {
                        // Zero selects the plain mode. Any other number selects UTF-8 mode and
                        // copies serverIp, as parsed so far, into serverHost, so srvip must come
                        // before ServerUTF8 for the host to be the launch address.
                        if (Integer.parseInt(bb[1]) == 0) {
                            config.serverUtf8 = false;
                        } else {
                            config.serverUtf8 = true;
                            serverHost =serverIp;
                        }
                    } else if (bb[0].compareToIgnoreCase("master_ip0") == 0) {
                        masterIp0 = bb[1];
                    } else if (bb[0].compareToIgnoreCase("master_ip1") == 0) {
                        masterIp1 = bb[1];
                    } else if (bb[0].compareToIgnoreCase("master_ip2") == 0) {
                        masterIp2 = bb[1];
                    }
                }
            }
            // Reached only when every pair has parsed without throwing.
            buildLoginUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据参数生成连接字符串
     */
    void buildLoginUrl() {
        // Builds the connect string in one of four shapes (UTF-8 or plain server, anonymous or
        // named user). It then adds master servers, ports, protocols and ids, stores the result in
        // connectParams and calls connectToServer. Each segment begins with "&", so the string
        // starts with "&srvip=".
        String params = null;
        if (config.serverUtf8) {
            if (ActiveMeeting7Activity.sessionActive) {
                // 未输入房间号时，不允许登陆
                if (this.roomId == null || "".equals(this.roomId)) {
                    // The toast and return happen before any field, preference or native call is
                    // changed, so no connection is attempted.
                    Toast.makeText(mActivity,
                            getString(R.string.imm_tip_inputRoomID),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                params = "&srvip=" + serverHost;

                // 截取用户输入的用户名的前15个字符
                params += "&username=";
                // A name of 15 characters or fewer is sent whole. From 16 characters on, only the
                // first 15 are kept, so a 20-character name loses its last 5.
                if (userName.length() < 16) {
                    params += userName;
                } else {
                    params += userName.substring(0, 15);
                }
                params += "&classpwd=";
                params += classPassword;
                params += "&usertype=0";
                params += "&anonymoususer=1";
                params += "&roomid=";
                params += this.roomId;
            } else {
                params = "&srvip=" + serverHost;
                params += "&username=";
                // 用户名已包含企业名时不再拼接
                if (userName.indexOf("|") >= 0) {
                    params += (userName);
                } else {
                    params += (enterpriseName + "|" + userName);
                }
                params += "&roomid=";
                params += (this.roomId);
                params += "&password=";
                params += this.password;

                // Runs only when saveLogin is set and a nonzero userId was parsed. It stores the
                // ArrangementState login name and password in the IMM_IPHONE preferences, with the
                // enterprise name prefixed to the stored user name.
                if (saveLogin && userId != 0) {
                    prefs = mActivity.getSharedPreferences("IMM_IPHONE",
                            mActivity.MODE_PRIVATE);
                    // 保存用户信息
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("loginname", ArrangementState.loginName);
                    editor.putInt("userId", userId);
                    editor.putString("username", (enterpriseName + "|" + ArrangementState.loginName));
                    editor.putString("password", ArrangementState.loginPassword);
                    editor.apply();
                }
            }
            // MeetingInfo gets the enterprise-prefixed user name, even on the anonymous path,
            // where the connect string carries the bare, possibly truncated name.
            meetingInfo.srvIP = serverHost;
            // 用户名已包含企业名时不再拼接
            if (userName.indexOf("|") >= 0) {
                meetingInfo.username = (userName);
            } else {
                meetingInfo.username = (enterpriseName + "|" + userName);
            }
            meetingInfo.userpass = this.password;

            if (ActiveMeeting7Activity.sessionActive) {
                meetingInfo.isAnonymous = 1;
            } else {
                meetingInfo.isAnonymous = 0;
            }
            // On the UTF-8 path, appVersion 0 sends appver=2 and appVersion 1 sends appver=1. Any
            // other value adds no appver key. The anonymous and named branches append the same
            // thing.
            if(ActiveMeeting7Activity.sessionActive) {
                if(config.appVersion==0){
                    params+= "&appver=2";
                }else if (config.appVersion==1){
                    params+= "&appver=1";
                }
            }else {
                if(config.appVersion==0){
                    params+= "&appver=2";
                }else if (config.appVersion==1){
                    params+= "&appver=1";
                }
            }
            // Marks UTF-8 mode for connectToServer, which then sends the string without GBK
            // encoding.
            ActiveMeeting7Activity.isRunning = true;
            params+= "&serverutf8=1";



        } else {
            if (ActiveMeeting7Activity.sessionActive) {
                params = "&srvip=" + serverIp;

                // 截取用户输入的用户名的前15个字符
                params += "&username=";
                if (userName.length() < 16) {
                    params += userName;
                } else {
                    params += userName.substring(0, 15);
                }
                params += "&classpwd=";
                params += classPassword;
                params += "&usertype=0";
                params += "&anonymoususer=1";
                params += "&roomid=";
                params += this.roomId;
            } else {
                // The plain named path sends the user name as parsed, without the enterprise
                // prefix, and also sends the room password as classpwd.
                params = "&srvip=" + serverIp;
                params += "&username=";
                params += userName;
                params += "&roomid=";
                params += this.roomId;
                params += "&password=";
                params += this.password;
                params += "&classpwd=";
                params += classPassword;
            }
            meetingInfo.srvIP = serverIp;
            meetingInfo.username = userName;
            meetingInfo.userpass = this.password;

            if (ActiveMeeting7Activity.sessionActive) {
                meetingInfo.isAnonymous = 1;
            } else {
                meetingInfo.isAnonymous = 0;
            }
            // On the plain path, every appVersion other than 1 ends up as appver=2.
            if(ActiveMeeting7Activity.sessionActive) {
                if (config.appVersion == 0) {
                    params += "&appver=2";
                } else if (config.appVersion == 1) {
                    params += "&appver=1";
                }else {
                    params+= "&appver=2";
                }
            }else {
                if (config.appVersion == 0) {
                    params += "&appver=2";
                } else if (config.appVersion == 1) {
                    params += "&appver=1";
                }else {
                    params+= "&appver=2";
                }
            }
            // In plain mode, only the default host name turns on the UTF-8 flag. Any other server
            // IP makes connectToServer encode the string as GBK.
            if(serverIp.equals("server.conference.example")){
                ActiveMeeting7Activity.isRunning = true;
                params+= "&serverutf8=1";
            }else{
                ActiveMeeting7Activity.isRunning = false;
            }
            // Room id "0", the parse default, makes the string carry the room name as well.
            if("0".equals(roomId) &&roomName!=null){
                params+= "&roomname="+roomName;
            }
        }
        // UTF-8 mode takes the masters from the launch parameters with the fixed port 11010. Plain
        // mode reads them from the MASTER_LIST preference instead.
        if (config.serverUtf8) {
            if (!masterIp0.equals("")) {
                params += "&master_ip0=" + masterIp0 + "&master_port0=11010";
            }
            if (!masterIp1.equals("")) {
                params += "&master_ip1=" + masterIp1 + "&master_port1=11010";
            }
            if (!masterIp2.equals("")) {
                params += "&master_ip2=" + masterIp2 + "&master_port2=11010";
            }
        } else {
            String masterList = PrefsHelper.getString(PrefsHelper.getPreferences(mActivity), "MASTER_LIST");
            if (masterList != null && !masterList.equals("")) {
                // MASTER_LIST holds entries separated by ";", each split by "||" into host and
                // port. The entry "hostA||11010" at index 0 becomes
                // "&master_ip0=hostA&master_port0=555", with the port passed through byteSwapPort.
                // An entry without a port part makes object[1] throw out of this method.
                String[] listStr = ActiveMeeting7Activity.splitString(masterList, ";");
                if (listStr != null && listStr.length > 0) {
                    for (int i = 0; i < listStr.length; i++) {
                        String[] object = ActiveMeeting7Activity.splitString(listStr[i], "||");
                        MasterInfo info = new MasterInfo();
                        info.m_szServerIP = object[0];
                        info.m_dwLsnPort = Integer.parseInt(object[1]);
                        params += "&master_ip" + i + "=" + info.m_szServerIP;
                        params += "&master_port" + i + "="
                                + byteSwapPort(info.m_dwLsnPort);
                    }
                }
            }
        }

        params += "&srvtcpport=";
        params += serverTcpPort;
        params += "&rcvprotocol=";
        params += config.recvProtocol;
        params += "&sendprotocol=";
        params += config.sendProtocol;
        // guid and areaId are reset to empty strings rather than null, so these keys are normally
        // present, possibly with empty values.
        if (guid != null) {
            params += ("&guid=" + guid);
        }
        params += ("&hid=" + macAddress);
        if (areaId != null) {
            params += ("&areaid=" + areaId);
        }
        // Always sent; the value is "0" unless the launch parameters supplied EncodeUserPwd.
        params += ("&EncodeUserPwd=" + encodedUserPwd);
        Log.e("loginmd5", "loginmd5= bb");

        // The logged copy goes through maskSecrets so that password values do not appear in the
        // log.
        Logger.logDebug(logTag, maskSecrets(params));
        SharedPreferences settings = PrefsHelper.getPreferences(mActivity);
        SharedPreferences.Editor editor = settings.edit();
        // Stores serverIp even on the UTF-8 path, where the connect string may carry serverHost
        // instead.
        editor.putString("mcu_ip", serverIp);
        editor.apply();

        String msg = "Login1Activity params: " + params;
        onPostLogin();
        // The room id and connectParams are set, and the native file directories are passed from
        // the app storage path and the app files directory, before connectToServer sends the
        // string.
        ActiveMeeting7Activity.roomId=roomId;
        connectParams = params;
      String pstrDocRoot= ActiveMeeting7Activity.appStoragePath;
        String fileDir= mActivity.getFilesDir().getAbsolutePath();
        NativeFuncs.nativeSetFileDir(pstrDocRoot.getBytes(),fileDir.getBytes());
        connectToServer();
    }

    private void onPostLogin() {

    }

    private void initExtras() {
    }

    /**
     * 房间列表就绪
     */
    public void onRoomListReady() {
        // Called for message 1069 after the server has filled the main activity's dataManager with
        // rooms. With zero rooms, or with one room and a room password from the launch, it
        // resolves without showing the list. Otherwise it shows the list and clears the room
        // password.
        if (callback != null) {
            callback.onRoomListReceived();
        }
        if (ActiveMeeting7Activity.instance.dataManager.entries.size() <= 1
                && (!roomPassword.equals("")
                || ActiveMeeting7Activity.instance.dataManager.entries.size() <= 0)) {
            // 只有一个房间且已输入房间密码时直接进入会议，没有房间时提示无房间

            if (ActiveMeeting7Activity.instance.dataManager.entries.size()==1 &&ActiveMeeting7Activity.instance.dataManager.entries.get(0).title==null) {
                // A lone room with no password (title is null) is joined without one, even if a
                // password was supplied. Joining a room pops this fragment off the back stack.
                RosterParser.RosterEntry entry = ActiveMeeting7Activity.instance.dataManager.entries
                        .get(0);
                NativeFuncs.nativeLoginRoom(entry.userId, null, 0);
                ActiveMeeting7Activity.roomId = "" + entry.userId;
                Intent loginIntent = new Intent();
                loginIntent.putExtra("roomName", entry.name);
                if (ActiveMeeting7Activity.instance.roomNameText != null) {
                    ActiveMeeting7Activity.instance.roomNameText.setText(entry.name);
                }
                getFragmentManager().popBackStack();
                roomPassword="";
            }else if (ActiveMeeting7Activity.instance.dataManager.entries.size()==1 &&roomPassword.equals(ActiveMeeting7Activity.instance.dataManager.entries.get(0).title)) {
                RosterParser.RosterEntry entry = ActiveMeeting7Activity.instance.dataManager.entries
                        .get(0);
                NativeFuncs.nativeLoginRoom(entry.userId,roomPassword.getBytes(), roomPassword.length());
                Intent loginIntent = new Intent();
                ActiveMeeting7Activity.lastRoomPassword = roomPassword;
                ActiveMeeting7Activity.roomId = "" + entry.userId;
                loginIntent.putExtra("roomName", entry.name);
                if (ActiveMeeting7Activity.instance.roomNameText != null) {
                    ActiveMeeting7Activity.instance.roomNameText.setText(entry.name);
                }
                getFragmentManager().popBackStack();
                }else if ((ActiveMeeting7Activity.instance.dataManager.entries.size() == 1)) {
                        if (callback != null) {
                            callback.onJoinFailed();
                        }
                        initToast(getResources().getString(R.string.imm_room_password_error));
                } else {
            // Only an empty room list reaches this branch. The message depends first on the call
            // state (0, 1, 4 or 5) and then on whether the session is anonymous.
            if (callback != null) {
                callback.onJoinFailed();
            }
            String msg="";
            if(1==ActiveMeeting7Activity.callState || 4 ==ActiveMeeting7Activity.callState
                    || 5 ==ActiveMeeting7Activity.callState||0==ActiveMeeting7Activity.callState
            ) {
                msg = getString(R.string.imm_comm_dialog_title4);
            }else if( ActiveMeeting7Activity.sessionActive  ) {
                msg = getString(R.string.imm_room_no_use1);
            } else {
                msg = getString(R.string.imm_room_no_use);
            }
                    // Exceptions from showing the toast or posting the message are swallowed.
                    try {
                        initToast(msg);
                        sendHandupMessage();
                    } catch (Exception e) {
                    }

                   }
        } else {

            // Reached for more than one room, or for one room without a supplied password. It
            // hides the login view and shows the searchable list.
            titleLayout.setVisibility(View.VISIBLE);
            roomListLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            handupImage.setVisibility(View.GONE);
            roomPassword="";

            // 更新房间列表
            refreshRoomList();

        }
    }

    /**
     * 刷新房间列表
     */
    public void refreshRoomList() {
        // 查询所有在线房间
        if (rooms == null) {
            // The same list object is cleared and refilled on each refresh, so the item listener
            // always reads the rooms currently shown.
            rooms = new ArrayList<Room>();
        } else {
            rooms.clear();
        }

        if ((ActiveMeeting7Activity.instance.dataManager.entries.size() > 0)) {
            for (RosterParser.RosterEntry entry : ActiveMeeting7Activity.instance.dataManager.entries) {
                // Each entry is copied into a Room: userId becomes the id, name the name, and
                // title the password (null means none). level, rank and role go into nTOnline,
                // onlineUser and nTotalUser.
                Room room = new Room();
                room.roomId = entry.userId;
                room.roomName = entry.name;
                room.roomPass = entry.title;
                room.nTOnline = entry.level;
                room.onlineUser = entry.rank;
                room.nTotalUser = entry.role;

                // in search text mode,only add rooms match search text
                if (searchText.equals("")
                        || entry.name.contains(searchText)
                        || (entry.userId + "").contains(searchText)) {
                    // Matching is a case-sensitive substring test on the name or the id. With the
                    // search text "12", room 3125 matches through its id even when its name lacks
                    // "12".
                    rooms.add(room);
                }
            }
        }

        // A new adapter and listener are installed on every refresh, so the position passed to
        // onItemClick indexes the filtered list.
        roomAdapter = new RoomListAdapter(mActivity, rooms);
        AdapterView.OnItemClickListener listen = new
                AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        final Room room = rooms.get(position);
                        // A room with a password asks for it in a dialog; a room without one is
                        // joined at once.
                        if (room.roomPass != null) {

                            final EditText passwordEdit = new EditText(mActivity);
                            AlertDialog dialog = new AlertDialog.Builder(mActivity)
                                    .setTitle(getString(R.string.imm_meeting_password_title))
                                    .setView(passwordEdit)
                                    .setPositiveButton(getString(R.string.imm_ok), new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            String password = passwordEdit.getText().toString();
                                            // An empty password is refused before any native call
                                            // and is reported as a failed join.
                                            if( "".equals( password ) ) {

                                                if ( callback != null ) {
                                                    callback.onJoinFailed();
                                                }
                                                initToast(getResources().getString(R.string.imm_password_no_null));
                                                return;
                                            }
                                            // A return value of 0 from nativeLoginRoom counts as
                                            // success. The room id and password are then stored on
                                            // the main activity and this fragment is popped.
                                            int result = NativeFuncs.nativeLoginRoom(room.roomId, password.getBytes(), password.length());
                                            if (result == 0) {
                                                loginPending = false;
                                                ActiveMeeting7Activity.lastRoomPassword = password;
                                                ActiveMeeting7Activity.roomId = "" + room.roomId;
                                                Intent loginIntent = new Intent();
                                                loginIntent.putExtra("roomName", room.roomName);
                                                if (ActiveMeeting7Activity.instance.roomNameText != null) {
                                                    ActiveMeeting7Activity.instance.roomNameText.setText(room.roomName);
                                                }
                                       getFragmentManager().popBackStack();

                                            } else {
                                                if( callback != null ) {
                                                    callback.onJoinFailed();
                                                }

                                                initToast(getResources().getString(R.string.imm_room_password_error));
                                            }
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.imm_cancel1), new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // Cancel only hides the keyboard and leaves the list
                                                // on screen.
                                                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .show();

                        } else {
                            // A room without a password clears any supplied password, is joined
                            // without checking the native result, and pops this fragment.
                            roomPassword = "";
                            ActiveMeeting7Activity.roomId=""+room.roomId;
                            NativeFuncs.nativeLoginRoom(room.roomId, null, 0);
                            loginPending = false;
                            Intent loginIntent = new Intent();
                            loginIntent.putExtra("roomName", room.roomName);
                            if (ActiveMeeting7Activity.instance.roomNameText != null) {
                                ActiveMeeting7Activity.instance.roomNameText.setText(room.roomName);
                            }
                           getFragmentManager().popBackStack();
                        }
                    }

                };
        roomListView.setAdapter(roomAdapter);
        roomListView.setOnItemClickListener(listen);

    }

    List<Room> rooms = null;

    public String searchText = "";

    /**
     * Sends connectParams to the native layer: as GBK bytes when isRunning is false, and in the
     * platform default charset otherwise. An encoding failure is printed, and the local IP and
     * version are still passed on afterwards.
     */
    public void connectToServer(){
        if(!ActiveMeeting7Activity.isRunning) {
            try {
                NativeFuncs.nativeConnectServer(connectParams.getBytes("GBK"), 3, ByteUtils.port);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            NativeFuncs.nativeConnectServer(connectParams.getBytes(), 3, ByteUtils.port);
        }
        Logger.logDebug(logTag, "nativeSetIPVersion m_StrIP=" + ActiveMeeting7Activity.localIpAddress+ "  strVersion="+ActiveMeeting7Activity.versionName);
        NativeFuncs.nativeSetIPVersion(ActiveMeeting7Activity.localIpAddress.getBytes(),ActiveMeeting7Activity.versionName.getBytes());

    }


    /**
     * Holds the activity weakly so that a queued message does not keep a finished activity alive;
     * messages are dropped once the activity is gone. It uses the looper of the thread that
     * created it in initViews, and every case acts on the static instance.
     */
    public static class ActivityHandler extends Handler {

        WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            super();
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {

            final Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                // 1068 clears the login state through resetState.
                case 1068:
                    instance.resetState();
                    break;
                // 1069 reports login success and then resolves the room list.
                case 1069:
                    if ( callback != null ) {
                        callback.onLoginSuccess();
                    }
                    instance.onRoomListReady();
                    break;
                // 1070 reports the end of the call and leaves the login screen.
                case 1070:
                    if ( callback != null ) {
                        callback.onCallEnd();
                    }
                    instance.getFragmentManager().popBackStack();
                    break;
                case 1071:
                    // arg1 carries the error code; 0 means no error, and the message is then
                    // ignored.
                    int errorcode = msg.arg1;
                    String pcontents = null;
                    if (errorcode != 0) {
                        // Code 2 shows a confirmation dialog instead of a toast. OK appends
                        // forceKickout=1 once and reconnects; cancel leaves the screen. Both
                        // isRunning branches build the same dialog and start its countdown on the
                        // OK label with 10.
                        if (errorcode == 1) {
                            pcontents = instance.getString(R.string.imm_login_error_userwrong);
                        } else if (errorcode == 2) {
                            pcontents = instance.getString(R.string.imm_login_error_userlogined);
                            // 强制登录
                            if(ActiveMeeting7Activity.isRunning) {
                                final CustomDialog.Builder builder = new CustomDialog.Builder(instance.mActivity);
                                builder.setTitle(instance.getString(R.string.imm_prompt));
                                String content1 = instance.getString(R.string.imm_login_error_userlogined);
                                String content2 = instance.getString(R.string.imm_login_error_userlogined_forceKickout);
                                content2 = content1 + content2;
                                builder.setMessage(content2);
                                builder.setPositiveButton(instance.getString(R.string.imm_tv_ok),
                                        new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (instance.connectParams.contains("forceKickout") == false) {
                                                    instance.connectParams += "&forceKickout=1";
                                                }
                                                builder.cancelCountdown();
                                                instance.connectToServer();
                                                dialog.dismiss();
                                            }
                                        });
                                builder.setNegativeButton(instance.getString(R.string.imm_tv_cancel),
                                        new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                builder.cancelCountdown();
                                                instance.getFragmentManager().popBackStack();
                                                instance.sendHandupMessage();
                                            }
                                        });
                                builder.create().show();
                                builder.startCountdown(instance.getString(R.string.imm_tv_ok), 10);
                            }else {
                                final CustomDialog.Builder builder = new CustomDialog.Builder(instance.mActivity);
                                builder.setTitle(instance.getString(R.string.imm_prompt));
                                String content1 = instance.getString(R.string.imm_login_error_userlogined);
                                String content2 = instance.getString(R.string.imm_login_error_userlogined_forceKickout);
                                content2 = content1 + content2;
                                builder.setMessage(content2);
                                builder.setPositiveButton(instance.getString(R.string.imm_tv_ok),
                                        new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (instance.connectParams.contains("forceKickout") == false) {
                                                    instance.connectParams += "&forceKickout=1";
                                                }
                                                builder.cancelCountdown();
                                                instance.connectToServer();
                                                dialog.dismiss();
                                            }
                                        });
                                builder.setNegativeButton(instance.getString(R.string.imm_tv_cancel),
                                        new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                builder.cancelCountdown();
                                                instance.getFragmentManager().popBackStack();
                                                instance.sendHandupMessage();
                                            }
                                        });
                                builder.create().show();
                                builder.startCountdown(instance.getString(R.string.imm_tv_ok), 10);
                            }
                            // This return skips the callback and toast below, so code 2 never
                            // reaches onLoginError.
                            return;
                        } else if (errorcode == 6) {
                            pcontents = instance.getString(R.string.imm_login_error_countlimit);
                        } else if (errorcode == 16) {
                            pcontents = instance.getString(R.string.imm_login_error_nopower);
                        } else if (errorcode == 41) {
                            pcontents = instance.getString(R.string.imm_login_error_room_locked);
                        } else if (errorcode == 8) {
                            pcontents = instance.getString(R.string.imm_login_error_noslaver);
                        } else if (errorcode == 9) {
                            pcontents = instance.getString(R.string.imm_login_error_userwrong);
                        } else if (errorcode == 50) {
                            pcontents = instance.getString(R.string.imm_login_error_pass_max);
                        } else if (errorcode == 51) {
                            pcontents = instance.getString(R.string.imm_login_error_pass_max_locked);
                        } else {
                            // Unknown codes fall back to the generic network error text.
                            pcontents = instance.getString(R.string.imm_login_error_internet);
                        }
                    } else
                        return;

                    // Only the generic text gets the code appended: code 99 shows "<network text>,
                    // 99", while code 6 shows its own message alone.
                    boolean isHot = false;
                    if (TextUtils.isEmpty(pcontents)
                            || pcontents.equals(instance.getString(R.string.imm_login_error_internet))) {
                        isHot = true;
                    }
                    if ( callback != null ) {
                        callback.onLoginError(errorcode, pcontents);
                    }

                    instance.initToast(pcontents +(isHot ?  ", " + errorcode : ""));
                    instance.sendHandupMessage();
                    break;
                // 1072 reconnects without asking, adding forceKickout=1 at most once.
                case 1072:
                    if (instance.connectParams.contains("forceKickout") == false) {
                        instance.connectParams+="&forceKickout=1";
                    }
                    instance.connectToServer();
                    break;
                default:
                    break;

            }

            } catch (Exception e) {
                // Any exception while handling, including one from a null instance, is logged as a
                // join error and otherwise dropped.
                Logger.logInfo("Login1Activity", "Join Room Error");
            }
        }
    }

    /**
     * Swaps the two low bytes of a port and drops any higher bits. For 11010 (0x2B02), the low
     * byte 0x02 moves up to 0x0200 and the high byte 0x2B moves down, giving 0x022B, which is 555.
     */
    public static int byteSwapPort(int port) {
        int swap = (port & 0xff) << 8;
        port =  (port & 0xff00) >> 8;
        swap =  port|swap;
        return swap;
    }

    /**
     * Returns the first non-loopback IPv4 address, in the order NetworkInterface lists the
     * interfaces and skipping the interface named eth1. Returns null when none is found or the
     * lookup throws.
     */
    public static String getLocalIp() {

        try {
            List<NetworkInterface> interfaces = Collections
                    .list(NetworkInterface.getNetworkInterfaces());
            for (int i=0;i<interfaces.size();i++) {
                NetworkInterface intf = interfaces.get(i);

                if(intf.getName().compareTo("eth1")==0){
                    continue;
                }
                List<InetAddress> addrs = Collections.list(intf
                        .getInetAddresses());
                for (int j=0;j<addrs.size();j++) {
                    InetAddress addr = addrs.get(j);
                    if (!addr.isLoopbackAddress()) {
                        if (addr instanceof Inet4Address) {
                            return addr.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception ex) {
        } // exceptions are ignored
        return null;

    }
}
