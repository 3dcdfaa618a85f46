/*
 * A confirmation dialog for starting a screen share from ActiveMeeting7Activity. OK dismisses the
 * dialog and either asks the activity for screen capture or shows a toast, depending on
 * MeetingStatusManager's sharing rules. Cancel only dismisses. The constructor makes the window
 * background transparent and wires the buttons; onStart sizes the window to wrap content, centers
 * it and sets its animation.
 */
package com.gallelor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.MeetingStatusManager;
import com.gallelor.android.ActiveMeeting7.R;

public class StopOtherContentDialog extends Dialog {
	private ActiveMeeting7Activity activity;
	Button cancelButton;
	Button okButton;

	public StopOtherContentDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
		// The cast fails for any context that is not ActiveMeeting7Activity; the OK handler calls
		// requestScreenCapture and initToast on it.
		this.activity = (ActiveMeeting7Activity)context;
        setContentView(R.layout.imm_stopothercontent);
        // A transparent ColorDrawable, so only the layout's own background is drawn.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        initViews();
        init();
	}
	private void initViews(){
		cancelButton=(Button)findViewById(R.id.speak_cancel);
		okButton=(Button)findViewById(R.id.speak_ok);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the capture request or toast, so it is not left on top
				// of what follows.
				dismiss();
                // When hostOnlySharing is set, the share starts only while isVideoActive() is true;
                // otherwise a toast is shown. When hostOnlySharing is not set, the share always starts.
                if (MeetingStatusManager.hostOnlySharing) {
                	if(MeetingStatusManager.isVideoActive()) {
                        activity.requestScreenCapture();
                	}else {
                		activity.initToast(activity.getString(R.string.imm_meeting_only_admin_dshare));
                	}
                } else {
                    activity.requestScreenCapture();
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
        // Replaces the constructor's transparent background with a bitmap-less drawable, which
        // draws nothing.
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        dialogWindow.setWindowAnimations(R.style.imm_meeting_AnimUp);// 添加动画
	}
	private void init(){
		
	}
	
}
