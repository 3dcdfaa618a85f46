/*
 * Lets a user join a room in one of two ways: a "##host##roomId" shortcut starts the meeting at
 * once as a guest, while a room id or phone number plus password is first checked on the server in
 * a JoinRoomTask. The server reply decides between an error toast and a guest or account join.
 * Each successful join replaces the stored recent-room list, a JSON array kept in preferences
 * under the user id, which initData loads into the room id field. initData relies on the views
 * looked up in initViews.
 */
package com.rennonix.android.ActiveMeeting7;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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

import com.gallelor.android.ActiveMeeting7.BaseActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

public class JoinRoomOthersActivity extends BaseActivity {
	
	private SharedPreferences prefs;
	
	/**TitleBarView*/
	private TitleBarView titleBar;
	/**加入按钮*/
	private Button joinButton;
	/**房间ID、手机号 选择框*/
	private JoinRoomEditTextAndSpinnerView roomIdEdit;
	/**会议室密码*/
	private EditText passwordEdit;

	/**用户ID*/
	private int userId;
	/**昵称*/
	private String nickname;
	//参加会议的 Context
	private Context context;
	private String enterpriseName="";

	/**
	 * Holds at most one entry after a join, since saveRecentRoom empties it before adding.
	 */
	JSONArray recentRooms = null;
	List<JoinRoomVo> recentJoinRooms = new ArrayList<JoinRoomVo>();
	
	@Override
	protected void initViews() {
		titleBar=(TitleBarView) findViewById(R.id.title_bar);
		joinButton=(Button)findViewById(R.id.ll_join_room_other_btn);
		passwordEdit=(EditText)findViewById(R.id.join_room_edit_pass);
		roomIdEdit=(JoinRoomEditTextAndSpinnerView)findViewById(R.id.join_room_edit_id);
		roomIdEdit.setHint(R.string.join_room_edit_id_hint);
		roomIdEdit.setTextSize(14);
		roomIdEdit.setWidth(230);
		roomIdEdit.setHeight(40);	
	}
	
	@Override
	protected void setListeners() {
		joinButton.setOnClickListener(this);
	}
	
	@Override
	protected void initLayout() {
		 setContentView(R.layout.join_list_item_footer);
		 context = this;
	}
	
	@Override
	protected void initData() {
		initTitleBar();
		//获取userId
		prefs=PrefsHelper.getPreferences(this);
		userId=prefs.getInt("userId", 0);
		
		// The key is the user id as text, so logged-out users (id 0) share the key "0"; an empty
		// value starts an empty array.
		String recentRoomsContent = prefs.getString(userId+"", "");
		
		if (recentRoomsContent.equals("")) {
			recentRooms = new JSONArray();
		} else {
			recentRooms = JSON.parseArray(recentRoomsContent);
		}
		roomIdEdit.loadRooms(recentRooms, 0);
		
		//昵称
		nickname=prefs.getString("nickname", "");
		// Without a stored nickname, a guest name is built from "guest" plus
		// ToastUtils.randomDigits(4).
		if(nickname==null||"".equals(nickname)){
			nickname="guest"+ ToastUtils.randomDigits(4);
		}
		enterpriseName=prefs.getString("enterprisename", "");
		
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		titleBar.setCommonTitle(0);
		
		titleBar.setTitleText(R.string.join_other_room_title);
		
		titleBar.setTitleComeBack(0);
		
		titleBar.setComeBackOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.ll_join_room_other_btn) {
			String strRoomIdOrPhone=roomIdEdit.getText().toString().trim();
			String strRoompass=passwordEdit.getText().toString().trim();
			
			if(strRoomIdOrPhone==null||"".equals(strRoomIdOrPhone)){
				ToastUtils.showToast(this, getString(R.string.join_roomidOrmphone_isnull), 0);
				return;
			}
			
			// The shortcut is tried before the password check, so a shortcut join can go ahead
			// with an empty password.
			if(!joinByShortcut(strRoomIdOrPhone, strRoompass)){
				if(strRoompass==null||"".equals(strRoompass)){
					ToastUtils.showToast(this, getString(R.string.join_roompass_isnull), 0);
					return;
				}
				
				long roomID=0;
				if(!strRoomIdOrPhone.equals("")){
					try{
						roomID = Long.valueOf(strRoomIdOrPhone);
					}catch(Exception e){
						roomID=0;
					}
				}
				
				// Non-numeric or zero input of two or more characters is rejected here; e.g. "ab"
				// parses to 0 and is refused, while "12345" goes on to the server check.
				if(roomID==0&&strRoomIdOrPhone.length()>1){
					ToastUtils.showToastRes(context, R.string.input_roomid_format_error, Toast.LENGTH_SHORT);
					return;
				}
				
				new JoinRoomTask().execute(new String[]{strRoomIdOrPhone,strRoompass});
			}
		}
	}
	
	/**
	 * 加入会议（ip或域名##ROOMID格式）
	 */
	public boolean joinByShortcut(String roomip, String roompass){
        String sampleUrl = "##MasterIP##ROOMID";
		// The text must start with "##" and contain another "##" later; e.g. "##host##123" becomes
		// "host##123" and splits into host "host" and room 123, while "##123" returns false and
		// takes the normal path.
		if(roomip.indexOf("##") == 0 && roomip.lastIndexOf("##") > 0)
		{
			roomip = roomip.substring(2);
			String url_roomID[] = splitString(roomip, "##");
			
			if(url_roomID!=null && url_roomID.length==2)
			{
				MeetingLauncher meetingLauncher = new MeetingLauncher();
				MeetingInfo meetingInfo = new MeetingInfo();
				try {
					meetingInfo.roomId= Integer.parseInt(url_roomID[1]);
				} catch (Exception e) {
					// A non-numeric room part shows the sample format and still returns true, so
					// the normal join is skipped.
					Toast.makeText(context, sampleUrl, Toast.LENGTH_LONG).show();
					return true;
				}
				meetingInfo.srvIP=url_roomID[0];
				meetingInfo.nickname=meetingInfo.username=nickname;
				meetingInfo.roompass=roompass;
				// Shortcut joins are always anonymous, use the nickname as the user name too, and
				// are saved under the literal name "meetingname".
				meetingInfo.isAnonymous=1;
				meetingInfo.serverUTF8=0;
				//保存最近加入的会议室
				saveRecentRoom(meetingInfo,"meetingname");
				meetingLauncher.startMeeting(context, meetingInfo);
				return true;
			}
		}
		return false;
	}

    /**
     * Splits on each occurrence of sepa after dropping one leading sepa; e.g. "a##b" gives ["a",
     * "b"], an empty trailing part is left out, and null input returns null.
     */
    public static String[] splitString(String string, String sepa)
    {
        String[] result = null;
        if(string == null)
            return result;
        if(string.indexOf(sepa)==0)
            string = string.substring(sepa.length());
        Vector vector = new Vector();
        int i=0;
        int sepa_len = sepa.length();
        for(; string.indexOf(sepa,i)>0; i = string.indexOf(sepa,i)+sepa_len)
        {
            vector.addElement(string.substring(i, string.indexOf(sepa,i)));
        }

        if(i < string.length())
            vector.addElement(string.substring(i));
        result = new String[vector.size()];
        for(int j=0; j<vector.size(); j++)
            result[j] = (String)vector.elementAt(j);

        return result;
    }
	
	/**
	 * 验证房间
	 * @param roomIdOrPhone 房间ID或手机号
	 * @param roompass 房间密码
	 * @param response 存储Response值的引用
	 */
	private void verifyRoom(String roomIdOrPhone,String roompass,final Response response){
		
		// The request goes to the room-join verify API. The TreeMap keeps the posted keys roomKey,
		// roompass and userId sorted by name.
		Request request = new Request();
		request.context=context;
		request.requestUrl=R.string.api_method_room_join_verify_rt;
		request.jsonParser=new JoinRoomParser();
		
		TreeMap<String,String> requestDataMap=new TreeMap<String, String>();
		requestDataMap.put("roomKey",roomIdOrPhone);
		requestDataMap.put("roompass", roompass);
		requestDataMap.put("userId", userId+"");
		request.requestDataMap=requestDataMap;
		RequestSender requestSender = new RequestSender();
		requestSender.send(request, new RequestSender.ResultCallback<JoinRoomVo>() {
			@Override
			public synchronized void onResult(JoinRoomVo result, int statusCode, String info) {
				// The callback writes result, status and info into the shared Response, which is
				// the only way these values reach JoinRoomTask.
				response.result=result;
				response.status=statusCode;
				response.info=info;
			}
		});
	}
	
	private class JoinRoomTask extends AsyncTask<String, Integer, JoinRoomVo>{
		private String roomKey;
		private String roomPass;
		@Override
		protected JoinRoomVo doInBackground(String... params) {

			Response response = new Response();

			roomKey=params[0];
			roomPass=params[1];
			verifyRoom(roomKey, roomPass, response);
			// Returns response.result as it stands once verifyRoom returns; if it is null,
			// onPostExecute sees status 0 and shows the failure toast with 0 appended.
			return (JoinRoomVo) response.result;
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
		protected void onPostExecute(JoinRoomVo result) {
			super.onPostExecute(result);
			
			int status=0;
			Integer roomId = 0;
			if(result != null){
				status = result.status;
				roomId = result.returnInfo;
			}

			// 400 means no such room and 405 a wrong password; any status other than these two and
			// 200 shows a failure toast with the code appended.
			if(400 == status){
				ToastUtils.showToastRes(context, R.string.join_room_notexist, Toast.LENGTH_LONG);
				return;
			}else if(405 == status){
				ToastUtils.showToastRes(context, R.string.join_roompass_error, Toast.LENGTH_LONG);
				return;
			}else if(200==status){//请求成功
				MeetingLauncher meetingLauncher = new MeetingLauncher();
				MeetingInfo meetingInfo = new MeetingInfo();
				meetingInfo.roomId = roomId.intValue();
				meetingInfo.roompass = roomPass;
				meetingInfo.isAnonymous=1;//游客登录
				meetingInfo.nickname = nickname;

				// A nonzero userRole joins with the stored account, switching to the organization
				// login name and enterprise name when an enterprise name is stored. With userRole
				// 0 the user joins as a guest, unless roomLoginMode is 0 or 1, which refuses the
				// join.
				if(result.userRole != 0){
					meetingInfo.isAnonymous = 0;
					meetingInfo.username = prefs.getString("loginname", "");
					if(StringUtils.isNotEmpty(enterpriseName)){//企业
						meetingInfo.username = prefs.getString("orgloginname", "");
						meetingInfo.enterprisename = enterpriseName;
					}
					meetingInfo.userpass = prefs.getString("password", "");
				}else
				{
					if(result.roomLoginMode==0||result.roomLoginMode==1){
						//提示没有加会权限
						ToastUtils.showToastRes(context, R.string.join_room_no_rule, Toast.LENGTH_LONG);
						return;
					}
				
				
				}
				
				// The room is saved before the meeting is launched.
				saveRecentRoom(meetingInfo,result.room_name);
				
				meetingLauncher.startMeeting(context, meetingInfo);
			}else{//请求遇到问题
				ToastUtils.showToast(context, getString(R.string.get_data_from_fail)+status, Toast.LENGTH_LONG);
			}
		}
	}
	 
	/**
	 * 保存最近加入的会议室
	 * @param meetingInfo 会议信息
	 * @param meetingname 会议名称
	 */
	private void saveRecentRoom(MeetingInfo meetingInfo, String meetingname){
		// Room id 1276 is never saved.
		if  (meetingInfo.roomId==1276) {
			return;
		}
		for (int i = recentRooms.size() - 1; i >= 0; i--) {
			recentRooms.remove(i);
		}

		JSONObject roomHistoryItem = new JSONObject();
		
		roomHistoryItem.put("serverip",meetingInfo.srvIP);
		roomHistoryItem.put("room_id",meetingInfo.roomId);
		roomHistoryItem.put("room_pwd",meetingInfo.roompass);
		roomHistoryItem.put("room_nickname",meetingInfo.nickname);
		roomHistoryItem.put("room_name",meetingname);
		
		roomHistoryItem.put(
				"room_time",
				ToastUtils.formatTime(new Date()));
		recentRooms.add(0, roomHistoryItem);

		SharedPreferences.Editor editor = prefs.edit();

		// Written under the same user-id key that initData reads; commit writes synchronously.
		editor.putString((userId + ""), recentRooms.toString());
		editor.commit();
	}


}
