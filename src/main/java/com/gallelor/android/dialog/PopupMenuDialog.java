/*
 * Bottom-anchored meeting menu that acts on an ActiveMeeting7Activity. The constructor inflates
 * the layout and casts the context to that activity. It then sets each button's visibility and
 * label from static meeting state and the activity's fields, and wires the click handlers. Every
 * handler dismisses the dialog first. Hand-up, settings and chat are passed on to a
 * MenuActionListener; the others act on the activity, on native calls or on MeetingStatusManager
 * directly. onStart sizes and places the window each time the menu is shown.
 */
package com.gallelor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.com.lanrator.utils.MessageUtils;

import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.MeetingStatusManager;
import com.gallelor.android.ActiveMeeting7.ParticipantManager;
import com.gallelor.android.ActiveMeeting7.R;

public class PopupMenuDialog extends Dialog {

    /**
     * The context must be an ActiveMeeting7Activity or the cast throws. activity is set before
     * initViews because initViews reads it. Field initializers such as activity = null run before
     * this body, so they do not undo the assignment.
     */
    public PopupMenuDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.imm_popup_dialog);
        activity = (ActiveMeeting7Activity) context;
        initViews();
        setUpDefaults();
        bindListeners();
    }

    /**
     * Optional; while null, hand-up, settings and chat clicks only dismiss the menu.
     */
    private MenuActionListener menuListener;
    private TextView chatNumText;
    private Button lockButton;
    private Button playVoiceButton;
    private Button cancelButton;
    private Button speakOrVideoButton;
    private Button receiveVideoButton;
    private Button cooperateButton;
    private Button handUpButton;

    private Button settingsTextButton;
    private Button chatTextButton;

    private View handUpLine =null;
    private View cooperateLine;

    ActiveMeeting7Activity activity =null;

    /**
     * Visibility and labels come from state read once here. Nothing refreshes them while the menu
     * stays open, except the speak-or-video label on click.
     */
    private void initViews() {
        playVoiceButton = findViewById(R.id.btn_imm_mueu_play_voice);
        cancelButton =  findViewById(R.id.btn_cancel);
        lockButton = findViewById(R.id.btn_imm_mueu_lock);
        handUpLine = findViewById(R.id.jushou_line);
        chatNumText =findViewById(R.id.tv_chat_num_id);
        cooperateButton = findViewById(R.id.btn_imm_mueu_xiezhu);
        cooperateLine = findViewById(R.id.xiezhu_line);
        handUpButton = findViewById(R.id.btn_imm_mueu_handup);
        settingsTextButton = findViewById(R.id.btn_imm_mueu_mettingset_text);
        chatTextButton = findViewById(R.id.btn_imm_mueu_chat_text);
        speakOrVideoButton = findViewById(R.id.btn_imm_change_speak_or_video_id);
        receiveVideoButton = findViewById(R.id.btn_imm_change_rcv_video_id);

        // With video active, the lock button takes the place of hand-up. Otherwise the hand-up
        // label depends on whether the FLAG_SELF_VOICE bit is set in the user's flags, and a null
        // user gets the second label.
        if (MeetingStatusManager.isVideoActive()) {
            handUpButton.setVisibility(View.GONE);
            handUpLine.setVisibility(View.GONE);
            lockButton.setVisibility(View.VISIBLE);
        } else {
            ParticipantManager.Participant player = MeetingStatusManager.userStatus;
            if(player !=null && (player.flags & MeetingStatusManager.FLAG_SELF_VOICE) != 0){
                handUpButton.setText(R.string.imm_control_user_handup);
            }else {
                handUpButton.setText(R.string.imm_control_user_handupordown);
            }
            lockButton.setVisibility(View.GONE);
        }


        // The receive-video button shows only when layoutMode2 is not 0, mVideoConfigs is null or
        // does not hold exactly one entry, and the screen is portrait.
        if (ActiveMeeting7Activity.layoutMode2 == 0) {
            receiveVideoButton.setVisibility(View.GONE);
        } else {
            if (activity.mVideoConfigs !=null && activity.mVideoConfigs.size() == 1) {
                receiveVideoButton.setVisibility(View.GONE);
            } else {
                if (ActiveMeeting7Activity.isLandscape) {
                    receiveVideoButton.setVisibility(View.GONE);
                } else {
                    receiveVideoButton.setVisibility(View.VISIBLE);
                }
            }
        }


        // Chat badge: above 99 shows "99+", 1 to 99 shows the number, and 0 or less hides it. For
        // example, 150 shows "99+" and 7 shows "7".
        if(ActiveMeeting7Activity.instance.lastIndex>99){
            chatNumText.setVisibility(View.VISIBLE);
            chatNumText.setText("99+");
        } else if (ActiveMeeting7Activity.instance.lastIndex > 0) {
            chatNumText.setVisibility(View.VISIBLE);
            chatNumText.setText(""+ActiveMeeting7Activity.instance.lastIndex);
        } else {
            chatNumText.setVisibility(View.GONE);
        }

        // Hidden by default. Shown only when userStatus exists with bset true and the participant
        // at that userID has type 0 or 67.
        cooperateButton.setVisibility(View.GONE);
        cooperateLine.setVisibility(View.GONE);
        if(activity.userStatus!=null && activity.userStatus.bset){
            int role = activity.userManager.participants.get(activity.userStatus.userID).type;
            if(role==0 || role==67){
                cooperateButton.setVisibility(View.VISIBLE);
                cooperateLine.setVisibility(View.VISIBLE);
            }
        }

        // The label names the mode the toggle would switch to, chosen from audioOnly.
        if(ActiveMeeting7Activity.audioOnly){
            speakOrVideoButton.setText(activity.getString(R.string.imm_mueu_meeting_video_change));
        }else {
            speakOrVideoButton.setText(activity.getString(R.string.imm_mueu_meeting_speak__change));
        }
    }

    /**
     * Landscape uses content width and portrait uses full width. In both, the height wraps
     * content, the window sits bottom-centred with an empty BitmapDrawable background, and the
     * slide-up animation style is applied.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if(ActiveMeeting7Activity.isLandscape){
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }else{
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(params);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setWindowAnimations(R.style.imm_meeting_AnimUp);
    }

    public void setMenuListener(MenuActionListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Starts at 0, so the check in bindListeners passes on the constructor's call and every
     * listener gets bound.
     */
    long lastClickTime = 0;
    private void bindListeners() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1000) {
            return;
        }
        // With no callBackData it sends request mode 2; otherwise it cancels remote assistance.
        // Both paths dismiss the menu.
        cooperateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActiveMeeting7Activity.callBackData == null) {
                    activity.sendRequestMode(2);
                    PopupMenuDialog.this.dismiss();
                } else {
                    activity.cancelRemoteAssistance();
                    PopupMenuDialog.this.dismiss();
                }
            }
        });

        lastClickTime = time;
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The hand-up, settings and chat handlers each dismiss first and then call the matching
        // listener method, if a listener is set.
        handUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

                if (menuListener != null) {
                    menuListener.onHandUpClick();
                }
            }
        });


        settingsTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                if (menuListener != null) {
                    menuListener.onSettingsClick();
                }
            }
        });

        chatTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (menuListener != null) {
                    menuListener.onChatClick();
                }
            }
        });

        speakOrVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                // The label is chosen from audioOnly as it stands before toggleScreenShare runs.
                if(ActiveMeeting7Activity.audioOnly){
                    speakOrVideoButton.setText(activity.getString(R.string.imm_mueu_meeting_video_change));
                }else {
                    speakOrVideoButton.setText(activity.getString(R.string.imm_mueu_meeting_speak__change));
                }
                activity.toggleScreenShare();
            }
        });

        receiveVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.showStreamSelectDialog();
            }
        });

        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Toggles FLAG_IMAGE through nativeSetClassStatus based on roomLocked. The two
                // arguments swap between branches.
                if(MeetingStatusManager.roomLocked){
                    NativeFuncs.nativeSetClassStatus(0, MeetingStatusManager.FLAG_IMAGE);
                }else{
                    NativeFuncs.nativeSetClassStatus(MeetingStatusManager.FLAG_IMAGE, 0);
                }

            }
        });

        // Set once at bind time from roomLocked. Unlocked shows the lock text; locked shows the
        // cancel text followed by the lock text.
        if(!MeetingStatusManager.roomLocked){
            lockButton.setText(activity.getString(R.string.imm_all_user_lock));
        }else{
            lockButton.setText(activity.getString(R.string.imm_tv_cancel)+activity.getString(R.string.imm_all_user_lock));
        }

        playVoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Flips the play-voice mode, marks an update pending, and posts message 2005 to
                // the activity's static uiHandler.
                MeetingStatusManager.isNormalMode = !MeetingStatusManager.isNormalMode;
                MeetingStatusManager.hasPendingUpdate = true;
                Message msg = MessageUtils.obtainMessage(ActiveMeeting7Activity.uiHandler, 2005);
                ActiveMeeting7Activity.uiHandler.sendMessage(msg);
            }
        });

        // The label reflects isNormalMode as it stands when the menu is built.
        if(MeetingStatusManager.isNormalMode) {
            playVoiceButton.setText(R.string.imm_all_user_close_play_voice);
        }else{
            playVoiceButton.setText(R.string.imm_all_user_open_play_voice);
        }
    }

    private void setUpDefaults() {}

    /**
     * Callbacks for the items this dialog does not handle itself; each is called after dismiss.
     */
    public interface MenuActionListener {
        void onHandUpClick();
        void onSettingsClick();
        void onChatClick();
    }
}
