/*
 * Shows the organisation contacts picked for a new room and lets the user clear them, add more, or
 * go back, carrying the selection and room details between screens as intent extras.
 * readIntentExtras fills selectedUsers and roomInfo from the incoming intent, and the adapter is
 * built on that same map, so clearing the map in place and handing it back to the adapter
 * refreshes the list. Both the back arrow and the invite button pass the map and roomInfo on under
 * the same two keys and then finish this screen, so the selection travels with the user.
 */
package com.rennonix.android.ActiveMeeting7;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.meeting.adapter.SelectedContactAdapter;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.weldetix.view.TitleBarView;
import cn.com.weldetix.vo.CreateRoomInfo;
import cn.com.weldetix.vo.OrgContact;

import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CreateOrgRoomUserListActivity extends BaseActivity {
	private TitleBarView titleBar;
	private Button inviteButton;
	ListView contactList;
	CreateRoomInfo roomInfo;
	LinearLayout emptyLayout;
	public Map<Integer, OrgContact> selectedUsers = new HashMap<Integer, OrgContact>();
	SelectedContactAdapter adapter;

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_org_create_user_list);
	}

	@Override
	protected void initData() {
		initTitleBar();
		// Must run before the adapter is built, because it replaces the selectedUsers field; built
		// earlier, the adapter would hold the empty map created at declaration instead of the
		// incoming one.
		readIntentExtras();
		adapter = new SelectedContactAdapter(this, selectedUsers, emptyLayout);
		contactList.setAdapter(adapter);
	}

	@Override
	protected void bindListeners() {
		titleBar.setComeBackOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CreateOrgRoomUserListActivity.this,
						CreateOrgRoomActivity.class);
				// Uses the same key that readIntentExtras reads, so a screen that passes the map
				// back under it restores this selection.
				intent.putExtra("imm.create.org_room.info_user",
						(Serializable) selectedUsers);
				intent.putExtra("imm.create.org_room.info", roomInfo);
				startActivity(intent);
				finish();
			}
		});
		inviteButton.setOnClickListener(this);
		titleBar.setRightTextMenu(clearClickListener,
				getString(R.string.org_contact_user_clear));
	}

	@Override
	protected void findViews() {
		titleBar = findViewById(R.id.title_bar);
		contactList = findViewById(R.id.constact_list);
		inviteButton = findViewById(R.id.invite_user);
		emptyLayout = findViewById(R.id.org_constact_user_null);
	}

	private void initTitleBar() {
		titleBar.setCommonTitle(0);
		titleBar.setTitleText(R.string.create_room_user_list_title);
		titleBar.setTitleComeBack(0);
		titleBar.setRightTextMenuVisibility(0);
	}
	
	/**
	 * Built at construction, before bindListeners uses it; the two dialog listeners it names are
	 * fields declared further down, which works because they are only read when the menu item is
	 * clicked.
	 */
	private View.OnClickListener clearClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Activity activity = CreateOrgRoomUserListActivity.this;
			ToastUtils.showDialog(activity, activity.getString(R.string.org_contact_user_clear_tip), CreateOrgRoomUserListActivity.this.getString(R.string.title), CreateOrgRoomUserListActivity.this.getString(R.string.contact_group_add_cfm), confirmClearListener, CreateOrgRoomUserListActivity.this.getString(R.string.contact_btn_cance), cancelClearListener);
		}
	};

	/**
	 * 确认清空已选联系人按钮点击事件监听
	 */
	private DialogInterface.OnClickListener confirmClearListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Cleared in place rather than replaced, so the map the adapter already holds is the
			// one emptied before it is handed back for redrawing.
			selectedUsers.clear();
			adapter.setSelectedContacts(selectedUsers);
			dialog.dismiss();
		}
	};

	/**
	 * 取消清空已选联系人按钮点击事件监听
	 */
	private DialogInterface.OnClickListener cancelClearListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	public void readIntentExtras() {
		Intent intent = getIntent();
		@SuppressWarnings("unchecked")
		Map<Integer, OrgContact> usersMap = (Map<Integer, OrgContact>) intent
				.getSerializableExtra("imm.create.org_room.info_user");
		selectedUsers = usersMap;
		// A missing extra yields null, so a fresh empty map keeps the later clear, adapter and
		// put-extra calls working.
		if (selectedUsers == null) {
			selectedUsers = new HashMap<Integer, OrgContact>();
		}
		roomInfo = (CreateRoomInfo) intent
				.getSerializableExtra("imm.create.org_room.info");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.invite_user) {
			Intent intent = new Intent(CreateOrgRoomUserListActivity.this,
					OrgContactActivity.class);

			intent.putExtra("imm.create.org_room.info_user",
					(Serializable) selectedUsers);
			intent.putExtra("imm.create.org_room.info", roomInfo);
			startActivity(intent);
			finish();
		}
	}

}
