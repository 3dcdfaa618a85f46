/*
 * Shows a full-screen, bottom-anchored chat panel over the meeting activity, where the user picks
 * a recipient, types text and sends it. Sending checks the video state and the public/private chat
 * flags, wraps the text in an HTML line with a link to the sender, and hands its bytes to
 * NativeFuncs.nativeChatText. It then appends a local UserMessage to the activity's chatMessages
 * and refreshes the list. The recipient lives in the static currentTarget, so it carries over
 * between instances. It changes through showTarget, through Participant events from EventBus and
 * through updateSendMode in chat mode 2. The constructor registers with EventBus, and dismiss
 * unregisters, resets the status bar and calls the activity's updateLayout.
 */
package com.gallelor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import cn.com.lanrator.utils.ChineseDateFormat;
import cn.com.lanrator.vo.UserMessage;

import com.gyf.immersionbar.ImmersionBar;
import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.MeetingStatusManager;
import com.gallelor.android.ActiveMeeting7.ParticipantManager.Participant;
import com.gallelor.android.ActiveMeeting7.R;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatMessageDialog extends Dialog implements View.OnClickListener {

    ImageView backButton = null;
    ImageView settingButton = null;
    EditText inputEdit = null;
    ImageView sendButton = null;
    LinearLayout sendToUserLayout = null;
    TextView statusText = null;
    TextView sendAllText = null;
    TextView sendToUserText = null;
    LinearLayout jingyanLayout = null;   // 独享模式标签布局
    LinearLayout choiceToUserLayout = null;  //选择聊天对象的 布局
    LinearLayout messageSendLayout = null;   // 消息布局，包含上下布局
    Toolbar toolbar = null;
    ActiveMeeting7Activity activity;
    /**
     * Set true in the constructor and false in dismiss just before activity.updateLayout, which
     * onStart also calls while the flag is still true.
     */
    public boolean shown = false;
    RelativeLayout recyclerLayout = null; // 点击后关闭本dialog的空白布局区域

    /**
     * Static like currentTarget, so these outlive a single chat dialog; showUserChoiceDialog and
     * showSettingDialog replace them, and dismissDialogs closes and clears all three.
     */
    public static UserListDialog userChoiceDialog = null;  //用于选择聊天对象的Dialog
    public static ChatSettingsDialog settingDialog = null;
    public static Participant currentTarget = null;  // 记录当前选中的要聊天的reciever,仅保存最后一次选择的对象信息，如果发送全体时，此对象为null

    public ChatMessageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        new ChineseDateFormat();
        // The context must be an ActiveMeeting7Activity or this cast throws ClassCastException;
        // initViews runs before shown is set and already reads currentTarget and the chat mode.
        activity = (ActiveMeeting7Activity) context;
        setContentView(R.layout.imm_activity_active_meeting_user_message);
        initViews();
        shown = true;
        // Registering lets updateInformation receive posted Participant objects on the main
        // thread; dismiss performs the matching unregister.
        EventBus.getDefault().register(this);
    }

    /**
     * Both null and a participant with id -1 mean everyone: currentTarget becomes null, the label
     * shows the all-users string and sendAllText is emptied. A name longer than 10 characters is
     * cut to its first 8 plus "..", so a 12-character name shows 8 characters and two dots, while
     * a 10-character name shows whole.
     */
    public void showTarget(Participant user) {
        currentTarget = user;
        if (user == null || user.id == -1) {
            currentTarget = null;
            sendToUserText.setText(ActiveMeeting7Activity.instance.getString(R.string.imm_message_all_usermessage));
            sendAllText.setText("");
        } else {
            if (user.name.length() > 10) {
                sendToUserText.setText(user.name.substring(0, 8) + "..");
            } else {
                sendToUserText.setText(user.name);
            }
            sendAllText.setText("(" + ActiveMeeting7Activity.instance.getString(R.string.imm_message_other_username) + ")");
        }
    }

    //隐藏软键盘
    public void hideKeyboard() {
        // The guard makes this a no-op before initViews has bound the views; focus moves to the
        // send button first so the edit text no longer holds it when the soft keyboard is hidden.
        if (activity != null && inputEdit != null && sendButton != null) {
            sendButton.setFocusable(true);
            sendButton.setFocusableInTouchMode(true);
            sendButton.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    /**
     * Without active video, the sharing flags decide who may be addressed. Both flags set blocks
     * chat. Only publicChatOff requires a single recipient that is type 1 or 3 or has FLAG_CAMERA. Only
     * privateChatOff allows everyone, and a chosen recipient must pass the same test.
     */
    public void sendMessage() {
        // 发送信息前的状态判断
        if (!MeetingStatusManager.isVideoActive()) {
            if (MeetingStatusManager.publicChatOff &&
                    MeetingStatusManager.privateChatOff) {
                Toast.makeText(ActiveMeeting7Activity.instance,
                        ActiveMeeting7Activity.instance.getString(R.string.imm_meeting_chat_status1),
                        Toast.LENGTH_SHORT).show();
                return;
            } else if (MeetingStatusManager.publicChatOff &&
                    !MeetingStatusManager.privateChatOff) {
                // The recipient test is the same in every branch: type 1, type 3, or the
                // FLAG_CAMERA bit set in flags, so type 2 with the camera bit passes and type 2
                // without it fails.
                if (currentTarget != null) {
                    if (currentTarget.type == 1 || currentTarget.type == 3 ||
                            (currentTarget.flags & MeetingStatusManager.FLAG_CAMERA) == MeetingStatusManager.FLAG_CAMERA) {
                    } else {
                        Toast.makeText(ActiveMeeting7Activity.instance,
                                ActiveMeeting7Activity.instance.getString(R.string.imm_meeting_chat_status3),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Re-showing the passing recipient refreshes its label without changing who is
                    // selected.
                    showTarget(currentTarget);
                }
                // Under publicChatOff alone, sending to everyone is refused too, so a qualifying
                // recipient is required.
                if (currentTarget == null) {
                    Toast.makeText(ActiveMeeting7Activity.instance,
                            ActiveMeeting7Activity.instance.getString(R.string.imm_meeting_chat_status3),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (!MeetingStatusManager.publicChatOff && MeetingStatusManager.privateChatOff) {
                // Here a failing recipient is dropped back to everyone with a toast and the send
                // is abandoned, while no recipient keeps the everyone label and goes on to send to
                // all.
                if (currentTarget != null) {
                    if (currentTarget.type == 1 || currentTarget.type == 3 ||
                            (currentTarget.flags & MeetingStatusManager.FLAG_CAMERA) == MeetingStatusManager.FLAG_CAMERA) {

                    } else {
                        Toast.makeText(ActiveMeeting7Activity.instance,
                                ActiveMeeting7Activity.instance.getString(R.string.imm_meeting_chat_status2),
                                Toast.LENGTH_SHORT).show();
                        showTarget(null);  //   还是仅显示全体
                        return;
                    }
                    showTarget(currentTarget);
                } else {
                    showTarget(null);  //   还是仅显示全体
                }
            }
        }

        // Whitespace-only input counts as empty and returns without sending or clearing the field,
        // though the checks above may already have changed the recipient.
        String message = inputEdit.getText().toString().trim();
        if (message == null || message.equals("")) {
            return;
        }
        UserMessage one = new UserMessage();
        // An id of -1 is treated as everyone here as well, matching showTarget.
        if (currentTarget == null || (currentTarget != null && currentTarget.id == -1)) {
            //发送给所有会议参与人员模式
            String tmp = "<a href=\"iapp:userid=" + MeetingStatusManager.currentUserId + "\">" +
                    TextUtils.htmlEncode(MeetingStatusManager.userStatus.name) + "</a>" + TextUtils.htmlEncode(message) + "<br>";
            // The length argument is the byte count of the default-charset encoding, not the
            // character count, so multi-byte characters make it larger than the string length.
            // Broadcast passes recipient 0 and false.
            NativeFuncs.nativeChatText(tmp.getBytes(), tmp.getBytes().length, 0, false);
        } else {
            //发送给指定人员
            String tmp = "<a href=\"iapp:userid=" + MeetingStatusManager.currentUserId + "\">" +
                    TextUtils.htmlEncode(MeetingStatusManager.userStatus.name) + "</a>&nbsp;==>&nbsp;" +
                    TextUtils.htmlEncode(currentTarget.name) + ":&nbsp;" + TextUtils.htmlEncode(message) + "<br>";
            NativeFuncs.nativeChatText(tmp.getBytes(), tmp.getBytes().length, currentTarget.id, true);
        }
        //将信息保存到列表中供显示
        one.isMe = true;
        one.avatarId = 0x01;
        one.Message = message;
        // A private copy keeps the recipient's name in othername; a broadcast copy uses the
        // imm_message_me string instead.
        if (currentTarget != null && (currentTarget != null && currentTarget.id != -1)) {
            one.isPrivate = true;
            one.othername = currentTarget.name;
        } else {
            one.isPrivate = false;
            one.othername = ActiveMeeting7Activity.instance.getString(R.string.imm_message_me);
        }

        one.Time = new Date(System.currentTimeMillis());
        // The list belongs to the activity; adding to it, showing chatBadge and refreshMessageList
        // all run on the calling thread, which for the send button and editor listener is the UI
        // thread.
        ActiveMeeting7Activity.instance.chatMessages.add(one);
        ActiveMeeting7Activity.instance.chatBadge.setVisibility(View.VISIBLE);
        ActiveMeeting7Activity.instance.refreshMessageList();
        // The field is cleared only after a hand-off, so any refused send above keeps the typed
        // text.
        inputEdit.setText("");
    }

    public void refreshImmersion() {
        applyImmersionBar();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden while the window still exists, and again after super.dismiss
        // through the activity's InputMethodManager.
        hideKeyboard();
        super.dismiss();
        InputMethodManager imm = (InputMethodManager) ActiveMeeting7Activity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        // Pairs with the registration in the constructor; after this the instance no longer
        // receives Participant events.
        EventBus.getDefault().unregister(this);
        // The activity's bar is reinitialised without dark status-bar font and with keyboard
        // handling off, undoing what onStart and applyImmersionBar set while the panel was up.
        ImmersionBar immersionBar = ImmersionBar.with(ActiveMeeting7Activity.instance);
        immersionBar.titleBar(toolbar);
        immersionBar.statusBarDarkFont(false);
        immersionBar.keyboardEnable(false);
        immersionBar.init();

        // The flag is reset before updateLayout, so the activity lays out with the chat closed.
        shown = false;
        activity.updateLayout();
    }

    /**
     * 根据当前聊天模式更新设置按钮、状态文字和各布局的显示
     */
    public void updateSendMode() {
        // Settings are reachable from the gear and the status text only while video is active;
        // otherwise the gear is INVISIBLE, still holding its space, and the status text loses its
        // listener.
        if (MeetingStatusManager.isVideoActive()) {
            settingButton.setVisibility(View.VISIBLE);
            statusText.setOnClickListener(this);
        } else {
            settingButton.setVisibility(View.INVISIBLE);
            statusText.setOnClickListener(null);
        }
        // Default visibility is restored first so the mode 3 arrangement does not persist after
        // the mode changes.
        jingyanLayout.setVisibility(View.GONE);
        choiceToUserLayout.setVisibility(View.VISIBLE);
        messageSendLayout.setVisibility(View.VISIBLE);
        // chatMode 0 to 3 picks the status text. Any other value leaves the text unchanged.
        if (MeetingStatusManager.chatMode == 0) {
            statusText.setText(ActiveMeeting7Activity.instance.getString(R.string.imm_chat_free_1_1));
        } else if (MeetingStatusManager.chatMode == 1) {
            statusText.setText(ActiveMeeting7Activity.instance.getString(R.string.imm_chat_free_2_1));
        } else if (MeetingStatusManager.chatMode == 2) {
            statusText.setText(ActiveMeeting7Activity.instance.getString(R.string.imm_chat_free_3_1));
            // Without video, mode 2 steers the recipient to a qualifying participant: with none
            // selected, the first qualifying one in the participants map's iteration order is
            // shown; with one selected, it is re-shown only if it qualifies, otherwise
            // currentTarget stays as it is.
            if (!MeetingStatusManager.isVideoActive()) {
                for (Participant tmp : ActiveMeeting7Activity.instance.userManager.participants.values()) {
                    if (tmp.type == 1 || tmp.type == 3 || (tmp.flags & MeetingStatusManager.FLAG_CAMERA) == MeetingStatusManager.FLAG_CAMERA) {
                        if (currentTarget == null) {
                            showTarget(tmp);
                            break;
                        } else if (currentTarget.id == tmp.id) {
                            showTarget(tmp);
                            break;
                        }
                    }
                }
            }
        } else if (MeetingStatusManager.chatMode == 3) {
            statusText.setText(ActiveMeeting7Activity.instance.getString(R.string.imm_chat_free_4_1));
            if (!MeetingStatusManager.isVideoActive()) {
                // Mode 3 without video hides the recipient chooser and the input area and shows
                // only jingyanLayout, so nothing can be typed.
                jingyanLayout.setVisibility(View.VISIBLE);
                choiceToUserLayout.setVisibility(View.GONE);
                messageSendLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * A showing settings dialog is dismissed and replaced by a new instance kept in the static
     * field; the keyboard is hidden afterwards using the input field's window token.
     */
    public void showSettingDialog() {
        if (settingDialog != null && settingDialog.isShowing()) {
            settingDialog.dismiss();
        }
        settingDialog = new ChatSettingsDialog(ActiveMeeting7Activity.instance, R.style.imm_MyDialog);
        settingDialog.setCanceledOnTouchOutside(true);
        settingDialog.show();
        InputMethodManager imm = (InputMethodManager) ActiveMeeting7Activity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    /**
     * Works like showSettingDialog but opens a fresh UserListDialog in the static
     * userChoiceDialog.
     */
    public void showUserChoiceDialog() {    //显示用于选择聊天对象的Dialog
        if (userChoiceDialog != null && userChoiceDialog.isShowing()) {
            userChoiceDialog.dismiss();
        }
        userChoiceDialog = new UserListDialog(ActiveMeeting7Activity.instance, R.style.imm_MyDialog);
        userChoiceDialog.setCanceledOnTouchOutside(true);
        userChoiceDialog.show();
        InputMethodManager imm = (InputMethodManager) ActiveMeeting7Activity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);   // 隐藏下弹键盘
    }

    /**
     * Runs from the constructor after setContentView, so every lookup resolves against the chat
     * layout; tapping the recycler_rey area closes the dialog through onClick.
     */
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        inputEdit = (EditText) findViewById(R.id.input);
        jingyanLayout = (LinearLayout) findViewById(R.id.all_jingyan_lay);
        recyclerLayout = (RelativeLayout) findViewById(R.id.recycler_rey);
        recyclerLayout.setOnClickListener(this);
        choiceToUserLayout = (LinearLayout) findViewById(R.id.chioce_touser_lay);
        messageSendLayout = (LinearLayout) findViewById(R.id.message_sendlay);

        sendToUserLayout = (LinearLayout) findViewById(R.id.send_to_user_choice);
        sendToUserLayout.setOnClickListener(this);
        sendButton = (ImageView) findViewById(R.id.send);
        statusText = (TextView) findViewById(R.id.meeting_status_chat_tv);
        sendAllText = (TextView) findViewById(R.id.tv_send_all_user);
        sendToUserText = (TextView) findViewById(R.id.tv_send_to_user);
        ImageView sendAllUserButton = (ImageView) findViewById(R.id.btn_send_all_user);
        backButton = (ImageView) findViewById(R.id.imm_nvr_dept_come_back);
        settingButton = (ImageView) findViewById(R.id.imm_chat_seting);
        settingButton.setOnClickListener(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatMessageDialog.this.dismiss();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 发送内容的逻辑判断聊天的权限
                sendMessage();
            }
        });

        // Returns true for every editor action, consuming them all, but only IME_ACTION_SEND
        // triggers a send.
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessage();
                }
                return true;
            }
        });

        // Shows whatever currentTarget an earlier instance left, or the everyone label when it is
        // null.
        showTarget(currentTarget);

        updateSendMode();  //  在界面创建时更新发送模式

        // Dark status-bar font with the toolbar as title bar; keyboard handling is turned on later
        // by onStart and applyImmersionBar.
        ImmersionBar immersionBar = ImmersionBar.with(ActiveMeeting7Activity.instance);
        immersionBar.titleBar(toolbar);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    /**
     * Same bar setup as initViews plus keyboardEnable(true); any exception from ImmersionBar is
     * swallowed so a refresh cannot crash its caller.
     */
    protected void applyImmersionBar() {
        try {
            ImmersionBar immersionBar = ImmersionBar.with(ActiveMeeting7Activity.instance);
            immersionBar.titleBar(toolbar);
            immersionBar.statusBarDarkFont(true);
            immersionBar.keyboardEnable(true);
            immersionBar.init();
        } catch (Exception e) {
        }
    }

    /**
     * The status text only reaches this handler while updateSendMode has attached it, that is
     * while video is active.
     */
    @Override
    public void onClick(View view) {
        // Without video and with both public and private chat off, the recipient chooser is
        // refused with the same toast sendMessage shows; in every other case it opens.
        if (view.getId() == R.id.send_to_user_choice) {
            if (!MeetingStatusManager.isVideoActive()) {
                if (MeetingStatusManager.publicChatOff &&
                        MeetingStatusManager.privateChatOff) {
                    Toast.makeText(ActiveMeeting7Activity.instance,
                            ActiveMeeting7Activity.instance.getString(R.string.imm_meeting_chat_status1),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            showUserChoiceDialog();
        } else if (view.getId() == R.id.recycler_rey) {
            this.dismiss();
        } else if (view.getId() == R.id.imm_chat_seting || view.getId() == R.id.meeting_status_chat_tv) {
            // 跳转至设置界面
            showSettingDialog();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // 设置宽度为屏宽、靠近屏幕底部。
        Window window = getWindow();
        // Width and height both match the parent with bottom gravity, so the window covers the
        // screen; the empty BitmapDrawable replaces the theme's window background.
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(wlp);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setWindowAnimations(R.style.imm_meeting_AnimUp);

        ActiveMeeting7Activity mainActivity = ActiveMeeting7Activity.instance;
        // This overload applies the bar to the dialog held in mainActivity.chatDialog;
        // refreshImmersion then repeats the activity-level setup, and updateLayout runs while
        // shown is true.
        ImmersionBar immersionBar = ImmersionBar.with(mainActivity, mainActivity.chatDialog);
        immersionBar.titleBar(toolbar);
        immersionBar.statusBarDarkFont(true);
        immersionBar.keyboardEnable(true);
        immersionBar.init();
        refreshImmersion();
        activity.updateLayout();
    }

    /**
     * 当需要更新选中的组对象时，需要发送更新消息，此处需要注册并接收此事件
     *
     * @param participant
     */
    @Subscribe(threadMode = ThreadMode.MAIN)     //接收到消息后，将对应的 新的对象 的代表姓名 显示在 需要选择的TextView处，
    public void updateInformation(Participant participant) {
        // updateSendMode runs after showTarget, so in chat mode 2 without video a null or id -1
        // post ends with the first qualifying participant selected instead of everyone.
        showTarget(participant);
        updateSendMode();
        applyImmersionBar();
    }

    /**
     * 清除聊天对象并关闭子dialog
     */
    public void dismissDialogs(){
        // The recipient is cleared before the child dialogs, so a later instance shows everyone.
        // An exception while dismissing is swallowed, and any field after the failing call keeps
        // its reference.
        currentTarget = null;
        try {
            if (userChoiceDialog != null && userChoiceDialog.isShowing()){
                userChoiceDialog.dismiss();
            }
            userChoiceDialog = null;
            if (settingDialog != null && settingDialog.isShowing()){
                settingDialog.dismiss();
            }
            settingDialog = null;
        }catch (Exception e){

        }

    }
}
