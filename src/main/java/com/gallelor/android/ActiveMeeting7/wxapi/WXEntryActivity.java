/*
 * Activity that finishes itself during creation, showing nothing and reading no intent.
 */
package com.gallelor.android.ActiveMeeting7.wxapi;

import android.app.Activity;
import android.os.Bundle;

public class WXEntryActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		finish();
	}
}
