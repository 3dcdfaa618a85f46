/*
 * Shows the members of one room, passed in as a "Room" parcelable extra, and lets the user either
 * enter that room's meeting or go back to JoinRoomActivity. processLogic binds an adapter to the
 * roomUsers list. RoomUserLoadTask then fetches the members through loadRoomUsers using the room's
 * roomId and courseId, and merges them into that list on success. enterRoom builds a MeetingInfo
 * from the room and the saved login preferences and hands it to MeetingLauncher. initViews uses
 * context, which loadViewLayout assigns, so loadViewLayout has to run first.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.meeting.adapter.RoomUserAdapter;
import app.net.parser.RoomUserListParser;

import cn.com.lanrator.utils.MeetingLauncher;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.lanrator.vo.Room;
import cn.com.weldetix.fragment.LoadingAsyncTask;
import cn.com.weldetix.utils.RequestSender;
import cn.com.weldetix.utils.StringUtils;
import cn.com.weldetix.view.LoadingView;
import cn.com.weldetix.view.TitleBarView;
import cn.com.weldetix.vo.RoomUser;

import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 从 平台新/建会议列表项查看详情
 */
public class CreateRoomItemInfoActivity extends BaseActivity {
	private Context context;
	private LinearLayout comeBackLayout;
	private TitleBarView titleBar;
	private LoadingView loadingView;
	private Button closeButton, enterButton;
    private TextView emptyText;
    
	private ListView userList;
	private List<RoomUser> roomUsers = new ArrayList<RoomUser>();
	private RoomUserAdapter adapter;
	private Room room;
	private SharedPreferences preferences;
	/**
	 * Read from the "enterprisename" preference in initViews; when it is not empty, enterRoom
	 * switches the meeting username to the "orgloginname" preference.
	 */
	private String enterpriseName = "";

	/**
	 * Used by both the close button and the title-bar back area; the "TAG" extra marks where
	 * JoinRoomActivity was reopened from, and finish() takes this screen off the back stack.
	 */
	private void returnToJoinRoom() {
		Intent intent = new Intent(context, JoinRoomActivity.class);
		intent.putExtra("TAG", "CreateOrgRoomInfoActivityComeBack");
		startActivity(intent);
		finish();
	}

	private void initTitleBar() {
		titleBar.setCommonTitle(0);
		titleBar.setTitleText(R.string.create_room_item_info);
		titleBar.setTitleComeBack(0);
	}

	@Override
	protected void bindListeners() {
		closeButton.setOnClickListener(this);
		enterButton.setOnClickListener(this);
		comeBackLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.create_org_info_close) {
			returnToJoinRoom();
		} else if (id == R.id.create_org_info_enter) {
			enterRoom(room);
		} else if (id == R.id.title_come_back) {
			returnToJoinRoom();
		}
	}

	@Override
	protected void initViews() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);

		loadingView = (LoadingView) findViewById(R.id.loading);
		comeBackLayout = (LinearLayout) findViewById(R.id.title_come_back);
		userList = (ListView) findViewById(R.id.org_create_room_info_userList);
		
		emptyText = (TextView) findViewById(R.id.create_room_info_null);
		closeButton = (Button) findViewById(R.id.create_org_info_close);
		enterButton = (Button) findViewById(R.id.create_org_info_enter);
		preferences = PrefsHelper.getPreferences(context);
		preferences.getInt("userId", 0);
		enterpriseName = preferences.getString("enterprisename", "");
		initTitleBar();
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.create_org_room_info);
		context = this;
	}

	@Override
	protected void processLogic() {
		Animation loadAnimation = AnimationUtils
				.loadAnimation(this, R.anim.login_anim);
		loadAnimation.setFillAfter(true);

		adapter = new RoomUserAdapter(context, roomUsers);
		// The adapter keeps a reference to roomUsers, so later additions to that list appear after
		// notifyDataSetChanged without rebinding.
		userList.setAdapter(adapter);

		// room must be set before the task starts, because loadRoomUsers reads room.roomId and
		// room.courseId.
		room = (Room) getIntent().getParcelableExtra("Room");

		new RoomUserLoadTask(loadingView).execute(0);
	}

	private class RoomUserLoadTask extends LoadingAsyncTask {
		/**
		 * Filled by loadRoomUsers during doInBackground; its contents reach the adapter's list
		 * only in onPostExecute.
		 */
		List<RoomUser> loadedUsers = new ArrayList<RoomUser>();
		
		public RoomUserLoadTask(LoadingView lv) {
			super(lv);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			Response responseVo = new Response();
			loadRoomUsers(loadedUsers,responseVo);
			// The status is read straight after the call, so it reflects the server result only if
			// RequestSender.send runs the callback before returning.
			return responseVo.status;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// -1 shows a network-error toast; only 200 merges the loaded users, and any other code
			// leaves the list as it was.
			if (result == -1) {
				ToastUtils.showToast(context, context.getString(R.string.net_error));
			}
			if (result == 200) {
				if (loadedUsers.size() > 0) {
					roomUsers.addAll(loadedUsers);
					adapter.notifyDataSetChanged();
				}
			}
			
			// Runs for every result, so a failed first load still shows the empty text and
			// registers it as the list's empty view.
			if (roomUsers.size() > 0) {
				emptyText.setVisibility(View.GONE);
			} else {
				emptyText.setVisibility(View.VISIBLE);
				userList.setEmptyView(emptyText);
			}
		}
	}

	/**
	 * The roomUsers parameter shadows the field of the same name: it receives the task's
	 * loadedUsers, not the adapter's list. Status and info are copied into response whether or not
	 * a list was parsed; a null list only adds a hint toast.
	 */
	private void loadRoomUsers(final List<RoomUser> roomUsers,final Response response) {
		
		Request request = new Request();
		request.context = context;
		request.requestUrl = R.string.api_method_room_info_user;
		request.jsonParser = new RoomUserListParser();
		TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
		request.requestDataMap = requestDataMap;
		requestDataMap.put("roomId", "" + room.roomId);
		requestDataMap.put("courseId", "" + room.courseId);
		
		new RequestSender().send(request, new RequestSender.ResultCallback<List<RoomUser>>() {
			@Override
			public void onResult(List<RoomUser> t, int status, String info) {
				response.info = info;
				response.status = status;
				if (t != null) {
					roomUsers.addAll(t);
				} else {
					ToastUtils.showToast(context, getString(R.string.create_item_info_hint), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	private MeetingInfo buildMeetingInfo(Room room) {
		MeetingInfo meetingInfo = new MeetingInfo();
		meetingInfo.roomId = room.roomId;
		meetingInfo.roompass = room.roomPass;
		final String nickname = preferences.getString("nickname", "");
		String username = preferences.getString("username", "");
		String userpass = preferences.getString("password", "");
		// Example: with an empty "nickname" preference the nickname becomes "guest" followed by
		// ToastUtils.randomString(4); a saved nickname is used unchanged.
		meetingInfo.isAnonymous = 0;
		meetingInfo.nickname = (nickname == null || "".equals(nickname)) ? "guest"
				+ ToastUtils.randomString(4) : nickname;
		
		meetingInfo.username = username;
		meetingInfo.userpass = userpass;
		meetingInfo.userType = 1;
		return meetingInfo;
	}

	private void enterRoom(Room room) {
		MeetingLauncher meetingLauncher = new MeetingLauncher();
		MeetingInfo meetingInfo = buildMeetingInfo(room);

		if (StringUtils.isNotEmpty(enterpriseName)) {
			meetingInfo.enterprisename = enterpriseName;
			meetingInfo.username = preferences.getString("orgloginname", "");
		}
		meetingLauncher.startMeeting(context, meetingInfo);
	}
}
