/*
 * Form screen that creates a meeting room from a name, a user count, a duration, a message and
 * selected organisation contacts. Setup reads the user id and nickname from preferences, requests
 * the room limits for one hour, and restores a CreateRoomInfo and the selected contacts from
 * intent extras. Creating is a two-phase flow: validateAndCreate rebuilds roomInfo, which starts a
 * limit fetch for the chosen hours, and marks the create as pending. When the newest limit
 * response arrives, fetchRoomLimits sets limitsFresh and calls validateAndCreate again. That call
 * checks the user count and the name and then sends the create request. Back navigation and a
 * successful create both lead to JoinRoomActivity with a TAG extra.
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

import app.net.parser.CreateRoomParser;
import app.net.parser.RoomLimitParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Room;
import cn.com.weldetix.utils.DateUtils;
import cn.com.weldetix.utils.StringUtils;
import cn.com.weldetix.view.SpinnerView;
import cn.com.weldetix.view.TitleBarView;
import cn.com.weldetix.vo.CreateRoomInfo;
import cn.com.weldetix.vo.OrgContact;
import cn.com.weldetix.vo.RoomLimit;

import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * “创建房间”界面
 */
public class CreateOrgRoomActivity extends BaseActivity {

	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * sharePreference
	 */
	private SharedPreferences prefs;
	/**
	 * title
	 */
	private TitleBarView titleBar;
	/**
	 * 最大在线数量
	 */
	private SpinnerView userCountSpinner;

	/**
	 * 会议时长
	 */
	private SpinnerView timeLengthSpinner;

	/**
	 * 返回键
	 */
	private LinearLayout backLayout;

	/**
	 * 会议名称input
	 */
	private EditText roomNameInput;

	/**
	 * 创建按钮
	 */
	private Button createButton;

	/**
	 * 会议留言
	 */
	private EditText messageInput;

	/**
	 * userId
	 */
	private int userId = 0;

	/**
	 * 昵称
	 */
	private String nickname;

	/**
	 * 会议限制
	 */
	private RoomLimit roomLimit = null;

	/**
	 * The only request code validateAndCreate acts on; the create button passes it, and a resumed
	 * pending create reuses it.
	 */
	private int createRequestCode = 1;

	/**
	 * Set while a create waits for the limits of its hours; limitsFresh marks that they arrived.
	 */
	private boolean createPending = false;
	private boolean limitsFresh = false;
	/**
	 * Incremented by every limit request. A response resumes a pending create only if its captured
	 * number still equals this, so an older response for a different duration does nothing.
	 */
	private int limitRequestSeq = 0;

	/**
	 * Sent as roomStd in the create request; createRoom uses this field, not the roomStd stored in
	 * roomInfo.
	 */
	private int bandwidth = 384;

	private CreateRoomInfo roomInfo;

	/**
	 * Read from the intent; it selects which TAG returnToJoinRoom sends.
	 */
	private boolean fromOrgContact = false;
	
	/**
	 * 界面传值 存放已选中联系人
	 */
	public Map<Integer, OrgContact> selectedContacts = new HashMap<Integer, OrgContact>();
	
	/**
	 * 已选中联系人昵称
	 */
	private EditText userListInput;
	/**
	 * Opens either the contact picker or the selected-user list, depending on whether any contacts
	 * are selected.
	 */
	private ImageButton userListButton;

	/**
	 * Appends the contact field of each selected entry followed by a comma, in the map's iteration
	 * order. Two contacts 12 and 40 give "12,40," with the trailing comma kept, and an empty map
	 * gives "".
	 */
	private String getContactIds() {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<Integer, OrgContact> entry : selectedContacts.entrySet()) {
			builder.append(entry.getValue().contact+",");
		}
		
		return builder.toString();
	}
	
	/**
	 * Same joining as getContactIds but over nicknames; the result is shown in userListInput.
	 */
	private String getContactNicknames() {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<Integer, OrgContact> entry : selectedContacts.entrySet()) {
			builder.append(entry.getValue().nickname+",");
		}
		
		return builder.toString();
	}
	
	/**
	 * Builds a new roomInfo from the current form. The duration text loses its last two characters
	 * and the rest is parsed as hours, so a label like "12xx" gives 12; text that is not numeric
	 * after the cut throws NumberFormatException. The same hour count starts an asynchronous limit
	 * fetch and sets the end time. Because of that, roomStd here comes from limits stored earlier
	 * and is overwritten when the matching response resumes a pending create.
	 */
	private CreateRoomInfo buildRoomInfo() {
		String roomName = roomNameInput.getText().toString().trim();
		String userCount = userCountSpinner.getText();
		String message = messageInput.getText().toString().trim();
		String millis = timeLengthSpinner.getText().substring(0, timeLengthSpinner.getText().length() - 2);
		
		fetchRoomLimits(Integer.valueOf(millis).intValue());
		
		this.roomInfo = new CreateRoomInfo();
		this.roomInfo.setRoomTime(timeLengthSpinner.getText());
		this.roomInfo.setRoomName(roomName);
		if (roomLimit != null) {
			this.roomInfo.setRoomStd(roomLimit.getMaxBandwidth());
		}
		this.roomInfo.setUserCount(userCount);
		// Start is now and end is now plus the chosen hours, both formatted as yyyy-MM-dd
		// HH:mm:ss.
		this.roomInfo.setStartTimeAll(DateUtils.format(Long.valueOf((new Date()).getTime()), "yyyy-MM-dd HH:mm:ss"));
		this.roomInfo.setEndTime(DateUtils.format(Long.valueOf(DateUtils.addHours((new Date()).getTime(), Integer.valueOf(millis).intValue())), "yyyy-MM-dd HH:mm:ss"));
		this.roomInfo.setMessage(message);
		
		return this.roomInfo;
	}
	
	private void setupTitleBar() {
		titleBar.setCommonTitle(View.VISIBLE);
		titleBar.setTitleText(R.string.create_room_title);
		titleBar.setTitleComeBack(View.VISIBLE);
	}
	
	/**
	 * Keeps the user-count options that do not exceed the limit's maximum; with a maximum of 50,
	 * an option "100" is left out.
	 */
	private void loadUserCountOptions() {
		int maxUser = roomLimit.getMaxUser();
		
		List<String> optionItems = new ArrayList<String>();
		String[] options = getResources().getStringArray(R.array.create_room_usercount);
		int optionInt;
		for (String opt : options) {
			optionInt = Integer.valueOf(opt).intValue();
			if (optionInt <= maxUser) {
				optionItems.add(String.valueOf(opt));
			}
		}
	}
	
	private void logDateSamples() {
		long nowMillis = (new Date()).getTime();
		long millis = DateUtils.addDays(nowMillis, 1);
		
		DateUtils.formatDate(Long.valueOf(nowMillis));
		DateUtils.formatDate(Long.valueOf(millis));
		
		DateUtils.formatTime(Long.valueOf(nowMillis));
		DateUtils.formatTime(Long.valueOf(millis));
	}

	@Override
	protected void findViews() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		userCountSpinner = (SpinnerView) findViewById(R.id.create_room_usercount);
		timeLengthSpinner = (SpinnerView) findViewById(R.id.create_room_time_long);

		// The default selections are positions in the string arrays: the second user-count entry
		// and the ninth duration entry.
		final int userSelectionIndex = 1;		// 用户数量默认选项index
		userCountSpinner.loadItems(R.array.create_room_usercount, userSelectionIndex);
		final int hourSelectionIndex = 8;		// 会议时长默认选项index
		timeLengthSpinner.loadItems(R.array.create_room_time_long, hourSelectionIndex);
		
		backLayout = (LinearLayout) findViewById(R.id.title_come_back);
		roomNameInput = (EditText) findViewById(R.id.create_room_name);
		createButton = (Button) findViewById(R.id.create_room_btn);

		messageInput = (EditText) findViewById(R.id.create_room_message);
		
		userListInput = (EditText) findViewById(R.id.org_create_room_user);
		userListButton = (ImageButton) findViewById(R.id.org_contact_user_list_btn);

		userCountSpinner.setExpandImgBtnShow(true);
		timeLengthSpinner.setExpandImgBtnShow(true);

		// Relies on context, which initLayout assigns.
		prefs = PrefsHelper.getPreferences(context);
		userId = prefs.getInt("userId", 0);

		nickname = prefs.getString("nickname", "");
		
		// A missing or empty nickname becomes "guest", and initData uses it as the prefix of the
		// default room name.
		if (nickname == null || "".equals(nickname)) {
			nickname = "guest";
		}
		
		setupTitleBar();
		// Requests limits for a one-hour meeting; the response fills roomLimit. readIntentExtras
		// may then replace roomInfo and the selection.
		fetchRoomLimits(1);	// 房间限制
		readIntentExtras();		// 部门通信录创建会议
	}
	
	@Override
	protected void initLayout() {
		context = this;
		setContentView(R.layout.create_org_room);		
	}

	@Override
	protected void initData() {
		//default meeting name
		String defaultMeetingName = nickname + getString(R.string.create_room_default_name_suffix);
		// A restored roomInfo below overrides this default name.
		roomNameInput.setText(defaultMeetingName);
		
		if (roomInfo != null) {
			roomNameInput.setText(roomInfo.getRoomName());
			messageInput.setText(roomInfo.getMessage());
			String[] userCountOptions = getResources().getStringArray(R.array.create_room_usercount);
			// Re-selects the spinner entry whose text equals the saved value by reloading the
			// array at that index. If nothing matches, the default stays; if several texts match,
			// the last one wins.
			for (int i = 0; i < userCountOptions.length; i++) {
				if (roomInfo.getUserCount().equals(userCountOptions[i])) {
					userCountSpinner.clearItems();
					userCountSpinner.loadItems(R.array.create_room_usercount, i);
				}
			}

			String[] timeLengthOptions = getResources().getStringArray(R.array.create_room_time_long);
			for (int i = 0; i < timeLengthOptions.length; i++) {
				if (roomInfo.getRoomTime().equals(timeLengthOptions[i])) {
					timeLengthSpinner.clearItems();
					timeLengthSpinner.loadItems(R.array.create_room_time_long, i);
				}
			}
			
			userListInput.setText(getContactNicknames());
		}
		
		logDateSamples();
		
		// Shows the nicknames of the selected contacts, or an empty field when none are selected.
		String incomingData = getContactNicknames();
		userListInput.setText(incomingData);
	}
	
	@Override
	protected void bindClickListeners() {
		backLayout.setOnClickListener(this);
		createButton.setOnClickListener(this);
		
		userListButton.setOnClickListener(this);
	}

	/**
	 * 返回加入会议界面
	 */
	public void returnToJoinRoom() {
		// The TAG extra differs by origin: CreateRoomComeBack when opened from org contacts,
		// otherwise CreateOrgRoomInfoActivityComeBack.
		if (fromOrgContact) {
			Intent intent = new Intent(context, JoinRoomActivity.class);
			intent.putExtra("TAG", "CreateRoomComeBack");
			startActivity(intent);
		} else {
			Intent intent =new Intent(context , JoinRoomActivity.class);
			intent.putExtra("TAG", "CreateOrgRoomInfoActivityComeBack");
			startActivity(intent); 
		}
		
		finish();
	}
	

	/**
	 * Posts roomInfo to the create method, so roomInfo must already hold the invite ids that
	 * submitRoomInfo sets. A null room or a return code other than 200 makes the create button
	 * clickable again, undoing validateAndCreate. On success, JoinRoomActivity receives the new
	 * room id and this screen finishes.
	 */
	public void createRoom() {
		Request request = new Request();
		request.context = context;

		TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
		
		request.requestDataMap = requestDataMap;
		request.jsonParser = new CreateRoomParser();
		request.requestUrl = R.string.api_method_room_create;

		requestDataMap.put("userId", "" + userId);   //用户ID
		requestDataMap.put("roomName", roomInfo.getRoomName());	//房间名称
		requestDataMap.put("startTime", roomInfo.getStartTimeAll());	//开始时间
		requestDataMap.put("endTime", roomInfo.getEndTime());	//结束时间
		requestDataMap.put("roomStd", "" + bandwidth);	//带宽
		requestDataMap.put("roomUCount", roomInfo.getUserCount());	//房间总共容纳人数
		requestDataMap.put("roomSubject", roomInfo.getMessage());	//房间会议主题
		requestDataMap.put("roomInvites", roomInfo.getInviteds());		//邀请的联系人IDs

		getDataFromServer(request, new DataCallback<Room>() {
			public void processData(Room obj, boolean paramBoolean) {
				if (obj == null || 200 != obj.retunrCode) {
					ToastUtils.showToast(context, getString(R.string.create_room_fail));
					createButton.setClickable(true);
				} else {
					Intent intent = new Intent(context, JoinRoomActivity.class);
					intent.putExtra("TAG", "CreateOrgRoomInfoActivitySuccess");
					intent.putExtra("RoomID", obj.roomId);
					startActivity(intent);
		        	finish();
				}
			}
		});
	}

	/**
	 * Requests the limits for the given hours, tagged with the next sequence number.
	 */
	private void fetchRoomLimits(int meetingHour) {
		final int seq = ++limitRequestSeq;
		Request request = new Request();
		request.context = context;
		request.requestUrl = R.string.api_method_room_get_limits;
		request.jsonParser = new RoomLimitParser();

		TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
		request.requestDataMap = requestDataMap;
		
		requestDataMap.put("userId", "" + userId);				
		requestDataMap.put("meetingHour", "" + meetingHour);

		getDataFromServer(request, new DataCallback<RoomLimit>() {
			public void processData(RoomLimit obj, boolean paramBoolean) {
				// Limits are stored only when the callback's flag is true. Otherwise a pending
				// create stays pending, and the next click rebuilds the form and fetches again.
				if (paramBoolean) {
					setRoomLimit(obj);
					loadUserCountOptions();
					// Resumes only for the newest request. The fresh maximum bandwidth replaces
					// roomStd, and limitsFresh lets the re-entered validateAndCreate get past its
					// first branch.
					if (createPending && seq == limitRequestSeq) {
						createPending = false;
						roomInfo.setRoomStd(roomLimit.getMaxBandwidth());
						limitsFresh = true;
						validateAndCreate(createRequestCode);
					}
				}
			}
		});
	}
	
	public void readIntentExtras() {
		Intent intent = getIntent();
		
		fromOrgContact = intent.getBooleanExtra("imm.is.from.org.contact", false);
		
		// An unchecked cast of the serialized map; a missing extra becomes an empty map, so the
		// joins and size checks do not meet null.
		selectedContacts = (Map<Integer, OrgContact>) intent.getSerializableExtra("imm.create.org_room.info_user");
		
		if (selectedContacts == null) {
			selectedContacts = new HashMap<Integer, OrgContact>();
		}
		
		// roomInfo stays null when the screen is opened without this extra; initData then keeps
		// the default values.
		roomInfo = (CreateRoomInfo) intent.getSerializableExtra("imm.create.org_room.info");
	}
	
	/**
	 * Stores the comma-joined contact ids, trailing comma included, as the invite list and then
	 * sends the create request.
	 */
	public void submitRoomInfo() {
		String inviteds = getContactIds();
		roomInfo.setInviteds(inviteds);
		
	    createRoom();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 100 acts only for request code 3, while result code 101 acts for any request
		// code. Both replace the selection with the returned map, or an empty one, and refresh the
		// nickname field.
		if (resultCode == 100) {
			data.getStringExtra("imm.date.rt");	
			
			switch (requestCode) {
			case 3:
				selectedContacts = (Map<Integer, OrgContact>) data.getSerializableExtra("imm.goto.create.org.room");
				if (selectedContacts == null) {
					selectedContacts = new HashMap<Integer, OrgContact>();
				}
				
				userListInput.setText(getContactNicknames());
				
				break;
			}
		} else if (resultCode == 101) {
			selectedContacts = (Map<Integer, OrgContact>) data.getSerializableExtra("imm.goto.create.org.room");
			if (selectedContacts == null) {
				selectedContacts = new HashMap<Integer, OrgContact>();
			}
			
			userListInput.setText(getContactNicknames());
		}
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		
		if (viewId == R.id.title_come_back) {
			returnToJoinRoom();
		} else if (viewId == R.id.create_room_btn) {
			validateAndCreate(createRequestCode);
		} else if (viewId == R.id.org_contact_user_list_btn) {
			// With no selection the contact picker opens, otherwise the selected-user list. Both
			// get the selection and a freshly built roomInfo under the extra keys that
			// readIntentExtras reads. buildRoomInfo also starts a limit request whose response
			// arrives after finish.
			if (selectedContacts == null || selectedContacts.size() == 0) {
				Intent intent = new Intent(this, OrgContactActivity.class);
				intent.putExtra("imm.create.org_room.info_user", (Serializable) selectedContacts);
				intent.putExtra("imm.create.org_room.info", buildRoomInfo());
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, CreateOrgRoomUserListActivity.class);
				intent.putExtra("imm.create.org_room.info_user", (Serializable) selectedContacts);
				intent.putExtra("imm.create.org_room.info", buildRoomInfo());
				startActivity(intent);
			}
			
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press goes to JoinRoomActivity. Returning true for every key, repeats
		// included, reports them all as handled, so the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			returnToJoinRoom();
		}

		return true;
	}

	public void setRoomLimit(RoomLimit roomLimit) {
		this.roomLimit = roomLimit;
	}
	
	private void validateAndCreate(int requestCode) {
		// The form is rebuilt from the current inputs, which fetches the limits for its hours. The
		// checks run once they arrive: the user count against the limit first, then the room name
		// must be non-empty.
		if (!limitsFresh) {
			roomInfo = buildRoomInfo();
			// Only the create request code arms the pending create; the limit callback later
			// re-enters with that code.
			createPending = requestCode == createRequestCode;
			return;
		}
		// Clearing the flag lets each fresh limit result allow one validation; the next click
		// starts over with a new fetch.
		limitsFresh = false;
		if (requestCode == createRequestCode) {
			
			int limitUserCount = roomLimit.getMaxUser();
			// The selected count is parsed as an integer; with a limit of 50 and 100 selected, the
			// user-count message shows and nothing is sent.
			int cratedUserCount = Integer.valueOf(roomInfo.getUserCount()).intValue();
			if (limitUserCount < cratedUserCount) {
				ToastUtils.showToast(context, getString(R.string.create_room_usercount_select), Toast.LENGTH_LONG);
				return;
			}
			
			if (StringUtils.isEmpty(roomInfo.getRoomName())) {
				ToastUtils.showToast(context, getString(R.string.create_room_roomname_isnotnull), Toast.LENGTH_LONG);
				return;
			}
			
			// The button stays disabled until createRoom reports a failure; on success the
			// activity finishes.
			createButton.setClickable(false);
			submitRoomInfo();
		}
	}
}
