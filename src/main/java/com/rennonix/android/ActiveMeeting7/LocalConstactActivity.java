/*
 * Shows the phone's local contacts by placing a PhoneConstactFragment into R.id.rl_content when
 * the activity is created, and reopens JoinRoomActivity on back.
 */
package com.rennonix.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.lanrator.utils.VersionType;
import cn.com.weldetix.fragment.PhoneConstactFragment;

public class LocalConstactActivity extends FragmentActivity {

	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_constact);
		
		VersionType.isEnterprise();
		
		context = this;
		showPhoneContacts();
	}

	/**
	 * 显示本地通讯录 PhoneConstactFragment
	 */
	private void showPhoneContacts() {
		FragmentManager fragManager = getSupportFragmentManager();
		FragmentTransaction fragTransaction = fragManager.beginTransaction();
		PhoneConstactFragment constactFragment = new PhoneConstactFragment();
		fragTransaction.replace(R.id.rl_content, constactFragment);
		fragTransaction.setCustomAnimations(R.anim.activity_up,R.anim.activity_down);
		fragTransaction.commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first back press, not a key repeat, starts JoinRoomActivity; the key is still
		// passed to super, so default back handling runs afterwards too.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			Intent intent = new Intent(context, JoinRoomActivity.class);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}
}
