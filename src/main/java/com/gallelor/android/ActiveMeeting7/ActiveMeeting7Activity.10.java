package com.gallelor.android.ActiveMeeting7;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.popup.CustomPopupWindow;
import app.upload.UploadListener;
import cn.com.lanrator.utils.BluetoothStateBroadcastReceiver;
import cn.com.lanrator.utils.MessageUtils;
import cn.com.lanrator.utils.VersionType;
import cn.com.lanrator.vo.CallBackYuanChenData;
import cn.com.lanrator.vo.IPCInfo;
import cn.com.lanrator.vo.NVRDBCALLUserInfo;
import cn.com.lanrator.vo.SZParamExJson;
import cn.com.lanrator.vo.UserStatusCls;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.belrelor.android.Natives.NativeFuncs;
import com.serenegiant.common.BaseActivity1;
import com.gallelor.android.dialog.LayoutArrangementDialog;
import com.gallelor.android.dialog.NvrDepartmentDialog;
import com.gallelor.android.dialog.NvrDeviceDialog;
import com.gallelor.android.dialog.UserListDialog2;
import com.gallelor.android.ewb.SurfaceEwb;
import com.gallelor.android.util.StreamStat;
import com.gallelor.android.util.VideoLayout;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener,
        View.OnClickListener, UploadListener, CustomPopupWindow.OnItemSelectedListener {
    /**
     * The handler, instance and flags are static, so they are shared by every instance of this
     * activity.
     */
    public static ActivityHandler uiHandler;// UI handler
    public static ActiveMeeting7Activity instance;// 当前会议界面
    public static boolean isRunning = false;// UI status
    /**
     * Values 0, 1 and 4 keep the control bars from being revealed in autoHideControls.
     */
    public static int callState = -1;// call status
    public static boolean autoConnect = true;// auto network connection
    public static CallBackYuanChenData callBackData = null;
    private CustomPopupWindow popupWindow;
    private AudioManager audioManager;// audio manager
    private HeadsetPlugReceiver headsetReceiver;// headset receiver
    private BluetoothStateBroadcastReceiver bluetoothReceiver;// bluetooth receiver
    public ArrayList<StreamStat> surfaceList;// video list
    private boolean isInitialized2 = false;
    public SZParamExJson paramJson = null;// json information
    public boolean isActive2 = false;
    public ImageView micIcon2 = null;// mic
    public ImageView chatIcon = null;// chat
    public VideoLayout layoutHelper = null;// layout assist
    public Boolean isMuted = false;
    public CameraEncodeWindow cameraHelper = null;
    public SurfaceEwb ewbSurface = null;// surface
    AudioHelper audioHelper = null;
    TextView statusText2 = null;// info
    public int currentMode = 0;
    public UserStatusCls userStatus = null;
    public boolean canRestore = true;
    public int layoutMode3 = 3;// layout mode
    public int audioIndex = 0;
    public String audioOutLabel = "";// audio output
    public String audioInLabel = "";// audio input
    public RelativeLayout assistLayout = null;// assist layout
    public LinearLayout bottomLayout = null;// bottom layout
    public Button remoteAssistButton = null;// remote assist
    public Button assistCloseButton = null;// close assist
    public ImageView cameraIcon = null;// camera
    public ImageView cameraIcon3 = null;// camera Glass
    public boolean isActive = true;// UI Status
    public NvrDeviceDialog userListDialog;// user list dialog
    public NvrDepartmentDialog departmentDialog;
    private LinearLayout singleViewLayout;// single view layout
    private Button changeSpeakButton;// change speakerphone button
    public LinearLayout controlBar; // Control buttons bar
    public LinearLayout bottomBar2;// bottom bar
    public LinearLayout glassMenuLayout;
    public ImageView fullscreenIcon;// full screen
    public LayoutArrangementDialog layoutDialog;
    public UserListDialog2 cameraSelectDialog;
    public int audioRoute;// current position in the audio route cycle

    /**
     * Inner, not static, so each GroupInfo needs an enclosing activity instance.
     */
    public class GroupInfo {
        int groupId;
        List<GroupInfo2> items;
    }

    /**
     * Static, so it can be created without an activity instance; items stays null until assigned.
     */
    public static class LayoutConfig// layout config
    {
        public int left = 0;
        public int index = 0;
        public String title = "";
        public int mode = 0;
        public int type = 0;
        public int allowAnonymous = 0;
        public ArrayList<ChatEntry> items = null;
    }

    /**
     * Safe to call when no popup was ever created or it is already closed.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Any open list dialog is closed before a new one replaces it, so only one is kept in the
     * field.
     */
    private void showParticipantDialog(ArrayList<NVRDBCALLUserInfo> items) {
        if (userListDialog != null && userListDialog.isShowing()) {
            userListDialog.dismiss();
        }
        // The static instance is used as the context, so it must be set before this runs.
        userListDialog = new NvrDeviceDialog(ActiveMeeting7Activity.instance,
                R.style.imm_FullHeightDialog1, items);
        userListDialog.setCanceledOnTouchOutside(true);
        // Fills the whole screen at full opacity; the window attributes can only be read after the
        // dialog is constructed.
        android.view.WindowManager.LayoutParams wdl = userListDialog.getWindow().getAttributes();
        wdl.alpha = 1.0F;
        wdl.width = LayoutParams.MATCH_PARENT;
        wdl.height = LayoutParams.MATCH_PARENT;
        userListDialog.getWindow().setAttributes(wdl);
        Window window = userListDialog.getWindow();
        // A BitmapDrawable with no bitmap draws nothing, so the default dialog background is
        // removed.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setWindowAnimations(R.style.imm_mSlide_meet_dlg);
        userListDialog.show();
    }

    /**
     * Remote videos are opened before the throttled dialog update runs.
     */
    public void refreshScreen() {
        openRemoteVideos();
        updateDialogThrottled();
    }

    /**
     * Reports the receiver's speakerphoneOn flag, and true when no receiver has been set.
     */
    public boolean isHeadsetPlugged() {
        if (headsetReceiver != null) {
            return headsetReceiver.speakerphoneOn;
        }
        return true;
    }

    /**
     * Nothing is posted once isActive is false.
     */
    private void sendStatusMessage(int status, int type) {
        if (!isActive) {
            return;
        }
        Message msg = MessageUtils.obtain(uiHandler, 1002,
                status, type);
        uiHandler.sendMessage(msg);
    }

    /**
     * Below KitKat nothing changes.
     */
    public void setStatusBarTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag has to be cleared and system bar backgrounds enabled, or
            // setStatusBarColor has no effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Existing visibility flags are kept and the layout is extended under the status bar.
            int option = window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // On KitKat only the translucent status bar flag is available.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Drops any pending 1076 first, so repeated calls keep only one timer live. Any exception is
     * swallowed and leaves the bars as they were.
     */
    public void autoHideControls(boolean isImmediate) {
        try {
            uiHandler.removeMessages(1076);
            if (controlBar.getVisibility() == View.GONE) {
                // Show control buttons
                if (callState != 0
                        && callState != 4
                        && callState != 1
                        && autoConnect) {
                    // The bars are only revealed while autoConnect is set and callState is not 0,
                    // 1 or 4; the ImmersionBar calls below still run in those states.
                    controlBar.setVisibility(View.VISIBLE);
                    bottomBar2.setVisibility(View.VISIBLE);
                }
                ImmersionBar bar = ImmersionBar.b(this);
                bar.a(0.0F);
                bar = ImmersionBar.b(this);
                bar.hideBar(BarHide.FLAG_SHOW_BAR);
                bar.l();
                if (currentMode != 5 && currentMode != 1) {
                    onControlBarShown();
                }
            } else {
                // When the bar is already up and the call is not immediate, 1076 is re-posted
                // after 100 ms and the method returns, so the 15 s re-arm below is skipped.
                if (!isImmediate) {
                    uiHandler.sendEmptyMessageDelayed(1076, 100);
                    return;
                }
            }
            // On no-touch builds the glass menu and the control bar are not shown together.
            if (VersionType.isNoTouch()) {
                if (controlBar.getVisibility() == View.VISIBLE) {
                    glassMenuLayout.setVisibility(View.GONE);
                }
            }
            // Re-arms 1076 for 15 s after every reveal or immediate call.
            uiHandler.sendEmptyMessageDelayed(1076, 15000L);
        } catch (Exception ex) {
        }
    }

    /**
     * Slot 0 of surfaceList is handled apart from the others; slots 1..layoutMode3 are scanned, so
     * surfaceList must hold at least layoutMode3+1 entries (4 with the default of 3).
     */
    public void applyLayoutMode(int layoutType) {
        if (canRestore) {
            if (layoutType == 1) {
                LayoutParams params0 = layoutHelper.getLeftHalfCellLayout();
                applyLayoutParams(surfaceList.get(0).view, params0);
                int n = 0;
                // Type 1 places only the first opened slot whose user is not a control key.
                for (int i = n + 1; i < layoutMode3 + 1; i++) {
                    if (surfaceList.get(i).isOpened()
                            && !isControlKey(surfaceList.get(i).getUserId())) {
                        params0 = layoutHelper.getRightHalfCellLayout();
                        applyLayoutParams(surfaceList.get(i).view, params0);
                        break;
                    }
                }
            } else if (layoutType == 2) {
                int n = 0;
                // Type 2 places the first two such slots; n turns 1 once the first is placed, so
                // the second gets the other cell and the loop stops.
                for (int i = n + 1; i < layoutMode3 + 1; i++) {
                    if (surfaceList.get(i).isOpened()
                            && !isControlKey(surfaceList.get(i).getUserId())) {
                        if (n != 0) {
                            LayoutParams params0 = layoutHelper
                                    .getCellLeftHalfLayout();
                            applyLayoutParams(surfaceList.get(i).view, params0);
                            break;
                        }
                        LayoutParams params0 = layoutHelper
                                .getCellLeftEdgeLayout();
                        applyLayoutParams(surfaceList.get(i).view, params0);
                        n = 1;
                    }
                }
                LayoutParams params0 = layoutHelper.getCellLayout();
                applyLayoutParams(surfaceList.get(0).view, params0);
            } else if (layoutType == 3) {
                // Type 3 uses fixed slots 1 to 3 without checking whether they are opened.
                LayoutParams params0 = layoutHelper.getCellLayout();
                applyLayoutParams(surfaceList.get(0).view, params0);
                params0 = layoutHelper.getCellLeftEdgeLayout();
                applyLayoutParams(surfaceList.get(1).view, params0);
                params0 = layoutHelper.getCellTopLayout();
                applyLayoutParams(surfaceList.get(2).view, params0);
                params0 = layoutHelper.getCellRightEdgeLayout();
                applyLayoutParams(surfaceList.get(3).view, params0);
            } else {
                LayoutParams params0 = layoutHelper.getSizedLayout();
                applyLayoutParams(surfaceList.get(0).view, params0);
            }
        } else {
            // When canRestore is false, slot 0 is not repositioned in any of these branches.
            if (layoutType == 1) {
                int n = 0;
                for (int i = n + 1; i < layoutMode3 + 1; i++) {
                    if (surfaceList.get(i).isOpened()
                            && !isControlKey(surfaceList.get(i).getUserId())) {
                        LayoutParams params0 = layoutHelper.getSizedLayout();
                        applyLayoutParams(surfaceList.get(i).view, params0);
                        break;
                    }
                }
            } else if (layoutType == 2) {
                int n = 0;
                for (int i = n + 1; i < layoutMode3 + 1; i++) {
                    if (surfaceList.get(i).isOpened()
                            && !isControlKey(surfaceList.get(i).getUserId())) {
                        if (n != 0) {
                            LayoutParams params0 = layoutHelper
                                    .getRightHalfCellLayout();
                            applyLayoutParams(surfaceList.get(i).view, params0);
                            break;
                        }
                        LayoutParams params0 = layoutHelper
                                .getLeftHalfCellLayout();
                        applyLayoutParams(surfaceList.get(i).view, params0);
                        n = 1;
                    }
                }
            } else if (layoutType == 3) {
                LayoutParams params0 = layoutHelper.getCellLayout();
                applyLayoutParams(surfaceList.get(1).view, params0);
                params0 = layoutHelper.getCellLeftEdgeLayout();
                applyLayoutParams(surfaceList.get(2).view, params0);
                params0 = layoutHelper.getCellLeftHalfLayout();
                applyLayoutParams(surfaceList.get(3).view, params0);
            } else {
                // Any other type fills the single-view container and hides the speaker-switch
                // button.
                applyLayoutParams(singleViewLayout,
                        layoutHelper.getMatchParentLayout());
                changeSpeakButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The static callback data is cleared before the layout is rebuilt.
     */
    public void resetRemoteAssist() {
        ActiveMeeting7Activity.callBackData = null;
        assistLayout.setVisibility(View.GONE);
        this.remoteAssistButton.setText(R.string.iactive_remote_assistance);
        assistCloseButton.setVisibility(View.INVISIBLE);
        updateLayout();
    }

    /**
     * User indexes are one less than surfaceList slots, because slot 0 is kept apart; index 0
     * stops slot 1.
     */
    private void stopUserStream(int index) {
        int n = index + 1;
        surfaceList.get(n).player.stop();
    }

    /**
     * The slot for userStatus.index is first set as a thumbnail; the loops below can still
     * overwrite it if that slot is the first opened one.
     */
    public void applyPresentLayout(int layoutType) {
        LayoutParams params = layoutHelper.getFirstThumbLayout();
        applyLayoutParams(surfaceList.get(userStatus.index + 1).view, params);
        if (canRestore) {
            chatIcon.setVisibility(View.VISIBLE);
            if (layoutType == 1) {
                params = layoutHelper.getCenteredAspectLayout();
                applyLayoutParams(surfaceList.get(0).view, params);
                int n = 0;
                for (int i = n + 1; i < layoutMode3 + 1; i++) {
                    if (surfaceList.get(i).isOpened()
                            && !isControlKey(surfaceList.get(i).getUserId())) {
                        params = layoutHelper.getCellCenterLayout();
                        applyLayoutParams(surfaceList.get(i).view, params);
                        break;
                    }
                }
            } else if (layoutType == 2) {
                int n = 0;
                for (int i = n + 1; i < layoutMode3 + 1; i++) {
                    if (surfaceList.get(i).isOpened()
                            && !isControlKey(surfaceList.get(i).getUserId())) {
                        if (n != 0) {
                            params = layoutHelper.getSecondCellLayout();
                            applyLayoutParams(surfaceList.get(i).view, params);
                            break;
                        }
                        params = layoutHelper.getCellCenterLayout();
                        applyLayoutParams(surfaceList.get(i).view, params);
                        n = 1;
                    }
                }
                params = layoutHelper.getCenteredAspectLayout();
                applyLayoutParams(surfaceList.get(0).view, params);
            } else {
                params = layoutHelper.getCenteredAspectLayout();
                applyLayoutParams(surfaceList.get(0).view, params);
            }
        } else {
            if (layoutType == 1) {
                int n = 0;
                for (int i = n + 1; i < layoutMode3 + 1; i++) {
                    if (surfaceList.get(i).isOpened()
                            && !isControlKey(surfaceList.get(i).getUserId())) {
                        params = layoutHelper.getCenteredAspectLayout();
                        applyLayoutParams(surfaceList.get(i).view, params);
                        break;
                    }
                }
                chatIcon.setVisibility(View.VISIBLE);
            } else if (layoutType == 2) {
                int n = 0;
                for (int i = n + 1; i < layoutMode3 + 1; i++) {
                    if (surfaceList.get(i).isOpened()
                            && !isControlKey(surfaceList.get(i).getUserId())) {
                        if (n != 0) {
                            params = layoutHelper.getCellCenterLayout();
                            applyLayoutParams(surfaceList.get(i).view, params);
                            break;
                        }
                        params = layoutHelper.getCenteredAspectLayout();
                        applyLayoutParams(surfaceList.get(i).view, params);
                        n = 1;
                    }
                }
                chatIcon.setVisibility(View.VISIBLE);
            } else {
                // Any other type moves the userStatus slot again, to the bottom control layout.
                params = layoutHelper.getBottomControlLayout();
                applyLayoutParams(surfaceList.get(userStatus.index + 1).view,
                        params);
            }
        }
    }

    /**
     * Does nothing to the route when a headset receiver exists and its speakerphoneOn flag is
     * false; icons are not refreshed either.
     */
    public void toggleAudioRoute() {
        if (headsetReceiver != null && !headsetReceiver.speakerphoneOn) {
            return;
        }
        // Outside normal mode the route is left alone, but icons and display are still refreshed
        // below.
        if (MeetingStatusManager.isNormalMode == true) {
            // With Bluetooth SCO usable the cycle is speaker(0), earpiece(1), Bluetooth(2);
            // otherwise it is speaker(0), earpiece(1). If Bluetooth drops while audioRoute is 2,
            // the next press gives (2+1)%2 = 1, earpiece.
            if (audioManager.isBluetoothScoAvailableOffCall()
                    && bluetoothReceiver.isConnected) {
                audioRoute = (audioRoute + 1) % 3;
                if (audioRoute == 0) {
                    useSpeakerAudio();// Speaker
                } else if (audioRoute == 1) {
                    useEarpieceAudio();// Earpiece
                } else if (audioRoute == 2) {
                    enableBluetoothSco();// Bluetooth
                }
            } else {
                audioRoute = (audioRoute + 1) % 2;
                if (audioRoute == 1) {
                    useEarpieceAudio();
                } else {
                    useSpeakerAudio();
                }
            }
        }
        updateHandsFreeIcons();
        syncDisplay(true);
    }

    /**
     * The previous camera dialog is dismissed whether or not it is showing.
     */
    private void showCameraDialog(int groupType) {
        if (cameraSelectDialog != null) {
            cameraSelectDialog.dismiss();
        }
        cameraSelectDialog = new UserListDialog2(this, R.style.imm_MyDialog,
                groupType);
        cameraSelectDialog.setCanceledOnTouchOutside(true);
        cameraSelectDialog.show();
    }

    /**
     * Builds the JSON config handed to the native camera opener. Any exception, from JSON or the
     * native call, is swallowed and the camera is simply not opened.
     */
    public void openIpCamera(IPCInfo ipc) {
        try {
            String ipc_url = ipc.m_url;
            JSONObject objs = new JSONObject();
            objs.put("app_video_source", 1);
            objs.put("streamMode", ipc_url);
            objs.put("autoSend", ipc.m_send_voice);
            objs.put("autoPlay", ipc.m_play_voice);
            objs.put("fromOnvif", 0);
            objs.put("convertView", 1);
            objs.put("view", 1);
            // Username and password are wrapped in double quotes as a key=value pair joined by &.
            objs.put("streamConfig", "username=\""
                    + ipc.m_username + "\"&password=\""
                    + ipc.m_pass + "\"");
            String opencamera = objs.toString();
            // the full config carries the camera password, so only the stream is logged
            Log.e("nativeOpenCamera", "nativeOpenCamera streamMode="
                    + ipc_url);
            // The whole JSON string goes to the native side; the numeric arguments are fixed for
            // every IP camera.
            NativeFuncs.nativeOpenCamera(0, 9, opencamera, 25, 1920, 1080, 1024);
        } catch (Exception ex) {

        }
    }

    /**
     * Returns without a dialog when current is null or has no department array. Any exception is
     * swallowed.
     */
    public void showDepartmentDialog(NVRDBCALLUserInfo current) {
        try {
            if (current == null || (current.arr_department == null)) {
                return;
            }
            // A showing department dialog is closed before being replaced.
            if (departmentDialog != null && departmentDialog.isShowing()) {
                departmentDialog.dismiss();
            }
            departmentDialog = new NvrDepartmentDialog(
                    ActiveMeeting7Activity.instance,
                    R.style.imm_FullHeightDialog1, current);
            departmentDialog.setCanceledOnTouchOutside(true);
            android.view.WindowManager.LayoutParams wdl = departmentDialog
                    .getWindow().getAttributes();
            wdl.alpha = 1.0F;
            wdl.width = LayoutParams.MATCH_PARENT;
            wdl.height = LayoutParams.MATCH_PARENT;
            departmentDialog.getWindow().setAttributes(wdl);
            Window window = departmentDialog.getWindow();
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setWindowAnimations(R.style.imm_mSlide_meet_dlg);
            departmentDialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Only while canRestore holds does the camera preview width follow the width given to slot 0.
     */
    public void applySplitLayout(int layoutType) {
        if (canRestore) {
            if (layoutType == 1) {
                LayoutParams params = layoutHelper.getLeftHalfCellLayout();
                applyLayoutParams(surfaceList.get(0).view, params);
                cameraHelper.setPreviewWidth(params.width);
                int n = 0;
                for (int i = n + 1; i < layoutMode3 + 1; i++) {
                    if (surfaceList.get(i).isOpened()
                            && !isControlKey(surfaceList.get(i).getUserId())) {
                        params = layoutHelper.getRightHalfCellLayout();
                        applyLayoutParams(surfaceList.get(i).view, params);
                        break;
                    }
                }
            } else if (layoutType == 2) {
                LayoutParams params = layoutHelper.getSplitMainLayout();
                applyLayoutParams(surfaceList.get(0).view, params);
                cameraHelper.setPreviewWidth(params.width);
                int n = 0;
                for (int i = n + 1; i < layoutMode3 + 1; i++) {
                    if (surfaceList.get(i).isOpened()
                            && !isControlKey(surfaceList.get(i).getUserId())) {
                        if (n != 0) {
                            params = layoutHelper.getCellRightLayout();
                            applyLayoutParams(surfaceList.get(i).view, params);
                            break;
                        }
                        params = layoutHelper.getSplitCellLayout();
                        applyLayoutParams(surfaceList.get(i).view, params);
                        n = 1;
                    }
                }
            } else if (layoutType == 3) {
                LayoutParams params = layoutHelper.getSplitMainLayout();
                applyLayoutParams(surfaceList.get(0).view, params);
                cameraHelper.setPreviewWidth(params.width);
                params = layoutHelper.getSplitCellLayout();
                applyLayoutParams(surfaceList.get(1).view, params);
                params = layoutHelper.getCellLeftLayout();
                applyLayoutParams(surfaceList.get(2).view, params);
                params = layoutHelper.getCellBottomRightLayout();
                applyLayoutParams(surfaceList.get(3).view, params);
            } else {
                // The full-width layout is fetched a second time just to read its width for the
                // preview.
                LayoutParams params = layoutHelper.getFullWidthLayout();
                applyLayoutParams(surfaceList.get(0).view, params);
                cameraHelper.setPreviewWidth(layoutHelper.getFullWidthLayout().width);
            }
        } else {
            if (layoutType == 1) {
                int n = 0;
                for (int i = n + 1; i < layoutMode3 + 1; i++) {
                    if (surfaceList.get(i).isOpened()
                            && !isControlKey(surfaceList.get(i).getUserId())) {
                        LayoutParams params = layoutHelper.getSingleRemoteLayout();
                        applyLayoutParams(surfaceList.get(i).view, params);
                        break;
                    }
                }
            } else if (layoutType == 2) {
                int n = 0;
                for (int i = n + 1; i < layoutMode3 + 1; i++) {
                    if (surfaceList.get(i).isOpened()
                            && !isControlKey(surfaceList.get(i).getUserId())) {
                        if (n != 0) {
                            LayoutParams params = layoutHelper
                                    .getRightHalfCellLayout();
                            applyLayoutParams(surfaceList.get(i).view, params);
                            break;
                        }
                        LayoutParams params = layoutHelper
                                .getLeftHalfCellLayout();
                        applyLayoutParams(surfaceList.get(i).view, params);
                        n = 1;
                    }
                }
            } else if (layoutType == 3) {
                LayoutParams params = layoutHelper.getSplitMainLayout();
                applyLayoutParams(surfaceList.get(1).view, params);
                params = layoutHelper.getSplitCellLayout();
                applyLayoutParams(surfaceList.get(2).view, params);
                params = layoutHelper.getCellRightLayout();
                applyLayoutParams(surfaceList.get(3).view, params);
            } else {
                applyLayoutParams(singleViewLayout,
                        layoutHelper.getMatchParentLayout());
                changeSpeakButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests are dropped while inactive, above 1920x1088 in either side, or before audioHelper
     * exists. 1920x1080 passes; 2560x1440 or 1920x1200 is dropped.
     */
    public void sendResizeMessage(int new_width, int new_height) {
        if (!isActive) {
            return;
        }
        if (new_width > 1920
                || new_height > 1088) {
            return;
        }
        if (audioHelper == null) {
            return;
        }
        // Posts 1009 carrying the width and height as given.
        Message msg = MessageUtils.obtain(uiHandler, 1009,
                new_width, new_height);
        uiHandler.sendMessage(msg);
    }

}
