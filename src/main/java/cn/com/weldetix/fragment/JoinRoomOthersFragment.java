/*
 * Lets a user join a room by typing a room key and password. A click checks that both fields are
 * non-empty and runs JoinRoomTask. The task's background step calls verifyRoom, which posts
 * roomKey, roompass and userId to the room verify API. Its UI step turns the returned status into
 * a toast or a meeting launch. loadUserData reads preferences once into fields (userId, nickname,
 * enterpriseName and the per-user room history) that both the request and the launch use, and
 * after a launch saveRoomHistory rewrites that history.
 */
package cn.com.weldetix.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.net.parser.JoinRoomParser;

import cn.com.lanrator.utils.MeetingLauncher;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.weldetix.utils.RequestSender;
import cn.com.weldetix.utils.StringUtils;
import cn.com.weldetix.view.JoinRoomEditTextAndSpinnerView;
import cn.com.weldetix.view.TitleBarView;
import cn.com.weldetix.vo.JoinRoomVo;

import com.rennonix.android.ActiveMeeting7.JoinRoomActivity;
import com.rennonix.android.ActiveMeeting7.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class JoinRoomOthersFragment extends Fragment{

	private TitleBarView titleBar;

	private JoinRoomEditTextAndSpinnerView roomInput;
	private EditText passwordInput;
	private Button joinButton;
	
	private Context context;
	private View rootView;
	
	private SharedPreferences preferences;
	private List<Integer> roomIdList = new ArrayList<Integer>();
	/**
	 * JSON array of room entries kept in preferences under the user id as its key, e.g. key "42"
	 * for user 42; loadUserData fills it and saveRoomHistory rewrites it.
	 */
	JSONArray roomHistory = null;
	private int userId;
	private String enterpriseName = "";
	private String nickname;

	private void setListener(){
		
		joinButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				String roomKey = roomInput.getText().toString().trim();
				String roompass = passwordInput.getText().toString().trim();
				// The room key is checked before the password, so with both empty only the room
				// key toast shows.
				if(null == roomKey || "".equals(roomKey)){
					ToastUtils.showToast(context, getString(R.string.join_roomidOrmphone_isnull), Toast.LENGTH_SHORT);
					return;
				}
				
				if(null == roompass || "".equals(roompass)){
					ToastUtils.showToast(context, getString(R.string.join_roompass_isnull), Toast.LENGTH_SHORT);
					return;
				}
				
				// The trimmed values reach the task as params[0] and params[1], in this order.
				new JoinRoomTask().execute(roomKey, roompass);
				
			}
			
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity must be a JoinRoomActivity, or this cast throws ClassCastException.
		context = (JoinRoomActivity) getActivity();
		rootView = inflater.inflate(R.layout.join_list_item_footer, null);
		// initViews must run first, because loadUserData fills roomInput and setListener binds
		// joinButton, and both are found there.
		initViews();
		loadUserData();
		setListener();
		return rootView;
	}
	
	private void setupTitleBar() {
		titleBar.setCommonTitle(0);
		titleBar.setTitleText(R.string.join_other_room_title);
		titleBar.setTitleComeBack(0);
		
		titleBar.setComeBackOnclickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				JoinRoomListFragment joinRoomListFragment = new JoinRoomListFragment();
				// Back puts a new list fragment into fl_content without adding to the back stack.
				switchFragment(joinRoomListFragment, "tag",false); 
			}
		});
	}
	
	private void loadUserData(){
		preferences = PrefsHelper.getPreferences(context);
		// With no saved userId this is 0, so history is read from key "0" and 0 is sent with the
		// verify request.
		userId = preferences.getInt("userId", 0);
		String savedHistory = preferences.getString(userId+"", "");
		if(savedHistory.equals("")){
			roomHistory = new JSONArray();
		}else{
			roomHistory = JSON.parseArray(savedHistory);
		}
		
		roomInput.loadRooms(roomHistory, -1);
		
		nickname = preferences.getString("nickname", "");
		if(nickname == null || "".equals(nickname)){
			// A missing nickname becomes "guest" plus four random characters; it is kept only in
			// this field and is not written back to preferences.
			nickname = "guest"+ToastUtils.randomString(4);
		}
		
		enterpriseName = preferences.getString("enterprisename", "");
	}
	
	private void initViews() {
		titleBar = (TitleBarView) rootView.findViewById(R.id.title_bar);
		joinButton = (Button) rootView.findViewById(R.id.ll_join_room_other_btn);
		passwordInput = (EditText) rootView.findViewById(R.id.join_room_edit_pass);
		roomInput = (JoinRoomEditTextAndSpinnerView) rootView.findViewById(R.id.join_room_edit_id);
		roomInput.setHint(R.string.join_room_edit_id_hint);
		roomInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		roomInput.setTextSize(14);
		roomInput.setWidth(230);
		roomInput.setHeight(40);
		setupTitleBar();
	}
	
	/**
	 * Replaces whatever is in fl_content with target under the given tag; the back stack entry is
	 * added only when isAddToBackStack is true.
	 */
	public void switchFragment(JoinRoomListFragment target, String tag, boolean isAddToBackStack) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.fl_content, target, tag);
		if(isAddToBackStack)
			transaction.addToBackStack(null);
		transaction.commit();
		
	}

	

	
	/**
	 * Takes the room key and password as string params and returns the JoinRoomVo from
	 * verification; roomPass is kept so onPostExecute can put it into MeetingInfo.
	 */
	private class JoinRoomTask extends AsyncTask<String, Integer, JoinRoomVo> {

	
		private String roomKey;
		private String roomPass;

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JoinRoomVo doInBackground(String... params) {
			Response response = new Response();
			JoinRoomVo roomEntity = null;

			roomKey = params[0];
			roomPass = params[1];

			verifyRoom(roomKey, roomPass, response); // 验证房间相关信息，如是否存在

			// response.result is read as soon as verifyRoom returns, so it holds only what the
			// callback set before that return.
			roomEntity = (JoinRoomVo) response.result;
			return roomEntity;
		}

		@Override
		protected void onPostExecute(JoinRoomVo result) {
			super.onPostExecute(result);

			int requestStatus = 0;
			// A null result leaves the status at 0, which matches no case below and ends in the
			// generic fetch-failure toast.
			Integer roomId = 0;
			if(result != null){
				requestStatus = result.status;
				roomId = result.returnInfo;
			}

			if (400 == requestStatus) { // 大厅不存在
				ToastUtils.showToast(context,R.string.join_room_notexist,Toast.LENGTH_LONG);

			} else if (405 == requestStatus) { // 密码错误
				ToastUtils.showToast(context,R.string.join_roompass_error,Toast.LENGTH_LONG);
				
			} else if(200 == requestStatus){//验证通过
				MeetingLauncher meetingLauncher = new MeetingLauncher();
				MeetingInfo meetingInfo = new MeetingInfo();
				meetingInfo.roomId = roomId;
				meetingInfo.roompass = roomPass;
				// The join starts as anonymous; a non-zero userRole switches it to a credentialed
				// join that uses the saved login fields.
				meetingInfo.isAnonymous = 1;
				meetingInfo.nickname = nickname;
				int role = result.userRole;
				if(role != 0){
					meetingInfo.isAnonymous = 0;
					meetingInfo.username = preferences.getString("loginname", "");
					// When an enterprise name was saved at login, the orgloginname stored by
					// LoginFragment replaces loginname, and the enterprise name is sent as well.
					if(StringUtils.isNotBlank(enterpriseName)){
						meetingInfo.username = preferences.getString("orgloginname", "");
						meetingInfo.enterprisename = enterpriseName;
					}
					meetingInfo.userpass = preferences.getString("password", "");
				}else{
					int roomLoginMode = result.roomLoginMode;
					// Anonymous users are refused in login modes 0 and 1, and returning here skips
					// both the history save and the launch.
					if(roomLoginMode == 0 || roomLoginMode == 1){//该登录模式下不能直接进入
						ToastUtils.showToast(context, R.string.join_room_no_rule, Toast.LENGTH_LONG);
						return;
					}
				}
				// History is saved before the launch, using the room_name returned by the server.
				saveRoomHistory(meetingInfo, result.room_name);
				meetingLauncher.startMeeting(context, meetingInfo);
				
			}else {
				ToastUtils.showToast(context,R.string.get_data_from_fail, Toast.LENGTH_LONG);
			}
		}

	}
	
	/**
	 * Builds a Request for the room verify API with a JoinRoomParser and a sorted map of roomKey,
	 * roompass and userId as text. The callback copies the parsed JoinRoomVo, the status code and
	 * the message into the caller's Response.
	 */
	private void verifyRoom(final String roomKey, String roomPass,final Response response) {
		Request request = new Request();
		request.context = context;
		request.requestUrl = R.string.api_method_room_join_verify_rt;
		request.jsonParser = new JoinRoomParser();
		
		TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
		requestDataMap.put("roomKey", roomKey);
		requestDataMap.put("roompass", roomPass);
		requestDataMap.put("userId", userId+"");
		
		request.requestDataMap = requestDataMap;
		new RequestSender().execute(request, new RequestSender.ResultCallback<JoinRoomVo>() {
			@Override
			public void onResult(JoinRoomVo result, int requestCode, String message) {
				response.result = result;
				response.status = requestCode;
				response.info = message;			
			}
		});
		
	}
	
	private void saveRoomHistory(MeetingInfo meetingInfo, String roomName){

		// This one room id is never recorded, and the stored history is left as it was.
		if(meetingInfo.roomId == 1276){//该房间不保存至历史记录
			return;
		}
		// Every entry is cleared first, so the saved history holds at most one room: the one
		// joined last.
		for(int i=roomHistory.size()-1; i>=0; i--){
			roomHistory.remove(i);
		}
		
		JSONObject itemJsonObj = new JSONObject();
		itemJsonObj.put("room_id", meetingInfo.roomId);
		itemJsonObj.put("room_pwd", meetingInfo.roompass);
		itemJsonObj.put("room_nickname", meetingInfo.nickname);
		itemJsonObj.put("room_name", roomName);
		itemJsonObj.put("room_time", ToastUtils.formatDate(new Date()));
	
		roomHistory.add(0, itemJsonObj);
		
		SharedPreferences.Editor editor = preferences.edit();
		// The array is saved as JSON text under the same userId key that loadUserData reads;
		// commit writes it synchronously.
		editor.putString(userId+"", roomHistory.toString());
		editor.commit();
	}
}
