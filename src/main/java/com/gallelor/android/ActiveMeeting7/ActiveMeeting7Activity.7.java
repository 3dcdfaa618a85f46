package com.gallelor.android.ActiveMeeting7;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import common.android.app.listener.PageListener;
import app.popup.CustomPopupWindow;
import app.upload.UploadListener;
import cn.com.lanrator.utils.Logger;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ServiceUtils;
import cn.com.lanrator.utils.VersionType;
import cn.com.lanrator.view.AutoFitTextureView;
import cn.com.lanrator.view.FiveTextView;
import cn.com.lanrator.view.RoundImageView;
import cn.com.lanrator.vo.CallBackYuanChenData;
import cn.com.lanrator.vo.SZParamExJson;
import com.belrelor.android.Natives.ConfigInfo;
import com.belrelor.android.Natives.IactiveJoinMeeting;
import com.serenegiant.common.BaseActivity1;
import com.gallelor.android.FloatWindowDemo.ActiveFloatingWindowService;
import com.gallelor.android.Huitu.BoardView;
import com.gallelor.android.dialog.ChatMessageDialog;
import com.gallelor.android.dialog.DocumentServerDialog;
import com.gallelor.android.dialog.HelpDialog;
import com.gallelor.android.dialog.PopupMenuDialog;
import com.gallelor.android.dialog.UserListDialog2;
import com.gallelor.android.ewb.SurfaceEwb;
import com.gallelor.android.ewb.SurfaceViewCoordinate;
import com.gallelor.android.util.StreamStat;
import com.gallelor.android.util.VideoLayout;
import data.group.app.config.ArrangementState;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Meeting screen. Static fields are shared by every instance and keep their values after one
 * activity is destroyed.
 */
public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener
        , View.OnClickListener, UploadListener, CustomPopupWindow.OnItemSelectedListener {

    /**
     * Slot passed to setCameraOrientation when the camera is re-oriented.
     */
    public static int activeSlot = 1;
    public static MainHandler uiHandler;  // UI 消息处理器
    public static ActiveMeeting7Activity instance;
    public static boolean inMeeting;  // 是否在会议中标志
    public static AudioEngine audioReceiver;
    public static boolean firstSession = true;
    public static boolean isCameraSwitched = false;
    public static boolean isRemoteMode = false;
    public static boolean isLandscape = false;  // 是否为横屏模式
    public static boolean isPaused = false;  // 是否已暂停
    public static CallBackYuanChenData callBackData = null;  // 远程回调数据

    PageListener listener;
    public SharedPreferences prefs;
    public RelativeLayout rootLayout;
    public ImageView logoView;
    private HeadsetPlugReceiver headsetReceiver;  // 耳机插拔广播接收器
    public SettingsDialog configHolder;
    private IntCallback eventListener;
    public ArrayList<StreamStat> surfaceList;
    public ArrangementState conferenceConfig;
    private GestureDetector gestureDetector;  // 手势检测器，处理触摸事件
    private GestureHandler gestureListener;
    private boolean isInitialized2 = false;

    public SZParamExJson paramJson = null;

    public boolean isActive2 = false;

    public LayoutInflater layoutInflater = null;

    FrameLayout portraitContainer = null;
    FrameLayout landscapeContainer = null;
    FrameLayout mainLayout = null;
    FrameLayout overlayLayer = null;
    LinearLayout cameraControlLayout = null;

    public FrameLayout videoContainer = null;
    public FrameLayout previewContainer = null;
    private int serverPort = 8001;  // 预览容器的视图 ID

    public ImageView micIcon2 = null;
    public ImageView cameraIcon4 = null;
    public ImageView maxVideoView = null;
    public ImageView chatIcon = null;
    public LinearLayout handupTipLayout = null;
    public LinearLayout bottomBar = null;
    public VideoLayout layoutHelper = null;  // 视频布局助手，提供各种布局参数
    public Boolean isMuted = false;
    public CameraEncodeWindow cameraHelper = null;
    public CameraStreamer contentManager = null;
    public SurfaceEwb ewbSurface = null;  // 电子白板SurfaceView

    TextView statusText2 = null;
    public MeetingStatusManager mediaController = null;
    public RosterParser dataManager = null;
    public ParticipantManager userManager = null;
    public boolean isHandsFree = false;
    public boolean canRestore = true;
    public int defaultBandwidth = 64;
    /**
     * Number of remote video slots. surfaceList needs layoutMode3 + 1 entries, index 0 being
     * local.
     */
    public int layoutMode3 = 3;
    private int currentIndex = 0;
    private String pendingText = null;
    private boolean isStarted = false;
    public boolean isContentSharing = false;
    public JSONObject configJson = null;
    public ExternalCameraWindow audioRecorderRef = null;
    int sdkCallCount = 0;
    private int currentMode = 0;
    /**
     * Value reported to eventListener after every orientation change.
     */
    private int defaultOrientation = 1;
    public AutoFitTextureView cameraPreview = null;
    public RelativeLayout assistLayout = null;
    private BoardView boardView = null;
    public FrameLayout boardContainer = null;
    public LinearLayout bottomLayout = null;
    public Button remoteAssistButton = null;
    public Button assistCloseButton = null;
    public Button actionButton2 = null;
    public LinearLayout bottomBar3 = null;
    public ImageView micIcon = null;
    public ImageView sideIconTwo = null;
    public ImageView cameraIcon = null;
    public ImageView muteIcon = null;
    public ImageView handWriteIcon = null;
    public ImageView arrowIcon = null;
    public ImageView lineIcon = null;
    public ImageView recordIcon = null;
    public ImageView cameraIcon2 = null;
    public FrameLayout overlayFrame = null;
    public RoundImageView avatarImage = null;
    public ImageView eraserIcon = null;
    public ImageView cameraIcon3 = null;
    public ImageView speakerIcon2 = null;
    public boolean isClosing2 = false;
    TextView statusText = null;
    Login1Activity loginActivity = null;
    public boolean isDialogDismissed = false;
    public HelpDialog helpDialog = null;

    private SurfaceView localSurfaceView;  // 本地摄像头预览
    private LinearLayout ewbContainer;  // 电子白板容器
    private LinearLayout singleViewLayout;
    public LinearLayout controlBar;
    public LinearLayout leftPanel;
    public LinearLayout bottomPanel;
    public LinearLayout controlLayout;
    public LinearLayout bottomBar2;
    public ImageView orientationImage;  // 屏幕方向切换图标
    public LinearLayout glassMenuLayout;
    public ImageView menuIcon;
    public ImageView videoControlImage;

    Toolbar toolbar;  // 工具栏组件

    public PopupMenuDialog handsUpDialog;
    public ChatMessageDialog listDialog;
    public UserListDialog2 cameraSelectDialog;

    private FiveTextView marqueeTextView;  // 跑马灯文本视图

    public boolean isClosing;

    public class GroupInfo {
        int groupId;
        List<GroupInfo2> items;
    }

    public static class LayoutConfig {
        public int left          = 0;
        public int index         = 0;
        public String title      = "";
        public int mode          = 0;
        public int type          = 0;
        public int allowAnonymous = 0;
        public ArrayList<ChatEntry> items = null;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any exception in this block is caught and ignored. State changed before the throw, such
        // as isLandscape or the orientation icon, stays changed.
        try {
            if (isDialogDismissed) {
                return;
            }
            boolean flag = false;
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE: // 横屏
                    // The camera work only runs on an actual portrait-to-landscape transition,
                    // tracked by the static isLandscape. A repeated landscape event skips it but
                    // still posts 1031, calls autoHideControls and notifies eventListener.
                    if (isLandscape == false) {
                        if (helpDialog != null)
                            helpDialog.dismiss();

                        if (handsUpDialog != null)
                            handsUpDialog.dismiss();
                        marqueeTextView.updateDisplayWidth(getWindowManager());
                        isLandscape = true;

                        orientationImage.setImageResource(R.drawable.iactive_hengzhuanshu);

                        // Which encoder's compressing flag is read depends on the mode. In
                        // camera-switched mode with no audioRecorderRef, flag stays false, so
                        // nothing is restarted.
                        if (isRemoteMode) {
                            flag = contentManager.isCompressing;
                        } else if (isCameraSwitched) {
                            if (audioRecorderRef != null) {
                                flag = audioRecorderRef.compressing;
                            }
                        } else
                            flag = cameraHelper.compressing;

                        if (isRemoteMode) {
                            // The encoder restarts only if it was running and canRestore is set.
                            // It stops first, reopens the camera at the stored view size, then
                            // starts again.
                            if (canRestore == true && flag == true) {
                                contentManager.stopEncoding();
                                contentManager.openCamera(contentManager.viewWidth, contentManager.viewHeight);
                                contentManager.startEncoding();
                                canRestore = true;
                            }
                            mediaController.updateVideoState(1);
                        }else if(isCameraSwitched){

                        } else {
                            if (cameraHelper.camera != null) {
                                if (cameraHelper.previewProcessor != null) {
                                    cameraHelper.previewProcessor.refresh();
                                }
                            }
                            if (cameraHelper.camera != null) {
                                mediaController.updateVideoState(1);
                            }

                            cameraHelper.compressing = flag;
                            if (canRestore == true && flag == true) {
                                cameraHelper.startPreview();
                                canRestore = true;
                            }
                            try {
                                if (cameraHelper.camera != null) {
                                    // The camera orientation is set after the preview restart. A
                                    // failure here is only logged and does not stop the handler
                                    // messages below.
                                    CameraEncodeWindow.setCameraOrientation(instance, activeSlot, cameraHelper.camera);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    uiHandler.sendEmptyMessageDelayed(1031, 100);
                    this.autoHideControls(true);
                    if(eventListener!=null){
                        // The listener receives defaultOrientation, not newConfig.orientation.
                        eventListener.onResult(defaultOrientation);
                    }
                    break;

                case Configuration.ORIENTATION_PORTRAIT:
                    if (isLandscape == true) {
                        if (helpDialog != null)
                            helpDialog.dismiss();
                        if (handsUpDialog != null)
                            handsUpDialog.dismiss();
                        marqueeTextView.updateDisplayWidth(getWindowManager());
                        isLandscape = false;
                        orientationImage.setImageResource(R.drawable.iactive_shuzhuanheng);

                        if (isRemoteMode) {
                            flag = contentManager.isCompressing;
                        } else
                            flag = cameraHelper.compressing;

                        // In portrait, camera-switched mode skips the restart entirely, and flag
                        // is read from cameraHelper rather than audioRecorderRef.
                        if(!isCameraSwitched) {
                            if (isRemoteMode) {
                                if (canRestore == true && flag == true) {
                                    contentManager.stopEncoding();
                                    contentManager.openCamera(contentManager.viewWidth, contentManager.viewHeight);
                                    contentManager.startEncoding();
                                    canRestore = true;
                                }
                                mediaController.updateVideoState(1);
                            } else {
                                if (cameraHelper.camera != null) {
                                    if (cameraHelper.previewProcessor != null) {
                                        cameraHelper.previewProcessor.refresh();
                                    }
                                }
                                if (cameraHelper.camera != null) {
                                    mediaController.updateVideoState(1);
                                }

                                cameraHelper.compressing = flag;
                                if (canRestore == true && flag == true) {
                                    cameraHelper.startPreview();
                                    canRestore = true;
                                }
                                try {
                                    if (cameraHelper.camera != null) {
                                        CameraEncodeWindow.setCameraOrientation(instance, activeSlot, cameraHelper.camera);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    uiHandler.sendEmptyMessageDelayed(1031, 100);
                    this.autoHideControls(true);
                    if(eventListener!=null){
                        eventListener.onResult(defaultOrientation);
                    }
                    break;

                case Configuration.ORIENTATION_UNDEFINED: // 方向 未知
                    break;
            }
        } catch (Exception e) {

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        Logger.logVerbose("ActiveMeeting", "onDestory");

        // The external camera is released first and the reference cleared so it is not reused.
        if (audioRecorderRef != null) {
            audioRecorderRef.releaseCamera();
            audioRecorderRef = null;
        }
        IactiveJoinMeeting.m_dxJoinMeetingParams = null;
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
        // Each open dialog is passed to h.a with this activity and its reference is then cleared.
        // The two ChatMessageDialog fields are static, so clearing them also affects any later
        // instance.
        if (configHolder != null) {
            com.gyf.immersionbar.h.a(this, configHolder);
            configHolder = null;
        }
        if (cameraSelectDialog != null) {
            com.gyf.immersionbar.h.a(this, cameraSelectDialog);
            cameraSelectDialog = null;
        }
        if (ChatMessageDialog.userChoiceDialog != null) {
            com.gyf.immersionbar.h.a(this, ChatMessageDialog.userChoiceDialog);
            ChatMessageDialog.userChoiceDialog = null;
        }
        if (ChatMessageDialog.settingDialog != null) {
            com.gyf.immersionbar.h.a(this, ChatMessageDialog.settingDialog);
            ChatMessageDialog.settingDialog = null;
        }
        if (listDialog != null) {
            com.gyf.immersionbar.h.a(this, listDialog);
            listDialog = null;
        }
        restartActivity();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled here. Held-key repeats fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return handleBackKey(0);
        }
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
            // Menu is consumed only during a meeting. Otherwise false is returned so the system
            // handles it.
            if (inMeeting) {
                this.syncDisplay(true);
                return true;
            }
            return false;
        }
        // D-pad keys are not consumed. After autoHideControls(true) they still reach super, so
        // focus navigation keeps working.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            this.autoHideControls(true);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            this.autoHideControls(true);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            this.autoHideControls(true);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            this.autoHideControls(true);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        if (null != uiHandler) {
            // 2035 is posted after 200 ms on every pause. When content is shared, 2019 follows at
            // 500 ms, so it always reaches the handler after 2035.
            uiHandler.sendEmptyMessageDelayed(2035, 200);
        }
        if (uiHandler != null && isContentSharing) {
            Message exitMsg = new Message();
            exitMsg.what = 2019;
            // The message carries the static instance, not necessarily this object.
            exitMsg.obj = instance;
            uiHandler.sendMessageDelayed(exitMsg, 500);
        }
        if (cameraSelectDialog != null) {
            cameraSelectDialog.hideKeyboard();
        }
        if (ChatMessageDialog.userChoiceDialog != null) {
            ChatMessageDialog.userChoiceDialog.hideKeyboard();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // startPreview runs once for every granted entry. Grant results of granted,
                // denied, granted start the preview twice. Failures are ignored.
                for (int i = grantResults.length - 1; i >= 0; i--) {
                    int grantResult = grantResults[i];
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        try {
                            cameraHelper.startPreview();
                        } catch (Exception e) {
                        }
                    }
                }
        }
    }

    @Override
    protected void onResume() {
        if (ServiceUtils.isServiceRunning(this, ActiveFloatingWindowService.class.getName())) {
            Intent intent = new Intent(this, ActiveFloatingWindowService
                    .class);
            stopService(intent);
        }
        //强制锁定为竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (this.listener != null)
            this.listener.onResume();
        isPaused = false;
        if (firstSession) {
            try {
                // The receiver is unregistered before registering again so it is never registered
                // twice. unregisterReceiver throws if the receiver was not registered, which the
                // empty catch absorbs.
                if (null != mHomeKeyReceiver && firstSession)
                    unregisterReceiver(mHomeKeyReceiver);
            } catch (Exception e) {
            }
            registerReceiver(mHomeKeyReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        }
        try {
            // Only when isActive2 is false is isClosing reset and messages 1031 and 2016 posted
            // one second later.
            if (!isActive2) {
                isClosing = false;
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessageDelayed(1031, 1000);
                    uiHandler.sendEmptyMessageDelayed(2016, 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super.onResume is called last, after all the state above is set.
        super.onResume();
    }

    /**
     * 触摸事件
     */
    @Override
    public synchronized boolean onTouch(View view, MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                return true;
            }

            // Touches are consumed but ignored while ConfigInfo.m_isExit is false, before
            // uiHandler exists, or while remote callback data is set.
            if (ConfigInfo.m_isExit == false || uiHandler == null || callBackData != null)
                return true;

            int action = event.getAction();

            // The action is masked so pointer-index bits do not affect the comparison. Only the
            // first finger going down triggers this.
            if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                // Views are matched by id, not by reference: the portrait container or the
                // whiteboard screen.
                if (portraitContainer.getId() == view.getId() || R.id.lay_ewbScr_id == view.getId()) {
                    this.autoHideControls(false);

                    this.hideOverlays();

                    this.resetTimeoutMessage();
                }
            }
        } catch (Exception e) {
        }
        // Always true, so the touched view never passes the event on, even after an exception.
        return true;
    }

    /**
     * 初始化
     */
    public void initialize() {

        // 初始化 UI 消息处理器
        uiHandler = new MainHandler(this);

        // Runs with the new uiHandler already stored in the static field.
        this.onCleanup();

        audioReceiver = new AudioEngine(this);

        mediaController = new MeetingStatusManager(this);

        dataManager = new RosterParser(this);

        userManager = new ParticipantManager(this);

        prefs = PrefsHelper.getPreferences(this);
        // The stored userType goes into sdkCallCount, defaulting to 0.
        sdkCallCount = prefs.getInt("userType", 0);
        String cfg = prefs.getString(DocumentServerDialog.KEY_CONFIG, "");
        // A missing, empty or malformed config all give an empty JSONObject, so configJson is
        // never null after this.
        if (!cfg.equals("")) {
            try {
                configJson = new JSONObject(cfg);
            } catch (JSONException e) {
                configJson = new JSONObject();
                e.printStackTrace();
            }
        } else {
            configJson = new JSONObject();
        }

        // 手势检测监听器
        this.gestureListener = new GestureHandler();
        this.gestureDetector = new GestureDetector(this, gestureListener);

        // 初始主视图
        this.initMainViews();

        // 重新布局
        this.rebuildLayout();

        getResources().getDimension(R.dimen.imm_edit_padding);
    }

    /**
     * 重新布局
     */
    public void rebuildLayout() {
        // 复原
        portraitContainer.removeAllViews();
        videoContainer.removeAllViews();
        mainLayout.removeAllViews();

        layoutHelper.getFillLayout();
        // 填充模式
        FrameLayout.LayoutParams fillLayoutParams0 = layoutHelper.getFillLayout();

        // 初始化视频窗口
        if (localSurfaceView.getParent() != null && !localSurfaceView.getParent().equals(ewbContainer)) {
            ((ViewGroup) localSurfaceView.getParent()).removeView(localSurfaceView);
        }
        if (localSurfaceView.getParent() == null) {
            ewbContainer.addView(localSurfaceView, fillLayoutParams0);
        }

        if (ewbSurface.getParent() != null && !ewbSurface.getParent().equals(ewbContainer)) {
            ((ViewGroup) ewbSurface.getParent()).removeView(ewbSurface);
        }
        if (ewbSurface.getParent() == null) {
            ewbContainer.addView(ewbSurface, fillLayoutParams0);
        }
        if (ewbContainer.getParent() != null && !ewbContainer.getParent().equals(overlayLayer)) {
            ((ViewGroup) ewbContainer.getParent()).removeView(ewbContainer);
        }
        // 隐藏布局
        FrameLayout.LayoutParams hiddenLayout3 = layoutHelper
                .getHiddenLayout();
        if (ewbContainer.getParent() == null) {
            overlayLayer.addView(ewbContainer, hiddenLayout3);
        }
        //添加远程流
        for (int i = layoutMode3; i > 0; i--) {
            surfaceList.get(i).container.addView(surfaceList.get(i).buildView(), layoutHelper.getFillLayout());
            surfaceList.get(i).container.setBackground(null);
            overlayLayer.addView(surfaceList.get(i).container, hiddenLayout3);
        }
        // In remote mode slot 0 holds only cameraPreview. Otherwise the shared GL record view goes
        // in first and the preview after it, so the preview draws on top, since FrameLayout draws
        // later children above earlier ones.
        if(isRemoteMode){
            surfaceList.get(0).container.addView(cameraPreview, layoutHelper.getFillLayout());
            surfaceList.get(0).container.setBackground(null);
            overlayLayer.addView(surfaceList.get(0).container, hiddenLayout3);
        } else {
            surfaceList.get(0).container.addView(ConfigInfo.m_MediaCodecRecordGlSurfaceView, layoutHelper.getFillLayout());
            surfaceList.get(0).container.addView(cameraPreview, layoutHelper.getFillLayout());
            surfaceList.get(0).container.setBackground(null);
            overlayLayer.addView(surfaceList.get(0).container, hiddenLayout3);
        }
        hiddenLayout3 = layoutHelper.getHiddenLayout();
        videoContainer.addView(singleViewLayout, hiddenLayout3);

        // A new preview container is made on every rebuild, with view id 8001 taken from
        // serverPort.
        previewContainer = new FrameLayout(this);
        previewContainer.setId(serverPort);
        videoContainer.addView(previewContainer, hiddenLayout3);
        previewContainer.setBackgroundResource(R.drawable.imm_line_biankuang);

        FrameLayout.LayoutParams topButtonLayout = layoutHelper.getTopButtonLayout();
        videoContainer.addView(bottomBar, topButtonLayout);

        // 线性布局填充父窗口模式
        LinearLayout.LayoutParams matchLayoutParams3 = layoutHelper
                .getLinearMatchParentLayout();
        localSurfaceView.setLayoutParams(matchLayoutParams3);
        ewbSurface.setLayoutParams(matchLayoutParams3);
        // 电子白板工具栏
        boardContainer = (FrameLayout) layoutInflater.inflate(R.layout.iactive_tool_view, null);
        muteIcon = boardContainer.findViewById(R.id.btn_pen_hand);

        handWriteIcon = boardContainer.findViewById(R.id.btn_hand_write);
        arrowIcon = boardContainer.findViewById(R.id.btn_arrow);
        lineIcon = boardContainer.findViewById(R.id.btn_line);
        recordIcon = boardContainer.findViewById(R.id.btn_holl_circle);
        cameraIcon2 = boardContainer.findViewById(R.id.btn_holl_rect);
        overlayFrame = boardContainer.findViewById(R.id.btn_set_color_container);
        avatarImage = boardContainer.findViewById(R.id.btn_set_color);

        this.eraserIcon = boardContainer.findViewById(R.id.btn_pen_eraser);
        cameraIcon3 = boardContainer.findViewById(R.id.btn_undo);
        speakerIcon2 = boardContainer.findViewById(R.id.btn_redo);

        bottomBar3 = boardContainer.findViewById(R.id.shape_container);

        micIcon = boardContainer
                .findViewById(R.id.doodle_btn_clean);
        cameraIcon = boardContainer
                .findViewById(R.id.doodle_btn_close);
        sideIconTwo = boardContainer
                .findViewById(R.id.doodle_btn_finish);

        // All whiteboard tool buttons are routed to this activity's onClick.
        sideIconTwo.setOnClickListener(this);
        cameraIcon.setOnClickListener(this);
        micIcon.setOnClickListener(this);

        muteIcon.setOnClickListener(this);
        handWriteIcon.setOnClickListener(this);
        arrowIcon.setOnClickListener(this);
        lineIcon.setOnClickListener(this);

        recordIcon.setOnClickListener(this);
        cameraIcon2.setOnClickListener(this);
        overlayFrame.setOnClickListener(this);

        eraserIcon.setOnClickListener(this);
        cameraIcon3.setOnClickListener(this);
        speakerIcon2.setOnClickListener(this);

        landscapeContainer = new FrameLayout(this);
        FrameLayout.LayoutParams landscapeContainerParams = layoutHelper.getFillLayout();
        landscapeContainer.setLayoutParams(landscapeContainerParams);
        videoContainer.addView(landscapeContainer, layoutHelper.getFillLayout());

        // 悬浮层
        FrameLayout.LayoutParams overlayLayoutParams = layoutHelper
                .getFullGravityLayout();
        mainLayout.addView(overlayLayer, overlayLayoutParams);

        layoutHelper.getBottomControlLayout();

        // 视频插槽，含帧
        for (int i = 0; i < layoutMode3 + 1; i++) {
            videoContainer.addView(surfaceList.get(i).slotView, layoutHelper.getHiddenLayout());
            if(conferenceConfig.showStreamTiles==false){
                surfaceList.get(i).slotView.setVisibility(View.GONE);
            }
        }
        videoContainer.addView(maxVideoView, layoutHelper.getHiddenLayout());
        maxVideoView.setVisibility(View.GONE);

        if (rootLayout.getParent() != null)
            ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
        videoContainer.addView(this.rootLayout, layoutHelper.getFillLayout());
        rootLayout.setVisibility(View.GONE);

        if (bottomBar2.getParent() != null)
            ((ViewGroup) bottomBar2.getParent()).removeView(bottomBar2);
        if (this.controlBar.getParent() != null)
            ((ViewGroup) controlBar.getParent()).removeView(this.controlBar);

        // The glass menu layout exists only in no-touch builds.
        if(VersionType.isNoTouch()) {
            if (glassMenuLayout.getParent() != null)
                ((ViewGroup) glassMenuLayout.getParent()).removeView(this.glassMenuLayout);
        }

        //多屏
        for (int i = 0; i < surfaceList.size(); i++) {
            videoContainer.addView(surfaceList.get(i).videoView, layoutHelper.getHiddenLayout());
            surfaceList.get(i).usernameText = surfaceList.get(i).videoView.findViewById(R.id.imm_video_username_tv);//用户名
            surfaceList.get(i).adminIdText = surfaceList.get(i).videoView.findViewById(R.id.tv_username_admin_id);

            surfaceList.get(i).speakIcon = surfaceList.get(i).videoView.findViewById(R.id.username_speak_img);
            surfaceList.get(i).speakCloseIcon = surfaceList.get(i).videoView.findViewById(R.id.username_speak_imgclose);
        }
        // Added with default params, above everything before it.
        videoContainer.addView(surfaceList.get(0).frameView);
        videoContainer.addView(chatIcon);
        chatIcon.setVisibility(View.GONE);

        if (marqueeTextView.getParent() != null && !marqueeTextView.getParent().equals(overlayLayer)) {
            ((ViewGroup) marqueeTextView.getParent()).removeView(marqueeTextView);
        }
        if (marqueeTextView.getParent() == null) {
            videoContainer.addView(marqueeTextView, layoutHelper.getSubtitleLayout(0));
        }
        videoContainer.addView(toolbar, layoutHelper.getTopWrapLayout());
        videoContainer.addView(this.bottomBar2, layoutHelper.getBottomControlLayout());
        videoContainer.addView(this.controlBar, layoutHelper.getTopWrapLayout());
        videoContainer.addView(leftPanel,layoutHelper.getRightThirdLayout());

        videoContainer.addView(controlLayout,layoutHelper.getBottomButtonLayout());
        videoContainer.addView(bottomPanel,layoutHelper.getBottomBarLayout());

        if(VersionType.isNoTouch()) {
            videoContainer.addView(this.glassMenuLayout, layoutHelper.getTopBarLayout());
        }
        // statusText starts hidden. statusText2 keeps its current visibility.
        videoContainer.addView(statusText, layoutHelper.getTopWideLayout(0));
        videoContainer.addView(statusText2, layoutHelper.getBottomWideLayout(0));
        statusText.setVisibility(View.GONE);

        if (toolbar.getParent() != null && !toolbar.getParent().equals(overlayLayer)) {
            ((ViewGroup) toolbar.getParent()).removeView(toolbar);
        }
        this.initOverlayViews();

        // 远程视图
        assistLayout = (RelativeLayout) layoutInflater.inflate(R.layout.iactive_surfaceview, null);
        SurfaceViewCoordinate surfaceView = assistLayout.findViewById(R.id.surfaceview_id);
        boardView = assistLayout.findViewById(R.id.board_view);
        videoContainer.addView(assistLayout, layoutHelper.getFillLayout());
        assistLayout.setVisibility(View.GONE);

        bottomLayout = (LinearLayout) layoutInflater.inflate(R.layout.iactive_remote_assistance_btn,
                null);

        remoteAssistButton = bottomLayout.findViewById(R.id.iactive_remote);
        assistCloseButton = bottomLayout.findViewById(R.id.iactive_remote_change);
        actionButton2 = bottomLayout.findViewById(R.id.iactive_jietu);
        actionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureScreenshot();
            }
        });
        remoteAssistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toggles: if remote callback data is in mode 2, it is cancelled; otherwise
                // mode 2 is started.
                if (callBackData != null && callBackData.m_mode == 2) {
                    cancelRemoteAssistance();
                } else {
                    startRemoteAssist(2);
                }
            }
        });
        assistCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });

        cameraControlLayout = (LinearLayout) layoutInflater.inflate(R.layout.iactive_myphoto_close,
                null);
        surfaceList.get(0).container.addView(cameraControlLayout, layoutHelper.getFillLayout());

        // The camera-closed overlay shows only when isClosing2 and image sending are both on. The
        // camera icon switches to the closed image whenever isClosing2 is set.
        if (this.isClosing2) {
            if(MeetingStatusManager.imageSendEnabled){
                cameraControlLayout.setVisibility(View.VISIBLE);
            }else{
                cameraControlLayout.setVisibility(View.GONE);
            }
            videoControlImage.setImageResource(R.drawable.imm_menu_camera_close);
        } else {
            cameraControlLayout.setVisibility(View.GONE);
        }

        videoContainer.addView(bottomLayout, layoutHelper
                .getBottomMarginLayout());
        bottomLayout.setVisibility(View.GONE);

        videoContainer.addView(boardContainer,
                layoutHelper.getBottomCenterWrapLayout());
        boardContainer.setVisibility(View.GONE);

        // 填充模式
        FrameLayout.LayoutParams fillLayoutParams = layoutHelper.getFillLayout();
        // mainLayout goes in at index 0 and videoContainer at index 1, so the video layer draws
        // above it. bringToFront keeps it there if anything else was added to portraitContainer.
        portraitContainer.addView(mainLayout, fillLayoutParams);
        portraitContainer.addView(videoContainer, 1, fillLayoutParams);
        this.videoContainer.bringToFront();
        this.portraitContainer.setBackgroundColor(this.getResources()
                .getColor(R.color.imm_color_text_main_body));

        // In remote mode the camera thread is started before opening. The camera opens here only
        // if the texture is already available.
        if (isRemoteMode) {
            startCameraThread();
            if (cameraPreview.isAvailable()) {
                contentManager.openCamera(contentManager.viewWidth, contentManager.viewHeight);
            }
        }
    }

    /**
     * Takes effect until onResume requests portrait again.
     */
    public void lockLandscape() {
        this.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
