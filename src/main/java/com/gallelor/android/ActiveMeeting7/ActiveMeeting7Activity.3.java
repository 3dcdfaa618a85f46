package com.gallelor.android.ActiveMeeting7;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import app.meeting.core.config.ArrangementState;
import app.meeting.core.config.ConfigStore;
import app.meeting.core.MeetingSession;
import app.support.common.util.crash.CrashHandler;
import cn.com.lanrator.utils.BluetoothStateBroadcastReceiver;
import cn.com.lanrator.utils.ServiceUtils;
import cn.com.lanrator.vo.MouldInfo;
import cn.com.lanrator.vo.Room;
import cn.com.lanrator.vo.SZParamExJson;
import cn.com.lanrator.vo.UserMessage;
import cn.com.lanrator.vo.UserStatusCls;
import com.belrelor.android.Natives.NativeFuncs;
import com.serenegiant.common.BaseActivity1;
import com.gallelor.android.FloatWindowDemo.ActiveFloatingWindowService;
import com.gallelor.android.FloatWindowDemo.FloatWindowHelper;
import com.gallelor.android.dialog.StopOtherContentDialog;
import com.gallelor.android.dialog.StreamSetDialog;
import com.gallelor.android.ewb.SurfaceEwb;
import com.gallelor.android.util.VideoLayout;
import com.gallelor.android.util.StreamStat;
import app.popup.CustomPopupWindow;
import app.upload.UploadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener, View.OnClickListener, UploadListener, CustomPopupWindow.OnItemSelectedListener {
    public boolean isActive = true;
    public int lastVideoWidth = 0, lastVideoHeight = 0;
    public static TextDecoder callManager;

    public ImageView cameraIcon = null;
    public ArrangementState conferenceConfig;
    public static boolean isLocked = false;
    public boolean isCameraOn = false;

    public boolean isContentSharing = false;
    public static boolean isRemoteMode = false;
    public static boolean h265Enabled = false;
    public static boolean isH265Active = false;

    public static boolean isLandscape = false;
    public RelativeLayout rootLayout;
    public ImageView logoView;
    private int channelNo;
    private String fileName;
    private int fileSize;
    private Button actionButton;
    private int fileId;
    public boolean isActive2 = false;
    private boolean isInitialized2 = false;
    public ArrayList<StreamInfo> mVideoConfigs;
    public SZParamExJson paramJson = null;

    public ArrayList<StreamStat> surfaceList;
    public int selectedIndex;

    public boolean canOpenVideo = false;
    public int hasPreview = 0;
    public LayoutInflater layoutInflater = null;

    private int serverPort = 8001;

    public LinearLayout bottomBar = null;

    public VideoLayout layoutHelper = null;
    public Boolean isMuted = false;
    public SurfaceEwb ewbSurface = null;

    AudioHelper audioHelper = null;

    public RosterParser dataManager = null;
    public ParticipantManager userManager = null;

    public SharedPreferences loginPrefs;
    public int currentMode2 = 0;
    public UserStatusCls userStatus = null;

    public boolean isHandsFree = false;
    public ArrayList<UserMessage> chatMessages = null;
    public boolean isUploading = false;
    public boolean isDialogDismissed = false;
    public int focusedIndex = -1;

    public static boolean isTransmitting = false;
    public static String lastMeetingId = "";
    public static String lastPassword = "";
    public static String localIpAddress = "";
    public static String versionName = "";
    public static boolean isRunning;
    public static int currentRoomId = -1;
    public static boolean audioMuted;
    public static boolean audioOnly;
    public static boolean autoLayout = true;
    public static boolean contentStreaming;
    public static boolean autoConnect = true;
    public static boolean autoLogin = true;
    public static int activeSlot = 1;
    private static final String[] requiredPermissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };
    public static String appStoragePath = Environment.getExternalStorageDirectory() + "/ActiveMeeting7/";

    public static int layoutMode2 = 0;

    public static Room currentRoom;
    public static ActivityHandler uiHandler;
    public static ActiveMeeting7Activity instance;

    public int layoutMode3 = 3;

    private int pendingRequestCode = 0;

    public static class LayoutConfig {
        public int left = 0;
        public int index = 0;
        public String title = "";
        public int mode = 0;
        public int type = 0;
        public int allowAnonymous = 0;
        public ArrayList<ChatEntry> items = null;
    }

    public class GroupInfo2 {
        int userId;
        String userName;
        int width;
        int height;
        int streamType;
        List<ChannelRange> regions;
        public int priority;
    }

    public class ChannelRange {
        int posX;
        int end;
    }

    public void showSendFileDialog() {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Dialog);

        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.imm_sendfile, null);
        String string1 = new String("");
        // The sender's name is the participant whose userId equals channelNo. It stays empty if no
        // participant matches.
        Iterator iterator = userManager.users.values().iterator();
        while (iterator.hasNext()) {
            ParticipantManager.Participant user = (ParticipantManager.Participant) iterator.next();
            if (user.userId == channelNo) {
                string1 = user.userName;
                break;
            }
        }
        ((TextView) layout.findViewById(R.id.imm_sender)).setText(string1);
        ((TextView) layout.findViewById(R.id.imm_filename)).setText(fileName);

        ((TextView) layout.findViewById(R.id.imm_filesize)).setText(fileSize + " bytes");
        ((Button) layout.findViewById(R.id.imm_button_receive)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name is passed as bytes in the platform default charset, together with
                // fileId, to start the download. The dialog then closes.
                NativeFuncs.nativeDownloadFile(fileName.getBytes(), fileId);
                dialog.dismiss();
            }
        });
        ((Button) layout.findViewById(R.id.imm_button_refuse)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        dialog.setTitle(R.string.imm_sendfile_title);
        dialog.show();
    }

    /**
     * Settings.canDrawOverlays requires API 23. Nothing happens if the floating window service is
     * already running. Without overlay permission the user is sent to the system screen, and the
     * result comes back with request code 9.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestOverlayPermission() {
        if (ServiceUtils.isServiceRunning(this, "com.gallelor.android.FloatWindowDemo.ActiveFloatingWindowService"))
            return;
        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 9);
        } else {
            startService(new Intent(getApplicationContext(), ActiveFloatingWindowService.class));
        }
    }

    public void enableBluetoothSco() {
        // Stopping SCO first makes startBluetoothSco begin a new connection. The speakerphone is
        // turned off so audio goes to the headset, not the loudspeaker.
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(true);
        audioManager.startBluetoothSco();
        audioManager.setSpeakerphoneOn(false);
    }

    public void useEarpieceAudio() {
        // With MODE_IN_COMMUNICATION and both speakerphone and SCO off, voice audio plays through
        // the earpiece.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(false);
        audioManager.setBluetoothScoOn(false);
    }

    public void useSpeakerAudio() {
        audioManager.setSpeakerphoneOn(true);
        audioManager.setBluetoothScoOn(false);
    }

    public int lastLeft = 0;
    public int lastTop = 0;
    public int lastRight = 0;
    public int audioIndex = 0;
    public String audioOutLabel = "";
    public String audioInLabel = "";
    public CameraCapture audioRecorderRef = null;
    boolean isAlertShown;

    public boolean isInitialized;
    public boolean isMeetingReady;
    private boolean isPhoneCall;
    private int phoneCallState;
    public boolean isClosing;
    public boolean isDialogShown = false;
    StopOtherContentDialog loadingDialog;
    private String announcement;
    public String pendingUrl;

    private int defaultOrientation = Configuration.ORIENTATION_PORTRAIT;

    public int audioRoute;

    private BluetoothStateBroadcastReceiver bluetoothReceiver;

    ImageView handsFreeIcon;
    TextView handsFreeLabel;
    public ImageView speakerIcon;

    private AudioManager audioManager;
    public ArrayList<MouldInfo> mouldList = null;

    public int chatTextSize;
    public int chatTextColor;
    public int captionPosition;
    public int osdLeft;
    public int osdTop;
    public HashMap<Integer, ParticipantManager.Participant> participantMap;
    private int previousState = 0;
    private int lastLayoutState = 0;

    /**
     * audioRoute 1 and 2 show the "off" label with the slices and slicesing icons, and 0 shows
     * playvoice with the "on" label. Any other value leaves the icons as they are. Nothing changes
     * outside normal mode, and exceptions are ignored.
     */
    public void updateHandsFreeIcons() {
        try {
            if (!MeetingStatusManager.isNormalMode) {
                return;
            }
            if (1 == audioRoute) {
                handsFreeLabel.setText(R.string.imm_call_hand_free_phone_off);
                handsFreeIcon.setBackgroundResource(R.drawable.imm_menu_slices);
                speakerIcon.setImageResource(R.drawable.imm_menu_slices);
            } else if (2 == audioRoute) {
                handsFreeLabel.setText(R.string.imm_call_hand_free_phone_off);
                handsFreeIcon.setBackgroundResource(R.drawable.imm_menu_slicesing);
                speakerIcon.setImageResource(R.drawable.imm_menu_slicesing);
            } else if (0 == audioRoute) {
                handsFreeIcon.setBackgroundResource(R.drawable.imm_menu_playvoice);
                speakerIcon.setImageResource(R.drawable.imm_menu_playvoice);
                handsFreeLabel.setText(R.string.imm_call_hand_free_phone_on);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Marks the activity as closing. The floating window is attached only while content is being
     * shared.
     */
    public void onEnterFloatWindowMode() {
        isClosing = true;
        if (isContentSharing == true) {
            FloatWindowHelper.attach(this);
        }
    }

    public void requestOverlayIfNeeded() {
        // The overlay is requested only on API 23 and above, and only while no content is being
        // shared.
        if (Build.VERSION.SDK_INT >= 23 && isContentSharing == false) {
            requestOverlayPermission();
        }
    }

    /**
     * Removing the message before posting it leaves exactly one 0x439 pending. It fires 5 s after
     * the last call, so repeated calls keep pushing it back.
     */
    public void resetTimeoutMessage() {
        uiHandler.removeMessages(0x439);
        uiHandler.sendEmptyMessageDelayed(0x439, 5000);
    }

    public void showFullHeightDialog() {
        // A dialog that is still showing is dismissed before being replaced, because only the
        // newest one stays referenced and could be dismissed later.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new StopOtherContentDialog(instance, R.style.imm_FullHeightDialog1);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.show();
    }

    /**
     * Acts as the activity's setup. Static fields outlive the activity, so each one is reset here
     * before a new meeting begins.
     */
    @Override
    protected void FindViewById() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        mouldList = new ArrayList<>();
        isAlertShown = false;
        currentMode2 = 0;
        isTransmitting = false;
        isInitialized2 = false;
        isHandsFree = false;
        lastLeft = 0;
        lastTop = 0;
        lastRight = 0;
        audioIndex = 0;
        lastMeetingId = "";
        lastPassword = "";

        audioMuted = false;
        audioOnly = false;
        autoLayout = true;
        autoLogin = true;
        activeSlot = 1;
        audioOnly = false;
        // Requests portrait orientation. The metrics read further down may still reflect the
        // orientation the screen is in at that moment.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        autoConnect = true;
        contentStreaming = false;

        isLandscape = true;
        chatMessages = new ArrayList<UserMessage>();
        isDialogShown = false;
        isRemoteMode = false;
        MeetingSession.getInstance(this);

        if (Build.VERSION.SDK_INT > 20) {
            isRemoteMode = false;
        }

        // Frees the native video cache slots 0 to 7 and cache buffers 0 and 1, so a new meeting
        // does not start with buffers left by an earlier one.
        for (int i = 0; i < 8; i++) {
            NativeFuncs.nativeIAJniCacheVideoBuffer_Release(i);
        }
        NativeFuncs.nativeIAJniCacheBuffer_Release(0);
        NativeFuncs.nativeIAJniCacheBuffer_Release(1);
        participantMap = new HashMap<Integer, ParticipantManager.Participant>();

        canOpenVideo = false;
        hasPreview = 0;
        userStatus = null;
        isPhoneCall = false;
        phoneCallState = 0;

        h265Enabled = isH265Supported();
        isInitialized = true;
        isUploading = false;

        isLocked = false;
        isCameraOn = false;
        isClosing = false;
        isDialogDismissed = false;

        chatTextSize = -1;
        chatTextColor = -1;
        captionPosition = -1;
        osdLeft = osdTop = -1;

        layoutMode2 = 0;
        lastVideoWidth = 0;
        lastVideoHeight = 0;

        conferenceConfig = ConfigStore.getInstance(this);

        isContentSharing = false;

        dataManager = null;

        setContentView(R.layout.imm_waiting);

        StreamSetDialog.selectedStreamId = -1;
        isActive = true;
        MeetingStatusManager.isSpeaking = false;
        MeetingStatusManager.isPresenter = false;

        surfaceList = new ArrayList<StreamStat>();
        final ArrayList<LayoutConfig> layoutConfigs = new ArrayList<LayoutConfig>();
        mVideoConfigs = new ArrayList<StreamInfo>();

        // instance must be set before requestPermission and the later calls that use it, such as
        // the dialogs built on instance.
        instance = this;
        announcement = null;
        pendingUrl = null;
        channelNo = 0;
        fileName = "";
        fileSize = 0;
        fileId = 0;

        isRunning = false;
        isMeetingReady = false;
        isInitialized = true;
        layoutMode3 = 3;
        currentRoomId = -1;

        instance = this;
        lastLeft = 0;
        lastTop = 0;
        lastRight = 0;
        audioIndex = 0;
        isMuted = false;
        requestPermission(instance, requiredPermissions, 1);
        // Replaces the default storage path with its doc_download subfolder.
        appStoragePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "ActiveMeeting7/doc_download/";
        initSession();
        applyRoomConfig();

        localIpAddress = getLocalIpAddress();
        versionName = getVersionName();
        getVersionName();

        NativeFuncs.nativeSetCGlobal_SetCanH265(h265Enabled);
        // loginPrefs must be assigned here, before the H.265 block and the intent check below read
        // and write it.
        loginPrefs = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        if (h265Enabled == true) {
            SharedPreferences.Editor editor = loginPrefs.edit();
            // An unset "encodeCodeType" reads as 0 and is saved as 3 with H.265 off; only a stored
            // 10 turns H.265 on, and any other value leaves it off.
            int i = loginPrefs.getInt("encodeCodeType", 0);
            if (i == 0) {
                editor.putInt("encodeCodeType", 3);
                editor.apply();
                isH265Active = false;
            } else if (i == 10) {
                isH265Active = true;
            } else {
                isH265Active = false;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NativeFuncs.nativeAndroidSDKINT(true);
        }
        // Keeps the screen on while this activity is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        previousState = displayMetrics.heightPixels;
        lastLayoutState = displayMetrics.widthPixels;

        // Width greater than height means landscape. This replaces the true set earlier, and
        // square metrics count as portrait.
        if (lastLayoutState > previousState) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        // lastLayoutState holds the width and previousState the height, so the layout helper gets
        // (width, height), e.g. (1080, 2340) on a portrait phone.
        layoutHelper = new VideoLayout(lastLayoutState, previousState, this);
        callManager = new TextDecoder(this);

        // Hardware volume keys adjust the voice call stream used for meeting audio.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        final Intent intent = getIntent();
        String bundle = intent.getDataString();

        // Intent data without "activemeeting" (or no data at all) overrides the choice above:
        // H.265 is turned off and "encodeCodeType" is stored as 3, even if it was 10.
        if ((bundle == null) || (bundle.contains("activemeeting") == false)) {
            isH265Active = false;
            SharedPreferences.Editor editor = loginPrefs.edit();
            editor.putInt("encodeCodeType", 3);
            editor.apply();
        }

        currentRoom = intent.getParcelableExtra("Intent_From_StartActivity_JoinMeetInfo");

        initialize();
        loginFromIntent();

        initCapture();
        registerHeadsetReceiver();

        bluetoothReceiver = new BluetoothStateBroadcastReceiver();
        final IntentFilter intentFilter = createBluetoothFilter();
        // Only senders holding the BLUETOOTH permission can deliver to this receiver.
        this.registerReceiver(bluetoothReceiver, intentFilter, Manifest.permission.BLUETOOTH, null);

        try {
            // Audio is sent over SCO at start only when A2DP is on and SCO works off-call. Any
            // exception is swallowed so a Bluetooth failure cannot stop setup.
            if (audioManager.isBluetoothA2dpOn() && audioManager.isBluetoothScoAvailableOffCall()) {
                bluetoothReceiver.isBluetoothOn = true;
                this.enableBluetoothSco();
                speakerIcon.setImageResource(R.drawable.imm_menu_slicesing);
            }
        } catch (Exception ex) {
        }

        setStatusBarTransparent(this);

        initBottomBar();

        audioRecorderRef = new CameraCapture(this);
    }
}
