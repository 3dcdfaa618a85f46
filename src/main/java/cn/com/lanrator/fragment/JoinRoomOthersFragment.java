/*
 * Lets a user join another party's meeting room by typing a room identifier and password, then
 * starts the meeting once the server accepts it. onCreateView binds the views, loads preferences
 * and the recent-room list, and wires the join button. The button either runs JoinRoomTask
 * directly or passes the lookup to AppSession.configHelper. WeakActivityHandler turns messages
 * 5003 and 5004 into error toasts or a new JoinRoomTask. JoinRoomTask calls verifyRoom off the
 * main thread, then on the main thread builds a MeetingInfo, records the room through
 * saveRecentRoom and starts the meeting.
 */
package cn.com.lanrator.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.server.api.RoomJoinParser;

import cn.com.lanrator.utils.CommonUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.MeetingStarter;
import cn.com.lanrator.utils.StringUtils;
import cn.com.lanrator.utils.RequestSender2;
import cn.com.lanrator.view.JoinRoomEditTextAndSpinnerView;
import cn.com.lanrator.view.TitleBarView;
import cn.com.lanrator.vo.JoinRoomRtVo;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.lanrator.vo.Room;
import cn.com.lanrator.vo.RoomVo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.meeting.AppSession;

import com.bravino.android.ActiveMeeting7.JoinRoomActivity;
import com.bravino.android.ActiveMeeting7.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class JoinRoomOthersFragment extends Fragment {

	private JoinRoomEditTextAndSpinnerView roomIdInput;
	private EditText passwordInput;
	private Button joinButton;
	private Context activity;
	private android.content.SharedPreferences prefs;
	private int userId;
	private String nickname;
	private String enterpriseName = "";
	private List<Room> rooms = new ArrayList<Room>();
	/**
	 * Preferences key for the recent-room JSON array; each element holds room_id, room_pwd,
	 * room_nickname, room_name and room_time as written by saveRecentRoom.
	 */
	final static String KEY_STORED_JOIN_ROOM = "loged.room.infos.storage.json";
	/**
	 * Loaded in loadPreferences, changed only by saveRecentRoom and written back as one string,
	 * with the newest room at index 0.
	 */
	JSONArray recentRooms = null;
	
	private TitleBarView titleBar;
	private View rootView;
	private String serverAddress = "";
	/**
	 * Handed to AppSession.configHelper in loadPreferences; onDestroyView takes it back and clears
	 * it.
	 */
	WeakActivityHandler handler = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (JoinRoomActivity) getActivity();
		rootView = inflater.inflate(R.layout.imm_join_list_item_footer, null);
		// initViews must run first, because loadPreferences fills roomIdInput with recent rooms
		// and setupJoinButton needs joinButton.
		initViews();
		loadPreferences();
		setupJoinButton();
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		// Unregisters the handler from configHelper and drops its queued messages, so nothing
		// posted after the view is gone is handled against this fragment.
		if (handler != null) {
			AppSession.configHelper.setHandler(null);
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroyView();
	}
	
	private void setupTitleBar(){
		titleBar.setCommonTitle(0);
		titleBar.setTitleText(R.string.imm_join_other_room_title);
		titleBar.setTitleComeBack(0);
		titleBar.setComeBackOnclickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The back arrow replaces this fragment with the room list without using the back
				// stack.
				JoinRoomListFragment joinFragment = new JoinRoomListFragment();
				switchFragment(joinFragment, "tag", false);
			}
		});
	}
	
	private void loadPreferences(){
		prefs = PrefsHelper.getPrefs(activity);
		String strRecentlyRooms = prefs.getString(KEY_STORED_JOIN_ROOM, "");
		strRecentlyRooms = prefs.getString(KEY_STORED_JOIN_ROOM, "");
		// An empty stored value starts a new empty array instead of being parsed.
		if (strRecentlyRooms.equals("")) {
			recentRooms = new JSONArray();
		} else {
			recentRooms = JSON.parseArray(strRecentlyRooms);
		}
		roomIdInput.loadRooms(recentRooms,-1);
		userId = prefs.getInt("userId", 0);
		nickname = prefs.getString("nickname", "");
		// A missing nickname becomes "guest" followed by CommonUtils.randomString(4). The
		// generated name is kept only in this field and is not written to preferences here.
		if (nickname == null || "".equals(nickname)) {
			nickname = "guest" + CommonUtils.randomString(4);
		}
		enterpriseName = prefs.getString("enterprisename", "");
		serverAddress = prefs.getString("join_et_server1", "");
		// The handler references the host activity weakly; it is registered with configHelper here
		// and unregistered in onDestroyView.
		handler = new WeakActivityHandler(getActivity());
		// 设置handler
		AppSession.configHelper.setHandler(handler);
		AppSession.configHelper.setEnabled(false);
	}
	
	private void setupJoinButton(){
		joinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are trimmed and must be non-empty; the first empty one shows its
				// toast and ends the click.
				String roomIdStr = roomIdInput.getText().toString().trim();
				String pass = passwordInput.getText().toString().trim();
				if (roomIdStr == null || "".equals(roomIdStr)) {
					CommonUtils.showTimedToast(activity, getString(R.string.imm_join_roomidOrmphone_isnull), Toast.LENGTH_SHORT);
					return;
				}
				if (pass == null || "".equals(pass)) {
					CommonUtils.showTimedToast(activity, getString(R.string.imm_join_roompass_isnull), Toast.LENGTH_SHORT);
					return;
				}
				
				// Input that CommonUtils.isRoomKey accepts is verified directly by JoinRoomTask.
				// Anything else goes to configHelper.queryRoom with the nickname and server
				// address from loadPreferences.
				if (CommonUtils.isRoomKey(roomIdStr)) {
					new JoinRoomTask().execute(roomIdStr, pass);
				} else {
					AppSession.configHelper.queryRoom(nickname, serverAddress, roomIdStr,
							pass);
				}
				
			}
		});
	}
	
	private void initViews(){
		titleBar = (TitleBarView)rootView.findViewById(R.id.imm_title_bar);
		joinButton = (Button)rootView.findViewById(R.id.imm_ll_join_room_other_btn);
		passwordInput = (EditText)rootView.findViewById(R.id.imm_join_room_edit_pass);
		roomIdInput = (JoinRoomEditTextAndSpinnerView)rootView.findViewById(R.id.imm_join_room_edit_id);
		roomIdInput.setHint(R.string.imm_join_room_edit_id_hint);
		roomIdInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		roomIdInput.setTextSize(14);
		roomIdInput.setWidth(230);
		roomIdInput.setHeight(40);
		// Runs last because it uses the titleBar found above.
		setupTitleBar();
	}
	
	public void switchFragment(JoinRoomListFragment joinFragment, String tag, boolean addToBackStack){
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Replaces whatever fragment occupies imm_fl_content; with addToBackStack false, pressing
		// back does not return to this fragment.
		ft.replace(R.id.imm_fl_content, joinFragment, tag);
		if (addToBackStack) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}
	/**
	 * Handler that ignores messages once its weakly held activity has been collected, and swallows
	 * any exception thrown while handling a message.
	 */
	public class WeakActivityHandler extends Handler {
		WeakReference<Activity> activityRef;

		public WeakActivityHandler(Activity activity) {
			activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				Activity activity = activityRef.get();
				if (activity == null) {
					return;
				}
				super.handleMessage(msg);
				switch (msg.what) {
				// For 5003, arg1 picks the toast: 1001 and 1002 each have their own string, and
				// any other code is appended to the not-found text. For example, arg1 = 7 shows
				// that text followed by 7.
				case 5003:
					if (msg.arg1 == 1001) {
						Toast.makeText(JoinRoomOthersFragment.this.activity, R.string.imm_join_other_room_pwd_error,
								Toast.LENGTH_SHORT).show();
					}
					else if (msg.arg1 == 1002) {
						Toast.makeText(JoinRoomOthersFragment.this.activity, R.string.imm_join_other_room_sdk_callback_error,
								Toast.LENGTH_SHORT).show();
					}
					//会议未找到，
					else {
						Toast.makeText(JoinRoomOthersFragment.this.activity, JoinRoomOthersFragment.this.activity.getString(R.string.imm_join_other_room_not_find_cidroom)+ msg.arg1, Toast.LENGTH_SHORT).show();
					}

					break;
				// 5004 carries a RoomVo in obj. A join starts only when its roomId is positive and
				// its password non-empty; otherwise the message is dropped silently.
				case 5004:
					RoomVo roomInfo = ((RoomVo) msg.obj);
					if (roomInfo != null) {
						if (roomInfo.roomId > 0 && !CommonUtils.isEmpty((roomInfo.roomPwd))) {
							new JoinRoomTask().execute(roomInfo.roomId + "", roomInfo.roomPwd);// 启动异步查询
						}
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Verifies a room off the main thread and launches the meeting on success; execute takes the
	 * room key, then the password.
	 */
	private class JoinRoomTask extends AsyncTask <String, Integer, JoinRoomRtVo>{
		
		private String roomKey;
		private String roomPassword;

		@Override
		protected JoinRoomRtVo doInBackground(String... arg0) {
			Response response = new Response();
			roomKey = arg0[0];
			roomPassword = arg0[1];
			verifyRoom(roomKey, roomPassword, response);
			// response is filled by the callback inside verifyRoom, so this is non-null only if
			// that callback ran before verifyRoom returned; otherwise onPostExecute receives null.
			return (JoinRoomRtVo)response.result;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(JoinRoomRtVo rjrv) {
			super.onPostExecute(rjrv);
			
			// A null reply leaves recode at 0, which falls through to the generic fetch-failure
			// toast.
			int recode = 0;
			Integer roomId = 0;
			if(rjrv!=null){
				recode = rjrv.getRecode();
				roomId = rjrv.getRoomId();
			}
			
			// 400 and 405 each get their own toast, 200 starts the meeting, and every other code
			// shows the generic failure.
			if (400 == recode){
				CommonUtils.showResToast(activity, R.string.imm_join_room_notexist, Toast.LENGTH_LONG);
				return;
			} else if (405 == recode){
				CommonUtils.showResToast(activity, R.string.imm_join_roompass_error, Toast.LENGTH_LONG);
				return;
			} else if (200 == recode) {
				MeetingStarter ms= new MeetingStarter();
				MeetingInfo mi = new MeetingInfo();
	
				// Without a stored mcu_ip the meeting is not started, and the join ends here with
				// a toast.
				mi.srvIP = prefs.getString("mcu_ip", "");
				if (CommonUtils.isEmpty(mi.srvIP)) {
					CommonUtils.showResToast(activity, R.string.imm_join_other_srvip_isnull, Toast.LENGTH_LONG);
					return;
				}
				mi.roomId = roomId;
				mi.roompass = roomPassword;
				// Defaults to an anonymous join under the nickname; the login-mode checks below
				// may switch to account credentials.
				mi.isAnonymous = 1;
				mi.nickname = nickname;
				mi.userType = rjrv.getUserRole();
				// 按会议加入方式登录类型判断
				if (rjrv.getRoomLoginMode() == 1 || rjrv.getRoomLoginMode() == 0){
					if (userId == 0){
						CommonUtils.showToast(activity, getString(R.string.imm_join_error_unable_anonymous));
						return;
					}
					mi.isAnonymous = 0;
					mi.username = prefs.getString("loginname", "");
					mi.userpass = prefs.getString("password", "");
					mi.roompass = roomPassword;
					if(StringUtils.isNotEmpty(enterpriseName)){
						mi.username = prefs.getString("orgloginname", "");
						mi.enterprisename = enterpriseName;
					}
				} else if (rjrv.getRoomLoginMode() == 2
						&& (rjrv.getUserRole() != 0)
						&& (userId != 0)) {
					mi.isAnonymous = (rjrv.getUserRole() == 0)?1:0;
					mi.username = prefs.getString("loginname", "");
					mi.userpass = prefs.getString("password", "");
					mi.roompass = roomPassword;
					if(StringUtils.isNotEmpty(enterpriseName)){
						mi.username = prefs.getString("orgloginname", "");
						mi.enterprisename = enterpriseName;
					}
				}
				saveRecentRoom(mi, rjrv.getRoomName());
	
				ms.startMeeting(activity, mi);
				return;
			}else{
				CommonUtils.showResToast(activity, R.string.imm_get_data_from_fail, Toast.LENGTH_LONG);
				return;
			}
			
			
		}
	}
	/**
	 * 访问网络，查询是否有将要进入的房间存在
	 */
	private void verifyRoom(String roomKey, String roompass, final Response response) {
		RequestSender2 sender = new RequestSender2();
		Request request = new Request();
		request.context = activity;
		request.requestUrl = R.string.imm_api_method_room_join_verify_rt;
		request.jsonParser = new RoomJoinParser();
		// The map keeps its parameters sorted by key: roomKey, roompass, userId.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("roomKey", roomKey);
		map.put("roompass", roompass);
		map.put("userId", userId+"");
		request.requestDataMap = map;

		// The callback copies result, status and info into the caller's Response; JoinRoomTask
		// reads response.result as a JoinRoomRtVo.
		sender.sendRequestWithCallback(request, new RequestSender2.ResponseCallback<JoinRoomRtVo>() {
			@Override
			public void onResponse(JoinRoomRtVo result, int status, String info) {
				response.result = result;
				response.status = status;
				response.info = info;
			}
		});
	}
	/**
	 * Moves or inserts the joined room at the front of recentRooms and writes the whole array back
	 * to preferences.
	 */
	private void saveRecentRoom(MeetingInfo mi,String roomName) {
		if (mi.roomId == 1276){
			return;
		}
		
		if (mi.roomId == 1276){
			return;
		}
		
		// Any entry in rooms with the same roomId makes this call a no-op.
		boolean skip = false;
		Iterator<Room> iter = rooms.iterator();
		while (iter.hasNext()) {
			Room room = iter.next();
			if (room.roomId == mi.roomId) {
				skip = true;
			}
		}
		if (skip){
			return;
		}
		
		boolean match = false;
		// An existing entry is removed and reinserted at index 0 with a new name and time; its
		// saved password and nickname stay as first stored. The loop breaks right away, so the
		// index shift after remove does not matter.
		for (int i = 0; i < recentRooms.size(); i++) {
			JSONObject recentRoomInJSON = recentRooms.getJSONObject(i);
			if (recentRoomInJSON.getIntValue("room_id") == mi.roomId) {
				recentRooms.remove(i);
				recentRoomInJSON.put("room_name",roomName);
				recentRoomInJSON.put("room_time",
						CommonUtils.formatDate(new Date()));
				recentRooms.add(0, recentRoomInJSON);
				match = true;
				break;
			}
		}
		if (!match) {
			JSONObject rij = new JSONObject();
			rij.put("room_id", mi.roomId);
			rij.put("room_pwd", mi.roompass);
			rij.put("room_nickname", mi.nickname);
			rij.put("room_name", roomName);
			rij.put("room_time",
					CommonUtils.formatDate(new Date()));
			// With five or more entries, the one at index 4 is dropped before inserting. For
			// example, five stored rooms plus a new one still gives five, with the new room first.
			if (recentRooms.size() >= 5) {
				recentRooms.remove(4);
			}
			recentRooms.add(0, rij);
		}
		android.content.SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_STORED_JOIN_ROOM, recentRooms.toString());
		// commit writes synchronously, so the list is stored before startMeeting runs.
		editor.commit();
	}
	
}
