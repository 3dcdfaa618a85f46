/*
 * Lets the signed-in user view and change the name and password of their room. initData reads
 * userId from shared preferences, fetches the user's settings, and fills the id, name and password
 * fields from room entries marked as non-course. The loaded name and password are also cached in
 * roomName and roomPass. Pressing the edit button validates the input and skips the request when
 * nothing has changed. Otherwise it posts the new values, and on a 200 result they are saved to
 * preferences and become the new cached values.
 */
package com.rennonix.android.ActiveMeeting7;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.parser.IntResultParser;
import app.net.parser.UserSetParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.weldetix.view.TitleBarView;
import cn.com.weldetix.vo.UserSetData;

import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.TreeMap;

public class RoomInfoSettingActivity extends BaseActivity {
	private TitleBarView titleBar;
	private EditText nameEdit;
	private EditText passEdit;
	private EditText idEdit;
	private Button editButton;
	private Context context;
	/**
	 * Read from preferences with default 0 and sent as text in both requests, so 42 becomes "42".
	 */
	private int userId;
	private SharedPreferences preferences;
	/**
	 * Last name and password known to match the server; they stay empty until the settings load,
	 * and empty never equals accepted input because empty fields are rejected first.
	 */
	private String roomName = "";
	private String roomPass = "";

	private void initTitleBar() {
	        titleBar.setCommonTitle(0);
	        titleBar.setTitleText(R.string.setting_roominfo_title);
	        titleBar.setTitleComeBack(0);
	        titleBar.setComeBackOnclickListener(new View.OnClickListener() {
	                public void onClick(final View v) {
	                        finish();
	                }
	        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_roominfo_btn:
			final String roompass = passEdit.getText().toString().trim();
			final String roomname = nameEdit.getText().toString().trim();
			// The password is checked before the name, so with both empty only the password
			// message appears.
			if (roompass == null || "".equals(roompass)) {
				ToastUtils.showToast(context, R.string.setting_roominfo_pass_isnull, Toast.LENGTH_LONG);
				return;
			} else if (roomname == null || "".equals(roomname)) {
				ToastUtils.showToast(context, R.string.setting_roominfo_name_isnull, Toast.LENGTH_LONG);
				return;
			}
			// Unchanged values return quietly, with no toast and no request.
			if(isSameRoomInfo(roomname,roompass)){
				return;
			}
			saveRoomInfo(roompass, roomname);
			break;
		}

	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_edit_room_info);
		context = this;
	}

	@Override
	protected void initData() {
		preferences = PrefsHelper.getPreferences(context);
		// With no stored userId the request is still sent, with userId "0".
		userId = preferences.getInt("userId", 0);
		Request request = new Request();
		request.jsonParser = new UserSetParser();
		TreeMap<String, String> params = new TreeMap<String, String>();
		request.requestDataMap = params;
		request.context = activityContext;
		params.put("userId", userId + "");
		request.requestUrl = R.string.api_method_user_get;
		showLoading();
		getDataFromServer(request, new DataCallback<UserSetData>() {
			public void processData(UserSetData returnData, boolean paramBoolean) {
				if (returnData != null) {
					int flag = returnData.code;
					// Only code 200 fills the screen; other codes or a null result leave the
					// fields empty and the cache unchanged.
					if (200 == flag) {
                                                int iLoop = 0;
						// Every entry with isCourseRoom 0 overwrites the fields and the cache, so
						// the last such entry wins: for a course room, then room 5, then room 8,
						// the screen shows room 8.
						for(iLoop=0;iLoop<returnData.roomInfo.size();iLoop++){
						     if(returnData.roomInfo.get(iLoop).isCourseRoom==0){//非培训房间
							    roomName = returnData.roomInfo.get(iLoop).roomName;
							    roomPass = returnData.roomInfo.get(iLoop).roomPass;
								idEdit.setText(returnData.roomInfo.get(iLoop).roomId+"");
								passEdit.setText(roomPass);
								nameEdit.setText(roomName);
						     }
						}
					}
				}
			}
		});
	}

	@Override
	protected void findViews() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		nameEdit = (EditText) findViewById(R.id.room_info_name);
		passEdit = (EditText) findViewById(R.id.room_info_pass);
		idEdit = (EditText) findViewById(R.id.room_info_id);
		editButton = (Button) findViewById(R.id.edit_roominfo_btn);
		initTitleBar();
	}

	@Override
	protected void bindListeners() {
		editButton.setOnClickListener(this);
	}

	/**
	 * Both values must match exactly, case included, for the save to be skipped.
	 */
	private boolean isSameRoomInfo(String name,String pass){
		return name.equals(roomName) && pass.equals(roomPass);
	}
	
	/**
	 * 奖房间设置的数据放到服务器上
	 * @param roompass
	 * @param roomname
	 */
        private void saveRoomInfo(final String roompass,final String roomname) {
                // Sends userId, the new password and the new name under defRoomName; the result is
                // parsed as a single integer.
                Request request = new Request();
                request.jsonParser = new IntResultParser();
                TreeMap<String, String> params = new TreeMap<String, String>();
                request.requestDataMap = params;
                request.context = activityContext;
                request.requestUrl = R.string.api_method_room_edit_info;
                params.put("userId", userId + "");
                params.put("roompass", roompass);
                // The name goes to the server under defRoomName, the same key used when it is
                // stored in preferences.
                params.put("defRoomName", roomname);
                DataCallback<Integer> callback = new DataCallback<Integer>() {
                        public void processData(Integer b, boolean paramBoolean) {
                                // Only a result of 200 counts as success; null or any other value
                                // produces no feedback.
                                if (b != null && 200==b) {
                                        if(b == 200){
                                                SharedPreferences.Editor editor = preferences.edit();
                                                editor.putString("roompass",roompass);
                                                editor.putString("defRoomName", roomname);
                                                editor.commit();
                                        }

                                        // Updating the cache makes a second press with the same
                                        // values do nothing.
                                        roomName = roomname;
                                        roomPass = roompass;
                                        ToastUtils.showToast(context, R.string.setting_ok, Toast.LENGTH_LONG);
                                }
                        }

                };
                getDataFromServer(request, callback);
        }
}
