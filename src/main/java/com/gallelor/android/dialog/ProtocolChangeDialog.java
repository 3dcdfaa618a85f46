/*
 * Confirms a switch of both the control and media protocol settings to the value 0 for the running
 * meeting. OK writes 0 into both fields of the activity's conferenceConfig, persists the config
 * with ConfigStore, and then passes the two values to the native layer. Cancel, or any exception
 * along the way, just closes the dialog.
 */
package com.gallelor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;

import data.global.app.config.ConfigStore;

public class ProtocolChangeDialog extends  Dialog implements View.OnClickListener{

	ActiveMeeting7Activity activity;
	public ProtocolChangeDialog(Context context, int theme) {
		super(context,theme);
		// The context must be an ActiveMeeting7Activity; any other context fails this cast inside
		// the constructor.
		this.activity = (ActiveMeeting7Activity)context;
		setContentView(R.layout.imm_udp_or_tcpchange);//加载界面内容
		TextView cancelButton = (TextView)findViewById(R.id.changenetcancel);
		TextView okButton  = (TextView)findViewById(R.id.changenetok);
		
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View paramView) {
		
		try
		{
			if(paramView.getId() == R.id.changenetcancel)
			{
				this.dismiss();
			}else if(paramView.getId() == R.id.changenetok)
			{
				// The config is saved before the native call, so the stored values change even if
				// the native switch throws; the catch then only dismisses.
				this.activity.conferenceConfig.controlProtocol = this.activity.conferenceConfig.mediaProtocol = 0;
				ConfigStore.save(activity, this.activity.conferenceConfig);
				NativeFuncs.nativeChangeProtocol(this.activity.conferenceConfig.mediaProtocol,this.activity.conferenceConfig.controlProtocol);
				this.dismiss();
				
			}
		}catch(Exception e)
		{
			this.dismiss();
		}
	}
	@Override
	public void onStart (){
       super.onStart ();
	   Window dialogWindow = getWindow();
	   // The window is sized to wrap its content and centered, whatever the theme's window
	   // defaults are.
	   WindowManager.LayoutParams lp = getWindow().getAttributes();
       lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
       lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
       lp.gravity = Gravity.CENTER;
       getWindow().setAttributes(lp);
	   dialogWindow.setBackgroundDrawable(new BitmapDrawable()); //一定要有这一个 不然会有默认的一个dialog背景
       dialogWindow.setWindowAnimations(R.style.imm_meeting_AnimUp);
	}
}
