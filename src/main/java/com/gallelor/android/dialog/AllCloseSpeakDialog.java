/*
 * A confirmation dialog tied to ActiveMeeting7Activity. On OK it sends two opposite class-status
 * flags through NativeFuncs, chosen by a checkbox, then refreshes either the screen or the video
 * state. The constructor inflates the layout, clears the window background and wires the
 * listeners. onStart then centers the window at wrap-content size and sets its animation. Cancel
 * only dismisses.
 */
package com.gallelor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.MeetingStatusManager;
import com.gallelor.android.ActiveMeeting7.R;

public class AllCloseSpeakDialog extends Dialog {
	private TextView titleText=null;
	private ActiveMeeting7Activity activity;
	Button cancelButton;
	Button okButton;
	CheckBox canSpeakCheckBox;
	public AllCloseSpeakDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
		// The cast throws ClassCastException for any other context; the OK handler needs the
		// activity's fields and methods.
		this.activity = (ActiveMeeting7Activity)context;
        setContentView(R.layout.imm_all_close_speak_dlg);
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        initViews();
        init();
	}
	private void initViews(){
		titleText=(TextView) findViewById(R.id.all_msg_title_tv);
		// Only when layoutMode2 is 0 is the title replaced; otherwise the layout's text stays.
		if(ActiveMeeting7Activity.layoutMode2==0) {
			titleText.setText(activity.getString(R.string.imm_room_mode_master));
		}
		canSpeakCheckBox=(CheckBox)findViewById(R.id.tv_dialog_user_can_speak);
		cancelButton=(Button)findViewById(R.id.speak_cancel);
		okButton=(Button)findViewById(R.id.speak_ok);
		
		// Fires only on a change of state, so the unchanged initial look comes from the layout.
		// Bounds are set first because setCompoundDrawables draws with the drawable's existing
		// bounds.
		canSpeakCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					Drawable drawable =  activity.getResources().getDrawable(R.drawable.imm_checkbox_select);
					drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
					canSpeakCheckBox.setCompoundDrawables(drawable, null, null, null);
				}else{
					Drawable drawable =  activity.getResources().getDrawable(R.drawable.imm_checkbox_undo);
					drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
					canSpeakCheckBox.setCompoundDrawables(drawable, null, null, null);
				}
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the native calls, so it is already gone while the
				// activity refreshes.
				dismiss();
				// The flag is read once; both branches call unmuteSpeak only when it is true.
				boolean isMute = activity.isInitialized;
				// Checked sends ROOM_EVENT false and HOST_EVENT true, then refreshScreen;
				// unchecked sends the reverse pair, then refreshVideoState(true).
				if(canSpeakCheckBox.isChecked()){
					NativeFuncs.nativeChangeClassStatus(MeetingStatusManager.ROOM_EVENT, false);
					NativeFuncs.nativeChangeClassStatus(MeetingStatusManager.HOST_EVENT, true);
					activity.refreshScreen();
					if(isMute){
						activity.unmuteSpeak();
					}
				}else{
					NativeFuncs.nativeChangeClassStatus(MeetingStatusManager.ROOM_EVENT, true);
					NativeFuncs.nativeChangeClassStatus(MeetingStatusManager.HOST_EVENT, false);
					activity.refreshVideoState(true);
					if(isMute){
						activity.unmuteSpeak();
					}
				}
			}
		});
	}
	@Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = this.getWindow();
        // Applied on every start, so each show resets the size to wrap-content and the gravity to
        // center.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(lp);
        // Replaces the transparent background set in the constructor with a bitmap-less drawable,
        // which draws nothing.
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        dialogWindow.setWindowAnimations(R.style.imm_meeting_AnimUp);// 添加动画
	}
	private void init(){
		
	}
	
}
