/*
 * Shows a slide-in panel for inviting organisation contacts into the current meeting. The selected
 * contacts arrive through the intent; when there are none, a contact picker is opened for a
 * result. Sending runs InviteTask, which makes a background HTTP invite request carrying the
 * attendee list, a Call-ID and an SMS link. On status 200 it builds an "inviteMT" JSON message for
 * the current room and passes it to the native layer, and it may also post an SMS notice when the
 * checkbox is ticked. Every exit path brings ActiveMeeting7Activity forward when its static
 * instance exists, and a listener registered with that activity can finish this screen.
 */
package com.bravino.android.ActiveMeeting7;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.listener.ActivityListener;
import app.parser.IntResultParser;
import app.parser.SmsResultParser;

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
import cn.com.solvobex.utils.DateUtils;
import cn.com.solvobex.utils.RequestSender;
import cn.com.solvobex.utils.SmsContentBuilder;
import cn.com.solvobex.adapter.OrgContactAdapter;
import cn.com.solvobex.fragment.LoadingTask;
import cn.com.solvobex.view.LoadingView;
import cn.com.solvobex.vo.OrgContact;

import com.gyf.immersionbar.ImmersionBar;
import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class InventOrgMeetingUserActivity extends BaseActivity  {

	ListView contactList;
	OrgContactAdapter contactAdapter;
    private SharedPreferences prefs;
    private Button inviteMoreButton;
    private Button inviteSentButton;
    /** 创建组织会议时的已选择的用户 */
    public Map<Integer, OrgContact> selectedContacts = new HashMap<Integer, OrgContact>();
    private LoadingView loadingView;
    private CheckBox sendSmsCheckBox;
    /**
     * Request code used when the contact picker is opened because nothing was selected yet.
     */
    private int requestCode = 4;
    private int userId = 0;
    private String smsUrl = "";
    LinearLayout emptyLayout = null;
    private ImageView backButton = null;
    /**
     * Set by sendInviteRequest and later passed to sendInviteMessage, so the HTTP Call-ID and the
     * native message carry the same number.
     */
    private int msgId = 0;
    private boolean sendSmsEnabled = false;

    /**
     * Static handle to this activity, cleared in onDestroy. It lets the release listener in
     * onResume finish the screen.
     */
    public static InventOrgMeetingUserActivity instance;

    /**
     * 拼接成以逗号分隔的形式。
     * @return
     */
    private String getSelectedUserIds() {
    	// Leaves out the current user and ends each id with a comma. For example, ids 5 and 7 with
    	// own id 5 give "7,". An empty selection gives "". Order follows HashMap iteration.
    	StringBuilder userIds = new StringBuilder();
    	for(Map.Entry<Integer, OrgContact> entryItem : selectedContacts.entrySet()) {
    		//去除自己本人
    		if(entryItem.getValue().id != userId) {
    			userIds.append(entryItem.getValue().id+",");
    		}
    	}
    	return userIds.toString();
    }

	private String getSelectedContacts() {
		StringBuilder contacts = new StringBuilder();
		for(Map.Entry<Integer, OrgContact> entryItem : selectedContacts.entrySet()) {
			// Drops the contact whose text equals the own id. The trailing comma is then removed,
			// so "a" and "b" give "a,b".
			if(!entryItem.getValue().contact.equals(userId+"")) {
				contacts.append(entryItem.getValue().contact+",");
			}
		}
		if(contacts.toString().endsWith(","))
			contacts.delete(contacts.length()-1, contacts.length());
		return contacts.toString();
	}

    class InviteTask extends LoadingTask {

        public InviteTask(LoadingView loadingView) {
            super(loadingView);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            Response response = new Response();
            // The Response is filled by the sender's callback. This returns whatever status it
            // holds once sendInviteRequest returns.
            sendInviteRequest(response);
            return response.status;
        }

        @Override
        protected void onPostExecute(Integer result) {
        	super.onPostExecute(result);
        	// Both toasts use the meeting activity as context, not this screen.
        	if(result == 200) {
        		ToastUtils.showToast( ActiveMeeting7Activity.instance,getString(R.string.imm_opt_ok1));
        		Room room = ActiveMeeting7Activity.currentRoom;
        		if(room != null) {
        			//发送成功
        			sendInviteMessage(room,msgId);
        		}
			}else {
        		ToastUtils.showToast( ActiveMeeting7Activity.instance,getString(R.string.imm_get_data_from_fail));
        	}
            // Runs whatever the result, so the panel closes after every send attempt.
            returnToMeetingActivity();
            finish();
        }
    }

    private void sendInviteRequest(final Response response) {
    	// The stored server address is used here only to pick the attendee format below.
    	String url = prefs.getString("join_et_server1", "");

    	Request request = new Request();
        request.context = InventOrgMeetingUserActivity.this;
        request.requestUrl = R.string.imm_api_method_invite;
        request.jsonParser = new IntResultParser();
        
        TreeMap<String,String> params = new TreeMap<String,String>();
        request.requestDataMap = params;
        params.put("userId",userId+"");
        params.put("roomId",ActiveMeeting7Activity.roomId);
        
        // A match counts only when the substring starts after the first character; a match at
        // index 0 falls through to user ids.
        if (url.indexOf("meet-service.example") > 0){
        	params.put("attendees", getSelectedContacts());
        }else{
        	params.put("attendees", getSelectedUserIds());
        }

        int msgId = NativeFuncs.nativeGetMsgId();
        this.msgId = msgId;
        // Call-ID is the user id and message id joined by "_", for example user 12 and message 345
        // give "12_345".
        params.put("Call-ID",userId+"_"+msgId);
        params.put("smsurl",""+smsUrl+"&app=1&auto=1&AnonymousUser=1");
        request.requestDataMap = params;
        new RequestSender().sendRequest(request, new RequestSender.ResultCallback<Integer>() {
			@Override
			public synchronized void onResult(Integer result, int code, String desc) {
				response.info = desc;
				response.status = code;
				if(result!=null){
					response.status= result;
				}
			}
		});
        
	}

    /**
     * @decription：发送呼叫信息
     * @param  
     * @return ：
     */
    public void sendInviteMessage(Room room,int msgId){
    	if(room == null) {
    		return;
    	}
        try {
        //调用短信发送接口（如果勾选）
        if (PrefsHelper.getStringOrImmDefault(prefs,"iactive_phone_version_type").equals("")&& sendSmsEnabled) {
            new SendSmsTask().execute();
        }
        
        JSONObject jsonobj     = new JSONObject();
        NativeFuncs.nativeGetMsgId();
        // Uses the msgId passed in, which matches the one sent in the HTTP Call-ID.
        jsonobj.put("msgId", msgId);
        JSONObject msgCallback   = new JSONObject();
        msgCallback.put("msgType", "inviteMT");
        JSONObject msgBody   = new JSONObject();
        msgBody.put("Call-ID", userId+"_"+msgId);
        msgBody.put("roomID", room.roomId);
        msgBody.put("roomName", room.roomName);
        msgBody.put("roomInfo", room.roomSubject);
        //将时间转成标准时间再发送会议信令当中
        long startTime = DateUtils.parseToMillis(room.startTime,DateUtils.DATE_TIME_PATTERN);
        long endTime = DateUtils.parseToMillis(room.endTime,DateUtils.DATE_TIME_PATTERN);
        msgBody.put("startTime", DateUtils.formatUtc(DateUtils.DATE_TIME_PATTERN,startTime));
        msgBody.put("endTime", DateUtils.formatUtc(DateUtils.DATE_TIME_PATTERN,endTime));
        msgBody.put("roomPass", room.roomPass);
        msgCallback.put("msg", msgBody);
        jsonobj.put("msgcallback", msgCallback);
        jsonobj.put("autoSave", 1);
        String arrangeUserIds = getSelectedUserIds();
        // A string with a trailing comma such as "7,9," splits into "7" and "9", because Java
        // drops trailing empty parts. An empty string splits into one empty element.
        String userIds[] = arrangeUserIds.split(",");
        if(userIds != null){
            JSONArray jSonarr = new JSONArray();
			for(String id : userIds) {
				jSonarr.put(id);
			}
            jsonobj.put("arrUserId", jSonarr);
        }
        // 信令中含有会议密码，日志只记录消息编号
        Logger.logInfo("createOrgRoomActivity","createOrgRoomActivity msgId="+msgId);
        NativeFuncs.nativeSendMsg(jsonobj.toString());
        }catch (Exception e){
        Logger.logInfo("createOrgRoomActivity","createOrgRoomActivity catch");
        
        }
    }
    /** 发送短信任务 */
    class SendSmsTask extends AsyncTask<String, Void, SmsUserContentCallBack> {

        @Override
        protected SmsUserContentCallBack doInBackground(String... params) {
            try {
                Request request = new Request();
                request.context = context;
                request.jsonParser = new SmsResultParser();
                request.mStrRequestUrl = "http://203.0.113.8:8080/notify/sendsms";
                TreeMap<String, String> requestData = new TreeMap<>();
                // The whole JSON body from buildSmsContent goes in the single "data" field.
                requestData.put("data", buildSmsContent());
                request.requestDataMap = requestData;
                // Returns null when the post or the cast throws.
                return (SmsUserContentCallBack) HttpHelper.postToUrl(request, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(SmsUserContentCallBack user) {
            super.onPostExecute(user);
        }
    }

    public String buildSmsContent() {
        ArrayList<SmsUserInfo> aList = buildSmsUserList();
        SmsUserContent smsUserContent  = new SmsUserContent();
        // Message text is built from the current meeting room, not from the room passed to
        // sendInviteMessage.
        smsUserContent.content = SmsContentBuilder.build(context,ActiveMeeting7Activity.currentRoom,1);
        smsUserContent.send_priority = "3";
        smsUserContent.userInfo = formatUserInfo(aList);
        Gson gS = new Gson();
        return gS.toJson(smsUserContent);
    }

    private ArrayList<SmsUserInfo> buildSmsUserList() {
        ArrayList<SmsUserInfo> userList = new ArrayList<>();
        for(Map.Entry<Integer, OrgContact> entryItem : selectedContacts.entrySet()) {
            // The current user never receives the SMS notice.
            if(entryItem.getValue().id == userId) continue;
            SmsUserInfo smsUserInfo = new SmsUserInfo();
            smsUserInfo.username = entryItem.getValue().nickname;
            smsUserInfo.userid = entryItem.getValue().username.replace("","");
            // Department and phone are sent as empty fields.
            smsUserInfo.DepId = "";
            smsUserInfo.DepName = "";
            smsUserInfo.phone = "";
            userList.add(smsUserInfo);
        }
        return userList;
    }

    /** 格式化参会人员的信息*/
    public  String formatUserInfo(ArrayList<SmsUserInfo> aList) {
        String personItemsList = "";
        for (int j=0;j<aList.size();j++){
            // Each record joins its five fields with "|", and records are joined with "^@^". Users
            // A/u1 and B/u2 give "A|u1|||^@^B|u2|||".
            personItemsList += aList.get(j).username + "|"
                    + aList.get(j).userid + "|"
                    + aList.get(j).DepId + "|"
                    + aList.get(j).DepName+ "|"
                    + aList.get(j).phone ;
            // Breaks before adding the separator after the last record, so the string has no
            // trailing "^@^".
            if(aList.size()==j+1){
                break;
            }
            personItemsList += "^@^";
        }
        return personItemsList;
    }
	@Override
	protected void loadViewLayout() {
		instance = this;
		// Full-screen mode is skipped only on Android 8.0.
		if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.imm_activity_org_invent_room_user);
		AppManager.getInstance().addActivity(this);
		prefs = PrefsHelper.getPreferences(this);
		//始终隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The window is sized to the full display and aligned right, so the slide animation enters
		// from the right edge.
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.alpha = 1.0f;
		wl.gravity            = Gravity.RIGHT;// 设置重力
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 获得屏幕宽
		int screenWidth       = dm.widthPixels;
		// 获得屏幕高
		int screenHeight      = dm.heightPixels;

		wl.width              = screenWidth;
		wl.height             = screenHeight;
		getWindow().setAttributes(wl);
		getWindow().setWindowAnimations(R.style.imm_mSlide_meet_dlg);

		// Touching outside the window closes the panel.
		setFinishOnTouchOutside(true);
	}

	@Override
	protected void processLogic() {
		// Defaults to 0 when no user id is stored.
		userId =  prefs.getInt("userId", 0);
		smsUrl =  prefs.getString("", "");

		readIntentExtras();
		int mRoomId   = 0;
		try {
			// A missing or non-numeric room id leaves mRoomId at 0.
			mRoomId = Integer.parseInt(ActiveMeeting7Activity.roomId);
		} catch (Exception e) {

		}
		contactAdapter = new OrgContactAdapter(this, selectedContacts,
				emptyLayout, mRoomId);
		contactList.setAdapter(contactAdapter);

		//当用户不存在
		if(selectedContacts == null || selectedContacts.size()==0) {
			emptyLayout.setVisibility(View.VISIBLE);
			Intent intent = new Intent(this,OrgContactActivity.class);
			intent.putExtra("imm.create.org_room.info", (Serializable)selectedContacts);
			intent.putExtra("imm.invite.check_send_smd",isSendSmsChecked());
			startActivityForResult(intent,requestCode);
		}
		ImmersionBar bar = ImmersionBar.with(this);
		bar.statusBarDarkFont(true);
		bar.init();
		// Shows the SMS choice that came in through the intent.
		sendSmsCheckBox.setChecked(isSendSmsChecked());
	}

	@Override
	protected void setListener() {
		inviteMoreButton.setOnClickListener(this);
		inviteSentButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		sendSmsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//保存发送短信选择
				sendSmsEnabled = isChecked;
			}
		});
	}

	@Override
	protected void findViewById() {
		backButton = (ImageView) findViewById(R.id.imm_back);
		contactList = (ListView) findViewById(R.id.imm_constact_list);
		inviteMoreButton = (Button) findViewById(R.id.imm_org_invite_more);
		inviteSentButton = (Button) findViewById(R.id.imm_org_invite_sent);
		loadingView = (LoadingView) findViewById(R.id.imm_loading);
		emptyLayout = (LinearLayout) findViewById(R.id.imm_org_constact_user_null);
		sendSmsCheckBox =(CheckBox)findViewById(R.id.imm_meeting_invite_sendsms_cbox);
		if(PrefsHelper.getStringOrImmDefault(prefs,"iactive_phone_version_type").equals("")) {
		    sendSmsCheckBox.setVisibility(View.VISIBLE);
        }else {
            sendSmsCheckBox.setVisibility(View.GONE);
        }
	}

	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		if (viewId == R.id.imm_org_invite_more) {
			// The current selection and SMS choice are handed to the next screen before this one
			// finishes.
			Intent intent = new Intent(this, OrgContactMeetingActivity.class);
			intent.putExtra("Intent_String_Extra_Key", InventOrgMeetingUserActivity.class.getName());
			intent.putExtra("imm.create.org_room.info", (Serializable)selectedContacts);
			intent.putExtra("imm.invite.check_send_smd",isSendSmsChecked());
			startActivity(intent);
			finish();
		}else if (viewId == R.id.imm_back) {
			returnToMeetingActivity();
			finish();
		} else if (viewId == R.id.imm_org_invite_sent) {
			// Sending with no one selected only shows a toast.
			if(selectedContacts.size() == 0) {
				ToastUtils.showToast(ActiveMeeting7Activity.instance, getString(R.string.imm_org_contact_user_list_null));
				return;
			}
			// Disabled so a second tap cannot start another invite; the activity finishes in
			// onPostExecute.
			inviteSentButton.setClickable(false);
			new InviteTask(loadingView).execute(0);
		}
	}

	 /**
     * @param
     * @decription：从上一个activity中读取传过来的数据
     * @return ：
     */
    public void readIntentExtras(){
    	Intent intent = this.getIntent();
    	//之前选择的联系人填充进去
    	selectedContacts = (Map<Integer, OrgContact>) intent.getSerializableExtra("imm.goto.create.org.room");
    	if (selectedContacts == null) selectedContacts = new HashMap<Integer, OrgContact>();
    	sendSmsEnabled = intent.getBooleanExtra("imm.invite.check_send_smd",false);
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, without key repeat, triggers the return and finish. The event
		// is still passed to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			returnToMeetingActivity();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
     * @param
     * @decription：返回会议页面
     * @return ：
     */
    public void returnToMeetingActivity(){
        if(ActiveMeeting7Activity.instance !=null){
            Intent intent = new Intent(this,ActiveMeeting7Activity.class);
            // NEW_TASK is set because the meeting activity is started from here by a plain intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    public boolean isSendSmsChecked() {
        return sendSmsEnabled;
    }

	@Override
	protected void onPause() {
		super.onPause();
		try {
			android.os.Message msg = new android.os.Message();
			msg.what = 2019;
			msg.obj = this;
			// Passes this activity to the meeting activity's UI handler after 500 ms. Any
			// exception, such as one caused by a null handler, is ignored.
			ActiveMeeting7Activity.uiHandler.sendMessageDelayed(msg, 500);
		} catch (Exception e) {

		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (ActiveMeeting7Activity.instance != null) {
			// Each resume sets a fresh listener on the meeting activity. Its release finishes this
			// screen and any current OrgContactMeetingActivity.
			ActiveMeeting7Activity.instance.setListener(new ActivityListener() {

				@Override
				public void onResume() {
				}

				@Override
				public void release() {
					if (instance != null)
						instance.finish();
					if (OrgContactMeetingActivity.current != null)
						OrgContactMeetingActivity.current.finish();
				}
			});
		}
	}
}
