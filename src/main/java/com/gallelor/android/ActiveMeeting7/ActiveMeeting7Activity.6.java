package com.gallelor.android.ActiveMeeting7;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import app.popup.CustomPopupWindow;
import app.upload.UploadListener;

import cn.com.lanrator.utils.MeetingCallbacks;
import cn.com.lanrator.utils.Logger;
import cn.com.lanrator.utils.MessageUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.VersionType;
import cn.com.lanrator.view.AutoFitTextureView;
import cn.com.lanrator.vo.CallBackCloseRoom;
import cn.com.lanrator.vo.NVRDBCALLUserInfo;
import cn.com.lanrator.vo.SZParamExJson;
import cn.com.lanrator.vo.UserStatusCls;

import com.belrelor.android.Natives.ConfigInfo;
import com.belrelor.android.Natives.NativeFuncs;
import com.serenegiant.common.BaseActivity1;
import com.gallelor.android.FloatWindowDemo.ActiveFloatingWindowService;
import com.gallelor.android.FloatWindowDemo.FloatWindowHelper;
import com.gallelor.android.FloatWindowDemo.FloatWindowService;
import com.gallelor.android.Huitu.BoardView;
import com.gallelor.android.dialog.UserListDialog;
import com.gallelor.android.dialog.UserListDialog2;
import com.gallelor.android.ewb.SurfaceEwb;
import com.gallelor.android.util.StreamStat;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Meeting screen. Static fields hold call state that services and the UI handler read without a
 * reference to the activity.
 */
public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener,
        View.OnClickListener,
        UploadListener,
        CustomPopupWindow.OnItemSelectedListener {

    public static boolean audioMuted;
    public static boolean contentStreaming;
    public static ActiveMeeting7Activity instance;
    public static ActivityHandler uiHandler;
    public static String pendingAccount = "";
    public static String pendingPassword = "";
    public static boolean audioOnly;

    /**
     * -1 until a screen-share toggle sets it to 0.
     */
    public static int callState = -1;
    public static boolean isCameraSwitched = false;
    public static boolean isRemoteMode = false;
    public SharedPreferences appPrefs;

    private int serverPort = 8001;
    public Boolean isMuted = false;
    public Bitmap snapshotBitmap;
    public ArrayList<StreamStat> surfaceList;
    public int selectedIndex;
    public UserListDialog fullScreenDialog;
    public ImageView micIcon2 = null;
    private boolean isInitialized2 = false;
    private boolean isInitialized3 = false;
    public SZParamExJson paramJson = null;
    public boolean isActive2 = false;
    LinearLayout cameraControlLayout = null;
    private boolean isAudioMuted = false;
    public FrameLayout videoContainer = null;
    public ActiveMeetingCameraHandle cameraHelper = null;
    public boolean isContentSharing = false;
    public CameraStreamer contentManager = null;

    public SurfaceEwb ewbSurface = null;

    TextView statusText2 = null;
    public int currentMode = 0;
    public MeetingStatusManager mediaController = null;
    public UserStatusCls userStatus = null;


    public RelativeLayout rootLayout;
    public ImageView logoView;
    private Button actionButton;
    public boolean isHandsFree = false;

    public int lastIndex = 0;

    public boolean isUploading = false;
    public boolean isCameraOn = false;
    public boolean isFullScreen = false;
    public boolean isDialogShown = false;
    public int defaultBandwidth = 64;

    public int activeStreamId = -1;
    public int layoutMode3 = 3;
    public boolean isDshareActive = false;
    public String pendingUrl;
    public String dbCallPath = "/acenter/dbcall.action";
    public CameraCapture audioRecorderRef = null;
    int sdkCallCount = 0;
    public AutoFitTextureView cameraPreview = null;
    public boolean isAutoPlay = true;
    private BoardView boardView = null;
    public FrameLayout boardContainer = null;
    public Button remoteAssistButton = null;
    public Button actionButton2 = null;
    public LinearLayout bottomBar3 = null;
    public ImageView micIcon = null;
    public ImageView cameraIcon, arrowIcon, lineIcon, rectangleIcon = null;

    public boolean isClosing2 = false;

    public boolean isVideoMaximized = false;

    private Map<Integer, Integer> drawTypeButtons = new HashMap<>();
    // 连点器
    public LinearLayout glassMenuLayout;
    public ImageView fullscreenIcon;
    public TextView roomNameText;
    public boolean isAllHandsUp;

    private long lastClickTime2;

    public UserListDialog2 cameraSelectDialog;

    private int downLostRateSum;

    public CallBackCloseRoom closeRoomInfo;
    public ArrayList<NVRDBCALLUserInfo> nvrUserList;

    public class ChannelRange {
        int posX;
        int end;
    }

    public class GroupInfo2 {
        int streamType;
        String userName;
        int userId;
        int width;
        int height;
        List<ChannelRange> regions;
        public int priority;
    }

    public static class ChatEntry {
        public String address;
        public boolean selected = false;
    }

    public static class LayoutConfig {
        public int left = 0;
        public int index = 0;
        public String title = "";
        public int mode = 0;
        public int type = 0;
        public int allowAnonymous = 0;
        public ArrayList<ChatEntry> items = null;
    }

    class ColorItem {
        int color;
        boolean selected = false;
    }



    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order. It returns "" if
     * none exists or enumeration throws SocketException.
     */
    public String getLocalIpAddress() {
        try {
            List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (int i = 0; i < networkInterfaces.size(); i++) {
                NetworkInterface networkInterface = networkInterfaces.get(i);
                List<InetAddress> inetAddresses = Collections.list(networkInterface.getInetAddresses());
                for (int j = 0; j < inetAddresses.size(); j++) {
                    InetAddress inetAddress = inetAddresses.get(j);
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return "";
    }
    /**
     * 返回当前程序版本号
     */
    public String getVersionName() {

        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();

        PackageInfo packInfo = null;
        String version = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public int countActiveUsers() {
        int activeUsers = 0;
        // Index 0 of surfaceList is skipped. Active surfaces whose user id passes isControlKey are
        // not counted.
        for (int i = 1; i < surfaceList.size(); i++) {
            if (surfaceList.get(i).isActive()) {
                ++activeUsers;
                if (isControlKey(surfaceList.get(i).getUserId())) {
                    --activeUsers;
                }
            }
        }
        return activeUsers;
    }

    public int countVisibleUsers() {
        int visibleUsers = 0;
        // Same scan as countActiveUsers, starting at index 1, but control-key users are counted
        // too.
        for (int i = 1; i < surfaceList.size(); ++i) {
            if (surfaceList.get(i).isActive()) {
                ++visibleUsers;
            }
        }
        return visibleUsers;
    }

    /**
     * Either sends the room id to the invite callback or opens a contact activity. Afterwards it
     * always dismisses the camera dialog, moves to the background in portrait and checks the
     * overlay permission, even if opening the contact activity failed.
     */
    public void launchCallUpper() {
        try {
            if (appPrefs == null) {
                appPrefs = PrefsHelper.getPreferences(instance);
            }

            if (PrefsHelper.isFromAboveIntent(appPrefs)) {
                HashMap<String, String> invite = new HashMap<String, String>();
                invite.put("Imm_Key_Room_Id", pendingAccount);
                MeetingCallbacks.notifyInvite(instance, invite);
            } else {
                String pkgName = ToastUtils.getAppPackageName(this);
                String clsName = PrefsHelper.getCustomContactAtyName(appPrefs);

                // The custom contact activity is used only when the contact module is not
                // supported and both the package and class names are non-empty.
                if (!PrefsHelper.isContactModuleSupported(appPrefs) && !ToastUtils.isEmpty(pkgName) && !ToastUtils.isEmpty(clsName)) {
                    ComponentName comp = new ComponentName(pkgName, clsName);
                    Intent intent = new Intent();
                    intent.setComponent(comp);
                    startActivity(intent);
                } else if (sdkCallCount > 0) {
                    String orgClsName = getResources().getString(R.string.imm_sdk_call_org_constact_interface_clsname);
                    // Under that one package name, a configured class name that does not start
                    // with the package name is replaced by the alternate class name resource.
                    orgClsName = !orgClsName.startsWith(pkgName) && pkgName.equals("com.bravino.android.ActiveMeeting7") ? getResources().getString(R.string.imm_sdk_call_constact_interface_clsname) : orgClsName;
                    ComponentName comp = new ComponentName(pkgName, orgClsName);
                    Intent intent = new Intent();
                    intent.setComponent(comp);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            Logger.logDebug("call_upper", "sdk_call_upper_interface_error");
        }

        cameraSelectDialog.dismiss();
        moveTaskToBack(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestOverlayIfNeeded();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                pendingUrl = data.getStringExtra("roomName");
                String messageCount = pendingUrl;
                if (roomNameText != null) {
                    roomNameText.setText(messageCount);
                }
                PrefsHelper.init();
            } else if (resultCode != 21 && resultCode == 0) {
                restartActivity();
            }
        } else if (requestCode == 9) {
            // The floating window service starts only if the overlay permission is actually
            // granted. Settings.canDrawOverlays needs API 23, which is why this method is limited
            // to M.
            if (resultCode == RESULT_OK && data != null && Settings.canDrawOverlays(this)) {
                startService(new Intent(getApplicationContext(), ActiveFloatingWindowService.class));
            }
        } else if (requestCode == 18) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The native content stream is opened and the projection data handed to
                    // FloatWindowService before the service starts, so the service has both when
                    // it runs.
                    NativeFuncs.nativeOpenContentStream();
                    FloatWindowService.setProjectionData(data);
                    startService(new Intent(getApplicationContext(), FloatWindowService.class));
                    restartStoppedVideo();
                    // audioMuted flips on every successful projection result. Only the call that
                    // sets it sends the task to the background.
                    if (!audioMuted) {
                        audioMuted = true;
                        moveTaskToBack(true);
                    } else {
                        audioMuted = false;
                    }
                }
            }
        } else if (RESULT_OK != resultCode || 11 != requestCode) {
            if (15 == requestCode) {
                // data is posted as-is to handler message 1005 and may be null when the launched
                // activity returned no intent.
                Message message = MessageUtils.obtain(uiHandler, 1005);
                message.obj = data;
                uiHandler.sendMessage(message);
            } else if (requestCode == 40) {
                fullScreenDialog.refresh();
            }
        }

    }

    public void onAllMenuClick(View view) {
        long currentTimeMillis;
        resetTimeoutMessage();
        int id = view.getId();
        if (id == R.id.imm_all_menu_message_tv) {
            showMuteDialog();
        } else if (id == R.id.imm_all_menu_dshare) {
            currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastClickTime2 < 1000) {
                return;
            }
            lastClickTime2 = currentTimeMillis;
            syncDisplay(true);
            // A second tap while already sharing stops the share. It stops the floating service,
            // then the native content stream, then the local share state, and returns without
            // starting a new share.
            if (isContentSharing) {
                FloatWindowService floatWindowService = FloatWindowService.instance;
                if (floatWindowService != null) {
                    floatWindowService.requestStop();
                }
                NativeFuncs.nativeStopContentStream();
                stopScreenShare();
                return;
            }
            // When sharingC is set, sharing starts only if hasVideoFlag passes; otherwise only a
            // toast is shown. When sharingC is clear, sharing is always allowed.
            if (MeetingStatusManager.sharingC) {
                if (MeetingStatusManager.hasVideoFlag()) {
                    if (isDshareActive) {
                        showFullHeightDialog();
                    } else {
                        requestScreenShare();
                    }
                } else {
                    initToast(getString(R.string.imm_meeting_only_admin_dshare));
                }
            } else {
                if (!isDshareActive) {
                    requestScreenShare();
                } else {
                    showFullHeightDialog();
                }
            }
        } else if (id == R.id.imm_all_menu_electronic_hands) {
            // The hands-up flag flips only if the voice request was actually sent, so it stays in
            // step with the last value passed to setSelfVoice.
            if (isAllHandsUp) {
                if (mediaController != null) {
                    mediaController.setSelfVoice(1);
                    isAllHandsUp = !isAllHandsUp;
                }
            } else {
                if (mediaController != null) {
                    mediaController.setSelfVoice(0);
                    isAllHandsUp = !isAllHandsUp;
                }
            }
        } else if (id == R.id.imm_all_menu_electronic_whiteboard) {
            // isDialogShown is flipped before toggleWhiteboard, and only when currentMode is not
            // 1.
            if (currentMode != 1) {
                isDialogShown = !isDialogShown;
            }
            toggleWhiteboard();
        } else if (id == R.id.imm_all_menu_voicetospeak_layout) {
            //处理语音激励 设置
            currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastClickTime2 < 1000) {
                return;
            }
            lastClickTime2 = currentTimeMillis;
            toggleSpeak();
            syncDisplay(true);
        } else if (id == R.id.imm_all_menu_nvr_layout) {
            try {
                if (nvrUserList != null) {
                    showParticipantDialog(nvrUserList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.imm_all_menu_userlist_lay) {
            syncDisplay(false);
            showCameraDialog(0);
        } else if (id == R.id.imm_all_meeting_control) {
            syncDisplay(false);
            lockLandscape();
            // Message 2037 is posted 300 ms after landscape is requested instead of being handled
            // at once.
            uiHandler.sendEmptyMessageDelayed(2037, 300);
        } else if (id == R.id.imm_all_menu_more_lay) {
            syncDisplay(true);
            showHandsUpDialog();
        } else if (id == R.id.imm_all_menu_small_activity) {
            moveTaskToBack(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            requestOverlayIfNeeded();
        } else if (id == R.id.imm_all_menu_small_activity1) {
            moveTaskToBack(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            requestOverlayIfNeeded();
        } else if (id == R.id.imm_all_menu_hangup) {
            showStateDialog();
            syncDisplay(true);
        } else if (id == R.id.rcv_hengping_img_id) {
            showInviteDialog();
        } else if (id == R.id.imm_all_menu_playvalume) {
            toggleAudioRoute();
            syncDisplay(true);
        } else if (id == R.id.imm_all_menu_changecamera) {
            currentTimeMillis = System.currentTimeMillis();
            // The camera-switch debounce is 2000 ms while the external recorder camera is open and
            // 1000 ms otherwise, measured against the same lastClickTime2 shared by the other menu
            // actions.
            if (audioRecorderRef.cameraOpen) {
                if (currentTimeMillis - lastClickTime2 < 2000) {
                    return;
                }
            } else {
                if (currentTimeMillis - lastClickTime2 < 1000) {
                    return;
                }
            }

            lastClickTime2 = currentTimeMillis;
            syncDisplay(true);
            if (audioRecorderRef != null && audioRecorderRef.cameraOpen) {
                if (audioRecorderRef.camera != null) {
                    // While the recorder camera is switched in, this switches back. It closes the
                    // recorder camera, restarts the helper preview, resets the GL recorder and
                    // re-enables media, in that order.
                    if (isCameraSwitched) {
                        isCameraSwitched = false;
                        audioRecorderRef.closeCamera();
                        cameraHelper.startPreview();
                        ConfigInfo.m_MediaCodecRecordGlSurfaceView.resetRecorder();
                        setMediaEnabled(true);
                        updateLayout();
                    } else {
                        audioRecorderRef.openCameraIfReady();
                        updateLayout();
                    }
                }
            } else {
                syncDisplay(true);
                if (!audioOnly) {
                    if (cameraHelper.previewEnabled) {
                        if (isRemoteMode) {
                            contentManager.switchCamera();
                            // isCompressing is saved and written back so the compression state
                            // survives closing and restarting the capture.
                            boolean isCompressing = contentManager.isCompressing;
                            contentManager.closeCameraDevice();
                            contentManager.restartCapture();
                            contentManager.isCompressing = isCompressing;
                        } else {
                            updateVideoState();
                        }
                    } else {
                        initToast(getResources().getString(R.string.imm_please_open_camera_change));
                    }
                } else {
                    initToast(getResources().getString(R.string.imm_please_mueu_meeting_video_change));
                }
            }
        } else if (id == R.id.imm_all_menu_video_controll_layout) {
            //视频开关
            if (contentStreaming) return;
            currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastClickTime2 < 1000) {
                return;
            }
            lastClickTime2 = currentTimeMillis;
            syncDisplay(true);
            if (!audioOnly) {
                if (isRemoteMode) {
                    contentManager.toggleCapture();
                } else if (audioRecorderRef != null && audioRecorderRef.cameraOpen && audioRecorderRef.camera != null) {
                    if (audioRecorderRef.camera.isOpen()) {
                        audioRecorderRef.closeCamera();
                    } else {
                        audioRecorderRef.openCameraIfReady();
                    }
                } else {
                    cameraHelper.togglePreview();
                    // The camera control bar is shown only when the helper uses an external stream
                    // and image sending is enabled.
                    if (cameraHelper.externalStream && MeetingStatusManager.imageSendEnabled) {
                        cameraControlLayout.setVisibility(View.VISIBLE);
                    } else {
                        cameraControlLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                initToast(getResources().getString(R.string.imm_please_mueu_meeting_video_change));
            }
            // The layout is refreshed even in audio-only mode, where only a toast was shown.
            updateLayout();
        } else if (id == R.id.imm_all_menu_channel_controll_layout) {
            syncDisplay(true);
            onPrepare();
        } else if (id == R.id.imm_all_menu_video_model_layout) {
            showInviteDialog();
        } else if (id == R.id.imm_all_menu_document_layout) {
            showFullScreenDialog();
        } else if (id == R.id.imm_glass_show_menu_layout) {
            // 隐藏连点器
            if (VersionType.isNoTouch()) {
                glassMenuLayout.setVisibility(View.GONE);
                syncDisplay(false);
            }
        }
    }

    /**
     * Synchronized, so clicks handled through this listener run one at a time on this activity.
     */
    @Override
    public synchronized void onClick(View view) {

        int id = view.getId();
        if (id == R.id.doodle_btn_clean) {
            boardView.clear();
            bottomBar3.setVisibility(View.GONE);

        } else if (id == R.id.doodle_btn_close) {
            bottomBar3.setVisibility(View.GONE);
            cancelRemoteAssistance();
        } else if (id == R.id.doodle_btn_finish) {
            bottomBar3.setVisibility(View.GONE);

        } else if (id == R.id.btn_pen_hand) {
            if (bottomBar3.getVisibility() == View.VISIBLE) {
                bottomBar3.setVisibility(View.GONE);
            } else {
                bottomBar3.setVisibility(View.VISIBLE);
            }

        } else if (id == R.id.btn_hand_write) {
            // Each draw tool sets its draw type on the board and marks its button as the only
            // selected one among drawTypeButtons.
            boardView.setDrawType(2);
            setSelectedButton(drawTypeButtons.values(), R.id.btn_hand_write);

        } else if (id == R.id.btn_arrow) {
            boardView.setDrawType(20);
            setSelectedButton(drawTypeButtons.values(), R.id.btn_arrow);

        } else if (id == R.id.btn_line) {
            boardView.setDrawType(20);
            setSelectedButton(drawTypeButtons.values(), R.id.btn_line);

        } else if (id == R.id.btn_holl_circle) {
            boardView.setDrawType(7);
            setSelectedButton(drawTypeButtons.values(), R.id.btn_holl_circle);

        } else if (id == R.id.btn_holl_rect) {
            boardView.setDrawType(4);
            setSelectedButton(drawTypeButtons.values(), R.id.btn_holl_rect);

        } else if (id == R.id.btn_set_color_container) {
            showDownPop(view);
            bottomBar3.setVisibility(View.GONE);

        } else if (id == R.id.btn_pen_eraser) {
            boardView.setDrawType(127);
            bottomBar3.setVisibility(View.GONE);

        } else if (id == R.id.btn_undo) {
            boardView.undo();
            bottomBar3.setVisibility(View.GONE);

        } else if (id == R.id.btn_redo) {
            boardView.redo();
            bottomBar3.setVisibility(View.GONE);
        }

        resetTimeoutMessage();
        // lastClickTime2 is never updated in this method, so this 500 ms window only measures time
        // since the last debounced tap in onAllMenuClick. The doodle buttons above are handled
        // before this check and are never throttled.
        if (System.currentTimeMillis() - lastClickTime2 < 500) {
            return;
        }
        // This compares the clicked view's id with serverPort (8001), so it only matches a view
        // whose id was set to that number.
        if (id == serverPort) {
            if (contentStreaming) return;
            // With bset, this toggles hands-free, refreshes the players of active surfaces whose
            // user id is 110, and toggles the whiteboard. Without bset, it only auto-hides the
            // controls.
            if (userStatus != null && userStatus.bset) {
                isHandsFree = !isHandsFree;
                for (int i = 0; i < surfaceList.size(); ++i) {
                    if (surfaceList.get(i).getUserId() == 110 && surfaceList.get(i).isActive()) {
                        surfaceList.get(i).frame.player.refresh();
                    }
                }
                toggleWhiteboard();
                return;
            }
            autoHideControls(true);
        } else if (id == R.id.imm_handsfree_btn) {
            toggleAudioRoute();
        } else if (id == R.id.imm_sound_off_btn) {
            toggleSpeak();
        } else if (id == R.id.imm_change_speak_btn) {//屏幕辅流
            // callState is reset to 0 before toggling the screen share from this button.
            callState = 0;
            toggleScreenShare();
        } else if (id == R.id.imm_change_camera_btn) {
            toggleCamera();
        } else if (id == R.id.imm_call_handup_btn) {
            showStateDialog();
        } else if (id == R.id.imm_button_userlist) {
        } else if (id == R.id.imm_screen_id) {
            if (isFullScreen) {
                isFullScreen = false;
            } else {
                isFullScreen = true;
            }

            updateLayout();
        } else if (id == R.id.change_speak_meeting_btn) {
            toggleScreenShare();
        } else if (id == R.id.lost_info_lay) {
            showHelpDialog();
        } else if (id == R.id.m_max_video_tv) {
            if (isVideoMaximized) {
                isVideoMaximized = false;
            } else {
                isVideoMaximized = true;
            }
            updateLayout();
        } else if (id == R.id.m_small_video) {
            if (isVideoMaximized) {
                isVideoMaximized = false;
            } else {
                isVideoMaximized = true;
            }

            updateLayout();

        } else if (id == R.id.btn_exit_dshare) {
            // Exiting the share does nothing unless both the dshare flag and content sharing are
            // set. It clears the share start time, stops the service instance and native stream,
            // hides the float window, then stops the service.
            if (isDshareActive && isContentSharing) {
                // The start time is cleared before stopping so the service sees no share in
                // progress.
                if (FloatWindowService.shareStartTime != 0) {
                    FloatWindowService.shareStartTime = 0;
                }
                if (FloatWindowService.instance != null) {
                    FloatWindowService.instance.requestStop();
                }
                NativeFuncs.nativeStopContentStream();
                stopScreenShare();
                FloatWindowHelper.hideFloatWindow(this);
                stopService(new Intent(this, FloatWindowService.class));

            }
        } else if (id == R.id.meeting_name_text_layid) {
            //点击显示房间信息
            if (closeRoomInfo != null) {
                HashMap<String, String> shareParams = new HashMap<>();
                shareParams.put("Imm_Key_Room_Name", pendingUrl);
                shareParams.put("Imm_Key_Room_Id", pendingAccount);
                shareParams.put("Imm_Key_Room_Pwd", pendingPassword);
                shareParams.put("Imm_Key_Room_Host", MeetingStatusManager.userStatus.host);
                shareParams.put("Imm_Key_Start_Time", closeRoomInfo.IA_START_VALID_TIME);
                shareParams.put("Imm_Key_End_Time", closeRoomInfo.IA_END_VALID_TIME);
                MeetingCallbacks.notifyShare(instance, shareParams);
            }
        } else if (id == R.id.imm_user_handuplay) {
            showCameraDialog(1);
        } else if (id == R.id.imm_button_handup) {
            syncDisplay(false);
        } else if (id == R.id.imm_button_layout) {
            syncDisplay(false);
        } else if (id == R.id.imm_button_setting) {
            syncDisplay(false);
            reopenLoadingDialog();
        } else if (id == R.id.imm_button_snapshot) {
        } else if (id == R.id.imm_button_exit) {
            syncDisplay(false);
            exitMeeting(1);
        } else if (id == R.id.imm_checkVideo) {
            syncDisplay(false);
            Message m = MessageUtils.obtain(uiHandler, 1064);
            uiHandler.sendMessage(m);
        } else if (id == R.id.imm_checkSpeak) {

        } else if (id == R.id.imm_checkUserList) {
            syncDisplay(false);
        } else if (id == R.id.imm_checkHand) {
            syncDisplay(false);
        } else if (id == R.id.imm_all_menu_hangup) {
            restartActivity();
        }


    }

}
