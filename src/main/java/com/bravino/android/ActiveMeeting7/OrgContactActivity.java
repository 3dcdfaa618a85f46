/*
 * Hosts an OrgContactFatherFragment for picking organisation contacts, either for a room being
 * created or to invite people into an existing room. onCreate reads the launch extras through
 * loadIntentExtras. Every onResume builds a fresh fragment seeded with the previously selected
 * users. Every finish call, including the one from the back key, is intercepted: the fragment's
 * selectedContacts, the room details and the SMS flag are passed on to CreateOrgRoomActivity. In
 * invite mode they go to CreateOrgRoomUserListActivity instead, and only then does the activity
 * close.
 */
package com.bravino.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.VersionType;
import cn.com.lanrator.vo.Room;
import cn.com.solvobex.fragment.OrgContactFatherFragment;
import cn.com.solvobex.vo.CreateRoomInfo;
import cn.com.solvobex.vo.OrgContact;

import com.gallelor.android.ActiveMeeting7.AppManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OrgContactActivity extends FragmentIactiveBaseActivity {

	CreateRoomInfo createRoomInfo;
	/**
	 * Replaced in loadIntentExtras by the map passed in, or by an empty map when none was passed.
	 */
	public Map<Integer, OrgContact> selectedUsers = new HashMap<Integer, OrgContact>();
	private boolean inviteMode; // 是否是邀请模式

	private int inviteRoomId; // 要邀请成员的 房间ID
	private Room inviteRoom; // 要邀请成员的房间信息
	

	private Context context;
	private SharedPreferences prefs;
	OrgContactFatherFragment contactFragment;
	private int roomId = 0;

	private boolean sendSmsCheck = false; // 是否选中发送短信复选框


	public void loadIntentExtras() {
		Intent intent = getIntent();
		// inviteRoomId and roomId read the same extra, so they hold the same value, which is 0
		// when the extra is absent.
		inviteRoomId = intent.getIntExtra(
				"imm.create.room.go.on.invite.roomid", 0);
		inviteMode = intent.getBooleanExtra(
				"imm.create.room.go.on.invite", false);
		roomId = intent.getIntExtra(
				"imm.create.room.go.on.invite.roomid", 0);
		

		//获取已经选择的参与者
		selectedUsers = (Map<Integer, OrgContact>) getIntent().getSerializableExtra("imm.create.org_room.info_user");
		// The selection from the previous screen arrives through an unchecked cast. When the extra
		// is absent it becomes an empty map. finish sends the fragment's selection onward under
		// the same key.
		if (selectedUsers == null) {
			selectedUsers = new HashMap<Integer, OrgContact>();
		}

		createRoomInfo = (CreateRoomInfo) intent
				.getSerializableExtra("imm.create.org_room.info");
		inviteRoom = (Room) intent
				.getParcelableExtra("imm.create.room.info.go.on.invite");

		// Not changed anywhere here; it is only carried to the next screen in finish.
		sendSmsCheck = intent.getBooleanExtra(
				"imm.invite.check_send_smd", false);
		

	}

	/**
	 * 是否选中发送短信选框
	 * 
	 * @return
	 */
	public boolean isSendSmsChecked() {
		return sendSmsCheck;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Only the first back event finishes; repeats do nothing, and back is always reported as
		// handled.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
		}

		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	


	@Override
	protected void onResume() {
		super.onResume();
		JoinRoomActivity.sCounter = 1;
		FragmentManager mFm = getSupportFragmentManager();

		FragmentTransaction mFt = mFm.beginTransaction();

		// A new fragment replaces the old one under the same tag on every resume, so its setup
		// comes only from these setters, not from the previous instance.
		contactFragment = new OrgContactFatherFragment();
		contactFragment.setSelectMode(true);
		contactFragment.setCreateMode(inviteMode);
		// roomId is also what is passed to the fragment's onTabIndexChanged.
		contactFragment.onTabIndexChanged(roomId);
		contactFragment.setSelected(selectedUsers);

		mFt.replace(R.id.imm_fl_content, contactFragment,
				"OrgContactFatherFragment");
		mFt.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VersionType.isEnterprise();

		setContentView(R.layout.imm_activity_org_contact);

		// setStatusBarColor exists only from API 21, hence the version check.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(
					R.color.imm_main_style_color));

		}
		this.context = this;

		AppManager.getInstance().addActivity(this);

		prefs = PrefsHelper.getPreferences(context);
		prefs.getInt("userId", 0);

		// Runs in onCreate, before the first onResume, so the fragment there is configured with
		// the loaded extras.
		loadIntentExtras();
	}

	@Override
	public void finish() {

		// contactFragment is created in onResume, so this relies on finish not being called before
		// the first resume.
		if (!inviteMode) {
			Intent intent = new Intent(context, CreateOrgRoomActivity.class);
			intent.putExtra("imm.create.org_room.info_user", (Serializable) contactFragment.selectedContacts);
			intent.putExtra("imm.create.org_room.info",
					createRoomInfo);
			intent.putExtra("imm.invite.check_send_smd",
					isSendSmsChecked());

			startActivity(intent);
		} else { // 邀请模式
			Intent intent = new Intent(context,
					CreateOrgRoomUserListActivity.class);
			intent.putExtra("imm.create.org_room.info_user", (Serializable) contactFragment.selectedContacts);
			intent.putExtra("imm.create.org_room.info",
					createRoomInfo);

			// Invite mode also flags that an invitation is in progress and passes the target room
			// id and Room.
			intent.putExtra("imm.create.room.go.on.invite.user",
					true);
			intent.putExtra("imm.create.room.go.on.invite.roomid",
					inviteRoomId);
			intent.putExtra("imm.create.room.info.go.on.invite",
					inviteRoom);
			intent.putExtra("imm.invite.check_send_smd",
					isSendSmsChecked());

			startActivity(intent);
		}
		

		// The next screen is started first; then this one closes.
		super.finish();
	}

}
