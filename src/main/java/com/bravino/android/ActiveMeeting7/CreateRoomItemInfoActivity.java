/*
 * Lists the users of an existing room, which arrives as the Room extra, and lets the user close
 * the screen or enter the meeting. processLogic attaches the adapter to roomUsers and starts
 * RoomUserLoadTask. That task fetches the users through loadRoomUsers and then shows either the
 * list or the empty text. Entering builds a MeetingInfo from the room and the stored login
 * preferences and passes it to MeetingLauncher. Close and the title back button both return to
 * JoinRoomActivity with a TAG extra and finish this screen.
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
import android.widget.ListView;
import android.widget.TextView;

import app.parser2.RoomUserListParser;

import cn.com.lanrator.utils.MeetingLauncher;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.lanrator.vo.Room;
import cn.com.solvobex.adapter.RoomUserAdapter;
import cn.com.solvobex.fragment.LoadingTask;
import cn.com.solvobex.utils.RequestSender;
import cn.com.solvobex.utils.StringUtils;
import cn.com.solvobex.view.LoadingView;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.RoomUser;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * <p>Description:创建房间项信息列表页</p>
 */
public class CreateRoomItemInfoActivity extends BaseActivity {
	private Context context;
	/**标题view**/
	private TitleBarView titleBar;
	/**
	 * 显示 数据view
	 */
	private ListView userListView;
	private RoomUserAdapter userAdapter;
	private TextView emptyText;
	/** 加载中显示的view */
	private LoadingView loadingView;
	private Button closeButton, enterButton;
	private LinearLayout backLayout;
	private SharedPreferences preferences;
	private List<RoomUser> roomUsers = new ArrayList<RoomUser>();
	/**
	 * Read from the enterprisename preference, empty when absent. A non-empty value makes
	 * enterRoom use the orgloginname preference as the user name.
	 */
	private String enterpriseName = "";
	private Room room;
	
	/**找view**/
	@Override
	protected void findViewById() {     
		titleBar = (TitleBarView) findViewById(R.id.imm_title_bar);
		loadingView = (LoadingView) findViewById(R.id.imm_loading);
		backLayout = (LinearLayout) findViewById(R.id.imm_title_come_back);
		userListView = (ListView) findViewById(R.id.imm_org_create_room_info_userList);
		emptyText = (TextView) findViewById(R.id.imm_create_room_info_null);
		closeButton = (Button) findViewById(R.id.imm_create_org_info_close);
		enterButton = (Button) findViewById(R.id.imm_create_org_info_enter);
		preferences = PrefsHelper.getPreferences(context);
		preferences.getInt("userId", 0);
		enterpriseName = preferences.getString("enterprisename", "");
		initTitleBar();
	}

	/**初始化布局**/
	@Override
	protected void loadViewLayout() {     
		setContentView(R.layout.imm_create_org_room_info);     
		context = this;     
		AppManager.getInstance().addActivity(this);
	}

	/***
	 * 初始化用户列表并加载数据
	 */
	@Override
	protected void processLogic() {     
		Animation fadeAnimation = AnimationUtils.loadAnimation(this,R.anim.imm_login_anim);
		fadeAnimation.setFillAfter(true);
		userAdapter = new RoomUserAdapter(context, roomUsers);
		userListView.setAdapter(userAdapter);
		// room must be non-null: loadRoomUsers reads roomId and courseId from it, and enterRoom
		// passes it on.
		room = getIntent().getParcelableExtra("Room");
		new RoomUserLoadTask(loadingView).execute(0);
	}
	
	/**读取会议用户列表数据任务 */
	private class RoomUserLoadTask extends LoadingTask {
		/**
		 * Filled by the request callback during doInBackground, and merged into roomUsers only in
		 * onPostExecute.
		 */
		List<RoomUser> lroomSchedules = new ArrayList<RoomUser>();

		public RoomUserLoadTask(LoadingView loadingView) {
			super(loadingView);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// The callback in loadRoomUsers writes the status and message into result; this
			// returns result.status as it stands once loadRoomUsers returns.
			Response result = new Response();
			loadRoomUsers(lroomSchedules, result);
			return result.status;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// -1 shows a network error toast. With 200, any fetched users are appended to
			// roomUsers, the list given to the adapter, and the adapter is notified. For every
			// status the empty text is then shown only if roomUsers is still empty, as with 200
			// and no users, or a failed request.
			if(result == -1){
				ToastUtils.show(context, context.getString(R.string.imm_net_error));
			}
			if(result == 200) {
				if (lroomSchedules.size() > 0) {
					roomUsers.addAll(lroomSchedules);
					userAdapter.notifyDataSetChanged();
				} 
			}
			if (roomUsers.size() > 0) {
				emptyText.setVisibility(View.GONE);
			} else {
				emptyText.setVisibility(View.VISIBLE);
				userListView.setEmptyView(emptyText);
			}
		}

		
	}
	
	private void loadRoomUsers(final List<RoomUser> result, final Response resultStatus) {
		Request request = new Request();
		request.context = context;
		int url = R.string.imm_api_method_room_info_user;
		request.requestUrl = url;
		request.jsonParser = new RoomUserListParser();
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		request.requestDataMap = paramMap;
		paramMap.put("roomId", room.roomId +  "");
		paramMap.put("courseId", room.courseId + "");
		
		RequestSender requestSender = new RequestSender();
		requestSender.send(request, new RequestSender.ResultCallback<List<RoomUser>>() {

			@Override
			public void onResult(List<RoomUser> data, int stcode, String msg) {
				resultStatus.info = msg;
				resultStatus.status = stcode;
				// A null list leaves result unchanged and shows a hint toast; the status and
				// message are still recorded.
				if(data != null) {
					result.addAll(data);
				} else {
					ToastUtils.show(context, getString(R.string.imm_create_item_info_hint), 0);
				}
			}
			
		});
	}
	
	/**绑定监听器**/
	@Override
	protected void setListener() {     
		closeButton.setOnClickListener(this);
		enterButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	};

	/**各种View的点击事件**/
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imm_create_org_info_close) {// 取消
			returnToJoinRoom();
		} else if (id == R.id.imm_create_org_info_enter) {// 进入会议
			enterRoom(room);
		} else if (id == R.id.imm_title_come_back) {
			returnToJoinRoom();
		}
	}
	
	private void returnToJoinRoom() {
		Intent intent = new Intent(context, JoinRoomActivity.class);
		intent.putExtra("TAG", "CreateOrgRoomInfoActivityComeBack");
		startActivity(intent);
		finish();
	}
	
	private void enterRoom(Room room) {
		MeetingLauncher launcher = new MeetingLauncher();
		// 组装参数
		MeetingInfo info = buildMeetingInfo(room);
		// With an enterprise name, the username that buildMeetingInfo took from the username
		// preference is replaced by orgloginname, which is empty when absent.
		if(StringUtils.isNotEmpty(enterpriseName)) {
			info.enterprisename = enterpriseName;
			info.username = preferences.getString("orgloginname", "");
		} 
		launcher.setRoom(room);
		launcher.startMeeting(context, info);
	}
	
	/** 组装会议参数*/
	private MeetingInfo buildMeetingInfo(Room room) {
		MeetingInfo info = new MeetingInfo();
		info.roomId = room.roomId;
		info.roompass = room.roomPass;
		// Missing preferences read as empty strings. Only the nickname gets a fallback: "guest"
		// followed by ToastUtils.randomString(4).
		String nickName = preferences.getString("nickname", "");
		String username = preferences.getString("username", "");
		String userpass = preferences.getString("password", "");
		
		info.isAnonymous = 0;
		if(nickName == null || ("").equals(nickName)) {
			nickName = "guest" + ToastUtils.randomString(4);
		}
		info.nickname = nickName;
		info.username = username;
		info.userpass = userpass;
		info.userType = 1;
		return info;
	}
	
	/**初始化标题栏*/
	private void initTitleBar() {
		titleBar.setCommonTitle(0);
		titleBar.setTitleText(R.string.imm_create_room_item_info);
		titleBar.setTitleComeBack(0);
	}
	
}
