/*
 * Collects the details of a new meeting room and, once they pass local checks, hands them to
 * CreateRoomInfoActivity as a CreateRoomInfo extra. loadViewLayout sets the layout and context.
 * findViewById binds the views and reads the nickname. processLogic fills the default name, the
 * invitees and the times from the launching intent, and setListener routes clicks to onClick.
 * Dates come back from CalendarActivity and invitees from ConstactActivity through
 * onActivityResult, while times are picked in a dialog. The selected contact lists go to the
 * contact screen and come back from it, so earlier choices survive each round trip.
 */
package com.bravino.android.ActiveMeeting7;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.solvobex.calendar.CalendarActivity;
import cn.com.solvobex.utils.DateUtils;
import cn.com.solvobex.utils.StringUtils;
import cn.com.solvobex.view.SpinnerView;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.Contact;
import cn.com.solvobex.vo.CreateRoomInfo;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * <p>Description:创建房间界面</p>
 */
public class CreateRoomActivity extends BaseActivity {
	/**
	 * Assigned in loadViewLayout. findViewById reads it for the preferences, so loadViewLayout has to run
	 * before findViewById.
	 */
	private Context context;
	/**标题view**/
	private TitleBarView titleBar;
	private SpinnerView roomTypeSpinner, roomStandardSpinner, userCountSpinner; 
	private LinearLayout backLayout;
	private EditText roomNameEdit, startDateEdit, startTimeEdit, 
			endDateEdit, endTimeEdit ,messageEdit, invitedEdit;
	private Button createButton;
	private ImageButton contactButton;
	private SharedPreferences preferences;
	/**
	 * Starting hour and minute for the time dialog, set by showTimePicker from the field's text or
	 * from the current time just before the dialog is built.
	 */
	private int pickedHour, pickedMinute;
	/**
	 * Both contact lists are replaced, not merged, by processLogic and onActivityResult with the
	 * lists from the incoming intent. They become null when that intent lacks the extra, because
	 * getParcelableArrayListExtra then returns null.
	 */
	private ArrayList<Contact> checkedContacts = new ArrayList<Contact>(); 
	private ArrayList<Contact> localCheckedContacts = new ArrayList<Contact>();
	private String userName;

	@Override
	protected void findViewById() {     
		titleBar = (TitleBarView) findViewById(R.id.imm_title_bar);
		roomTypeSpinner = (SpinnerView) findViewById(R.id.imm_create_room_type);
		// Each spinner starts on index 0 of its array resource. onClick parses userCountSpinner's
		// text with Integer.parseInt, so an entry that is not an integer string would throw there.
		roomTypeSpinner.setItems(R.array.imm_roomtype, 0);
		roomStandardSpinner = (SpinnerView) findViewById(R.id.imm_create_room_standard);
		roomStandardSpinner.setItems(R.array.imm_roomstandard, 0);
		userCountSpinner = (SpinnerView) findViewById(R.id.imm_create_room_usercount);
		userCountSpinner.setItems(R.array.imm_create_room_usercount, 0);
		backLayout = (LinearLayout) findViewById(R.id.imm_title_come_back);
		roomNameEdit = (EditText) findViewById(R.id.imm_create_room_name);
		createButton = (Button) findViewById(R.id.imm_create_room_btn);
		startDateEdit = (EditText) findViewById(R.id.imm_create_room_startDate);
		startTimeEdit = (EditText) findViewById(R.id.imm_create_room_startTime);
		endDateEdit = (EditText) findViewById(R.id.imm_create_room_endDate);
		endTimeEdit = (EditText) findViewById(R.id.imm_create_room_endTime);
		messageEdit = (EditText) findViewById(R.id.imm_create_room_message);
		invitedEdit = (EditText) findViewById(R.id.imm_create_room_invited);
		contactButton = (ImageButton) findViewById(R.id.imm_buttom_contact);
		roomTypeSpinner.setExpandImgBtnShow(true);
		roomStandardSpinner.setExpandImgBtnShow(true);
		userCountSpinner.setExpandImgBtnShow(true);
		preferences = PrefsHelper.getPreferences(context);
		preferences.getInt("userId", 0);
		userName = preferences.getString("nickname", "");
		// An empty nickname falls back to "guest". processLogic builds the default room name from
		// this, so findViewById must run before processLogic.
		if (userName == null || ("").equals(userName)) {
			userName = "guest";
		}
		initTitleBar();
	}
	
	@Override
	protected void loadViewLayout() {
		context = this;
		setContentView(R.layout.imm_create_room);
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void processLogic() {
		// The default name is the nickname, or guest, followed by a string resource suffix.
		String roomName = userName + getString(R.string.imm_create_room_default_name_suffix);
		roomNameEdit.setText(roomName);
		String contactsStr = getIntent().getStringExtra("contacts.imm");
		invitedEdit.setText(contactsStr);
		// Clearing empties the old list objects only; the next two lines then point the fields at
		// the intent's lists.
		checkedContacts.clear();
		localCheckedContacts.clear();
		checkedContacts = getIntent().getParcelableArrayListExtra("fragment.check.contact");
		localCheckedContacts = getIntent().getParcelableArrayListExtra("fragment.local.check.contact");
		fillDefaultDateTime();
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		createButton.setOnClickListener(this);
		contactButton.setOnClickListener(this);
		startDateEdit.setOnClickListener(this);
		startTimeEdit.setOnClickListener(this);
		endDateEdit.setOnClickListener(this);
		endTimeEdit.setOnClickListener(this);
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 comes from the contact screen, and its request code is not checked. Result
		// code 100 carries a date from CalendarActivity: request code 1 targets the start date and
		// 2 the end date, matching the codes used in onClick.
		if (resultCode == 1) {
			String contacts = data.getStringExtra("contacts.imm");
			// These checks are needed because an earlier intent may have lacked the lists, leaving
			// these fields null.
			if (checkedContacts != null) {
				checkedContacts.clear();
			}
			if(localCheckedContacts != null) {
				localCheckedContacts.clear();
			}
			checkedContacts = data.getParcelableArrayListExtra("fragment.check.contact");
			localCheckedContacts = data.getParcelableArrayListExtra("fragment.local.check.contact");
			invitedEdit.setText(contacts);
		} else if (resultCode == 100) {// 处理选择日期结果
			String date = data.getStringExtra("imm.date.rt");
			if (requestCode == 1) {
				startDateEdit.setText(date);
			} 
			if (requestCode == 2) {
				endDateEdit.setText(date);
			}
		}
	};
	
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imm_title_come_back) {
			// The title back button starts a new JoinRoomActivity and finishes this one, the same
			// as the back key in onKeyDown.
			Intent intent = new Intent(context, JoinRoomActivity.class);
			startActivity(intent);
			finish();
		} else if (id == R.id.imm_create_room_btn) { // 添加会议
			submitCreateRoom();
		} else if (id == R.id.imm_buttom_contact) { // 联系人
			// invitedUsers is refreshed from the typed text first, so the contact screen gets the
			// current tokens; for example, "u1 u2" gives ["u1", "u2"].
			parseInvitedUsers();
			Intent intent = new Intent(context, ConstactActivity.class);
			// Integer.parseInt throws NumberFormatException if the spinner text is not a whole
			// number.
			intent.putExtra("roomUserCount", Integer.parseInt(userCountSpinner.getText()));
			intent.putStringArrayListExtra("imm.invited.user.mphone", invitedUsers);
			intent.putParcelableArrayListExtra("fragment.check.contact", checkedContacts);
			intent.putParcelableArrayListExtra("fragment.local.check.contact", localCheckedContacts);
			// Request code 0 is sent, but onActivityResult matches this reply on result code 1
			// alone.
			startActivityForResult(intent, 0);
		} else if (id == R.id.imm_create_room_startDate) {// 开始日期
			String startDateStr = startDateEdit.getText().toString().trim();
			Intent intent = new Intent(context, CalendarActivity.class);
			// The current field text goes to the calendar under the same key for both start and
			// end dates; request codes 1 and 2 tell the replies apart.
			intent.putExtra("imm.create.room.startdate", startDateStr);
			intent.putExtra("imm.date.select.less", true);
			startActivityForResult(intent, 1);
		} else if (id == R.id.imm_create_room_startTime) {// 开始时间
			String startTimeStr = startTimeEdit.getText().toString().trim();
			showTimePicker(startTimeStr, startTimeEdit);
		} else if (id == R.id.imm_create_room_endDate) {// 结束日期
			String endDateStr = endDateEdit.getText().toString().trim();
			Intent intent = new Intent(context, CalendarActivity.class);
			intent.putExtra("imm.create.room.startdate", endDateStr);
			intent.putExtra("imm.date.select.less", true);
			startActivityForResult(intent, 2);
		} else if (id == R.id.imm_create_room_endTime) {// 结束时间
			String endTimeStr = endTimeEdit.getText().toString().trim();
			showTimePicker(endTimeStr, endTimeEdit);
		} 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 makes a held back key navigate only once. True is returned for the
		// back key; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(context, JoinRoomActivity.class);
			startActivity(intent);
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**  显示时间选择对话框**/
	private void showTimePicker(String timeStr, final EditText timeEditText) {
		// An empty field opens the dialog at the current time. Otherwise the text is split on ':'
		// and both parts are parsed, so it must look like H:mm, as onTimeSet writes it. Text
		// without ':' or with non-numeric parts throws.
		if (timeStr == null || "".equals(timeStr)) {
			Calendar cal = Calendar.getInstance();
			pickedHour = cal.get(Calendar.HOUR_OF_DAY);
			pickedMinute = cal.get(Calendar.MINUTE);
		} else {
			String[] timeArr = timeStr.split(":");
			pickedHour = Integer.parseInt(timeArr[0]);
			pickedMinute = Integer.parseInt(timeArr[1]);
		}
		
		TimePickerDialog dialog = new TimePickerDialog(context, 
				R.style.imm_dialog_time, 
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						String timeStr = null;
						// Only the minute is zero-padded: 9 h 5 min becomes "9:05" and 14 h 30 min
						// becomes "14:30"; the hour is never padded.
						timeStr = (hourOfDay + ":" + minute);
						if (minute < 10) {
							timeStr = (hourOfDay + ":0" + minute);
						}
						timeEditText.setText(timeStr);
					}
		}, pickedHour, pickedMinute, true);
		dialog.show(); //显示时间对话框
	}
	
	/**
	 * Reads every field, validates in a fixed order and stops at the first failure with a long
	 * toast. Only input that passes every check becomes a CreateRoomInfo for the summary screen.
	 * This activity is not finished, so it stays below the summary.
	 */
	private void submitCreateRoom() {
		String roomName = roomNameEdit.getText().toString().trim();
		String startDate = startDateEdit.getText().toString().trim();
		String startTime = startTimeEdit.getText().toString().trim();
		String endDate = endDateEdit.getText().toString().trim();
		String endTime = endTimeEdit.getText().toString().trim();
		String roomType = roomTypeSpinner.getText();
		String roomStardand = roomStandardSpinner.getText();
		String userCount = userCountSpinner.getText();
		String message = messageEdit.getText().toString().trim();
		String invited = invitedEdit.getText().toString().trim();
		// Invitees are checked before the room name and times. Tokens are split on runs of whitespace,
		// and each one must pass the user name or email check.
		if (invited != null && !invited.equals("")) {
			String[] invitedArr = invited.split("\\s+");
			for (String s : invitedArr) {
				if (!StringUtils.isUserName(s) && !StringUtils.isEmail(s)) {
					ToastUtils.show(context, getString(R.string.imm_create_room_right_user_or_eamil), Toast.LENGTH_LONG);
					return;
				}
			}
		}
		
		if (roomName == null || "".equals(roomName)) {
			ToastUtils.show(context, getString(R.string.imm_create_room_roomname_isnotnull), Toast.LENGTH_LONG);
			return;
		}
		if (startDate == null || "".equals(startDate) || 
				startTime == null || "".equals(startTime)) {
			ToastUtils.show(context, getString(R.string.imm_create_room_startTime_isnotnull), Toast.LENGTH_LONG);
			return;
		}
		if (endDate == null || "".equals(endDate) || 
				endTime == null || "".equals(endTime)) {
			ToastUtils.show(context, getString(R.string.imm_create_room_endTime_isnotnull), Toast.LENGTH_LONG);
			return;
		}
		// Date and time are joined with one space before DateUtils.parseDateTime. The same joined
		// strings are stored in the room info, so the next screen shows exactly what was parsed.
		String startD = startDate + " " + startTime;
		String endD = endDate + " " + endTime;
		long startTimeL = DateUtils.parseDateTime(startD);
		long endTimeLong = DateUtils.parseDateTime(endD);
		// 86400000 ms is 24 hours. This span check runs before the ordering check: start 10:00 and
		// end 10:00 the next day gives exactly 86400000 and passes, while end 10:01 fails. An end
		// before the start gives a negative difference, which passes here and is caught by the
		// next check.
		if(endTimeLong - startTimeL > 86400000) {
			ToastUtils.show(context, getString(R.string.imm_create_room_timme_toolong), Toast.LENGTH_LONG);
			return;
		}
		if(endTimeLong <= startTimeL){
			String msg = getString(R.string.imm_time_end_et_start);
			// 1 is the value of Toast.LENGTH_LONG, the duration used by the other checks.
			ToastUtils.show(context, msg, 1);
			return;
		}
		
		// Type, standard and user count are stored as the spinners' display text; the summary
		// screen maps type and standard back to numbers with RoomDict.
		CreateRoomInfo info = new CreateRoomInfo();
		info.setRoomName(roomName);
		info.setRoomType(roomType);
		info.setRoomStardand(roomStardand);
		info.setUserCount(userCount);
		info.setStartTime(startD);
		info.setEndTime(endD);
		info.setMessage(message);
		info.setInviteds(invited);
		Intent intent = new Intent(context, CreateRoomInfoActivity.class);
		intent.putExtra("imm.create.room.info", info);
		startActivity(intent);
	}
	
	/**
	 * Filled only by parseInvitedUsers. StringTokenizer splits on any run of whitespace, like
	 * the split in submitCreateRoom.
	 */
	private ArrayList<String> invitedUsers = new ArrayList<String>();
	/**
	 * Clears the list first, so repeated calls do not pile up entries. Each whitespace-separated
	 * token of the trimmed text is added in order, and empty text leaves the list empty.
	 */
	private void parseInvitedUsers() {
		invitedUsers.clear();
		String invited = invitedEdit.getText().toString().trim();
		if(invited != null) {
			StringTokenizer tokenizer = new StringTokenizer(invited);
			while (tokenizer.hasMoreElements()) {
				Object e = tokenizer.nextElement();
				if(e != null) {
					invitedUsers.add(e.toString()); 
				}
			}
		}
		
	}
	
	/** 初始化标题栏 */
	private void initTitleBar() {
		titleBar.setCommonTitle(0);
		titleBar.setTitleText(R.string.imm_create_room_title);
		titleBar.setTitleComeBack(0);
	}
	
	/**
	 * Runs from processLogic, so each new instance of this screen starts at the current date and
	 * time and discards earlier input. The end fields get the time that DateUtils.addDays(now, 1)
	 * returns.
	 */
	private void fillDefaultDateTime() {
		long now = new Date().getTime();
		long tomorrow = DateUtils.addDays(now, 1);
		String nowDate = DateUtils.formatDate(now);
		String endDate = DateUtils.formatDate(tomorrow);
		String nowTime = DateUtils.formatTime(now);
		String tomorrowTime = DateUtils.formatTime(tomorrow);
		startDateEdit.setText(nowDate);
		startTimeEdit.setText(nowTime);
		endDateEdit.setText(endDate);
		endTimeEdit.setText(tomorrowTime);
		
	}
}
