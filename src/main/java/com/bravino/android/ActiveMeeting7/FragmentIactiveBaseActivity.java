/*
 * Base activity that, on every resume, brings the meeting screen forward when a meeting instance
 * exists, no floating-window video controller is set and audio is not muted.
 */
package com.bravino.android.ActiveMeeting7;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.FloatWindowDemo.ActiveFloatingWindowService;

public class FragmentIactiveBaseActivity extends FragmentActivity{
	
	@Override
	protected void onResume() {
		super.onResume();
		if(ActiveMeeting7Activity.instance != null && ActiveFloatingWindowService.videoController == null && !ActiveMeeting7Activity.audioMuted){
			startActivity(new Intent(this,ActiveMeeting7Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
