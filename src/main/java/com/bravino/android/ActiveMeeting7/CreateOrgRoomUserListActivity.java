/*
 * Lists the people to invite to a conference room, in one of two modes picked by an intent flag.
 * When creating a room it shows the contacts picked so far. When inviting more people to an
 * existing room it loads the room's current members from the server and shows them next to newly
 * picked contacts. The picked contacts travel as a serializable id-to-contact map in intent extras
 * between this screen, the contact picker and the room form. In invite mode, confirming runs a
 * background invite request, then may send a native invite message and start an SMS task before
 * the screen closes.
 */
package com.bravino.android.ActiveMeeting7;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import app.parser.IntResultParser;
import app.parser.SmsResultParser;
import app.parser2.OrgContactListParser;
import app.parser2.RemoveRoomParser;

import cn.com.lanrator.utils.HttpHelper;
import cn.com.lanrator.utils.Logger;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.lanrator.vo.Room;
import cn.com.lanrator.vo.SmsUserContent;
import cn.com.lanrator.vo.SmsUserContentCallBack;
import cn.com.lanrator.vo.SmsUserInfo;
import cn.com.solvobex.adapter.CreateOrgRoomUserAdapter;
import cn.com.solvobex.adapter.OrgContactAdapter;
import cn.com.solvobex.utils.DateUtils;
import cn.com.solvobex.utils.RequestSender;
import cn.com.solvobex.utils.SmsContentBuilder;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.CreateRoomInfo;
import cn.com.solvobex.vo.OrgContact;
import cn.com.solvobex.vo.RemoveRoomVo;

import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建房间的参与者列表页面
 * */
public class CreateOrgRoomUserListActivity extends BaseActivity
{
	private TitleBarView titleBar;
	ListView listView;
	private Button inviteUserButton;

	/**
	 * Handed to both adapters, and shown directly by the clear-confirm listener once the
	 * create-mode selection is emptied.
	 */
	LinearLayout emptyView;
	/** 创建房间时的房间信息*/
	CreateRoomInfo createRoomInfo;
	/** 是否继续邀请参与者跳转来的*/
	private boolean goOnInvite;
	/** 继续邀请参与者时的房间ID*/
	private int roomId;
	/**
	 * Read only from the intent by readIntentExtras; it feeds the native invite message and the
	 * SMS text, and sendInviteMessage does nothing while it is null.
	 */
	private Room room;
	/** 已经预分配的用户信息列表*/
	public Map<Integer, OrgContact> selectedUsers = new HashMap<Integer, OrgContact>();

	/**
	 * Built only in invite mode, after the member list arrives; removeUsers skips the adapter
	 * update while this is still null.
	 */
	CreateOrgRoomUserAdapter createUserAdapter;
	/**
	 * Built only in create mode; the clear confirmation refreshes it with the emptied map.
	 */
	OrgContactAdapter orgContactAdapter;

	private LinearLayout goToInviteLayout;
	private Button goToInviteButton;
	private Button goToInviteOkButton;

	private SharedPreferences prefs;
	/**
	 * Signed-in user's id from preferences, 0 when absent; getUserIds, buildSmsUserInfos and
	 * getUserContacts leave this user out of the invitee lists.
	 */
	private int userId;

	/**
	 * Members the server reports as already on the room; filled by loadRoomUsers and trimmed by
	 * removeUsers after a successful removal.
	 */
	public List<OrgContact> roomUsers = new ArrayList<OrgContact>();
	/**
	 * Saved server address; it is written into the smsurl parameter of the invite request.
	 */
	private String mcuIp = "";
	/**
	 * Set by callInviteApi and read again in InviteTask.onPostExecute, so the native invite
	 * message uses the same Call-ID suffix as the invite request.
	 */
	private int msgId = 0;
	/**
	 * 是否勾选了发送短信
	 * */
	private boolean sendSmsChecked1 = false;

	@Override
	protected void findViewById()
	{
		titleBar = (TitleBarView) findViewById(R.id.imm_title_bar);
		listView = (ListView) findViewById(R.id.imm_constact_list);
		inviteUserButton = (Button) findViewById(R.id.imm_invite_user);

		emptyView = (LinearLayout) findViewById(R.id.imm_org_constact_user_null);
		goToInviteLayout = (LinearLayout) findViewById(R.id.imm_go_to_invite_layout);
		goToInviteButton = (Button) findViewById(R.id.imm_org_goto_invite_btn);
		goToInviteOkButton = (Button) findViewById(R.id.imm_org_goto_invite_ok_btn);
	}

	@Override
	protected void loadViewLayout(){
		setContentView(R.layout.imm_activity_org_create_user_list);
		//将当前acitvity加入列表
		AppManager.getInstance().addActivity(this);
	}

	/**
	 * Reads the user id, server address and SMS flag, then picks a mode. goOnInvite defaults to
	 * false, and roomId defaults to 0 when the intent lacks it.
	 */
	@Override
	protected void processLogic(){
		prefs = PrefsHelper.getPreferences(this);
		userId = prefs.getInt("userId",0);
		mcuIp = prefs.getString("mcu_ip", "");
		setupTitleBar();
		goOnInvite = this.getIntent().getBooleanExtra("imm.create.room.go.on.invite.user", false);
		roomId = this.getIntent().getIntExtra("imm.create.room.go.on.invite.roomid", 0);
		sendSmsChecked1 = this.getIntent().getBooleanExtra("imm.invite.check_send_smd", false);

		String server = prefs.getString("join_et_server1", "");

		// In create mode the selection comes straight from the intent and is shown at once.
		if(!goOnInvite){
			goToInviteLayout.setVisibility(View.GONE);
			inviteUserButton.setVisibility(View.VISIBLE);
			readIntentExtras();
			orgContactAdapter = new OrgContactAdapter(CreateOrgRoomUserListActivity.this, selectedUsers, emptyView, roomId);
			listView.setAdapter(orgContactAdapter);
		}else {
			titleBar.setTitleText(R.string.imm_create_room_list_item_invite_title);
			titleBar.setRightTextMenuVisibility(View.GONE);
			goToInviteLayout.setVisibility(View.VISIBLE);
			inviteUserButton.setVisibility(View.GONE);
			// In invite mode readIntentExtras runs only inside the member-list callback, so the
			// selection is read after the members are known.
			loadRoomUsers();
		}
	}

	@Override
	protected void setListener(){

		titleBar.setComeBackOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// In create mode, going back reopens the room form with the current selection and
				// room info so the edits are kept; in invite mode the screen only closes.
				if(!goOnInvite){
					Intent intent = new Intent(CreateOrgRoomUserListActivity.this,CreateOrgRoomActivity.class);
					intent.putExtra("imm.create.org_room.info_user", (Serializable)selectedUsers);
					intent.putExtra("imm.create.org_room.info", createRoomInfo);
					startActivity(intent);
				}

				finish();
			}

		});

		inviteUserButton.setOnClickListener(this);
		goToInviteButton.setOnClickListener(this);
		goToInviteOkButton.setOnClickListener(this);

		// The clear menu always gets its listener, but invite mode hides that menu in
		// processLogic.
		titleBar.setRightTextMenu(clearClickListener, this.getString(R.string.imm_org_contact_user_clear));
	}

	private void setupTitleBar() {
		titleBar.setCommonTitle(0);
		titleBar.setTitleText(R.string.imm_create_room_user_list_title);
		// Zero equals View.VISIBLE for the right-hand menu call below; processLogic hides the menu
		// again in invite mode.
		titleBar.setTitleComeBack(0);
		titleBar.setRightTextMenuVisibility(0);
	}

	/**
	 * Posts roomId to the room-member API; OrgContactListParser turns the reply into the list that
	 * the callback receives.
	 */
	private void loadRoomUsers(){
		Request normalRequest = new Request();
		normalRequest.context = this;
		normalRequest.requestUrl = R.string.imm_api_method_room_prem;
		normalRequest.jsonParser = new OrgContactListParser();
		TreeMap<String,String> data=new TreeMap<String,String>();
		data.put("roomId", roomId+"");
		normalRequest.requestDataMap = data;
		getDataFromServer(normalRequest, new DataCallback<List<OrgContact>>() {

			@Override
			public void processData(List<OrgContact> callback, boolean flag) {

				// Clearing first means a repeated load replaces the members instead of appending
				// duplicates.
				roomUsers.clear();

				if(callback!=null&&callback.size()>0){
					roomUsers.addAll(callback);
				}


				// Rebuilds the selection from the intent, then drops anyone who is already a
				// member. Example: members 5 and 9 with selection 5 and 12 leaves only 12.
				readIntentExtras();

				if(roomUsers.size()>0){
					for(OrgContact contact : roomUsers){
						if(selectedUsers.get(contact.id)!=null){
							selectedUsers.remove(contact.id);
						}
					}
				}

				createUserAdapter = new CreateOrgRoomUserAdapter(CreateOrgRoomUserListActivity.this, roomUsers, selectedUsers, emptyView);
				listView.setAdapter(createUserAdapter);

			}
		});
	}

	/**
	 * Replaces selectedUsers with the map from the intent rather than filling the old one, so
	 * anything added to the previous map is lost. A missing extra gives an empty map, so later
	 * loops need no null check.
	 */
	public void readIntentExtras(){
		Intent intent = this.getIntent();
		selectedUsers = (Map<Integer, OrgContact>) intent.getSerializableExtra("imm.create.org_room.info_user");

		if(selectedUsers==null){
			selectedUsers = new HashMap<Integer, OrgContact>();
		}

		createRoomInfo = (CreateRoomInfo) intent.getSerializableExtra("imm.create.org_room.info");
		room = intent.getParcelableExtra("imm.create.room.info.go.on.invite");

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		// Opens the contact picker with the current selection and closes this screen; the picker
		// starts this screen again with the updated extras.
		if(id == R.id.imm_invite_user){
			Intent intent = new Intent(this, OrgContactActivity.class);
			intent.putExtra("imm.create.org_room.info_user", (Serializable)selectedUsers);
			intent.putExtra("imm.create.org_room.info", createRoomInfo);
			intent.putExtra("imm.invite.check_send_smd", isSendSmsChecked());
			startActivity(intent);
			this.finish();
		}else if(id == R.id.imm_org_goto_invite_btn){
			// Same hand-off as above, but it also passes the invite flag, roomId and room, so the
			// returning screen opens in invite mode again.
			Intent intent = new Intent(this, OrgContactActivity.class);
			intent.putExtra("imm.create.org_room.info_user", (Serializable)selectedUsers);
			intent.putExtra("imm.create.room.go.on.invite", true);
			intent.putExtra("imm.create.org_room.info", createRoomInfo);
			intent.putExtra("imm.create.room.go.on.invite.roomid", roomId);
			intent.putExtra("imm.create.room.info.go.on.invite", room);
			intent.putExtra("imm.invite.check_send_smd", isSendSmsChecked());
			startActivity(intent);
			this.finish();
		}else if(id == R.id.imm_org_goto_invite_ok_btn){

			// With nothing selected the screen just closes; otherwise InviteTask runs, and it
			// ignores its integer argument.
			if(selectedUsers!=null&&selectedUsers.size()>0){
				InviteTask inviteTask = new InviteTask();
				inviteTask.execute(new Integer[]{0});
			}else{
				finish();
			}

		}

	}

	private View.OnClickListener clearClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String title = CreateOrgRoomUserListActivity.this.getString(R.string.imm_title);
			 String btnOk = CreateOrgRoomUserListActivity.this.getString(R.string.imm_contact_group_add_cfm);
			 String btnCance = CreateOrgRoomUserListActivity.this.getString(R.string.imm_contact_btn_cance);

			 // Asks for confirmation first; only confirmClearListener changes the selection.
			 ToastUtils.showConfirmDialog(CreateOrgRoomUserListActivity.this,CreateOrgRoomUserListActivity.this.getString(R.string.imm_org_contact_user_clear_tip),title,btnOk,confirmClearListener,btnCance,cancelClearListener);
		}
	};

	private DialogInterface.OnClickListener confirmClearListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Empties the shared map in place; in invite mode only the map is emptied and no
			// adapter is refreshed here.
			selectedUsers.clear();

			String server1 = prefs.getString("join_et_server1", "");

			if(!goOnInvite){//当前页是创建房间的人员列表
				if(orgContactAdapter!=null){
					orgContactAdapter.setContacts(selectedUsers);

					emptyView.setVisibility(View.VISIBLE);
				}
			}
			dialog.dismiss();
		}
	};

	private DialogInterface.OnClickListener cancelClearListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Mirrors the title-bar back button so that the hardware back key also keeps create-mode
		// edits; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if(!goOnInvite){
				Intent intent = new Intent(CreateOrgRoomUserListActivity.this,CreateOrgRoomActivity.class);
				intent.putExtra("imm.create.org_room.info_user", (Serializable)selectedUsers);
				intent.putExtra("imm.create.org_room.info", createRoomInfo);
				startActivity(intent);
			}

			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		JoinRoomActivity.sCounter = 1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Joins the selected ids, except the user's own, each followed by a comma. Example: ids 3 and
	 * 7 with userId 3 give "7,"; no other ids give "".
	 */
	private String getUserIds(){
		StringBuilder strBuilder = new StringBuilder();

		for(Map.Entry<Integer, OrgContact> entry : selectedUsers.entrySet()){
			if(entry.getValue().id!=userId){
				strBuilder.append((entry.getValue().id +","));
			}
		}
		return strBuilder.toString();
	}

	/**
	 * Joins the contact strings, skipping any that equal the user's id written as text, then drops
	 * the last comma. Example: "a" and "b" give "a,b".
	 */
	private String getUserContacts(){
		StringBuilder strBuilder = new StringBuilder();

		for(Map.Entry<Integer, OrgContact> entry : selectedUsers.entrySet()){
			if(!entry.getValue().contact.equals(userId+"")){
				strBuilder.append((entry.getValue().contact +","));
			}
		}
		if(strBuilder.toString().endsWith(",")){
			strBuilder.delete(strBuilder.length()-1, strBuilder.length());
		}

		return strBuilder.toString();
	}

	private ArrayList<SmsUserInfo> buildSmsUserInfos(){
		ArrayList<SmsUserInfo> userInfos = new ArrayList<SmsUserInfo>();

		for(Map.Entry<Integer, OrgContact> entry : selectedUsers.entrySet()){

			// The signed-in user never receives the SMS.
			if(entry.getValue().id==userId){
				continue;
			}

			SmsUserInfo smsUserInfo = new SmsUserInfo();
			smsUserInfo.username = entry.getValue().nickname;
			// The SMS user id is the username with every "@cug" removed; the department and phone
			// fields are sent blank.
			smsUserInfo.userid = entry.getValue().username.replace("@cug", "");
			smsUserInfo.DepId = "";
			smsUserInfo.DepName = "";
			smsUserInfo.phone = "";
			userInfos.add(smsUserInfo);
		}

		return userInfos;
	}


	//创建房间时群发短信
	public String buildSmsContent(){
		// Message text comes from room through SmsContentBuilder, and priority is fixed at "3".
		// The recipients are packed into one string by joinUserInfos before Gson serializes the
		// whole object.
		SmsUserContent smsUserContent = new SmsUserContent();
		smsUserContent.content = SmsContentBuilder.buildContent(CreateOrgRoomUserListActivity.this.context,room,1);
		smsUserContent.send_priority = "3";
		smsUserContent.userInfo = joinUserInfos(buildSmsUserInfos());

		Gson serializer = new Gson();
		return serializer.toJson(smsUserContent);
	}

	/**
	 * Writes each user's five fields separated by "|" and puts "^@^" between users, with no
	 * separator at the end. Example: two users give "A|a|||^@^B|b|||"; an empty list gives "".
	 */
	public String joinUserInfos(ArrayList<SmsUserInfo> smsInfos){
		String strDestJoinUserInfo = "";
		for(int i = 0; i < smsInfos.size(); i++)
		{
			strDestJoinUserInfo += smsInfos.get(i).username+"|";
			strDestJoinUserInfo += smsInfos.get(i).userid+"|";
			strDestJoinUserInfo += smsInfos.get(i).DepId+"|";
			strDestJoinUserInfo += smsInfos.get(i).DepName+"|";
			strDestJoinUserInfo += smsInfos.get(i).phone;
			if(smsInfos.size() != (i+1))
			{
				strDestJoinUserInfo += "^@^";
			}
		}

		return strDestJoinUserInfo;
	}

	class InviteTask extends AsyncTask<Integer,Void,Integer>{

		@Override
		protected Integer doInBackground(Integer... integers) {
			// The status returned is whatever the request callback has written into response by
			// the time callInviteApi returns.
			Response response = new Response();
			callInviteApi(response);
			return response.status;
		}

		@Override
		protected void onPostExecute(Integer integer) {
			super.onPostExecute(integer);

			if (integer == 200) {
				String server1 = prefs.getString("join_et_server1", "");
				// The native invite goes out when the marker text is missing from the saved server
				// address or sits at its very start, since indexOf is then -1 or 0.
				if (server1.indexOf("meeting.example") <= 0) {
					sendInviteMessage(room, msgId);
				}

				//判断版本:如果不是CUG版不需发短信
				if(PrefsHelper.getStringOrImmDefault(prefs,"iactive_phone_version_type").equals("cug") && CreateOrgRoomUserListActivity.this.isSendSmsChecked()){
					//短信通知
					SendSmsTask sendSmsTask = new SendSmsTask();
					// SMS is sent only when the version-type preference is "cug" and the SMS box
					// was ticked on an earlier screen, as carried by the intent.
					sendSmsTask.execute(new String[]{});
				}

				ToastUtils.showToast(CreateOrgRoomUserListActivity.this,getString(R.string.imm_opt_ok1),Toast.LENGTH_SHORT);
			}else{
				ToastUtils.showToast(CreateOrgRoomUserListActivity.this,getString(R.string.imm_get_data_from_fail),Toast.LENGTH_SHORT);
			}

			// The screen closes after both success and failure.
			CreateOrgRoomUserListActivity.this.finish();

		}
	}

	/**
	 * Posts the JSON from buildSmsContent as the "data" field to a fixed address. Any exception is
	 * printed and null is returned, and onPostExecute does nothing with the result.
	 */
	class SendSmsTask extends AsyncTask<String, Void, SmsUserContentCallBack>{
		@Override
		protected SmsUserContentCallBack doInBackground(String... strings) {

			try {
				Request normalRequest = new Request();
				normalRequest.context = CreateOrgRoomUserListActivity.this.context;
				normalRequest.jsonParser = new SmsResultParser();
				normalRequest.mStrRequestUrl = "http://203.0.113.8:8080/app/sendsms";

				TreeMap<String,String> dataMap = new TreeMap<String,String>();
				dataMap.put("data", buildSmsContent());
				normalRequest.requestDataMap = dataMap;

				SmsUserContentCallBack result = (SmsUserContentCallBack) HttpHelper.postToUrl(normalRequest,"utf-8");
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(SmsUserContentCallBack result) {
			super.onPostExecute(result);

		}
	}

	/**
	 * Builds the invite request. The attendees field holds contact strings when the marker appears
	 * in the server address after its first character; otherwise it holds user ids.
	 */
	private void callInviteApi(final Response response){

		String server1 = prefs.getString("join_et_server1", "");
		Request normalRequest = new Request();
		normalRequest.context = this;
		normalRequest.requestUrl = R.string.imm_api_method_invite;
		normalRequest.jsonParser = new IntResultParser();
		TreeMap<String,String> params=new TreeMap<String, String>();
		normalRequest.requestDataMap = params;
		params.put("userId",""+ userId);
		params.put("roomId",""+roomId);
		if (server1.indexOf("meeting.example") > 0){
			params.put("attendees",getUserContacts());
		}else {
			params.put("attendees", getUserIds());
		}
		// A fresh native message id for each invite, kept in msgId. Example: userId 42 and msgId 7
		// give Call-ID "42_7".
		msgId  = NativeFuncs.nativeGetMsgId();
		params.put("Call-ID",userId+"_"+msgId);
		params.put("smsurl", "SrvIP="+mcuIp+"&app=1&auto=1" + "&AnonymousUser=1");
		normalRequest.requestDataMap = params;
		Gson serializer = new Gson();
		String strJsonInfo = "my userId: " + userId + " ,params: " + serializer.toJson(params).toString();

		// Takes the transport status first and then overwrites it with the parsed integer whenever
		// one is present, so a body result of 200 counts as success in InviteTask.
		RequestSender.ResultCallback<Integer> callback = new RequestSender.ResultCallback<Integer>() {
			@Override
			public synchronized void onResult(Integer result, int status, String error) {
				response.info = error;
				response.status = status;
				if(result!=null){
					response.status = result;
				}
			}
		};

		new RequestSender().send(normalRequest, callback);
	}

	/**
	 * The message argument is the msgId from the invite request, so the Call-ID here matches it.
	 * The room's start and end times are parsed and rewritten as UTC strings in the same format.
	 */
	public void sendInviteMessage(Room room, int message){

		if(room==null){
			return;
		}

		try{
			JSONObject sendData = new JSONObject();
			NativeFuncs.nativeGetMsgId();
			sendData.put("msgId", message);

			JSONObject msgcallback = new JSONObject();
			msgcallback.put("msgType", "inviteMT");

			JSONObject msg = new JSONObject();
			msg.put("Call-ID", userId+ "_" +message);
			msg.put("roomID", room.roomId);
			msg.put("roomName", room.roomName);
			msg.put("roomInfo", room.roomSubject);

			long startTimeMills = DateUtils.parseToMillis(room.startTime, DateUtils.DATE_TIME_FORMAT);
			String startTime = DateUtils.formatUtc(DateUtils.DATE_TIME_FORMAT, startTimeMills);
			msg.put("startTime", startTime);

			long endTimeMills = DateUtils.parseToMillis(room.endTime, DateUtils.DATE_TIME_FORMAT);
			String endTime = DateUtils.formatUtc(DateUtils.DATE_TIME_FORMAT, endTimeMills);
			msg.put("endTime", endTime);

			msg.put("roomPass", room.roomPass);

			msgcallback.put("msg", msg);
			sendData.put("msgcallback", msgcallback);
			sendData.put("autoSave", 1);

			// String.split drops trailing empty strings, so "7,9," gives the two entries "7" and
			// "9"; an empty id string gives one empty entry.
			String[] userArr = this.getUserIds().split(",");
			if(userArr!=null){
				JSONArray arrUserId = new JSONArray();
				for(int i = 0; i < userArr.length; i++){
					arrUserId.put(userArr[i]);
				}
				sendData.put("arrUserId", arrUserId);
			}
			Logger.logInfo("createOrgRoomActivity", "createOrgRoomActivity"+sendData.toString());
			NativeFuncs.nativeSendMsg(sendData.toString());

		} catch (Exception ex)
		{
			Logger.logInfo("createOrgRoomActivity", "createOrgRoomActivity catch");
		}
	}

	public boolean isSendSmsChecked() {
		return sendSmsChecked1;
	}

	public void setSendSmsChecked(boolean sendSmsChecked) {
		this.sendSmsChecked1 = sendSmsChecked;
	}

	/**
	 * Does nothing when either list is null or empty. Several ids are joined with a trailing comma
	 * and a single id is sent bare; for example, [4, 8] gives "4,8," and [4] gives "4".
	 */
	public void removeUsers(final List<Integer> position,final List<Integer> userIds){

		if(position==null||position.size()==0||userIds==null||userIds.size()==0){
			return;
		}

		Request normalRequest = new Request();
		normalRequest.context = this;
		normalRequest.requestUrl = R.string.imm_api_method_remove_prem_room;
		normalRequest.jsonParser = new RemoveRoomParser();
		TreeMap<String,String> data = new TreeMap<String,String>();
		data.put("roomId", roomId+"");
		StringBuilder userIdsStr = new StringBuilder();
		if(userIds.size()>1){
			for(int tempUserId : userIds){
				userIdsStr.append((tempUserId+","));
			}
			data.put("userId",userIdsStr.toString());
		}else if(userIds.size()==1){
			data.put("userId",userIds.get(0)+"");
		}
		normalRequest.requestDataMap = data;
		getDataFromServer(normalRequest,new DataCallback<RemoveRoomVo>() {

			@Override
			public void processData(RemoveRoomVo callback, boolean flag) {

				if(callback!=null){
					int recode = callback.recode;
					if(recode==200){

						String server1 = prefs.getString("join_et_server1", "");

						// The native remove notice is sent only in invite mode and only when the
						// marker text is missing from the server address.
						if(goOnInvite){//当前页面是邀请参与者过来的，要发送第三方消息
							if (server1.indexOf("meeting.example") < 0){
								sendRemoveMessage(userIds);
							}
						}
						ToastUtils.showToastRes(CreateOrgRoomUserListActivity.this,R.string.imm_create_room_list_item_remove_premuser_200, Toast.LENGTH_SHORT);
						List<OrgContact> removedUsers = new ArrayList<OrgContact>();
						// the positions count the adapter's rows (title rows included), so the users are found by id
						for(OrgContact user : roomUsers){
							if(userIds.contains(user.id)){
								removedUsers.add(user);
							}
						}
						roomUsers.removeAll(removedUsers);

						if(createUserAdapter!=null){
							createUserAdapter.removeContacts(position,roomUsers);
						}

					}else if(recode==400){
						ToastUtils.showToastRes(CreateOrgRoomUserListActivity.this,R.string.imm_create_room_list_item_remove_premuser_400,Toast.LENGTH_SHORT);
					}else if(recode==401){
						ToastUtils.showToastRes(CreateOrgRoomUserListActivity.this,R.string.imm_create_room_list_item_remove_premuser_401,Toast.LENGTH_SHORT);
					}else if(recode==402){
						ToastUtils.showToastRes(CreateOrgRoomUserListActivity.this,R.string.imm_create_room_list_item_remove_premuser_402,Toast.LENGTH_SHORT);
					}else if(recode==500){
						ToastUtils.showToastRes(CreateOrgRoomUserListActivity.this,R.string.imm_create_room_list_item_remove_premuser_500,Toast.LENGTH_SHORT);
					}
				}

			}
		});

	}

	public void sendRemoveMessage(List<Integer> userInfos){

		int m_bGkInno = 0;

		SharedPreferences s = PrefsHelper.getPreferences(CreateOrgRoomUserListActivity.this);
		m_bGkInno = s.getInt("m_bGkInno", 0);

		// Sends nothing unless the m_bGkInno preference equals 1. Each call takes a new native
		// message id, uses the fixed Call-ID "phone" and sends the removed ids as strings.
		if(m_bGkInno==1){
			try {
				JSONObject sendData = new JSONObject();

				int newMsgId = NativeFuncs.nativeGetMsgId();
				sendData.put("msgId", newMsgId);

				JSONObject msgcallback = new JSONObject();
				msgcallback.put("msgType", "update");

				JSONObject msg = new JSONObject();
				msg.put("Call-ID", "phone" );
				msg.put("status", "roomRemove");
				msg.put("roomId", roomId);

				msgcallback.put("msg", msg);
				sendData.put("msgcallback", msgcallback);
				sendData.put("autoSave", 1);

				JSONArray arrUserId = new JSONArray();
				int size = userInfos.size();

				for (int i = 0; i < size; i++) {
					arrUserId.put(userInfos.get(i)+"");
				}
				sendData.put("arrUserId", arrUserId);

				Logger.logInfo("createOrgRoomActivity", "createOrgRoomActivity"+sendData.toString());
				NativeFuncs.nativeSendMsg(sendData.toString());
			} catch (Exception ex)
			{
				Logger.logInfo("createOrgRoomActivity", "createOrgRoomActivity catch");
			}
		}

	}

}
