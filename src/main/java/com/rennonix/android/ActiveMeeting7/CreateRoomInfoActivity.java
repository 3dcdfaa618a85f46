/*
 * Shows a summary of the room about to be created, asks the server for its fee and the user's
 * balance, and only then lets the user confirm. initData reads the CreateRoomInfo passed in and
 * sends a fee request; the callback fills in the fee and balance and hides the button row when the
 * balance after the fee would be negative. Confirm sends a create request with the same room data
 * and, on a 200 code, opens the join screen with the new room id; cancel and back return the room
 * info to the edit screen.
 */
package com.rennonix.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.net.parser.CreateRoomParser;
import app.net.parser.FeeInfoParser;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Room;
import cn.com.weldetix.view.TitleBarView;
import cn.com.weldetix.vo.CreateRoomInfo;
import cn.com.weldetix.vo.FeeInfo;

import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.TreeMap;

public class CreateRoomInfoActivity extends BaseActivity {
	private TitleBarView titleBar;
	private Context context;
	private SharedPreferences prefs;
	/**
	 * Read from preferences in findViews, before initData sends the fee request, and sent as a
	 * string in both requests; 0 when no user id is stored.
	 */
	private int userId;
	private TableLayout infoBody;
	private LinearLayout backLayout;
	private TextView roomNameText;
	private TextView userCountText;
	private TextView timeLengthText;
	private TextView feeText;
	private TextView balanceText;
	private Button cancelButton;
	private Button confirmButton;
	private TableRow buttonRow;
	private TextView noBalanceText;

	private CreateRoomInfo roomInfo;

	/**
	 * Sent unchanged as roomStd in both the fee and the create request, so the quoted fee is for
	 * the same room specification that is created.
	 */
	private int roomStd = 384; // 会议规格

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.create_room_info);
		context = this;
	}

	@Override
	protected void initData() {
		Animation startAnimation = AnimationUtils.loadAnimation(this,
				R.anim.login_anim);
		startAnimation.setFillAfter(true);
		infoBody.startAnimation(startAnimation);

		roomInfo = (CreateRoomInfo) getIntent().getSerializableExtra(
				"imm.create.room.info");
		roomNameText.setText(roomInfo.getRoomName());
		userCountText.setText(roomInfo.getUserCount());
		timeLengthText.setText(roomInfo.getRoomTime()
				+ getString(R.string.hour));
		Request request = new Request();
		request.context = context;
		// Request parameters are collected in a TreeMap, so they are kept sorted by key.
		TreeMap infoMap = new TreeMap();
		request.requestDataMap = infoMap;
		request.jsonParser = new FeeInfoParser();
		int reqResult = R.string.api_method_room_create_fee;
		request.requestUrl = reqResult;
		infoMap.put("userId", "" + userId);
		infoMap.put("roomType", roomInfo.getRoomType());
		infoMap.put("roomStd", "" + roomStd);
		infoMap.put("roomUCount", roomInfo.getUserCount());

		getDataFromServer(request, new DataCallback<FeeInfo>() {

			@Override
			public void processData(FeeInfo data, boolean errorStatus) {
				// A null result means no parsed response, shown as a generic failure without any
				// return code.
				if (data == null) {
					ToastUtils.showToast(context, getString(R.string.get_data_from_fail));
					return;
				}
				int retunrCode = data.returnCode;
				if (retunrCode == 200) {
					balanceText.setText("" + data.userBalance);
					feeText.setText("" + data.currentFee);
					// A negative afterFeeBalance hides the row holding cancel and confirm and
					// shows the low-balance notice; a value of -1 hides the buttons, while 0 keeps
					// them.
					if (data.afterFeeBalance < 0) {
						noBalanceText.setVisibility(TextView.VISIBLE);
						buttonRow.setVisibility(TableRow.GONE);
					} else {
						noBalanceText.setVisibility(TextView.GONE);
						buttonRow.setVisibility(TableRow.VISIBLE);
					}

				} else {
					// Any code other than 200 is appended to the failure message so the user sees
					// which code the server returned.
					ToastUtils.showToast(context, getString(R.string.get_data_from_fail)
							+ retunrCode);
				}
			}
		});
	}

	@Override
	protected void bindListeners() {
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		infoBody = (TableLayout) findViewById(R.id.create_room_info_body);
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		backLayout = (LinearLayout) findViewById(R.id.title_come_back);
		roomNameText = (TextView) findViewById(R.id.create_room_name);
		userCountText = (TextView) findViewById(R.id.create_room_usercount);
		timeLengthText = (TextView) findViewById(R.id.create_room_time_long);
		feeText = (TextView) findViewById(R.id.create_room_info_feecount);
		balanceText = (TextView) findViewById(R.id.create_room_info_account_blc);
		noBalanceText = (TextView) findViewById(R.id.create_room_no_blance);
		buttonRow = (TableRow) findViewById(R.id.create_room_btn_row);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		prefs = PrefsHelper.getPreferences(context);
		userId = prefs.getInt("userId", 0);
		initTitleBar();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		titleBar.setCommonTitle(0);
		titleBar.setTitleText(R.string.create_room_info);
		titleBar.setTitleComeBack(0);
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();

		if (viewId == R.id.btn_cancel) {
			backToCreateRoom();

		} else if (viewId == R.id.btn_confirm) {
			submitCreateRoom();

		} else if (viewId == R.id.title_come_back) {
			backToCreateRoom();
		}

	}

	private void submitCreateRoom() {
		// Disabled until the server answers so a second tap cannot send a second create request;
		// both failure paths turn it back on, while success leaves this screen.
		confirmButton.setClickable(false);
		Request request = new Request();
		request.context = context;
		TreeMap<String, String> infoMap = new TreeMap<String, String>();
		request.requestDataMap = infoMap;
		request.jsonParser = new CreateRoomParser();
		request.requestUrl = R.string.api_method_room_create;
		infoMap.put("userId", "" + userId);
		infoMap.put("roomName", roomInfo.getRoomName());
		infoMap.put("startTime",
				roomInfo.getStartTimeAll());
		infoMap.put("endTime",
				roomInfo.getEndTimeAll());
		infoMap.put("roomType",
				"" + roomInfo.getRoomType());
		infoMap.put("roomStd", "" + roomStd);
		infoMap.put("roomUCount", roomInfo.getUserCount());
		infoMap.put("roomSubject", roomInfo.getMessage());
		infoMap.put("roomInvites", roomInfo.getInviteds());
		getDataFromServer(request, new DataCallback<Room>() {
			@Override
			public void processData(Room data, boolean errorStatus) {
				// Success needs both a parsed reply and a 200 code; the new room id goes to the
				// join screen along with a TAG that marks a successful creation.
				if (data != null && 200 == data.retunrCode) {
					Intent intent = new Intent(context, JoinRoomActivity.class);
					intent.putExtra("TAG", "CreateOrgRoomInfoActivitySuccess");
					intent.putExtra("RoomID", data.roomId);
					startActivity(intent);
					finish();
				} else {
					if(data == null){
						ToastUtils.showToast(context, getString(R.string.create_room_fail));
						confirmButton.setClickable(true);
					}else{
						String sb = getString(R.string.create_room_fail) + data.retunrCode;
						ToastUtils.showToast(context, sb);
						confirmButton.setClickable(true);
					}
				}
			}
		});

	}

	private void backToCreateRoom() {
		Intent intent = new Intent(context, CreateRoomActivity.class);
		// Passes the same room info back so the edit screen's initData restores its fields instead
		// of starting from defaults.
		intent.putExtra("imm.create.room.info", roomInfo);
		startActivity(intent);
		finish();
	}
}
