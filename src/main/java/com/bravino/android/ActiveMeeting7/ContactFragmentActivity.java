/*
 * Opens ConstactFatherFragment for a room passed in the starting intent. The fragment gets the
 * room's user limit as its selection maximum and a MeetingInfo built from the room id and password
 * plus the login details stored in preferences. onCreate sets context first, then initViews loads
 * prefs, and then showContactFragment reads them through buildMeetingInfo, so this order must be
 * kept.
 */
package com.bravino.android.ActiveMeeting7;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.VersionType;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.Room;
import cn.com.solvobex.fragment.ConstactFatherFragment;
import cn.com.solvobex.view.LoadingView;

import com.gallelor.android.ActiveMeeting7.AppManager;

public class ContactFragmentActivity extends FragmentIactiveBaseActivity {
	private Context context;
	private SharedPreferences prefs;

	private void initViews() {
		LoadingView loadingView = (LoadingView) findViewById(R.id.imm_loading);
		prefs = PrefsHelper.getPreferences(context);
		prefs.getInt("userId", 0);
	}

	private void showContactFragment() {
		Room room = (Room) getIntent().getParcelableExtra("imm.contact.start.room");
		// Defaults to 0 when the extra is absent and becomes the fragment's selection maximum.
		int roomUserLimit = this.getIntent().getIntExtra("imm.contact.start.room.limit", 0);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ConstactFatherFragment constactShowFragment = new ConstactFatherFragment();
		constactShowFragment.setMaxSelect(roomUserLimit);
		MeetingInfo targetMeetingInfo = buildMeetingInfo(room);
		constactShowFragment.setMeetingInfo(targetMeetingInfo);
		ft.replace(R.id.imm_rl_content_contact, constactShowFragment, "ConstactFatherFragment");
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Copies the room id and password, then fills the user fields from prefs, using empty strings
	 * when they are absent. isAnonymous is always 0 and userType always 1. When no nickname is
	 * stored, a guest name is made from "guest" followed by ToastUtils.randomString(4), so each
	 * such call can produce a different name.
	 */
	private MeetingInfo buildMeetingInfo(Room roomInfo){
		MeetingInfo targetMeetingInfo = new MeetingInfo();
		targetMeetingInfo.roomId = roomInfo.roomId;
		targetMeetingInfo.roompass = roomInfo.roomPass;
		String nickname = prefs.getString("nickname", "");
	    String username = prefs.getString("username", "");
	    String userpass = prefs.getString("password", "");
		targetMeetingInfo.isAnonymous = 0;
        // 判断是否已登陆
        if (null == nickname || "".equals(nickname)) {
        	// 未登陆用户
        	nickname = "guest" + ToastUtils.randomString(4);
        	targetMeetingInfo.nickname = nickname;
        } else {
        	// 已登陆用户
        	targetMeetingInfo.nickname = nickname;
        }
        // username and password are copied as stored, even for the guest case, where they may be
        // empty strings.
        targetMeetingInfo.username = username;
		targetMeetingInfo.userpass = userpass;
		targetMeetingInfo.userType = 1;
		
		return targetMeetingInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.imm_activity_constact);
        VersionType.isEnterprise();
		context = this;
		AppManager.getInstance().addActivity(this);
        initViews();
		initListeners();
		showContactFragment();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() ==0) {
			finish();
		}
		
		// Back is consumed here and other keys reach super; only the first back press acts, by
		// finishing.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	private void initListeners(){
	}

}
