package com.gallelor.android.ActiveMeeting7;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.popup.CustomPopupWindow;
import app.upload.UploadHandler;
import app.upload.UploadListener;
import app.upload.UploadQueue;
import cn.com.lanrator.Base.SmartViewHolder;
import cn.com.lanrator.utils.AudioUtils;
import cn.com.lanrator.utils.MessageUtils;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.view.RoundImageView;
import cn.com.lanrator.vo.CallBackYuanChenData;
import cn.com.lanrator.vo.IPCInfo;
import cn.com.lanrator.vo.MouldInfo;
import cn.com.lanrator.vo.NVRDBCALLUserInfo;
import cn.com.lanrator.vo.SZParamExJson;
import cn.com.lanrator.vo.UserMessage;
import cn.com.lanrator.vo.req.IMChatUploadFileVo1;
import com.belrelor.android.Natives.NativeFuncs;
import com.serenegiant.common.BaseActivity1;
import com.gallelor.android.Huitu.BoardView;
import com.gallelor.android.dialog.DocumentServerDialog;
import com.gallelor.android.dialog.LayoutArrangementDialog;
import com.gallelor.android.dialog.NvrDeviceDialog;
import com.gallelor.android.dialog.QuitCountdownDialog;
import com.gallelor.android.dialog.UserControlDialog;
import com.gallelor.android.dialog.VoteDialog;
import com.gallelor.android.util.StreamStat;
import com.gallelor.android.util.VideoLayout;
import app.meeting.core.MeetingSession;
import media.stream.core.config.ArrangementState;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveMeeting7Activity extends BaseActivity1 implements View.OnTouchListener, View.OnClickListener, UploadListener, CustomPopupWindow.OnItemSelectedListener {

    public static ActivityHandler uiHandler;
    public static ActiveMeeting7Activity instance;
    public static AudioEngine audioReceiver;
    private static float viewLeft;
    private static float viewRight;
    private static float viewTop;
    private static float viewBottom;
    public static boolean audioOnly;
    public static int layoutMode2 = 0;
    public static boolean isLocked = false;
    public static boolean isRemoteMode = false;
    public static boolean isLandscape = false;
    public static CallBackYuanChenData callBackData = null;
    public ArrayList<StreamInfo> streamInfoList;
    public ArrayList<StreamStat> surfaceList;
    public ArrangementState conferenceConfig;
    public DocumentServerDialog fullScreenDialog;
    private boolean isInitialized2 = false;
    public SZParamExJson paramJson = null;
    public boolean isActive2 = false;
    public LayoutInflater layoutInflater = null;
    FrameLayout landscapeContainer = null;
    public FrameLayout videoContainer = null;
    public ImageView cameraIcon4 = null;
    public VideoLayout layoutHelper = null;
    public CameraEncodeWindow cameraHelper = null;
    public CameraStreamer contentManager = null;
    TextView statusText2 = null;
    public boolean isUploading = false;
    public boolean canRestore = true;
    public int activeStreamId = -1;
    public int layoutMode3 = 3;
    public boolean isDshareActive = false;
    private int pendingCount = 0;
    private boolean isAudioMuted = false;
    public int lastVideoWidth = 0;
    public int lastVideoHeight = 0;
    public int lastLeft = 0;
    public int lastTop = 0;
    public int lastRight = 0;
    public int audioIndex = 0;
    private String configKey = "";
    public ConcurrentHashMap<Integer, ParticipantManager.Participant> userInfoMap = null;
    public RelativeLayout assistLayout = null;
    private BoardView boardView = null;
    public FrameLayout boardContainer = null;
    public Button remoteAssistButton = null;
    public Button assistCloseButton = null;
    public ImageView cameraIcon = null;
    public ImageView arrowIcon = null;
    public ImageView screenIcon = null;
    public ImageView cameraIcon2 = null;
    public RoundImageView avatarImage = null;
    public ImageView lineIcon = null;
    public ArrayList<IPCInfo> ipcList = null;
    public boolean isActive = true;
    public boolean isDialogDismissed = false;
    public NvrDeviceDialog userListDialog;
    public int iconPadding;
    public ImageView fullscreenIcon;
    QuitCountdownDialog alertDialog;
    boolean isAlertShown;
    ParticipantManager.Participant currentUser;
    private long lastClickTime2;
    public UserControlDialog detailDialog;
    public LayoutArrangementDialog layoutDialog;
    private int downLostRateSum;
    public VoteDialog voteDialog;
    public ArrayList<NVRDBCALLUserInfo> nvrUserList;
    public int chatTextColor;
    public int chatTextSize;
    public int captionPosition;
    public int osdLeft;
    public int osdTop;

    public class ChannelRange {
        int posX;
        int end;
    }

    public class GroupInfo {
        int index;
        List<GroupInfo2> group;
    }

    /**
     * One vote option: address holds the option text.
     */
    public static class ChatEntry {
        public String address;
        public boolean selected = false;
    }

    /**
     * Vote settings parsed by parseVoteJson: left holds "start", index holds "id", title holds
     * "caption", mode holds "multiple", and type holds the success argument.
     */
    public static class LayoutConfig {
        public int left = 0;
        public int index = 0;
        public String title = "";  //投票主題
        public int mode = 0;  //是否多选
        public int type = 0;
        public int allowAnonymous = 0;  //是否匿名
        public ArrayList<ChatEntry> items = null;  //投票选项
    }

    public void toggleCamera() {
        long currentTime = System.currentTimeMillis();
        // Taps closer together than 1000 ms are ignored. The timestamp is stored before the lock
        // and audio-only checks, so a tap that those checks reject still starts a new 1000 ms
        // window.
        if (currentTime - lastClickTime2 < 1000) {
            return;
        }
        lastClickTime2 = currentTime;
        syncDisplay(true);
        if (isLocked) {
            return;
        }
        syncDisplay(true);
        if (audioOnly) {
            initToast(getResources().getString(R.string.imm_please_mueu_meeting_video_change));
            return;
        }

        if (isRemoteMode) {
            if (canRestore) {
                contentManager.switchCamera();
                // The compression flag is read before the camera is closed and written back after
                // capture restarts, so the switch leaves it as it was.
                boolean wasCompressing = contentManager.isCompressing;
                contentManager.closeCameraDevice();
                contentManager.restartCapture();
                contentManager.isCompressing = wasCompressing;
            } else {
                initToast(getResources().getString(R.string.imm_please_open_camera_change));
            }
        } else {
            if (cameraHelper.previewEnabled) {
                cameraHelper.switchCamera();
            } else {
                initToast(getResources().getString(R.string.imm_please_open_camera_change));
            }
        }
    }

    public void onSpeakerChanged(int muteState) {
        if (!isActive) {
            return;
        }
    }

    public void showDetailDialog(ParticipantManager.Participant user) {
        // Any dialog already showing is dismissed before the new one replaces it, so only one is
        // on screen.
        if (this.detailDialog != null && this.detailDialog.isShowing()) {
            this.detailDialog.dismiss();
        }
        this.detailDialog = new UserControlDialog(instance, R.style.imm_FullHeightDialog1, user);
        this.detailDialog.setCanceledOnTouchOutside(true);
        this.detailDialog.show();
    }

    public void sendTimedMessage(int text, int duration, int arg3) {
        if (!isActive) {
            return;
        }
        // Nothing is posted while inactive. The text resource id travels boxed in obj.
        android.os.Message msg = MessageUtils.obtainMessage(uiHandler, 1008, Integer.valueOf(text), duration, arg3);
        uiHandler.sendMessage(msg);
    }

    public void parseVoteJson(JSONObject JOState, int success) {
        try {
            LayoutConfig config = new LayoutConfig();
            config.type = success;
            if (JOState.has("start")) {
                config.left = JOState.getInt("start");
                // A "start" of 0 closes any open vote and returns without building a new one.
                if (config.left == 0) {
                    if (voteDialog != null) {
                        voteDialog.dismissDialog();
                    }
                    return;
                }
            }
            if (JOState.has("id")) {
                config.index = JOState.getInt("id");
            }
            if (JOState.has("caption")) {
                config.title = JOState.getString("caption");
            }
            if (JOState.has("multiple")) {
                config.mode = JOState.getInt("multiple");
            }
            if (JOState.has("allow_anonymous")) {
                config.allowAnonymous = JOState.getInt("allow_anonymous");
            }
            // Options always start unselected. Keys that are absent keep their defaults, and a
            // parse error leaves no new dialog shown.
            if (JOState.has("option")) {
                ArrayList<ChatEntry> mList = new ArrayList<ChatEntry>();
                JSONArray arr = JOState.getJSONArray("option");
                for (int i = 0; i < arr.length(); ++i) {
                    ChatEntry user = new ChatEntry();
                    user.address = arr.getString(i);
                    user.selected = false;
                    mList.add(user);
                }
                config.items = mList;
            }
            voteDialog = new VoteDialog(this, config);
            voteDialog.showDialog();
        } catch (Exception e) {
        }
    }

    /*更新视频说明*/
    public void drawCaption(String text, int left, int top, int right, int width, int height, boolean visible, int index, int flags) {
        // Only the caption of surface 0 is drawn. Other indexes return at once.
        if (index != 0) return;
        // A non-empty overrideText replaces the caption passed in.
        if (!conferenceConfig.overrideText.equals("")) {
            text = conferenceConfig.overrideText;
        }
        try {
            // Full-width parentheses are turned into ASCII ones before the text is measured and
            // drawn.
            text = text.replace("（", "(");
            text = text.replace("）", ")");
        } catch (Exception ex) {
        }
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            if (chatTextSize > 0) {
                // chatTextColor keeps red in the low byte and blue in bits 16 to 23. For example,
                // 0x0000FF gives pure red, not blue.
                int red = chatTextColor & 0xFF;
                int green = (chatTextColor & 0xFF00) >> 8;
                int blue = (chatTextColor & 0xFF0000) >> 16;
                // Text size is scaled from a 1280-wide reference. With chatTextSize 32 and width
                // 640, the size is 16.
                paint.setTextSize(chatTextSize * width / 1280);
                paint.setColor(Color.rgb(red, green, blue));
            } else {
                // Longer captions get the smaller scale. At width 1280 the size is 64 when
                // measureTextWidth exceeds 20 and 96 otherwise; at width 640 it is 32 or 48.
                int size = measureTextWidth(text) > 20 ? width * 64 / 1280 : width * 96 / 1280;
                if (visible)
                    paint.setTextSize(size);
                else
                    paint.setTextSize(18);
            }

            Matrix matrix = new Matrix();
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            int bitmapWidth = (int) (bounds.width() + ToastUtils.dpToPx(this, 5.0F));
            // Text is drawn with its baseline at y = bounds.height(). The extra bounds.bottom plus
            // 5 px leaves room for descenders below that baseline.
            int bitmapHeight = (int) (bounds.height() + 5 + bounds.bottom);
            Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.setMatrix(matrix);
            canvas.drawText(text, 0, bounds.height(), paint);
            canvas.save();
            canvas.restore();
            surfaceList.get(index).imageView.setImageBitmap(bitmap);
            countActiveUsers();
            if (layoutMode2 != 1) {
                applyLayoutParams(surfaceList.get(index).imageView, layoutHelper.getMarginLayout(left + width / 2 - bitmapWidth / 2,top + height - bitmapHeight - iconPadding,bitmapWidth, bitmapHeight));
            } else {
                // Padding scales with width: 16 px at 1280, 8 px at 640. It is recomputed only in
                // this branch, so the branch above uses whatever value was last stored.
                iconPadding = width * 16 / 1280;
                // captionPosition 1 to 3 place the caption top-left, top-centre and top-right. 4
                // to 6 place it bottom-left, bottom-centre and bottom-right. 0 uses the OSD
                // offsets, and any other value falls back to bottom-centre.
                if (captionPosition == 1) {
                    applyLayoutParams(surfaceList.get(index).imageView, layoutHelper.getMarginLayout(left + iconPadding,top + iconPadding,bitmapWidth, bitmapHeight));
                } else if (captionPosition == 2) {
                    applyLayoutParams(surfaceList.get(index).imageView, layoutHelper.getMarginLayout(left + width / 2 - bitmapWidth / 2,top + iconPadding,bitmapWidth, bitmapHeight));
                } else if (captionPosition == 3) {
                    applyLayoutParams(surfaceList.get(index).imageView, layoutHelper.getMarginLayout(left + width - bitmapWidth - iconPadding,top + iconPadding,bitmapWidth, bitmapHeight));
                } else if (captionPosition == 4) {
                    applyLayoutParams(surfaceList.get(index).imageView, layoutHelper.getMarginLayout(left + iconPadding,top + height - bitmapHeight - iconPadding,bitmapWidth,bitmapHeight));
                } else if (captionPosition == 5) {
                    applyLayoutParams(surfaceList.get(index).imageView, layoutHelper.getMarginLayout(left + width / 2 - bitmapWidth / 2,top + height - bitmapHeight - iconPadding,bitmapWidth,bitmapHeight));
                } else if (captionPosition == 6) {
                    applyLayoutParams(surfaceList.get(index).imageView, layoutHelper.getMarginLayout(left + width - bitmapWidth - iconPadding,top + height - bitmapHeight - iconPadding,bitmapWidth, bitmapHeight));
                } else if (captionPosition == 0) {
                    if (canRestore && activeStreamId != 1) {
                        // The OSD offsets are in source-video pixels and are rescaled to the shown
                        // size. With osdLeft 100, lastVideoWidth 1920 and width 960, the x offset
                        // is 50. A zero lastVideoWidth or lastVideoHeight throws, and the outer
                        // catch then skips the layout.
                        applyLayoutParams(surfaceList.get(index).imageView, layoutHelper.getMarginLayout(left + osdLeft * width / lastVideoWidth + iconPadding,top + osdTop * height / lastVideoHeight + iconPadding,bitmapWidth, bitmapHeight));
                    } else {
                        applyLayoutParams(surfaceList.get(index).imageView, layoutHelper.getMarginLayout(left + width / 2 - bitmapWidth / 2 + iconPadding,top + height - bitmapHeight - iconPadding,bitmapWidth,bitmapHeight));
                    }
                } else {
                    applyLayoutParams(surfaceList.get(index).imageView, layoutHelper.getMarginLayout(
                            left + width / 2 - bitmapWidth / 2 + iconPadding,
                            top + height - bitmapHeight - iconPadding, bitmapWidth, bitmapHeight));
                }
            }
        } catch (Exception e) {
        }
    }

    private List<String> formatSizes(List<Camera.Size> sizes) {
        List<String> outList = new ArrayList<String>();
        for (Camera.Size i : sizes) {
            // Each size is formatted as "width*height", for example "1280*720".
            outList.add(String.format("%d*%d", i.width, i.height));
        }
        return outList;
    }

    /**
     * Splits input on every occurrence of symbol. Null input returns null.
     */
    public static String[] splitString(String input, String symbol) {
        if (input == null) {
            return null;
        }
        int index = 0, i = 0;
        Vector<String> vector = new Vector<String>();
        // The scan stops when indexOf returns 0 as well as -1. So with separator ",", the input
        // ",a,b" yields one element, ",a,b". Adjacent separators yield empty elements ("a,,b"
        // gives "a", "", "b"). A trailing separator adds no empty element ("a," gives "a"), and ""
        // gives an empty array.
        while ((index = input.indexOf(symbol, index)) > 0) {
            vector.addElement(input.substring(i, index));
            i = index + symbol.length();
            index = i;
        }
        if (i < input.length()) {
            vector.addElement(input.substring(i));
        }
        String[] finalResult = new String[vector.size()];
        for (i = 0; i < vector.size(); i++) {
            finalResult[i] = (String) vector.elementAt(i);
        }
        return finalResult;
    }

    public void sendFrame(byte[] arg1, int nWidth, int nLen) {
        // The handler receives this same array object in obj, with nWidth and nLen as the two int
        // arguments.
        Message msg = MessageUtils.obtainMessage(uiHandler, 1007, nWidth, nLen);
        msg.obj = arg1;
        uiHandler.sendMessage(msg);
    }

    public void updateNvrOnline(int nvrUid, int m_online) {
        if (nvrUserList != null) {
            // Only the first device with a matching nvr_uid is updated. The dialog is refreshed
            // even when no device matched.
            for (int i = 0; i < nvrUserList.size(); i++) {
                if (nvrUserList.get(i).nvr_uid == nvrUid) {
                    nvrUserList.get(i).m_online = m_online;
                    break;
                }
            }
            NvrDeviceDialog dialog = userListDialog;
            if (dialog != null) {
                dialog.setUserList(nvrUserList);
            }
        }
    }

    @Override
    public void onUploadFinished(int successCode, IMChatUploadFileVo1 file) {
        if (file == null) {
            return;
        }
        // On success, the queue entry whose filepath matches currentFile is removed and
        // currentFile is cleared. Message 9006 is sent on both outcomes. It is skipped only when
        // file is null.
        if (successCode == 1) { // 上传成功
            if (UploadHandler.currentFile != null) {
                for (int j = 0; j < UploadQueue.uploadList.size(); j++) {
                    if (UploadQueue.uploadList.get(j).filepath.equals(UploadHandler.currentFile.filepath)) {
                        UploadQueue.uploadList.remove(j);
                        UploadHandler.currentFile = null;
                        break;
                    }
                }
            }
            initToast(getString(R.string.iactive_image_uploaded_successfully));
            UploadHandler.instance.sendEmptyMessage(9006);
        } else { // 失败
            if (UploadHandler.currentFile != null) {
                for (int i = 0; i < UploadQueue.uploadList.size(); i++) {
                    if (UploadQueue.uploadList.get(i).filepath.equals(UploadHandler.currentFile.filepath)) {
                        // The entry is marked with status 4 and then removed by the next loop. A
                        // toast appears only for m_imgtype 1.
                        UploadQueue.uploadList.get(i).upload_status = 4;
                        if (UploadHandler.currentFile.m_imgtype == 1) {
                            initToast(getString(R.string.iactive_image_uploaded_fail));
                        }
                        break;
                    }
                }
                for (int j = 0; j < UploadQueue.uploadList.size(); j++) {
                    if (UploadQueue.uploadList.get(j).filepath.equals(UploadHandler.currentFile.filepath)) {
                        UploadQueue.uploadList.remove(j);
                        UploadHandler.currentFile = null;
                        break;
                    }
                }
            }
            UploadHandler.instance.sendEmptyMessage(9006);
        }
    }

    public void handleAssistCallback(JSONObject jj, String app_code_type) {
        callBackData = new CallBackYuanChenData();
        try {
            JSONObject jobj = jj.getJSONObject("body");
            if (jobj.has("res")) {
                callBackData.m_res = jobj.getInt("res");
            }
            if (jobj.has("mode")) {
                callBackData.m_mode = jobj.getInt("mode");
            }
            // Code "304" forces a zero result and applies the received mode straight away.
            if (app_code_type.equals("304")) {
                callBackData.m_res = 0;
                setRemoteAssistMode(callBackData.m_mode);
            }
        } catch (Exception exception) {
        }
        // Mode 2 shows the assist bar without the drawing board, and mode 1 shows it with the
        // board. Any other mode or result tears the overlay down and clears callBackData. If
        // parsing throws, the fields still hold their defaults and decide the branch.
        if (callBackData.m_mode == 2 && callBackData.m_res == 0) {
            assistLayout.setVisibility(View.VISIBLE);
            remoteAssistButton.setText(R.string.iactive_remote_assistance_cancel);
            assistCloseButton.setVisibility(View.INVISIBLE);
            boardView.setVisibility(View.GONE);
            boardContainer.setVisibility(View.GONE);
            updateLayout();
            lockLandscape();
        } else if (callBackData.m_mode == 1 && callBackData.m_res == 0) {
            assistLayout.setVisibility(View.VISIBLE);
            remoteAssistButton.setText(R.string.iactive_remote_assistance_cancel);
            assistCloseButton.setVisibility(View.INVISIBLE);
            boardView.setVisibility(View.VISIBLE);
            boardContainer.setVisibility(View.VISIBLE);
            updateLayout();
            lockLandscape();
        } else {
            dismissPopup();
            callBackData = null;
            boardContainer.setVisibility(View.GONE);
            boardView.setVisibility(View.GONE);
            assistLayout.setVisibility(View.GONE);
            assistCloseButton.setVisibility(View.INVISIBLE);
            remoteAssistButton.setText(R.string.iactive_remote_assistance);
            updateLayout();
        }
    }

    private void bindChatMessage(SmartViewHolder viewHolder, UserMessage message) {
        viewHolder.hide(R.id.chatting_right);
        viewHolder.show(R.id.chatting_left);
        String Nickname = "";
        int nColorLenth = 0;
        if (message.isMe) {
            Nickname = getString(R.string.imm_user_my) + ":";
            nColorLenth = Nickname.length();
        } else {
            Nickname = message.othername + ":";
            nColorLenth = Nickname.length();
        }
        // nameLength covers the "name:" prefix. nColorLenth also covers the private-message
        // marker. The first span colours the prefix and the second colours only the marker. For
        // example, "Tom:" gives 0 to 4; a 6-character marker extends the second span to 10.
        int nameLength = nColorLenth;
        if (message.isPrivate) {
            String Nickname_T = "";
            if (message.isMe) {
                Nickname_T = "(" + getString(R.string.imm_message_other_username) + message.othername + ")";
            } else {
                Nickname_T = "(" + getString(R.string.imm_message_other_username) + ")";
            }
            nColorLenth += Nickname_T.length();
            Nickname += Nickname_T;
        }
        // For image messages only the name and marker are shown, without the message text.
        if (message.Image == 0) {
            Nickname += message.Message;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(Nickname);
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#ff1890ff"));
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#fa8f00"));
        builder.setSpan(greenSpan, 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (nColorLenth > nameLength) {
            builder.setSpan(yellowSpan, nameLength, nColorLenth, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        ((TextView) viewHolder.findView(R.id.chatting_ltv_txt)).setText(builder);
    }

    //dialog处理
    public void showAlert(final String title, final String msg, int timeout) {
        if (isDialogDismissed) {
            return;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // isAlertShown is set here and never cleared in this class, so only the first call builds
        // a dialog. Later calls only dismiss a dialog that is showing.
        if (!isAlertShown) {
            isAlertShown = true;
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = new QuitCountdownDialog(this, R.style.imm_FullHeightDialog1, title, msg, timeout);
            alertDialog.setCanceledOnTouchOutside(true);
            android.view.WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
            // setCancelable(false) runs after setCanceledOnTouchOutside(true), so neither the back
            // key nor an outside tap cancels the dialog. Swapping the two calls would make it
            // cancelable again.
            alertDialog.setCancelable(false);
            alertDialog.getWindow().setAttributes(lp);
            alertDialog.show();
        }
    }

    /**
     * Bounds are taken from getLeft/getTop and friends, so they are relative to the parent, not
     * the screen.
     */
    private void storeViewBounds(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        viewLeft = view.getLeft();
        viewRight = view.getRight();
        viewTop = view.getTop();
        viewBottom = view.getBottom();
    }

    public void showUserNameBar(FrameLayout.LayoutParams params) {
        try {
            landscapeContainer.removeAllViews();
            // pendingCount is the map key for the user shown. A missing entry throws inside the
            // try, leaving the container empty.
            ParticipantManager.Participant user = userInfoMap.get(pendingCount);
            currentUser = user;
            int videoWidth = this.lastVideoWidth;
            int videoHeight = this.lastVideoHeight;
            // The name bar is inflated once per participant and its child views are cached on the
            // participant, so later calls only update them.
            if (user.nameLayout == null) {
                user.nameLayout = (LinearLayout) layoutInflater.inflate(R.layout.imm_user_name_bottom, null);
                currentUser.nameText = (TextView) currentUser.nameLayout.findViewById(R.id.imm_video_username_tv);
                currentUser.roleText = (TextView) currentUser.nameLayout.findViewById(R.id.tv_username_admin_id);
                currentUser.speakIcon = (ImageView) currentUser.nameLayout.findViewById(R.id.username_speak_img);
                currentUser.speakCloseIcon = (ImageView) currentUser.nameLayout.findViewById(R.id.username_speak_imgclose);
            }
            // Role 1 and role 3 labels take precedence over the speaker flag. Only the speaker
            // label changes the background.
            if (currentUser.role == 1) {
                currentUser.roleText.setVisibility(View.VISIBLE);
                currentUser.roleText.setText(R.string.imm_the_teacher_name);
                String logText = "set_hpmSpeakIcon12: " + currentUser.role;
            } else if (currentUser.role == 3) {
                currentUser.roleText.setVisibility(View.VISIBLE);
                currentUser.roleText.setText(R.string.imm_the_assistant_name);
            } else if ((currentUser.status & MeetingStatusManager.speakerFlag) == MeetingStatusManager.speakerFlag) {
                currentUser.roleText.setVisibility(View.VISIBLE);
                currentUser.roleText.setText(R.string.imm_speaker);
                currentUser.roleText.setBackground(getResources().getDrawable(R.drawable.imm_video_username_speak_bg));
            } else {
                currentUser.roleText.setVisibility(View.GONE);
            }
            if ((currentUser.status & MeetingStatusManager.audioFlag) != MeetingStatusManager.audioFlag) {
                currentUser.speakIcon.setVisibility(View.GONE);
                currentUser.speakCloseIcon.setVisibility(View.VISIBLE);
            } else {
                currentUser.speakIcon.setVisibility(View.VISIBLE);
                currentUser.speakCloseIcon.setVisibility(View.GONE);
            }
            // Names longer than 10 characters are cut to 10 plus "...". A 12-character name shows
            // its first 10 characters followed by "...".
            if (currentUser.name.length() > 10) {
                currentUser.nameText.setText(currentUser.name.substring(0, 10) + "...");
            } else {
                currentUser.nameText.setText(currentUser.name);
            }
            if (currentUser.speakDrawable == null) {
                currentUser.speakDrawable = currentUser.speakIcon.getDrawable();
            }
            // A layout that is already attached is given new params instead of being added a
            // second time.
            if (currentUser.nameLayout.getParent() == null) {
                landscapeContainer.addView(currentUser.nameLayout, layoutHelper.getBottomLayout(0, 0, videoWidth, videoHeight, params.width, params.height, params.leftMargin, params.topMargin));
            } else {
                applyLayoutParams(currentUser.nameLayout, layoutHelper.getBottomLayout(0, 0, videoWidth, videoHeight, params.width, params.height, params.leftMargin, params.topMargin));
            }
            landscapeContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    public void resizeMainVideo(int left, int top, int width, int height) {
        if (activeStreamId == 0) {
            // Only stream 0 is resized. The preview width is updated only in portrait.
            FrameLayout.LayoutParams params = layoutHelper.getFitLayout(lastLeft, lastTop, lastRight, audioIndex, left, top, width, height);
            applyLayoutParams(surfaceList.get(0).videoView, params);
            if (!isLandscape) {
                cameraHelper.setPreviewWidth(params.width);
            }
        }
    }

    public void uploadFile(String path, String fileInfo) {
        configKey = path;
        isUploading = true;
        // The 1078 message is posted after 500 ms even when path is empty. The native upload
        // starts only for a non-empty path.
        uiHandler.sendEmptyMessageDelayed(1078, 500L);
        if (path != null && !path.equals("")) {
            isUploading = true;
            NativeFuncs.nativeCGlobal_UploadFile_UploadOneFile(path.getBytes(), 255, fileInfo.getBytes());
        }
    }

    public void switchCameraSource() {
        // A non-empty IPC list opens the source chooser. Otherwise the built-in camera is
        // switched.
        if (ipcList.size() > 0) {
            showSettingsDialog();
        } else {
            cameraHelper.switchCamera();
        }
    }

    public void showLayoutDialog(ArrayList<MouldInfo> layoutList) {
        if (layoutDialog != null && layoutDialog.isShowing()) {
            layoutDialog.dismiss();
        }
        layoutDialog = new LayoutArrangementDialog(this, R.style.imm_MyDialog, layoutList, conferenceConfig);
        layoutDialog.setCanceledOnTouchOutside(true);
        layoutDialog.show();
    }

    public void showCaption(int id, int statusCode, int type, String msg) {
        fullScreenDialog.updateDocumentStatus(id, statusCode, type, msg);
    }

    /*音频播放*/
    public void onAudioFrame(byte[] audioBuffer, int iIndex) {
        // Every exit from this method releases the native buffer at iIndex exactly once. The early
        // return releases it itself, and write errors are swallowed so the release at the end
        // still runs. A new return path must also release the buffer.
        if (!isActive || !MeetingStatusManager.isNormalMode) {
            NativeFuncs.nativeIAJniCacheBuffer_Release(iIndex);
            return;
        }
        try {
            if (audioReceiver != null && !AudioUtils.disabled) {
                // The frame is read from the shared MeetingSession.audioBuffers slot for iIndex,
                // so it must be written before that slot is released below.
                audioReceiver.writePlayback(MeetingSession.audioBuffers[iIndex].array(),
                        MeetingSession.audioBuffers[iIndex].arrayOffset(),
                        MeetingSession.audioBuffers[iIndex].remaining());
            }
        } catch (Exception ex) {
        }
        NativeFuncs.nativeIAJniCacheBuffer_Release(iIndex);
    }

}
