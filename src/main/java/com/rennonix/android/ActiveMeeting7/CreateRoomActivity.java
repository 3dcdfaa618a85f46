/*
 * Collects the settings for a new meeting room, checks them and hands them as a CreateRoomInfo to
 * the confirmation screen. When that screen sends the user back it passes the same CreateRoomInfo,
 * and initData uses it to restore the name, message and both spinners, matching spinner items by
 * their text. The contact button opens a picker with startActivityForResult, handing over the
 * typed invitees and the two checked-contact lists; onActivityResult takes the new invitee text
 * and lists back. Back, by title button or key, goes to the join screen and closes this one.
 */
package com.rennonix.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.weldetix.utils.DateUtils;
import cn.com.weldetix.utils.StringUtils;
import cn.com.weldetix.view.SpinnerView;
import cn.com.weldetix.view.TitleBarView;
import cn.com.weldetix.vo.Contact;
import cn.com.weldetix.vo.CreateRoomInfo;

import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

public class CreateRoomActivity extends BaseActivity {
	private TitleBarView titleBar;
	// 用户个数
	private SpinnerView userCountSpinner;
	// 时间长度
	private SpinnerView timeLengthSpinner;
	// 返回图标
	private LinearLayout backLayout;
	// 房间名称
	private EditText roomNameEdit;
	// 创建按钮
	private Button createButton;
	// 消息框
	private EditText messageEdit;
	// 参会人员
	private EditText invitedEdit;
	// 添加参加人员
	private ImageButton contactButton;
	/**
	 * Set in setContentLayout and used by findViews to open the preferences, so setContentLayout
	 * has to run first.
	 */
	private Context context;
	private SharedPreferences prefs;

	private String nickname;
	private ArrayList<String> invitedPhones = new ArrayList<String>();

	private ArrayList<Contact> checkedContacts = new ArrayList<Contact>();
	private ArrayList<Contact> localCheckedContacts = new ArrayList<Contact>();
	private boolean fromOrgContact = false;

	CreateRoomInfo roomInfo;

	@Override
	protected void setContentLayout() {
		context = CreateRoomActivity.this;
		setContentView(R.layout.create_room);

	}

	@Override
	protected void initData() {
		roomInfo = (CreateRoomInfo) getIntent().getSerializableExtra(
				"imm.create.room.info");
		// 默认房间名 = 用户昵称 + 后缀
		String roomNameStr = nickname + getString(R.string.create_room_default_name_suffix);
		roomNameEdit.setText(roomNameStr);
		// Prefills the invitee field from the intent; a missing extra gives null, which leaves the
		// field empty.
		String myPhone = getIntent().getStringExtra("contacts.imm");

		invitedEdit.setText(myPhone);

		Intent intent = getIntent();
		fromOrgContact = intent.getBooleanExtra("imm.is.from.org.contact",
				false);
		checkedContacts.clear();
		localCheckedContacts.clear();
		// These lists become null when the extras are absent; onActivityResult checks for null
		// before clearing them.
		checkedContacts = getIntent().getParcelableArrayListExtra(
				"fragment.check.contact");
		localCheckedContacts = getIntent().getParcelableArrayListExtra(
				"fragment.local.check.contact");
		if (roomInfo != null) {
			roomNameEdit.setText(roomInfo.getRoomName());
			messageEdit.setText(roomInfo.getMessage());
			String[] userCountValues = getResources().getStringArray(
					R.array.create_room_usercount);
			String[] timeLengthValues = getResources().getStringArray(
					R.array.create_room_time_long);

			// Each user-count item is compared with the saved count; a match rebuilds the spinner
			// at that index, and with no match the spinner keeps the default index set in
			// findViews.
			for (int i = 0; i < userCountValues.length; i++) {
				if (roomInfo.getUserCount().equals(userCountValues[i])) {
					userCountSpinner.reset();
					userCountSpinner.setItems(R.array.create_room_usercount, i);
				}
			}
			for (int i = 0; i < timeLengthValues.length; i++) {
				// The saved duration holds only the number, so the hour suffix is appended first;
				// a matching item must be that number followed by the suffix.
				if ((roomInfo.getRoomTime() + getString(R.string.hour)).equals(timeLengthValues[i])) {
					timeLengthSpinner.reset();
					timeLengthSpinner.setItems(R.array.create_room_time_long, i);
				}
			}
		}
		afterInit();
	}

	private void afterInit() {
	}

	@Override
	protected void bindListeners() {
		backLayout.setOnClickListener(this);
		createButton.setOnClickListener(this);
		contactButton.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		titleBar = findViewById(R.id.title_bar);
		userCountSpinner = (SpinnerView) findViewById(R.id.create_room_usercount);
		// Default selections, index 1 here and index 8 for the duration below, which initData may
		// replace from a returned CreateRoomInfo.
		userCountSpinner.setItems(R.array.create_room_usercount, 1);
		backLayout = (LinearLayout) findViewById(R.id.title_come_back);
		roomNameEdit = (EditText) findViewById(R.id.create_room_name);
		createButton = (Button) findViewById(R.id.create_room_btn);
		timeLengthSpinner = (SpinnerView) findViewById(R.id.create_room_time_long);
		messageEdit = (EditText) findViewById(R.id.create_room_message);
		invitedEdit = (EditText) findViewById(R.id.create_room_invited);
		contactButton = (ImageButton) findViewById(R.id.buttom_contact);
		timeLengthSpinner.setItems(R.array.create_room_time_long, 8);
		userCountSpinner.setExpandImgBtnShow(true);
		prefs = PrefsHelper.getPreferences(context);
		prefs.getInt("userId", 0);
		// Read here because initData builds the default room name from it; an empty or missing
		// stored name becomes guest.
		nickname = prefs.getString("nickname", "");
		if (nickname == null || "".equals(nickname)) {
			nickname = "guest";
		}
		initTitleBar();
	}

	private void initTitleBar() {
		titleBar.setCommonTitle(0);
		titleBar.setTitleText(R.string.create_room_title);
		titleBar.setTitleComeBack(0);
	}

	public void goBack() {
		// Both branches open the join screen; only the TAG extra differs, chosen by the flag read
		// in initData.
		if (fromOrgContact) {
			// 来源于组织通讯录
			Intent intent = new Intent(context, JoinRoomActivity.class);
			intent.putExtra("TAG", "CreateRoomComeBack");
			startActivity(intent);
		} else {
			Intent intent = new Intent(context, JoinRoomActivity.class);
			intent.putExtra("TAG", "CreateOrgRoomInfoActivityComeBack");
			startActivity(intent);

		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 is acted on, whatever the request code; the invitee text and both
		// contact lists are then replaced by those the picker returned.
		if (resultCode == 1) {
			String myPhone = data.getStringExtra("contacts.imm");
			if (checkedContacts != null) {
				checkedContacts.clear();
			}
			if (localCheckedContacts != null) {
				localCheckedContacts.clear();
			}
			checkedContacts = data.getParcelableArrayListExtra("fragment.check.contact");
			localCheckedContacts = data.getParcelableArrayListExtra("fragment.local.check.contact");
			invitedEdit.setText(myPhone);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.title_come_back) {
			goBack();

		} else if (viewId == R.id.create_room_btn) {
			submitRoom();

		} else if (viewId == R.id.buttom_contact) {
			collectInvitedPhones();
			Intent intent = new Intent(context, ConstactActivity.class);
			// The spinner text is parsed as the room size, so every user-count item must be a
			// plain integer or parseInt throws.
			intent.putExtra("roomUserCount", Integer.parseInt(userCountSpinner.getText()));
			intent.putStringArrayListExtra("imm.invited.user.mphone", invitedPhones);
			intent.putParcelableArrayListExtra("fragment.check.contact", checkedContacts);
			intent.putParcelableArrayListExtra("fragment.local.check.contact", localCheckedContacts);
			startActivityForResult(intent, 0);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event acts, so holding the key does not open the join screen again
		// and again; the back key is consumed by returning true.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (event.getRepeatCount() == 0) {
				goBack();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void submitRoom() {
		String roomName = roomNameEdit.getText().toString().trim();
		String userCount = userCountSpinner.getText();
		String roomMessage = messageEdit.getText().toString().trim();
		String roomInvites = invitedEdit.getText().toString().trim();
		//合法性验证
		if(roomInvites != null && !roomInvites.equals("")){
			// Invitees are checked before the room name, so a bad invitee is reported even when
			// the name is empty; the text is split on runs of whitespace, every token must pass as
			// a user name or an email, and the first failing token stops submission.
			String[] inviteUsers = roomInvites.split("\\s+");
			for(String invite: inviteUsers){
				if(!StringUtils.isUserName(invite) && !StringUtils.isEmail(invite)){
					ToastUtils.showToast(context, getString(R.string.create_room_right_user_or_eamil), Toast.LENGTH_LONG);
					return ;
				}
			}
		}
		
		if (roomName == null || "".equals(roomName)) {
			ToastUtils.showToast(context, getString(R.string.create_room_roomname_isnotnull),
					Toast.LENGTH_LONG);
			return;
		}
		// 去掉末尾的单位
		String roomTime = timeLengthSpinner.getText().substring(0, timeLengthSpinner.getText().length() - 2);
		roomInfo = new CreateRoomInfo();
		roomInfo.setRoomName(roomName);
		roomInfo.setUserCount(userCount);

		roomInfo.setStartTimeAll(DateUtils.formatDateTime(new Date()));

		// The end time is now plus that many hours; a duration of 2 gives an end two hours after
		// the start.
		roomInfo.setEndTimeAll(DateUtils.formatTime(DateUtils.addHours(new Date()
				.getTime(), Integer.valueOf(roomTime).intValue())));
		roomInfo.setMessage(roomMessage);
		roomInfo.setInviteds(roomInvites);
		roomInfo.setRoomTime(roomTime);

		Intent intent = new Intent(context, CreateRoomInfoActivity.class);
		// The confirmation screen reads the info under this key and passes it back under the same
		// key when the user returns, which initData reads.
		intent.putExtra("imm.create.room.info", roomInfo);
		startActivity(intent);
		finish();

	}

	private void collectInvitedPhones() {
		// Cleared first so that opening the picker again does not pile up earlier entries; for
		// text holding two tokens separated by spaces the list ends with exactly those two.
		invitedPhones.clear();
		String invited = invitedEdit.getText().toString().trim();

		if (invited != null) {
			// StringTokenizer splits on any whitespace, like the whitespace split in
			// submitRoom.
			StringTokenizer phones = new StringTokenizer(invited);
			while (phones.hasMoreElements()) {
				Object m = phones.nextElement();
				if (m != null) {
					invitedPhones.add(m.toString());
				}
			}
		}

	}

}
