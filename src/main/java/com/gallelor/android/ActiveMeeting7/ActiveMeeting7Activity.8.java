package com.gallelor.android.ActiveMeeting7;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.popup.CustomPopupWindow;
import app.upload.HttpUploader;
import app.upload.UploadHandler;
import app.upload.UploadListener;
import cn.com.lanrator.Base.BaseRecyclerAdapter;
import cn.com.lanrator.Base.SmartViewHolder;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.view.LoadingDialog;
import cn.com.lanrator.vo.CallBackYuanChenData;
import cn.com.lanrator.vo.IPCInfo;
import cn.com.lanrator.vo.NVRDBCALLUserInfo;
import cn.com.lanrator.vo.SZParamExJson;
import cn.com.lanrator.vo.UserMessage;
import cn.com.lanrator.vo.UserStatusCls;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrelor.android.Natives.ConfigInfo;
import com.belrelor.android.Natives.IactiveJoinMeeting;
import com.belrelor.android.Natives.NativeFuncs;
import com.serenegiant.common.BaseActivity1;
import com.gallelor.android.dialog.DocumentPickerDialog;
import com.gallelor.android.dialog.NvrDeviceDialog;
import com.gallelor.android.dialog.ProtocolChangeDialog;
import com.gallelor.android.util.StreamStat;
import com.gallelor.android.util.VideoLayout;
import lib.meeting.settings.model.ArrangementState;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener, View.OnClickListener, UploadListener, CustomPopupWindow.OnItemSelectedListener {
    public static ActiveMeeting7Activity instance;
    public static MainHandler uiHandler;
    /**
     * This is resolved once at class load from external storage, and the upload and screenshot
     * paths are built on it.
     */
    public static String appStoragePath = Environment.getExternalStorageDirectory() + "/ActiveMeeting7/";
    public static AudioEngine audioReceiver;
    public static String pendingPassword = "";
    public static String pendingAccount = "";
    public static int activeSlot = 1;
    public static boolean audioOnly;
    public static boolean autoLayout = true;
    public static boolean autoLogin = true;      // 是否开启扬声器
    public static boolean isLandscape = false;
    //上传文件的保存路径
    public static String capturePath = "";
    public static CallBackYuanChenData callBackData = null;
    private int[] fpsValues;
    private String[] allowedSizes;
    GroupInfo streamConfig;
    private CustomPopupWindow popupWindow;

    public void showDownPop(View clickView) {
        ToastUtils.hideSoftKeyboard(clickView);
        // A second tap while the popup is open does nothing, so popups never stack. The popup is
        // three anchors wide and four anchors tall, so a 100 x 40 anchor gives 300 x 160.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            return;
        }
        CustomPopupWindow.Builder builder = new CustomPopupWindow.Builder(this);
        builder.setLayout(R.layout.main_window_color_selector);
        builder.setSize(clickView.getWidth() * 3, clickView.getHeight() * 4);
        builder.setOnItemSelectedListener((CustomPopupWindow.OnItemSelectedListener) this);
        builder.setOutsideTouchable(true);
        this.popupWindow = builder.build((ArrayList) null);
        this.popupWindow.showAsDropDown(clickView);
    }

    public ArrayList<StreamStat> surfaceList;
    public boolean fullScreen;
    public ArrangementState conferenceConfig;
    public int selectedIndex;
    public DocumentPickerDialog documentDialog;
    private GestureDetector gestureDetector;
    private GestureHandler gestureListener;
    private boolean isInitialized2 = false;
    public SZParamExJson paramJson = null;
    public boolean isActive2 = false;
    public LayoutInflater layoutInflater = null;
    public FrameLayout videoContainer = null;
    public ImageView chatIcon = null;
    public LinearLayout handupTipLayout = null;
    public LinearLayout bottomBar = null;
    public TextView statusText = null;
    public VideoLayout layoutHelper = null;
    public String serverAddress = "";

    /**
     * These inner classes describe the stream config: a group, its users, and each user's allowed
     * sizes as posX/end pairs parsed from "a*b" strings.
     */
    public class GroupInfo {
        int groupId;
        List<GroupInfo2> items;
    }

    public class GroupInfo2 {
        int userId;
        String userName;
        int streamType;
        int width;
        int height;
        List<ChannelRange> regions;
        public int priority;
    }

    public class ChannelRange {
        int posX;
        int end;
    }

    public void initUploader() {
        try {
            // Files left in the upload folder, the same one captureScreenshot writes to, are
            // removed before the uploader starts. A failed delete is ignored.
            File directory = new File(appStoragePath + "iactiveupload");
            if (directory.exists()) deleteRecursive(directory);
        } catch (Exception ignored) {

        }
        uploadTask = new HttpUploader.UploadTask(){};
        UploadHandler.getInstance(uploadTask, this);
    }


    public Boolean isMuted = false;


    /**
     * The branch follows isInitialized, not isHandUp, and isHandUp is only passed through to
     * castVoice. When initialized, voice is cast before recording starts. Otherwise recording
     * stops before voice is withdrawn.
     */
    private void setHandsUpState(boolean isHandUp) {
        if (isInitialized) {
            if (null != mediaController) {
                mediaController.castVoice(1, isHandUp);
                if (audioReceiver != null) {
                    audioReceiver.startRecording();
                }
            }
        } else {
            if (null != mediaController) {
                if (audioReceiver != null) {
                    audioReceiver.stopRecording();
                }

                mediaController.castVoice(0, isHandUp);
            }
        }

        // The self-voice status is always reported as false, and the icon is always reset,
        // whichever branch ran.
        int userid = MeetingStatusManager.currentUserId;
        int eSelVoice = MeetingStatusManager.FLAG_SELF_VOICE;
        NativeFuncs.nativeUserStatus(userid, eSelVoice, false);
        handsUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.iactive_jushou_zhuan));

    }

    public CameraEncodeWindow cameraHelper = null;
    public CameraStreamer contentManager = null;

    public int currentMode = 0;
    public MeetingStatusManager mediaController = null;


    /**
     * state is not used: the dialog is always shown and true is returned.
     */
    private Boolean checkStateDialog(int state) {
        showStateDialog();
        return true;
    }



    public UserStatusCls userStatus = null;
    public ArrayList<UserMessage> chatMessages = null;
    public int lastIndex = 0;

    public void layoutVideoMode() {
        int userCount = countActiveUsers();

        // Every surface and label is hidden and unassigned first, so only the views placed by the
        // branch below remain on screen.
        for (int i = 0; i < surfaceList.size(); i++) {
            applyLayoutParams(surfaceList.get(i).videoView, layoutHelper.getHiddenParams());
            applyLayoutParams(surfaceList.get(i).labelView, layoutHelper.getHiddenParams());
            surfaceList.get(i).setLayoutIndex(-1);
        }
        applyLayoutParams(ewbContainer, layoutHelper.getHiddenParams());
        if (isLandscape) {
            if (userStatus != null && userStatus.bset) {
                if (isFullScreen) {
                    chatIcon.setVisibility(View.VISIBLE);
                    chatIcon.setBackgroundResource(R.drawable.imm_dshare_full_heng);
                    // Surface 0 holds the local video (see layoutAudioOnly), so the sharer's index
                    // is shifted by one to reach its surface.
                    applyLayoutParams(surfaceList.get(userStatus.index + 1).videoView, layoutHelper.getShareFullParams());
                    applyLayoutParams(chatIcon, layoutHelper.getShareFullButtonParams());
                } else {
                    applyPresentLayout(userCount);
                    chatIcon.setBackgroundResource(R.drawable.imm_dshare_no_full_heng);
                    applyLayoutParams(chatIcon, layoutHelper.getShareButtonParams());
                }
            } else {
                applyLayoutMode(userCount);
            }
        } else {
            if (userStatus != null && userStatus.bset) {
                chatIcon.setVisibility(View.VISIBLE);
                arrangeVideoViews(userCount);
            } else {
                applySplitLayout(userCount);
            }
        }
        // Mode 5 is recorded whichever branch ran.
        currentMode = 5;
    }

    public int lastVideoWidth = 0;
    public int lastVideoHeight = 0;
    public int lastLeft = 0;

    public void layoutAudioOnly() {
        for (int i = 0; i < surfaceList.size(); i++) {
            StreamStat otherData = surfaceList.get(i);
            applyLayoutParams(otherData.videoView, layoutHelper.getHiddenParams());
            applyLayoutParams(otherData.labelView, layoutHelper.getHiddenParams());
            otherData.setLayoutIndex(-1);
        }

        // This starts at 1 so the local surface 0 is never closed. Channel types 100, 110 and 95
        // keep their video. Every other open remote stream is closed through the native layer and
        // flagged as paused by this layout.
        for (int i = 1; i < surfaceList.size(); i++) {
            StreamStat surfaceData = surfaceList.get(i);
            if (surfaceData.isVideoOpen()) {
                if (surfaceData.channelType != 100 && surfaceData.channelType != 110 && surfaceData.channelType != 95) {
                    surfaceData.setVideoOpen(false);
                    NativeFuncs.nativeOpenCloseVideo(surfaceData.userId, surfaceData.channelType);
                    surfaceData.videoPaused = true;
                }
            }
        }
        if (!audioOnly) {
            applyLayoutParams(surfaceList.get(0).videoView, layoutHelper.getLocalVideoParams());
        } else {
            applyLayoutParams(singleViewLayout, layoutHelper.getSingleViewParams());
            changeSpeakButton.setVisibility(View.VISIBLE);
        }
        applyLayoutParams(ewbContainer, layoutHelper.getHiddenParams());
    }

    public boolean isFullScreen = false;
    public boolean isDialogShown = false;
    public boolean canRestore = true;
    public boolean isFirstLoad = false;
    public int activeStreamId = -1;

    public int layoutMode3 = 3;
    private boolean isTouchGestureEnabled = false;

    public boolean isContentSharing = false;

    public void dismissUserListDialog() {
        // This refreshes the user dialog's nodes only when there are NVR users and the dialog is
        // showing. It never closes the dialog.
        if (nvrUserList != null && nvrUserList.size() > 0) {
            if (userListDialog != null && userListDialog.isShowing()) {
                userListDialog.refreshViewNodes();
            }
        }
    }


    public boolean requestScreenCapture() {
        // 从5.0以上才支持
        if (Build.VERSION.SDK_INT < 21) {
            initToast(getString(R.string.imm_donot_requestCapturePermission));
            // false tells the caller that no capture request was started.
            return false;
        }
        // From API 23, capture also needs the overlay permission. Without it, the settings screen
        // opens with request code 0 and false is returned, so the caller has to try again once the
        // user grants it.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            this.startActivityForResult(intent, 0);
            return false;
        }
        // Orientation is locked to portrait before the capture intent is sent. Its result comes
        // back under request code 18.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = projectionManager.createScreenCaptureIntent();
        startActivityForResult(captureIntent, 18);
        return true;
    }

    ProtocolChangeDialog protocolChangeDialog;

    public void showProtocolChangeDialog() {
        // An open dialog is dismissed first, so a second one never stacks on top of it.
        if (protocolChangeDialog != null && protocolChangeDialog.isShowing()) {
            protocolChangeDialog.dismiss();
        }
        protocolChangeDialog = new ProtocolChangeDialog(this, R.style.imm_FullHeightDialog1);
        protocolChangeDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = protocolChangeDialog.getWindow().getAttributes();
        // This runs after setCanceledOnTouchOutside(true), so the dialog ends up cancellable
        // neither by back nor by touching outside. Only code can close it.
        protocolChangeDialog.setCancelable(false);
        protocolChangeDialog.getWindow().setAttributes(layoutParams);
        protocolChangeDialog.show();
    }

    public void showDocumentPicker() {
        try {
            // The dialog is built and styled once and then reused, and later calls only show it
            // again. Any exception leaves the picker unshown.
            if (documentDialog == null) {
                documentDialog = new DocumentPickerDialog(this, R.style.imm_FullHeightDialogCenter);
                documentDialog.setCanceledOnTouchOutside(true);
                WindowManager.LayoutParams layoutParams = documentDialog.getWindow().getAttributes();
                layoutParams.alpha = 1.0f;
                getWindowManager().getDefaultDisplay().getWidth();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.RIGHT;
                documentDialog.getWindow().setAttributes(layoutParams);
                Window window = documentDialog.getWindow(); //此处可以设置dialog显示的位置
                window.setBackgroundDrawable(new BitmapDrawable());
                window.setWindowAnimations(R.style.imm_mSlide_meet_dlg);
                documentDialog.show();
            } else {
                documentDialog.show();
            }
        } catch (Exception ignored) {

        }
    }


    //显示进度条动画
    protected LoadingDialog loadingDialog2;

    protected void showLoadingDialog() {
        dismissLoadingDialog();
        // A dialog is shown only while the activity is not finishing, since showing one on a
        // finishing activity can fail with a bad window token.
        if (!isFinishing() && loadingDialog2 == null) {
            loadingDialog2 = new LoadingDialog(this, R.style.imm_Theme_Dialog_Loading);
            loadingDialog2.setCanceledOnTouchOutside(false);
            loadingDialog2.show();
        }
    }

    @Override
    protected void showToast(int msgId, Object... args) {
        super.showToast(msgId, args);
    }

    public Button remoteAssistButton = null;
    public Button actionButton2 = null;

    public ImageView cameraIcon = null;
    public ImageView recordIcon = null;
    public ImageView arrowIcon = null;

    public ImageView cameraIcon2 = null;
    public ImageView cameraIcon3 = null;

    public ArrayList<IPCInfo> ipcList = null;

    public NvrDeviceDialog userListDialog;
    private LinearLayout ewbContainer;
    private LinearLayout singleViewLayout;
    private Button changeSpeakButton;
    public LinearLayout controlLayout;
    public ImageView handsUpIcon;
    public ImageView fullscreenIcon;
    public TextView roomNameText;

    public boolean isAutoPlay = true;

    public boolean isInitialized;

    public ArrayList<NVRDBCALLUserInfo> nvrUserList;

    private HttpUploader.UploadTask uploadTask;

    public static class LayoutConfig {
        public int left = 0;
        public int index = 0;
        public String title = "";
        public int mode = 0;
        public int type = 0;
        public int allowAnonymous = 0;

        public ArrayList<ChatEntry> items = null;
    }

    private LinearLayout handsFreeLayout;
    private LinearLayout changeCameraLayout;
    private LinearLayout soundOffLayout;
    private LinearLayout changeSpeakLayout;
    public interface IntCallback {
        void onResult(int v);
    }

    public void refreshUserList() {
        if (nvrUserList != null && null != userListDialog) {
            userListDialog.setShareDialog(nvrUserList);
        }
    }


    public void refreshUserListDialog() {
        if (nvrUserList != null && userListDialog != null) {
            userListDialog.setShareDialog(nvrUserList);
        }
    }

    public void loadIpcList() {
        SharedPreferences prefs = PrefsHelper.getPreferences(instance);
        Gson json = new Gson();
        String localJson = prefs.getString("IPC_LIST", null);
        Log.e("json", "json = " + localJson);
        // No saved list gives an empty one. The null check below also covers Gson returning null,
        // as it does for empty JSON input.
        if (localJson == null) {
            ipcList = new ArrayList();
        } else {
            Type type = new TypeToken<ArrayList<IPCInfo>>() {
            }.getType();
            ipcList = json.fromJson(localJson, type);
        }
        if (ipcList == null) {
            ipcList = new ArrayList();
        }
        // With IPC enabled but no saved cameras, the flag is cleared. An unset index of -1 falls
        // back to the first camera. An index past the end throws and is swallowed, so no camera
        // opens.
        if (instance.conferenceConfig.ipcEnabled) {
            if (ipcList.size() == 0) {
                instance.conferenceConfig.ipcEnabled = false;
            } else {
                try {
                    if (instance.conferenceConfig.ipcIndex == -1) {
                        instance.conferenceConfig.ipcIndex = 0;
                    }
                    openIpCamera(ipcList.get(instance.conferenceConfig.ipcIndex));
                } catch (Exception ignored) {

                }

            }

        }
    }

    public boolean isHevcSupported() {

        // Support here means an encoder for the HEVC MIME type exists; decoders are not checked.
        String mime = "video/hevc";
        if (AvcEncoder.findEncoder(mime) == null) {
            DebugLog.debug("Unable to find an appropriate codec for ");
            return false;
        }

        return true;
    }

    public void sendMtctrlAck(int value) {
        try {
            JSONObject jsonBodyObj = new JSONObject();
            // Command 111 carries no body; the value travels as a separate native argument.
            jsonBodyObj.put("cmd", 111);
            NativeFuncs.nativeSendMtctrlJsonAck(jsonBodyObj.toString(), value);
        } catch (Exception ignored) {

        }
    }

    public void sendRequestMode(int mode) {
        String temp = "";
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.put("cmd", 300);      // 申请模式
            JSONObject body = new JSONObject();
            body.put("name", ConfigInfo.mUserName);
            body.put("req_mode", mode);
            jsonSend.put("body", body);
            temp = jsonSend.toString();
            // Without a set userStatus the message is built but never sent. It goes only to
            // userStatus.userID.
            if (userStatus != null && userStatus.bset) {
                NativeFuncs.nativeSendMtctrlJsonAckEx(temp.getBytes(), userStatus.userID);
            }
        } catch (Exception ignored) {

        }

    }

    public void sendModeMessage(int mode) {
        String temp = "";
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.put("cmd", 305);      // 模式通知
            JSONObject body = new JSONObject();
            body.put("mode", mode);
            body.put("res", 0);
            jsonSend.put("body", body);
            temp = jsonSend.toString();
            // Same rule as the mode request: nothing is sent unless userStatus is set.
            if (userStatus != null && userStatus.bset) {
                NativeFuncs.nativeSendMtctrlJsonAckEx(temp.getBytes(), userStatus.userID);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * 参会信息
     */
    public void parseJoinParams() {
        if (IactiveJoinMeeting.m_dxJoinMeetingParams != null) {
            if (IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserMeetingOptions() != null) {
                pendingAccount = IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserMeetingOptions().getCid();
                pendingPassword = IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserMeetingOptions().getMeetingPassword();
            }
            if (IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserMeetingUIOptions() != null) {
                try {
                    if (IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserMeetingUIOptions().getLanguage() != null) {
                        // Only "cn" and "en" change the locale; any other value keeps the current
                        // one.
                        if (IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserMeetingUIOptions().getLanguage().equals("cn")) {
                            BaseActivity1.setLanguageLocal(this, "zh_CN");
                            applyLanguage();
                        } else if (IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserMeetingUIOptions().getLanguage().equals("en")) {
                            BaseActivity1.setLanguageLocal(this, "en");
                            applyLanguage();
                        }
                    }
                } catch (Exception ignored) {

                }

            }
            if (IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserJoinMeetingOptions() != null) {
                // audioOnly is the inverse of the open-camera option.
                if (IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserJoinMeetingOptions().getOpenCamera()) {
                    audioOnly = false;
                } else {
                    audioOnly = true;
                }
                // autoLayout takes the mute-mic option and autoLogin takes the speaker status, as
                // assigned here.
                autoLayout = IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserJoinMeetingOptions().getMuteMic();
                autoLogin = IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserJoinMeetingOptions().getSpeakerStatus();
                // An empty camera id leaves activeSlot as it was, while a non-numeric one resets
                // it to 1.
                if (ToastUtils.isNotEmpty(IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserJoinMeetingOptions().getCameraId())) {
                    try {
                        activeSlot = Integer.parseInt(IactiveJoinMeeting.m_dxJoinMeetingParams.getM_DXParserJoinMeetingOptions().getCameraId());
                    } catch (Exception ignored) {
                        activeSlot = 1;
                    }
                }

            }
        }
    }

    private RecyclerView messageList;
    public ImageView chatBadge;
    BaseRecyclerAdapter messageAdapter;
    RelativeLayout exitLayout;
    Button handupButton;
    Button changeCameraButton;
    Button changeSpeakBtn;
    Button soundOffButton;
    Button handsFreeButton;
    ImageView handsFreeIcon;
    TextView handsFreeLabel;
    TextView speakLabel;
    ImageView speakIconSmall;
    TextView friendNickText;

    public void initMessageList() {
        RelativeLayout relativeLayout = controlLayout.findViewById(R.id.recycler_rey);
        messageList = controlLayout.findViewById(R.id.recyclerView);

        chatBadge = controlLayout.findViewById(R.id.imm_recycler_come_back);
        chatBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageList.getVisibility() == View.VISIBLE) {
                    messageList.setVisibility(View.GONE);
                    chatBadge.setImageResource(R.drawable.iactive_close_message_img);
                } else {
                    messageList.setVisibility(View.VISIBLE);
                    chatBadge.setImageResource(R.drawable.iactive_open_message_img);
                }
            }
        });
        // The adapter is built on instance.chatMessages, so changes to that list appear after a
        // notify.
        messageAdapter = new BaseRecyclerAdapter<UserMessage>(instance.chatMessages, R.layout.imm_item_practice_instant, null) {
            @Override
            protected void onBindItem(SmartViewHolder holder, final UserMessage model, int position) {
                // Items with avatarId -1 use the second binder, and all others use the first.
                if (model.avatarId == -1) {
                    bindChatMessage2(holder, model);
                } else {
                    bindChatMessage(holder, model);
                }
            }
        };

        messageList.setAdapter(messageAdapter);

        messageList.setLayoutManager(new LinearLayoutManager(instance));
        messageAdapter.notifyDataSetChanged();

        refreshMessageList();

        messageList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
                LinearLayoutManager layoutManager1 = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Reaching the top of the list resets lastIndex to 0.
                if (layoutManager1.findFirstCompletelyVisibleItemPosition() == 0) {
                    instance.lastIndex = 0;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * 初始化通话相关视图的方法。
     * 这个方法负责创建通话界面中的各个UI组件，
     * 包括按钮和文本视图，并设置相应的点击事件处理器。
     */
    public void initCallViews() {
        exitLayout = (RelativeLayout) layoutInflater.inflate(R.layout.imm_activity_call_rcv, null);
        // 挂断按钮
        handupButton = exitLayout.findViewById(R.id.imm_call_handup_btn);
        changeCameraButton = exitLayout.findViewById(R.id.imm_change_camera_btn);
        changeSpeakBtn = exitLayout.findViewById(R.id.imm_change_speak_btn);
        handsFreeButton = exitLayout.findViewById(R.id.imm_handsfree_btn);
        soundOffButton = exitLayout.findViewById(R.id.imm_sound_off_btn);
        speakLabel = exitLayout.findViewById(R.id.imm_sound_off_tv);
        handsFreeIcon = exitLayout.findViewById(R.id.imm_handsfree_img);
        handsFreeLabel = exitLayout.findViewById(R.id.imm_handsfree_tv);
        speakIconSmall = exitLayout.findViewById(R.id.imm_sound_off_img);
        friendNickText = exitLayout.findViewById(R.id.imm_call_rcv_friend_nick_tv);
        handsFreeLayout = exitLayout.findViewById(R.id.handsfree_lay);
        changeCameraLayout = exitLayout.findViewById(R.id.change_camera_lay);
        soundOffLayout = exitLayout.findViewById(R.id.sound_off_lay);
        changeSpeakLayout = exitLayout.findViewById(R.id.change_speak_lay);

        handupButton.setOnClickListener(this);
        changeSpeakBtn.setOnClickListener(this);
        changeCameraButton.setOnClickListener(this);
        soundOffButton.setOnClickListener(this);
        handsFreeButton.setOnClickListener(this);

        // The call layout starts hidden and is added to fill the whole video container.
        exitLayout.setVisibility(View.GONE);
        videoContainer.addView(exitLayout, layoutHelper.getFullParams());
    }

    // Replaces the "|...|" segment of the address with a placeholder
    public void replaceServerAddress() {
        try {
            // Everything from the first "|" to the last "|" inclusive becomes "CONST_SERVER", and
            // any "|" left after that is removed. For "a|b|c" the segment is "|b|", giving
            // "aCONST_SERVERc". With a single "|", start equals end, so that lone bar is what gets
            // replaced. replace swaps every occurrence of the segment, not only the first.
            if (serverAddress.contains("|")) {
                int start = serverAddress.indexOf("|");
                int end = serverAddress.lastIndexOf("|");
                String serverPart = serverAddress.substring(start, end + 1);
                serverAddress = serverAddress.replace(serverPart, "CONST_SERVER");
                serverAddress = serverAddress.replace("|", "");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initStreamConfig() {//初始化流信息
        fpsValues = new int[]{5, 10, 15, 20, 25, 30};
        allowedSizes = getResources().getStringArray(R.array.imm_sdk_camara_setting_size_array);
        streamConfig = new GroupInfo();
        streamConfig.items = new ArrayList<>();

        // groupId is 1 only for camera type 0; every other type gives 0.
        if (conferenceConfig.cameraType == 0) {
            streamConfig.groupId = 1;
        } else {
            streamConfig.groupId = 0;
        }

        GroupInfo2 groupInfo2 = new GroupInfo2();
        groupInfo2.userId = 0;
        groupInfo2.userName = getString(R.string.imm_usbname);
        String[] temp = splitString(conferenceConfig.videoSize, "*");
        // The first part of videoSize goes into streamType and the second into width, so "640*480"
        // gives streamType 640 and width 480. A non-numeric part makes parseInt throw, and nothing
        // in this method catches it.
        groupInfo2.streamType = Integer.parseInt(temp[0]);
        groupInfo2.width = Integer.parseInt(temp[1]);
        // height receives the frame rate only when a content streamer or a camera window exists.
        // With neither, it stays 0.
        if (contentManager != null) {
            groupInfo2.height = conferenceConfig.frameRate;
        } else if (cameraHelper != null) {
            groupInfo2.height = conferenceConfig.frameRate;
        }
        groupInfo2.regions = new ArrayList<>();

        // A failure while reading the camera's preview sizes is ignored, and the regions below are
        // still built from allowedSizes.
        try {
            if (CameraEncodeWindow.cameraParameters != null) {
                filterSizes(formatSizes(CameraEncodeWindow.cameraParameters.getSupportedPreviewSizes()));
            }
        }catch (Exception e){

        }

        for (int i = 0; i < allowedSizes.length; i++) {
            ChannelRange item = new ChannelRange();
            String[] sizes = splitString(allowedSizes[i], "*");
            // Entries for which splitString gives null are skipped instead of being added as empty
            // regions.
            if (sizes == null) continue;
            item.posX = Integer.parseInt(sizes[0]);
            item.end = Integer.parseInt(sizes[1]);
            groupInfo2.regions.add(item);
        }
        groupInfo2.priority = conferenceConfig.videoQuality;
        streamConfig.items.add(groupInfo2);
    }

    public void scheduleUiUpdate() {
        // Posts message 1031 to the UI handler after 10 ms.
        uiHandler.sendEmptyMessageDelayed(1031, 10L);
    }

    /**
     * 截屏
     */
    public void captureScreenshot() {
        // Screenshots are taken only in callback mode 2.
        if (callBackData == null || callBackData.m_mode != 2) {
            return;
        }

        String path = appStoragePath + "iactiveupload/";
        File dir = new File(path);
        if (!dir.exists()) dir.mkdirs();
        String str = ToastUtils.getCurrentTime();
        // The name pattern is "<userId>_android_<yyyyMMddHHmmss>.jpg", for example user 1234 gives
        // "1234_android_" followed by 14 timestamp digits. capturePath is set even when no
        // matching stream is found below.
        capturePath = appStoragePath + "iactiveupload/" + MeetingStatusManager.currentUserId + "_android_" + ToastUtils.formatTime(ToastUtils.toTimestamp(str).longValue(), "yyyyMMddHHmmss") + ".jpg";
        Log.e("m_filename", "m_filename=" + capturePath);

        // Only the first open stream of channel type 110, searched from index 1, is saved, and the
        // info dialog then shows its path.
        for (int i = 1; i < surfaceList.size(); i++) {
            if (surfaceList.get(i).getChannelType() == 110) {
                if (surfaceList.get(i).isVideoOpen()) {
                    VideoLayout.saveScreenshot(surfaceList.get(i).renderer, surfaceList.get(i).videoView, getWindowManager(), capturePath);
                    showInfoDialog(capturePath);
                    return;
                }
            }
        }
    }

}
