/*
 * Shows a centered leave-confirmation dialog whose layout depends on
 * MeetingStatusManager.isSpeaking. While speaking, the content text is hidden and a checkbox is
 * shown. Otherwise a common title is set and the checkbox is hidden. Cancel only dismisses. OK
 * dismisses and then lets the checkbox state choose between the activity's loadData and
 * restartActivity.
 */
package com.gallelor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.MeetingStatusManager;
import com.gallelor.android.ActiveMeeting7.R;

public class ExitMeetingDialog extends Dialog {

    private ActiveMeeting7Activity activity;
    TextView titleView = null,contentView=null;
    CheckBox leaveMeetingCheck;
    Button cancelButton, okButton;

    public ExitMeetingDialog(@NonNull Context context, int style) {
        super(context, style);
        // The context must be an ActiveMeeting7Activity, or this cast throws.
        activity = (ActiveMeeting7Activity) context;
        setContentView(R.layout.imm_exit_app_meeting);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }

    private void initViews() {
        leaveMeetingCheck = findViewById(R.id.leave_meeting_exit);
        cancelButton = findViewById(R.id.speak_cancel);
        okButton = findViewById(R.id.speak_ok);
        contentView=findViewById(R.id.exit_content_tv);
        titleView=findViewById(R.id.exit_title_tv);
        // The speaking flag is read only once, when the dialog is built, so later changes to it do
        // not alter the layout.
        if (MeetingStatusManager.isSpeaking){
            contentView.setVisibility(View.GONE);
        }else{
            titleView.setText(activity.getString(R.string.imm_comm_dialog_title));
            leaveMeetingCheck.setVisibility(View.GONE);
        }
        // Swaps the checkbox's left drawable between the selected and unselected images. setBounds
        // to the drawable's minimum size is needed because setCompoundDrawables draws with the
        // bounds already set on the drawable.
        leaveMeetingCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    Drawable drawable = activity.getResources().getDrawable(R.drawable.imm_checkbox_select);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    leaveMeetingCheck.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = activity.getResources().getDrawable(R.drawable.imm_checkbox_undo);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    leaveMeetingCheck.setCompoundDrawables(drawable, null, null, null);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Dismisses first, then calls loadData when the box is ticked and restartActivity when it
        // is not.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    dismiss();
                if (leaveMeetingCheck.isChecked()) {
                    activity.loadData();
                } else {
                    activity.restartActivity();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window win = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 设置窗口宽度为包裹内容
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置窗口显示位置
        lp.gravity = Gravity.CENTER;
        // 将属性设置给窗体
        getWindow().setAttributes(lp);

        // Each start replaces the transparent ColorDrawable set in the constructor with an empty
        // BitmapDrawable and applies the slide-up animation.
        win.setBackgroundDrawable(new BitmapDrawable());
        win.setWindowAnimations(R.style.imm_meeting_AnimUp);

    }


}
