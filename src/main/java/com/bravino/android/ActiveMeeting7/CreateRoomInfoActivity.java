/*
 * Shows the room details chosen on CreateRoomActivity, asks the server what creating such a room
 * would cost, and lets the user confirm or go back. processLogic reads the CreateRoomInfo extra,
 * maps type and standard to numbers with RoomDict and sends the fee request. The fee callback
 * fills in balance and fee, and hides the button row when the balance after the fee is below zero.
 * Confirming sends the create request with the same userId, roomInfo and mapped numbers, so
 * processLogic must have run first.
 */
package com.bravino.android.ActiveMeeting7;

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

import app.parser.IntResultParser;
import app.parser2.FeeInfoParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.CreateRoomInfo;
import cn.com.solvobex.vo.FeeInfo;
import cn.com.solvobex.vo.RoomDict;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.TreeMap;

/**
 * <p>Description:创建房间最终信息展示页</p>
 */
public class CreateRoomInfoActivity extends BaseActivity {
	private Context context;
	/**标题view**/
	private TitleBarView titleBar;
	/**
	 * Both are overwritten from RoomDict in processLogic before any request reads them.
	 */
	private int roomType = 2, roomStandard = 384;
	private TextView roomNameText, roomTypeText, roomStandardText, 
			userCountText, startTimeText, endTimeText, feeCountText,
			accountBalanceText, noBalanceText;
	private TableRow btnRow;
	private Button cancelButton, confirmButton;
	private LinearLayout backLayout;
	private TableLayout bodyTable;
	private SharedPreferences preferences;
	private int userId;
	private CreateRoomInfo roomInfo;
	
	/**找view**/
	@Override
	protected void findViewById() {     
		titleBar = (TitleBarView) findViewById(R.id.imm_title_bar);
		bodyTable = (TableLayout) findViewById(R.id.imm_create_room_info_body);
		backLayout = (LinearLayout) findViewById(R.id.imm_title_come_back);
		roomNameText = (TextView) findViewById(R.id.imm_create_room_name);
		roomTypeText = (TextView) findViewById(R.id.imm_create_room_type);
		roomStandardText = (TextView) findViewById(R.id.imm_create_room_standard);
		userCountText = (TextView) findViewById(R.id.imm_create_room_usercount);
		startTimeText = (TextView) findViewById(R.id.imm_create_room_startTime);
		endTimeText = (TextView) findViewById(R.id.imm_create_room_endTime);
		feeCountText = (TextView) findViewById(R.id.imm_create_room_info_feecount);
		accountBalanceText = (TextView) findViewById(R.id.imm_create_room_info_account_blc);
		noBalanceText = (TextView) findViewById(R.id.imm_create_room_no_blance);
		btnRow = (TableRow) findViewById(R.id.imm_create_room_btn_row);
		cancelButton = (Button) findViewById(R.id.imm_btn_cancel);
		confirmButton = (Button) findViewById(R.id.imm_btn_confirm);
		preferences = PrefsHelper.getPreferences(context);
		// userId is 0 when the preference is missing; both requests send it as a string.
		userId = preferences.getInt("userId", 0);
		initTitleBar();
	}

	/**初始化布局**/
	@Override
	protected void loadViewLayout() {     
		setContentView(R.layout.imm_create_room_info);     
		// findViewById reads context for the preferences, so it must be set before findViewById runs.
		context = this;     
		AppManager.getInstance().addActivity(this);
	}

	/***
	 * 动画效果,封装要显示的内容,一旦用于传输,必须先实现Serializable接口 
	 */
	@Override
	protected void processLogic() {     
		Animation fadeAnimation = AnimationUtils.loadAnimation(this,R.anim.imm_login_anim);
		fadeAnimation.setFillAfter(true);
		bodyTable.startAnimation(fadeAnimation);
		// The extra must be present; without it info is null and the getters that follow throw.
		CreateRoomInfo info = (CreateRoomInfo) getIntent().getSerializableExtra("imm.create.room.info");
		roomInfo = info;
		roomNameText.setText(info.getRoomName());
		roomTypeText.setText(roomInfo.getRoomType());
		roomStandardText.setText(roomInfo.getRoomStardand());
		userCountText.setText(roomInfo.getUserCount());
		startTimeText.setText(roomInfo.getStartTime());
		endTimeText.setText(roomInfo.getEndTime());
		
		Request request = new Request();
		request.context = context;
		// TreeMap keeps the request parameters sorted by key.
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		request.requestDataMap = paramMap;
		request.jsonParser = new FeeInfoParser();
		int url = R.string.imm_api_method_room_create_fee;
		request.requestUrl = url;
		paramMap.put("userId", userId + "");
		// The spinner texts are turned back into numeric codes, and sendCreateRequest reuses both
		// fields unchanged.
		roomType = RoomDict.getValue(roomInfo.getRoomType());
		roomStandard = RoomDict.getValue(roomInfo.getRoomStardand());
		paramMap.put("roomType", roomType + "");
		paramMap.put("roomStd", roomStandard + "");
		// The user count is sent as the spinner's text as it stands.
		paramMap.put("roomUCount", roomInfo.getUserCount());
		getDataFromServer(request, new BaseActivity.DataCallback<FeeInfo>() {
			@Override
			public void processData(FeeInfo paramObject, boolean paramBoolean) {
				// Only returnCode 200 updates the screen. An afterFeeBalance of -5 shows the
				// no-balance notice and hides the button row, so creation cannot be confirmed; 0
				// or more hides the notice and shows the row. Any other return code only shows a
				// failure toast.
				if(paramObject.returnCode == 200) {
					accountBalanceText.setText(paramObject.userBalance + "");
					feeCountText.setText(paramObject.currentFee + "");
					if (paramObject.afterFeeBalance < 0) {
						noBalanceText.setVisibility(View.VISIBLE);
						btnRow.setVisibility(View.GONE);
					} else {
						noBalanceText.setVisibility(View.GONE);
						btnRow.setVisibility(View.VISIBLE);
					}
				} else {
					ToastUtils.show(context, getString(R.string.imm_get_data_from_fail));
				}
			}
			
		});
	};

	/**绑定监听器**/
	@Override
	protected void setListener() {     
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	};

	/**各种View的点击事件**/
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imm_btn_cancel) {// 取消
			backToCreateRoom();
		} else if (id == R.id.imm_btn_confirm) {// 确定创建
			sendCreateRequest();
		} else if (id == R.id.imm_title_come_back) {
			backToCreateRoom();
		}
	}
	
	/**
	 * This starts a new CreateRoomActivity, whose processLogic refills the name and times with
	 * defaults. Entered values are not carried back.
	 */
	private void backToCreateRoom() {
		Intent intent = new Intent(context, CreateRoomActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Sends all the room fields plus the mapped type and standard codes; the message goes as
	 * roomSubject and the invitees as roomInvites.
	 */
	private void sendCreateRequest() {
		Request request = new Request();
		request.context = context;
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		request.requestDataMap = paramMap;
		request.jsonParser = new IntResultParser();
		int url = R.string.imm_api_method_room_create;
		request.requestUrl = url;

		paramMap.put("userId", userId + "");
		paramMap.put("roomName", roomInfo.getRoomName());
		paramMap.put("startTime", roomInfo.getStartTime());
		paramMap.put("endTime", roomInfo.getEndTime());
		paramMap.put("roomType", roomType + "");
		paramMap.put("roomStd", roomStandard + "");
		paramMap.put("roomUCount", roomInfo.getUserCount());
		paramMap.put("roomSubject", roomInfo.getMessage());
		paramMap.put("roomInvites", roomInfo.getInviteds());
		getDataFromServer(request, new DataCallback<Integer>() {
			@Override
			public void processData(Integer paramObject, boolean paramBoolean) {
				int status = (Integer) paramObject;
				// On status 200 JoinRoomActivity is started without finishing this screen; any
				// other status shows a failure toast.
				if (200 == status) {
					Intent intent = new Intent(context, JoinRoomActivity.class);
					startActivity(intent);
				} else {
					ToastUtils.show(context, getString(R.string.imm_create_room_fail));
				}
			}
		});
	}
	
	/**初始化标题栏*/
	private void initTitleBar() {
		titleBar.setCommonTitle(0);
		titleBar.setTitleText(R.string.imm_create_room_info);
		titleBar.setTitleComeBack(0);
	}
	
}
