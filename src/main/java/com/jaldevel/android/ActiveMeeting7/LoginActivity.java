/*
 * Shows the saved server accounts as a list, stores that list as JSON in the private "loginInfo"
 * preferences, and starts a meeting when an entry is tapped. The overridden hooks loadViewLayout,
 * findViewById and processLogic build the screen. processLogic uses the views and preferences that
 * findViewById obtained. It then fills the list with SetData, starts the background service or
 * re-posts a message to the shared main handler, and wires the item click. Static fields expose
 * the current server, account, password and parsed list to other classes. SaveMcuData writes the
 * list back and reloads those statics. onResume registers a MeetingListBack on Login1Activity that
 * reports meeting outcomes to native code as "Res=<n>" text.
 */
package com.jaldevel.android.ActiveMeeting7;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lanrator.BootBroadcast.McuListAdapter;
import cn.com.lanrator.BootBroadcast.MyServiceServer1;
import cn.com.lanrator.utils.CommonUtil;
import cn.com.lanrator.utils.MeetingListBack;
import cn.com.lanrator.utils.StartMeeting;
import cn.com.lanrator.view.TitleBarView;
import cn.com.lanrator.vo.MeetingInfo;

import com.belrelor.android.Natives.AppGlobal;
import com.belrelor.android.Natives.MainHandlerMsg;
import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.BaseActivity;
import com.gallelor.android.ActiveMeeting7.Login1Activity;
import com.gallelor.android.domain.ConfigEntity;
import com.gallelor.android.domain.ConfigService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	/**
	 * Intent extra key. When processLogic finds this extra set to m_initdata, it clears m_initJni
	 * so the service is not started.
	 */
	public static String m_MainActivityInit = "com.wdliveuctv.activity.init";
	public static String m_initdata = "m_initdata";
	public static String iac_ser_ip = "";//服务器IP
	public static String iac_username = "";//帐号全名
	public static String iac_password = "";//会议密码
	/**
	 * Raw JSON of the saved account list, read once in ReadConfigData from the key
	 * "m_mcu_infodata". It is empty when nothing was saved, and SaveMcuData does not update it.
	 */
	public static  String m_mculistdata = "";
	private TitleBarView mTitleBarView;
	private ListView m_ListView = null;
	private TextView login_tip_id = null;
	private ProgressDialog m_progressDialog;
	private SharedPreferences sp;
	private TextView tv_login_version;
	McuListAdapter m_mcuListAdapter = null;
	View mEndRootView = null;
	Context m_context = null;
	ConfigEntity m_configEntity = null;
	public static boolean m_ShowJoinRoomList = false;
	/**
	 * Set in loadViewLayout and cleared in onDestroy, so it is null whenever no instance is alive.
	 */
	public static LoginActivity m_loginActivity =  null;
	private MeetingListBack m_meetingListBack = null;
	/**
	 * Reuses one dialog across calls and makes its window translucent by setting alpha to 0.6. The
	 * message text comes from the given context, but the dialog is always owned by this activity.
	 */
	protected void showprogressDialog(Context context) {    
		if(m_progressDialog == null){
	        m_progressDialog = new ProgressDialog(this);	       
		}		
		m_progressDialog.setMessage(context.getString(R.string.imm_meeting_is_starting));
		
 		Window window = m_progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();		
		lp.alpha = 0.6f;
		window.setAttributes(lp);
		m_progressDialog.show();
    }
	@Override
	protected void loadViewLayout() 
	{
		setContentView(R.layout.activity_org_login);
		m_loginActivity = this;
	}

	@Override
	protected void findViewById() 
	{
		m_context = this;
		
		// Loaded here because the item click later sets m_isanonymous to false and saves the
		// config back.
		m_configEntity = ConfigService.LoadConfig(this);
		m_ListView = (ListView)findViewById(R.id.mylistviewid);
		// Inflated without a parent. SetData attaches it as the list footer and gives it the "add
		// account" click.
		mEndRootView = LayoutInflater.from(this).inflate(R.layout.listfooterview, null);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		
		tv_login_version  = (TextView)findViewById(R.id.copyright_tv);
		login_tip_id = (TextView)findViewById(R.id.login_tip_id);
		initTitle();
		NativeFuncs.init();
		ReadConfigData();
	}
	/**
	 * Shared list behind the adapter. ReadConfigData replaces it with an empty list, so it must
	 * run before SetData or SetJsonDataParse fill it.
	 */
	public static ArrayList<MeetingInfo> m_ArrayList = null;

	
	
	/**
	 * Starts a fresh empty list and loads the last used account into the statics. The server falls
	 * back to a default host and the name and password fall back to empty strings.
	 */
	public void ReadConfigData()
	{
			m_ArrayList = new ArrayList<MeetingInfo>();
			sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
			iac_ser_ip = sp.getString("join_et_server1", "mcu.meeting-server.example");
			iac_username =  sp.getString("join_et_nickname", "");
			iac_password = sp.getString("join_et_roompass", "");
			
			
			 m_mculistdata = sp.getString("m_mcu_infodata","");
	}
	@Override
	protected void setListener() {


	}

	/**
	 * Tapping an entry makes it the current account, saves it, and starts the meeting with it.
	 */
	public void SetListItemClick()
	{
		m_ListView.setOnItemClickListener(new OnItemClickListener(){
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	
	        	// Positions at or past the list size belong to the footer view and are ignored
	        	// here; the footer has its own click listener.
	        	if(position < m_ArrayList.size())
	        	{
	        		Log.i("","onItemClick 11");
	        		////更新用户通知界面
		        	MeetingInfo meetingInfo = m_ArrayList.get(position);
	        		
		        	// Clears the current flag on every entry so that only the tapped one ends up
		        	// marked current when it is set further down.
		        	for (int i=0;i<m_ArrayList.size();i++)
		        	{
		        		m_ArrayList.get(i).m_isUserCurInfo = false;
		        	}
		        	
			        ////更新用户通知界面	        		
	        		if(AppGlobal.m_MainHandler != null)
	        		{
	        		// Cancels any pending handler_valueGetIp before posting handler_removelogout.
	        		// A new handler_valueGetIp is queued 5000 ms later, after the new account is
	        		// stored.
	        		AppGlobal.m_MainHandler.removeMessages(AppGlobal.handler_valueGetIp); 
            		AppGlobal.m_MainHandler.sendEmptyMessage(AppGlobal.handler_removelogout); 	   
	        		}
            		MainHandlerMsg.m_HandlerStrIP = "";
            		// Writes the tapped account under the same keys that ReadConfigData and
            		// SaveMcuData read back, and empties "enterprisename".
            		Editor ed = sp.edit();
        			ed.putString("enterprisename", "");
        			ed.putString("join_et_server1", meetingInfo.srvIP);
        			ed.putString("join_et_nickname", meetingInfo.username);
        			ed.putString("join_et_roompass", meetingInfo.userpass);
        			ed.commit();
	    	    	iac_ser_ip = meetingInfo.srvIP; //服务器IP
	    			iac_username =  meetingInfo.username;//帐号全名
	    			iac_password = meetingInfo.userpass;//会议密码
        			
        			Message message = new Message();
	    			message.what = AppGlobal.handler_valueGetIp;
	    			if(AppGlobal.m_MainHandler != null)
	    			AppGlobal.m_MainHandler.sendMessageDelayed(message, 5000);
	            	
	            	
	        	m_ArrayList.get(position).m_isUserCurInfo = true;
	        	m_ArrayList.get(position).m_islogout = true;        		      		                 
	            ///加入会议
				if (meetingInfo.srvIP.equals("master.meeting-host.example")) {
					meetingInfo.head = "liveuc";
					meetingInfo.serverUTF8 = 1;
				} else {
					meetingInfo.head = "activemeeting";
					meetingInfo.serverUTF8 = 0;
				}
				String nickname = meetingInfo.username;
				meetingInfo.userpass = meetingInfo.userpass;
				if (meetingInfo.serverUTF8 == 1) {
					// Only for UTF-8 servers. If getNode returns exactly two parts, the name is
					// rebuilt as second part, "|", first part, so parts "user" and "dept" give
					// "dept|user". That value also replaces username.
					if (nickname.contains("@")) {
						String[] strserver = ActiveMeeting7Activity.getNode(
								nickname, "@");
						if (strserver != null && strserver.length == 2) {
							nickname = strserver[1] + "|"
									+ strserver[0];
							meetingInfo.username = nickname;
						}
					}
				}
				meetingInfo.nickname = nickname;
				meetingInfo.isAnonymous = 0;
				StartMeeting startMeeting = new StartMeeting();
				startMeeting.start(LoginActivity.this, meetingInfo);
				
				//保存
        		SaveMcuData();
	        		m_configEntity.m_isanonymous = false;
					ConfigService.SaveConfig(m_context, m_configEntity);
	        	}
	        }
	    });  
	}
	
	
	
	
	/**
	 * Creates the adapter on the shared list, then fills the list. With no saved JSON, it adds one
	 * entry from the statics if a username exists. Otherwise it parses the saved JSON.
	 */
	public void SetData()
	{
        
		m_mcuListAdapter = new McuListAdapter(this,m_ArrayList);
		if(m_mculistdata.equals(""))
		{
			if(!iac_username.equals(""))
			{
				try{
		        	JSONObject jsonObj = new JSONObject(); 
		    		JSONArray jsonarray2 = new JSONArray(); 
		    		// The seeded entry is marked current and not logged out, the same state
		    		// SaveMcuData would write for it.
		    		MeetingInfo mcudata = new MeetingInfo();
		    		JSONObject jsonObj1 = new JSONObject(); 
		    		
		    		mcudata.srvIP = iac_ser_ip; 
		    		mcudata.username = iac_username;
		    		mcudata.userpass = iac_password; 
		    		mcudata.m_isUserCurInfo = true; 
		    		mcudata.m_islogout = false;
		    		
		    		jsonObj1.put("m_MCU_address", mcudata.srvIP); 
		    		jsonObj1.put("m_MCU_username", mcudata.username);
		    		jsonObj1.put("m_MCU_userpass", mcudata.userpass); 
		    		jsonObj1.put("m_MCU_curuser", mcudata.m_isUserCurInfo); 
		    		jsonObj1.put("m_MCU_userlogin", mcudata.m_islogout);
		    		
		    		jsonarray2.put(jsonObj1); 
		    		m_ArrayList.add(mcudata);
		    		
		    		jsonObj.put("arr_mcuaddress", jsonarray2); 
				}catch(Exception e){}
			}
		}
		else
		{
			SetJsonDataParse(m_mculistdata);
		}

		m_ListView.setAdapter(m_mcuListAdapter);
		m_ListView.addFooterView(mEndRootView);
		
		// The footer opens the add-account screen with autoLogin set to false, in a new task.
		mEndRootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						AddMcuUserActivity.class);
				intent.putExtra("autoLogin", false);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

			}
		});
		
		// Decides whether the footer shows now that the list has been filled.
		AddOrDelFooter();
		
	}
	
	////保存用户信息
	public void SaveMcuData() {
		try {
			JSONObject jsonObj = new JSONObject();
			JSONArray jsonarray2 = new JSONArray();

			boolean m_findlogout = false;
			for (int i = 0; i < m_ArrayList.size(); i++) {
				MeetingInfo mcudata = m_ArrayList.get(i);
				JSONObject jsonObj1 = new JSONObject();

				jsonObj1.put("m_MCU_address", mcudata.srvIP);
				jsonObj1.put("m_MCU_username", mcudata.username);
				jsonObj1.put("m_MCU_userpass", mcudata.userpass);
				jsonObj1.put("m_MCU_curuser", mcudata.m_isUserCurInfo);
				// At most one entry is saved with m_MCU_userlogin true: the first one that is both
				// current and flagged logged out. For example, with two such entries only the
				// first keeps true.
				if (!mcudata.m_isUserCurInfo) {
					jsonObj1.put("m_MCU_userlogin", false);
				} else if (!m_findlogout && mcudata.m_islogout) {
					m_findlogout = true;
					jsonObj1.put("m_MCU_userlogin", mcudata.m_islogout);
				} else {
					jsonObj1.put("m_MCU_userlogin", false);
				}
				jsonarray2.put(jsonObj1);
			}
			jsonObj.put("arr_mcuaddress", jsonarray2);

			Editor ed = sp.edit();
			ed.putString("m_mcu_infodata", jsonObj.toString());
			ed.commit();

		} catch (Exception e) {
		}
		AddOrDelFooter();
		m_mcuListAdapter.notifyDataSetChanged();
		// An empty list shows the first-use hint, and any other size shows the "click the current
		// user" hint.
		if (m_ArrayList.size() == 0) {
			login_tip_id.setText(R.string.setting_firstusemeeting);
		} else {
			login_tip_id.setText(R.string.setting_click_cur_user);
		}
		iac_ser_ip = sp.getString("join_et_server1", "mcu.meeting-server.example"); // 服务器IP
		iac_username = sp.getString("join_et_nickname", "");// 帐号全名
		iac_password = sp.getString("join_et_roompass", "");// 会议密码

	}

	/**
	 * Expects an object holding the array "arr_mcuaddress". Malformed JSON or a missing key stops
	 * parsing silently, and entries added before the failure stay in the list.
	 */
	public void SetJsonDataParse(String strJson){
		try 
    	{
    		JSONArray arr_mcuJsonArray = new JSONObject(strJson).getJSONArray("arr_mcuaddress");
    		// An empty saved array, while a server and username are still known, is turned into
    		// one current entry built from the preferences.
    		if(arr_mcuJsonArray.length() == 0 && !iac_ser_ip.equals("") && !iac_username.equals(""))
    		{
    			iac_ser_ip = sp.getString("join_et_server1", "mcu.meeting-server.example"); //服务器IP
    			iac_username =  sp.getString("join_et_nickname", "");//帐号全名
    			iac_password = sp.getString("join_et_roompass", "");//会议密码
    			
    			//添加数据
    			MeetingInfo mcuData = new MeetingInfo();
				mcuData.srvIP = iac_ser_ip;
				mcuData.username = iac_username;
				mcuData.userpass = iac_password;
				mcuData.m_isUserCurInfo = true; 
	            mcuData.m_islogout = false;
				m_ArrayList.add(mcuData);
    		}
    		else
    		{
	    		for(int i = 0; i < arr_mcuJsonArray.length(); i++){
					MeetingInfo mcuData = new MeetingInfo();
					JSONObject arr_mcu = arr_mcuJsonArray.getJSONObject(i);
					
					mcuData.srvIP = arr_mcu.getString("m_MCU_address");
					mcuData.username = arr_mcu.getString("m_MCU_username");
					mcuData.userpass = arr_mcu.getString("m_MCU_userpass");
					mcuData.m_isUserCurInfo = arr_mcu.getBoolean("m_MCU_curuser"); 
		            mcuData.m_islogout = arr_mcu.getBoolean("m_MCU_userlogin"); 
		            m_ArrayList.add(mcuData);
    		    }
    		}
    	}
    	catch (Exception e) 
    	{
    		
    	}
	}
	
	
	
	
	/**
	 * Finishes the activity through comeback.
	 */
	private OnClickListener comeBackClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View arg0) 
		{
			comeback();
		}
	};
	
	/**
	 * Sets the version text, fills the list, then either starts the background service or re-sends
	 * handler_valueGetIp right away. Last, it wires item clicks and opens the add-account screen
	 * when nothing is saved.
	 */
	@Override
	protected void processLogic()
	{	
		
		tv_login_version.setText(getString(R.string.setting_version)  +  CommonUtil.getAppVersionName(this));
		SetData();
		Intent intent = this.getIntent();
		if(intent != null)
		{
			String strinitJni = intent.getStringExtra(m_MainActivityInit);
			if(strinitJni != null && strinitJni.equals(m_initdata))
			{
				
				// m_initJni is static, and the shown code never sets it back to true, so after
				// this it stays false for the rest of the process.
				m_initJni = false;
			}
		}
		// The service is started only while its m_AppGlobal is null and m_initJni is still true.
		// Otherwise the main handler gets an immediate handler_valueGetIp, and a null handler
		// throws into the empty catch.
		if(MyServiceServer1.m_AppGlobal == null && m_initJni)
		{		
			Intent intentServer = new Intent(context, MyServiceServer1.class);
			intentServer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			context.startService(intentServer);
		}
		else
		{
			try{
		   		AppGlobal.m_MainHandler.removeMessages(AppGlobal.handler_valueGetIp);
	   			Message message = new Message();
				message.what = AppGlobal.handler_valueGetIp;
				AppGlobal.m_MainHandler.sendMessage(message);
			}catch(Exception e)
			{
				
			}
		}
		
		SetListItemClick();
		// The second string is exactly what SaveMcuData writes for an empty list, so a list saved
		// empty also sends the user to add an account.
		if(m_mculistdata.equals("") || m_mculistdata.equals("{\"arr_mcuaddress\":[]}"))
		{
	    	Intent intent1 = new Intent(this, AddMcuUserActivity.class);
			this.startActivity(intent1);
		}
	}

	/**
	 * Makes the title bar visible and shows the user-info title.
	 */
	private void initTitle()
	{
		mTitleBarView.setVisibility(View.VISIBLE);    
		mTitleBarView.setCommonTitle(0);
		mTitleBarView.setTitleText(R.string.str_user_info);
    }
	
	
	
	
	private void comeback()
	{
		finish();
	}
	
	@Override
	public void onClick(View v)
	{
		
	}




	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back keys are consumed. Other keys go to the default handling. Only a first,
		// non-repeated back press finishes the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0)
		{
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	 
	
	/**
	 * Toggles the soft keyboard with show flags 0 and the HIDE_NOT_ALWAYS hide flag.
	 */
	private void hiddenInputMode()
	{
		InputMethodManager imm = (InputMethodManager) this.getApplicationContext().getSystemService(
               Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0 ,InputMethodManager.HIDE_NOT_ALWAYS); // 关闭软键 
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		try{
        // The callback is kept both in a field and in the Login1Activity static, so onDestroy can
        // tell whether the static still holds this instance's callback.
        Login1Activity.m_MeetingListBack = m_meetingListBack = new MeetingListBack()
   	    {
   			@Override
   			public void finishMeetingListBack() {
   				try{
   					// Closes the add-account screen if it is open and not already finishing, and
   					// clears its static so it is not finished twice.
   					if(AddMcuUserActivity.m_AddMcuUserActivity != null )
   		   			{
   		   		        if (!AddMcuUserActivity.m_AddMcuUserActivity.isFinishing())
   		   				{
   		   		        	AddMcuUserActivity.m_AddMcuUserActivity.finish();
   		   		        	AddMcuUserActivity.m_AddMcuUserActivity = null;
   		   		        	com.tencent.mm.sdk.platformtools.Log.e("", "m_AddMcuUserActivity finish");
   		   				}else
   		   				{
   		   					com.tencent.mm.sdk.platformtools.Log.e("", "m_AddMcuUserActivity no finish");
   		   				}
   		   				
   		   			}
   				}catch(Exception e)
            	{}
   			}

   			@Override
   			public void finishMeetingsuccessBack() {
   				if(AddMcuUserActivity.m_AddMcuUserActivity != null )
   	   			{
   	   		        if (!AddMcuUserActivity.m_AddMcuUserActivity.isFinishing())
   	   				{
   	   		        	AddMcuUserActivity.m_AddMcuUserActivity.finish();
   	   		        	AddMcuUserActivity.m_AddMcuUserActivity = null;
   	  				}		   				
   	   			}
   				// Only for an invitation: the flag is reset and "Res=0" is sent to native code
   				// with command 1004.
   				if(ActiveMeeting7Activity.isIntiveMeeting)
				{
				 ActiveMeeting7Activity.isIntiveMeeting = false;
				 String strSend = "Res=0";
				 com.tencent.mm.sdk.platformtools.Log.e("LoginActivity", "nativeOnlineIAOW_SendTutorData 66");
			 	 NativeFuncs.nativeOnlineIAOW_SendTutorData(1004, strSend.getBytes(), strSend.getBytes().length);
				}
				
			}

			@Override
			public void finishMeetingwaittingBack(int waitcode) {
				// Sends the wait code as text, so a waitcode of 3 sends "Res=3" with command 1004.
				String strSend = "Res=" + waitcode;
				com.tencent.mm.sdk.platformtools.Log.e("LoginActivity", "nativeOnlineIAOW_SendTutorData 55");
				NativeFuncs.nativeOnlineIAOW_SendTutorData(1004, strSend.getBytes(), strSend.getBytes().length);
			}

			@Override
			public void finishMeetingerrorBack(int errorcode) {
				if(AddMcuUserActivity.m_AddMcuUserActivity != null )
   	   			{
   	   		        if (!AddMcuUserActivity.m_AddMcuUserActivity.isFinishing())
   	   				{
   	   		        	AddMcuUserActivity.m_AddMcuUserActivity.finish();
   	   		        	AddMcuUserActivity.m_AddMcuUserActivity = null;
   	  				}		   				
   	   			}
   				if(ActiveMeeting7Activity.isIntiveMeeting)
				{
				ActiveMeeting7Activity.isIntiveMeeting = false;
				// Maps error codes to result text. ERR_INVALIDUSER, ERR_USERLOGINED and
				// ERR_USR_MAXED (1, 2, 6) give "Res=6", 8 gives "Res=8", and 16 gives "Res=16".
				// Any other code, such as ERR_PASS_ERROR (9), gives "Res=1000".
				String strSend = "Res=";
				switch(errorcode)
				{
				case LoginActivity.ERR_INVALIDUSER:
				case LoginActivity.ERR_USERLOGINED:
				case LoginActivity.ERR_USR_MAXED:
					strSend +=6;
				 break;
				case LoginActivity.ERR_NO_SLAVER:
					strSend +=8;
				  break;
				case LoginActivity.ERR_APP_ERROR:
					strSend +=16;
				  break;
				  default:
					    strSend += "1000";
					  break;
				}
				 NativeFuncs.nativeOnlineIAOW_SendTutorData(1004, strSend.getBytes(), strSend.getBytes().length);
				}
			}

			@Override
			public void Meetinglistback() {
				
			}

			@Override
			public void MeetingOtherPartyHangUp() {
              
			}

			@Override
			public void Medicaladvice() {
              
			}

			@Override
			public void MeetingpassError() {
              
			}

			@Override
			public void ClickUploadPhoto() {
              
			}

			@Override
			public void MeetingExit() {
				// Clears the shared IP string, as the item click and onResume also do before they
				// queue handler_valueGetIp.
				MainHandlerMsg.m_HandlerStrIP = "";
			}
   	    };
   	// On each resume, clears the stored IP string and replaces any pending handler_valueGetIp with
   	// one delayed by 1000 ms.
   	try
	{   	 
		if(AppGlobal.m_MainHandler != null )
		{    		
	   		AppGlobal.m_MainHandler.removeMessages(AppGlobal.handler_valueGetIp); 
    		MainHandlerMsg.m_HandlerStrIP = "";
	    	Message message = new Message();
			message.what = AppGlobal.handler_valueGetIp;
			AppGlobal.m_MainHandler.sendMessageDelayed(message,1000);
		}
	}catch(Exception e)
	{
		
	}	
	// Rewrites the saved list and reloads the statics from preferences on every resume.
	SaveMcuData();
	// When the "newmeeting" preference is "1", handler_goMeeting is posted after 2000 ms. The flag
	// is not reset here, so it fires again on every resume until some other code clears it.
	if(sp.getString("newmeeting", "0").equals("1"))
    {
    	if(AppGlobal.m_MainHandler != null)
    		AppGlobal.m_MainHandler.sendEmptyMessageDelayed(AppGlobal.handler_goMeeting, 2000);
    }
	}catch(Exception e)
	{
		
	}
    }

	// 账号多于一个时隐藏"添加"底栏
	public void AddOrDelFooter()
	{
		// With zero or one entries the footer stays visible, so adding an account is still
		// possible.
		if(m_ArrayList.size() > 1)
		{
			mEndRootView.setVisibility(View.GONE);
		}
		else
		{
			mEndRootView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Only releases the static callback if it still holds this instance's callback. A callback
		// already installed by a newer instance is left in place.
		m_loginActivity = null;
		if(Login1Activity.m_MeetingListBack == m_meetingListBack)
			Login1Activity.m_MeetingListBack = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Result codes. In this class only ERR_INVALIDUSER, ERR_USERLOGINED, ERR_USR_MAXED,
	 * ERR_NO_SLAVER and ERR_APP_ERROR are read, by the error callback in onResume.
	 */
	public static final int ERR_SUCCESS = 0;
	/// 错误用户
	public static final int ERR_INVALIDUSER = 1;
	/// 用户已经登入
	public static final int ERR_USERLOGINED = 2;
	/// 无效的会议或房间
	public static final int ERR_V_ERROR = 3;
	/// 指定会议或房间不存在
	public static final int ERR_USR_NOT_EXIST = 4;
	/// 错误的HID
	public static final int ERR_HID_ERROR = 5;
	/// 用户数已经达到上限
	public static final int ERR_USR_MAXED = 6;
	/// 进入会议或房间时间无效
	public static final int ERR_TIME_IVALID = 7;
	/// 房间号对应的从MCU不存在
	public static final int ERR_NO_SLAVER = 8;
	/// 输入密码错误
	public static final int ERR_PASS_ERROR = 9;
	/// 被踢出房间
	public static final int ERR_BEEN_KICKOUT = 10;
	/// 用于类似测试联通性的服务器地址操作
    public static final int ERR_INVALID_CLASS = 11;
    /// 需要更新程序
    public static final int ERR_NEED_UPGRADE = 12;
    /// 读数据库出错
    public static final int ERR_READ_DB_ERROR = 13;
    /// 班级已存在/删除班级时班级依然有学生
    public static final int ERR_CLASS_EXIST = 14;
    /// 匿名用户已存在 
    public static final int ERR_ANONYMOUS_EXIST = 15;
    /// 需要重新更新程序
    public static final int ERR_APP_ERROR = 16;
    /// 授权人数不够使用
    public static final int ERR_NO_MONEY = 17;
    /// 服务器禁止运行的命令
    public static final int ERR_INVALID_CMD = 18;
    /// 重复宣讲
    public static final int ERR_CAST_USER_MAX = 19;
    /// 房间数达到上限,创建会议或房间模式申请房间错误
    public static final int ERR_ROOM_MAX = 20;
    /// 连接服务器失败,Android 不应该出该错误
    public static final int ERR_Connect_Failed = 21;
    //其他错误
    /// 被占用
    public static final int ERR_BUSY = 22;
	/// 响铃
    public static final int ERR_RING = 23;
    /// 指定会议或房间存在,但是拒绝进入房间请求
    public static final int ERR_REJECT = 24;
    /// 已经制定了会议
    public static final int ERR_CONFLICT = 25;
    //Andriod特有错误
    /// 初始化初始化多媒体
    public static final int ERR_INIT_IN = 1003; 
    /// 正在会议中
    public static final int ERR_MEETING_IN = 1002;
    /// 升级中
    public static final int ERR_UPDATA = 1001;
    /// 未知错误
    public static final int ERR_FAIL_CONNECT = 1000;
    //IAOW错误
 	/// 没有响应
 	public static final int ERR_NO_RESPONSE = 1100;    
    /// 被邀请中
 	public static final int ERR_INVITING = 1101;    
    /// 无多媒体硬件设备
 	public static final int ERR_NOHARDWARE = 1102;    
    /// 您正在与其它人对话
 	public static final int ERR_HANGUP = 1103;    
    ///您已加入其它会议请稍后重试
 	public static final int ERR_HANGWAITING = 1104;    
    ///您已加入其它无线无法加入该会议
 	public static final int ERR_HANGNOJOIN = 1105;
 	//界面等待时间 	
 	public static final int ERR_TimeOut=255; 

public static final int  handler_value1 =     1  ;//通知事件
public static final int  handler_value2 =     2  ;
public static final int  handler_value3 =     3  ;
public static final int  handler_value4 =     4  ;
public static final int  handler_value5 =     5  ;
public static final int  handler_value6 =     6  ;
public static final int  handler_value7 =     7  ;
public static final int  handler_value8 =     8  ;//重连服务器成功
  
public static final int  CONTENTPROTOCOL_DSHARE = 1;//屏幕共享
public static final int  CONTENTPROTOCOL_LOCALCAPTURE = 2;//摆拍 	

public static final int  CNT_LiveUpdateUrl    = 31;

public static final int  CNRS_PRO_ST_P2P_CALL_STATUS     = 41; 	 	//接收到呼叫设备
public static final int  CNRS_PRO_ST_P2P_HANGUP          = 42; 	 	//P2P挂断 
public static final int  CNRS_PRO_ST_P2P_ESTABLISHED     = 43; 	 	//通道已建立 
public static final int  CNTS_PRO_ST_P2P_CREATE_DECODER  = 44;
	
public static final int  CNTS_PRO_ST_P2P_MESSAGE         = 62; 	 	//质量监测相应
public static final int  CNTS_PRO_ST_P2P_INFO            = 63;
public static final int  CNTS_PRO_MASTER_LIST            = 50; 	 	//返回刷新的主持人列表(只有在rawdata里有效) 
public static final int  CNTS_PRO_ST_REGIEST_GK_RES      = 52;
 
public static final int  Cmd_GetInfo_Res                = (1013 ); //获取文件系统信息

public static final int  CNT_ONVIF_STATUS                = 55;
public static final int  CNT_USER_DEVICE_CTRL_CMD        = 54;//外设 

public static final int  CNTS_CameraOpenStatusChange     = 38;
public static final int  CNTS_UsbCapChange               = 30; 	 		//摄像头慢跟踪、地面摄像头或elmo，远程控制 	
public static final int  CNTS_UsbPlayChange              = 29; 		//远程控制播放

public static final int  CNTS_PRO_ST_ONLY_AUDIO_CONF     = 51; 		 //http方式进入会议室没有摄像头支持纯音频连接请求 
/// IA_UC扩展命令
	//接收开始
	private static final int Cmd_Res_Start      = 1000;
	//请求IAShell执行
	private static final int Cmd_IAShell_Res    = 1001;
	//下载文件
	private static final int Cmd_DowndloadFile_Res = 1002;
	//解压文件
	private static final int Cmd_UnZipFile_Res  = 1003;
	//启动应用程序
	public static final int Cmd_StartExe_Res   = 1004;
	//获取文件版本
	private static final int Cmd_GetFileVer_Res = 1005;
	//读取文件
	private static final int Cmd_GetFile_Res    = 1006;
	private static final int Cmd_DeleteFile_Res = 1007;
	//发送Windows消息
	private static final int Cmd_FindWndSendData_Res = 1008;
	//上传文件
	private static final int Cmd_UploadFile_Res = 1009;
	//上传图片
	private static final int Cmd_GetSnapshot_Res= 1010;
	//共享屏幕/唤醒
	private static final int Cmd_ScreenShare_Res= 1011;
	//关闭进程
	private static final int Cmd_KillExe_Res    = 1012;
	//接收结束
	private static final int Cmd_Res_End        = 2000;
	
	
	/**
	 * Starts true and is read by processLogic to decide whether the background service may be
	 * started.
	 */
	public static boolean m_initJni = true;
}
