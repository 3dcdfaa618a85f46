package com.gallelor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;

/**
 * Logs out, then counts down once per second and exits the meeting at zero.
 */
public class QuitCountdownDialog extends Dialog{
	Context context = null;
	
	TextView countdownText;
	/**
	 * Static: one handler is shared across instances. It is created only when null and set to null
	 * again at zero or on dismiss, so the next dialog gets a new one.
	 */
	public static CountdownHandler countdownHandler;
	public int countdownSeconds = 5;
	String textPrefix = "";
	String textSuffix = "";
	
	public QuitCountdownDialog(final Context context, int themeResId, String prefix, String suffix, int countdown) {
		super(context, themeResId);
		this.context = context;
		super.setContentView(R.layout.imm_pleasequit);
		textPrefix = prefix;
		textSuffix = suffix;
		countdownSeconds = countdown;
		
		if(countdownHandler==null){
			countdownHandler = new CountdownHandler();
		}
		
        ActiveMeeting7Activity.instance.isDialogDismissed = true;
		ActiveMeeting7Activity.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		countdownText = findViewById(R.id.imm_please_quit_id);
		// The first text uses string resources; each tick uses prefix and suffix instead.
		countdownText.setText(context.getString(R.string.imm_please_quit)+countdown+context.getString(R.string.imm_please_quit1));
		
		// Message 2 runs logout after 1 s and starts ticks 100 ms later. With countdown 5, ticks
		// land at about 1.1, 2.1, 3.1, 4.1 and 5.1 s, and exit happens at the last.
		countdownHandler.sendEmptyMessageDelayed(2, 1000);
	}
	
	@Override
	public void dismiss() {
		try {
			// Clears every pending message, so dismissing early stops the countdown and
			// exitMeeting is not called, though logout may already have run. The handler belongs
			// to this dialog, so the next dialog gets a new one.
			if(countdownHandler!=null){
				countdownHandler.removeCallbacksAndMessages(null);
				countdownHandler = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.dismiss();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	public class CountdownHandler extends Handler {
		
		public CountdownHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 1:
					countdownSeconds--;
					countdownText.setText(textPrefix + countdownSeconds + textSuffix);
					if(countdownSeconds==0){
						countdownHandler.removeMessages(1);
						dismiss();
						countdownHandler = null;
						ActiveMeeting7Activity.instance.exitMeeting();
					}else{
						countdownHandler.sendEmptyMessageDelayed(1, 1000);
					}
					break;
				case 2:
					countdownHandler.sendEmptyMessageDelayed(1, 100);
					
					ActiveMeeting7Activity.instance.logoutAndStop();
					break;
					
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	}
}
