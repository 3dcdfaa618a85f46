/*
 * Shows a room created from the organisation contacts, with its user list and buttons to close or
 * enter. initData binds an adapter to the activity's roomUsers list, reads the Room extra, and
 * runs RoomUsersLoadTask. That task calls loadRoomUsers on a background thread, collecting results
 * into its own list and a Response. onPostExecute copies them into the adapter's list on the UI
 * thread and toggles the empty text. Entering builds a MeetingInfo from saved credentials and
 * hands it to MeetingLauncher, while close and title back return to JoinRoomActivity.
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

import app.meeting.adapter.RoomUserAdapter;
import app.net.parser.RoomUserListParser;

import cn.com.lanrator.utils.MeetingLauncher;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.VersionType;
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
 * “创建的房间信息”界面
 */
public class CreateOrgRoomInfoActivity extends BaseActivity {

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
	 * 返回键
	 */
	private LinearLayout backLayout;
	
	private LoadingView loadingView;
	
	private ListView userListView;
	
	private TextView emptyText;

	/**
	 * 关闭
	 */
	private Button closeButton;
	/**
	 * 进入
	 */
	private Button enterButton;
	
	/**
	 * 部门通信录创建的房间
	 */
	private Room room;
	/**
	 * The adapter's backing list is appended to only in onPostExecute, followed by
	 * notifyDataSetChanged.
	 */
	private RoomUserAdapter userAdapter;
	private List<RoomUser> roomUsers = new ArrayList<RoomUser>();
	
	/**
	 * Enterprise name from preferences; when it is non-empty, entering a room uses the saved org
	 * login name.
	 */
	private String enterpriseName = "";
	
	/**
	 * Sends TAG CreateOrgRoomInfoActivityComeBack and finishes, so this screen leaves the back
	 * stack.
	 */
	private void returnToJoinRoom() {
		Intent intent = new Intent(context, JoinRoomActivity.class);
		intent.putExtra("TAG", "CreateOrgRoomInfoActivityComeBack");
		startActivity(intent);
		
		finish();
	}
	
	private void setupTitleBar() {
		titleBar.setCommonTitle(View.VISIBLE);
		titleBar.setTitleText(R.string.create_org_room_info);
		titleBar.setTitleComeBack(View.VISIBLE);
	}

	@Override
	protected void findViews() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		loadingView = (LoadingView) findViewById(R.id.loading);
		backLayout = (LinearLayout) findViewById(R.id.title_come_back);
		userListView = (ListView) findViewById(R.id.org_create_room_info_userList);
		emptyText = (TextView) findViewById(R.id.create_room_info_null);
		
		closeButton = (Button) findViewById(R.id.create_org_info_close);
		enterButton = (Button) findViewById(R.id.create_org_info_enter);

		prefs = PrefsHelper.getPreferences(context);
		prefs.getInt("userId", 0);
		
		enterpriseName = prefs.getString("enterprisename", "");
		
		setupTitleBar();
	}
	
	@Override
	protected void bindClickListeners() {
		closeButton.setOnClickListener(this);
		enterButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		
		if (viewId == R.id.create_org_info_close) {
			returnToJoinRoom();
		} else if (viewId == R.id.create_org_info_enter) {
			enterRoom(room);
		} else if (viewId == R.id.title_come_back) {
			returnToJoinRoom();
		}
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.create_org_room_info);
		context = this;
		
		VersionType.isEnterprise();
	}
	
	@Override
	protected void initData() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.login_anim);
		anim.setFillAfter(true);
		
		userAdapter = new RoomUserAdapter(context, roomUsers);
		userListView.setAdapter(userAdapter);
		
		// Must be read before the task runs, because loadRoomUsers reads its roomId and courseId.
		room = (Room) getIntent().getParcelableExtra("Room");
		
		new RoomUsersLoadTask(loadingView).execute(0);
	}
	
	private class RoomUsersLoadTask extends LoadingAsyncTask {
		/**
		 * The task's own list, filled off the UI thread so the adapter's list is not touched
		 * there.
		 */
		List<RoomUser> roomUsers = new ArrayList<RoomUser>();
		
		public RoomUsersLoadTask(LoadingView loadingView) {
			super(loadingView);
		}
		
		
		@Override
		protected Integer doInBackground(Integer... params) {
			Response response = new Response();
			// loadRoomUsers fills this list and response.status through its callback, so the
			// status returned relies on send having invoked the callback before it returns.
			loadRoomUsers(roomUsers, response);
			return response.status;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Integer status) {
			super.onPostExecute(status);
			
			// -1 shows a network error, and only 200 adds the loaded users; any other status
			// leaves the list unchanged without a message.
			if (status == -1) {
				ToastUtils.showToast(context, context.getString(R.string.net_error));
			}
			
			if (status == 200) {
				CreateOrgRoomInfoActivity.this.roomUsers.addAll(RoomUsersLoadTask.this.roomUsers);
				
				userAdapter.notifyDataSetChanged();
			}
			
			// Visibility follows the activity's list after the merge, so the empty text appears
			// whenever no users are held.
			if (CreateOrgRoomInfoActivity.this.roomUsers.size() > 0) {
				emptyText.setVisibility(View.GONE);
			} else {
				emptyText.setVisibility(View.VISIBLE);
				userListView.setEmptyView(emptyText);
			}
		}
	}

	/**
	 * Requests the room's users by roomId and courseId. The callback copies the error code and
	 * message into result and appends any non-null list to roomUsers.
	 */
	private void loadRoomUsers(final List<RoomUser> roomUsers, final Response result) {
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
			public void onResult(List<RoomUser> roomUserListPageVo, int errorCode, String stackTraceString) {
				result.info = stackTraceString;
				result.status = errorCode;
				if (roomUserListPageVo != null) {
					roomUsers.addAll(roomUserListPageVo);
				}
			}
		});
	}
	
	
	/**
	 * Fills a MeetingInfo from the room's id and password and the saved nickname, username and
	 * password, with userType 1 and isAnonymous 0.
	 */
	private MeetingInfo buildMeetingInfo(Room room) {
		MeetingInfo meetingInfo = new MeetingInfo();
		meetingInfo.roomId = room.roomId;
		meetingInfo.roompass = room.roomPass;

		String nickName = prefs.getString("nickname", "");
		String userName = prefs.getString("username", "");
		String password = prefs.getString("password", "");

		// without a saved nickname, join as a guest with a random 4-character suffix
		meetingInfo.isAnonymous = 0;
		meetingInfo.nickname = (nickName == null || "".equals(nickName)) ? "guest" + ToastUtils.generateRandomString(4) : nickName;
		meetingInfo.username = userName;
		meetingInfo.userpass = password;
		meetingInfo.userType = 1;

		return meetingInfo;
	}

	private void enterRoom(Room room) {

		MeetingLauncher launcher = new MeetingLauncher();
		MeetingInfo meetingInfo = buildMeetingInfo(room);
		
		// With an enterprise name, the username is replaced by the saved org login name, which is
		// empty if none is stored.
		if (StringUtils.isNotEmpty(enterpriseName)) {
			meetingInfo.enterprisename = enterpriseName;
			meetingInfo.username = prefs.getString("orgloginname", "");
		}
		
		launcher.startMeeting(context, meetingInfo);
	}
}
