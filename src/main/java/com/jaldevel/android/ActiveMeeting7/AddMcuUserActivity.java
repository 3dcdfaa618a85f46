/*
 * Screen for adding an MCU account or for joining a meeting anonymously, with the checkbox
 * choosing the mode. findViewById fills the fields from the "loginInfo" preferences and the intent
 * extras, then creates m_handler. In anonymous mode, onClick saves the inputs and starts the
 * meeting directly. Otherwise it shows a spinner, and SetLoginUser passes a MeetingInfo to
 * UserLoginStatusCls together with m_handler. HandlerStatus receives the result and, on success,
 * calls SetUserLoginSuccess, which saves the server and user, updates LoginActivity.m_ArrayList
 * and closes the screen. The static fields expose the live instance and handler and are cleared in
 * onDestroy.
 */
package com.jaldevel.android.ActiveMeeting7;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lanrator.utils.CommonUtil;
import cn.com.lanrator.utils.StartMeeting;
import cn.com.lanrator.utils.immStringUtils;
import cn.com.lanrator.view.TitleBarView;
import cn.com.lanrator.vo.MeetingInfo;

import com.belrelor.android.Natives.AppGlobal;
import com.belrelor.android.Natives.MainHandlerMsg;
import com.belrelor.android.Natives.NativeFuncs;
import com.belrelor.android.Natives.UserLoginStatusCls;
import com.gallelor.android.ActiveMeeting7.BaseActivity;
import com.gallelor.android.domain.ConfigEntity;
import com.gallelor.android.domain.ConfigService;

import java.lang.ref.WeakReference;

public class AddMcuUserActivity extends BaseActivity {

	private ProgressBar mProgressView;
	/**
	 * Set in findViewById and set back to null in onDestroy, so it is non-null only while this
	 * screen exists.
	 */
	public static AddMcuUserActivity m_AddMcuUserActivity = null;// 用来判断login界面是否存在
	/**
	 * Mirrors the checkbox, decides which branch onClick takes, and is saved into ConfigEntity.
	 */
	public static boolean m_isanonymous = false;
	/**
	 * Created at the end of findViewById and given to UserLoginStatusCls, which reports login
	 * results through it.
	 */
	public static HandlerStatus m_handler = null;
	private ConfigEntity configEntity;
	
	EditText m_user_mcu_id = null;
	EditText m_user_name_id = null;
	EditText m_user_pass_id = null;
	EditText m_roomid = null;
	EditText m_roompass_id = null;
	EditText m_nickname_id = null;
	EditText phone_et_id = null;
	Button m_firm_login = null;
	public boolean m_isLoginAuto = false;
	TextView tv_login_version = null;
	TitleBarView mTitleBarView = null;
	/**
	 * Index into LoginActivity.m_ArrayList, taken from the "edituserposition" extra, where -1
	 * means a new account. On message 2 the entry at this index is removed, so the new login
	 * replaces it.
	 */
	int m_edituserposition = -1;//修改账号如果点击了立即登录，则需要删除之前的帐户
	CheckBox anonymous_check_id = null;
	TableRow tablerowphone_id = null;
	TableRow tablerownickname = null;
	TableRow tablerow_roompass = null;
	TableRow tablerow_userpass = null;
	TableRow tablerowroomid = null;
	TableRow tablerowusername = null;
	private  UserLoginStatusCls m_UserLoginStatusCls = null;
	private LinearLayout m_progressLayout = null;// 旋转进度条的view
	private LinearLayout m_firm_login_body = null;	
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_addmcuuser);
	}

	private SharedPreferences sp = null;
	@Override
	protected void processLogic() {
		tv_login_version.setText(getString(R.string.setting_version)
				+ CommonUtil.getAppVersionName(this));
	}

	@Override
	protected void findViewById() {
		// Loaded first because the saved anonymous flag is read from it further down.
		configEntity=ConfigService.LoadConfig(this);
		m_AddMcuUserActivity = this;
		mProgressView = (ProgressBar) findViewById(R.id.login_progress);
		m_progressLayout = (LinearLayout) findViewById(R.id.progresslinearlayout);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		tv_login_version = (TextView) findViewById(R.id.tv_login_version);

		m_user_mcu_id = (EditText) findViewById(R.id.user_mcu_id);
		m_user_name_id = (EditText) findViewById(R.id.user_name_id);
		m_user_pass_id = (EditText) findViewById(R.id.user_pass_id); 
		m_firm_login = (Button) findViewById(R.id.firm_login);
	
		m_firm_login.setOnClickListener(this);
		// The same preferences file is written in onClick and in SetUserLoginSuccess, so these
		// fields show the values from the last join or login.
		sp = getSharedPreferences("loginInfo", MODE_PRIVATE);		
		mTitleBarView.setVisibility(View.VISIBLE);		
		mTitleBarView.setCommonTitle(0);		
		mTitleBarView.setTitleText(R.string.str_login_add_user);
		
		anonymous_check_id = (CheckBox)findViewById(R.id.anonymous_check_id);
		tablerowphone_id = (TableRow)findViewById(R.id.tablerowphone_id);
		tablerownickname = (TableRow)findViewById(R.id.tablerownickname);
		tablerow_roompass = (TableRow)findViewById(R.id.tablerow_roompass);	
		tablerow_userpass = (TableRow)findViewById(R.id.tablerow_userpass);	
		tablerowroomid = (TableRow)findViewById(R.id.tablerowroomid);		
		tablerowusername = (TableRow)findViewById(R.id.tablerowusername);
		
		m_roomid = (EditText) findViewById(R.id.roomid);
		m_roompass_id = (EditText) findViewById(R.id.roompass_id);
		m_nickname_id = (EditText) findViewById(R.id.nickname_id);
		phone_et_id = (EditText) findViewById(R.id.phone_et_id);
		
		String strMeetingid = sp.getString("join_et_roomId", "");
		if (strMeetingid != null) {
			m_roomid.setText(strMeetingid);
		}
		
		String join_et_roompass1 = sp.getString("join_et_roompass1", "");
		if (join_et_roompass1 != null) {
			m_roompass_id.setText(join_et_roompass1);
		}	
		String nickname=sp.getString("nickname", "");
		if(nickname!=null){
			m_nickname_id.setText(nickname);
		}
		String strphone=sp.getString("phone", "");
		if(strphone!=null){
			phone_et_id.setText(strphone);
		}
		// setChecked below calls this listener only when the state changes, so if the saved flag
		// equals the layout's initial check state, row visibility stays as the layout defines it.
		m_isanonymous = configEntity.m_isanonymous;
		anonymous_check_id.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				m_isanonymous = arg1;
				// Anonymous join: the user name and password rows are hidden, and the phone,
				// nickname, room id and room password rows are shown.
				if(arg1){
					tablerowusername.setVisibility(View.GONE);
					tablerow_userpass.setVisibility(View.GONE);
					m_firm_login.setText("加入会议");
					tablerowphone_id.setVisibility(View.VISIBLE);
					tablerownickname.setVisibility(View.VISIBLE);
					tablerowroomid.setVisibility(View.VISIBLE);
					tablerow_roompass.setVisibility(View.VISIBLE);	
					Drawable drawable=getResources().getDrawable(R.drawable.checkbox_chickno);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					anonymous_check_id.setCompoundDrawables(drawable, null, null, null);

				}else{
					tablerowusername.setVisibility(View.VISIBLE);
					tablerow_userpass.setVisibility(View.VISIBLE);
					m_firm_login.setText("立即登录");
					tablerowphone_id.setVisibility(View.GONE);
					tablerownickname.setVisibility(View.GONE);
					tablerowroomid.setVisibility(View.GONE);
					tablerow_roompass.setVisibility(View.GONE);				
					Drawable drawable=getResources().getDrawable(R.drawable.checkbox_click);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				
					anonymous_check_id.setCompoundDrawables(drawable, null, null, null);

				}
			}
		});
		
		// Called after the listener is registered so that the saved mode can reach it.
		anonymous_check_id.setChecked(m_isanonymous);
		
		Intent intent = getIntent();
		intent.getBooleanExtra("autoLogin", true);
		// Host used when no server has been saved yet.
		String iac_ser_ip = sp.getString("join_et_server1", "master.lanrator.com.cn");
		sp.getString("join_et_nickname", "");
		sp.getString("join_et_roompass", "");
		
	
		// A non-empty "editusername" extra means an existing account is being edited, and all
		// three fields come from the extras. In anonymous mode the server field uses
		// join_et_server2 when it is set, otherwise join_et_server1, and account mode always uses
		// join_et_server1.
		String iac_ser_ip1 = intent.getStringExtra("editsrvip");
		String iac_username1 = intent.getStringExtra("editusername");
		String iac_password1 = intent.getStringExtra("edituserpass");
		m_edituserposition = intent.getIntExtra("edituserposition", -1);
		if( iac_username1 != null && !iac_username1.equals("")){
			this.m_user_mcu_id.setText(iac_ser_ip1);
			this.m_user_name_id.setText(iac_username1);
			this.m_user_pass_id.setText(iac_password1);
		}else 
			if(m_isanonymous){
				String iac_ser_ip2 = sp.getString("join_et_server2", "");
				if(iac_ser_ip2.equals(""))
					this.m_user_mcu_id.setText(iac_ser_ip);
				else
					this.m_user_mcu_id.setText(iac_ser_ip2);
		}else
			this.m_user_mcu_id.setText(iac_ser_ip);								
		// Created last; it holds this activity only through a WeakReference.
		m_handler = new HandlerStatus(this);
	}

	@Override
	protected void setListener() {
	}
	
	@Override
	public void onClick(View v) {
		if(m_isanonymous){
			String firmName = m_user_mcu_id.getText().toString().trim();
			String roomId=m_roomid.getText().toString().trim();
			String roompassword= m_roompass_id.getText().toString().trim();
			String nickname= m_nickname_id.getText().toString().trim();
			String phone=phone_et_id.getText().toString();
			// Only the server and the nickname are required; the room id, room password and phone
			// may be empty.
			if (immStringUtils.isBlank(firmName)) {
				CommonUtil.showToast(this,getString(R.string.login_firm_name_isnull), Toast.LENGTH_LONG);
			}			
			else if(nickname==null || "".equals(nickname))
				 CommonUtil.showToast(this,"请输入昵称", Toast.LENGTH_LONG);
			else{
				SharedPreferences.Editor ed = sp.edit();
				ed.putString("join_et_server2", firmName);	
				ed.putString("nickname", nickname);
				ed.putString("phone", phone);
				
				
				StartMeeting startMeeting=new StartMeeting();
				MeetingInfo meetingInfo = new MeetingInfo();
				try{
					 // An empty room id is stored as "". A non-numeric id such as "12a" makes
					 // parseInt throw, which sets roomId to 0 and leaves the stored id unchanged.
					 if(roomId==null || "".equals(roomId)){
						 ed.putString("join_et_roomId","");	
					 }else{	
						 meetingInfo.roomId = Integer.parseInt(roomId);
						 ed.putString("join_et_roomId", meetingInfo.roomId+"");					 
					 }
				}catch(Exception ex){
					meetingInfo.roomId=0;
				}
				// Only this host selects the "liveuc" head with serverUTF8 1; every other host
				// gets "activemeeting" with 0.
				if(firmName.equals("master.liveuc.net")){
					meetingInfo.head = "liveuc";
					meetingInfo.serverUTF8 = 1;
				}else{
					meetingInfo.head = "activemeeting";
					meetingInfo.serverUTF8 = 0;
				}
				// The phone is appended to the nickname, so "Ann" and "123" give "Ann123".
				meetingInfo.nickname = nickname+phone;
				meetingInfo.isAnonymous = 0;
				meetingInfo.srvIP = firmName;
				meetingInfo.isAnonymous = 1;
				meetingInfo.roompass = roompassword;	
				ed.putString("join_et_roompass1", roompassword);
				// Preferences are committed before the meeting starts, and the config is saved
				// after start returns.
				ed.commit();	     			
                configEntity.m_isanonymous = m_isanonymous;
                startMeeting.start(this, meetingInfo);	
                ConfigService.SaveConfig(this, configEntity);
			}     

		}else{
			String firmName = m_user_mcu_id.getText().toString().trim();	
			String username = m_user_name_id.getText().toString().trim();
			String password = m_user_pass_id.getText().toString().trim();
			// Checked in order: server, then user name, then password, and only the first one that
			// is empty raises a toast.
			if (immStringUtils.isBlank(firmName)) {
				CommonUtil.showToast(this,getString(R.string.login_firm_name_isnull), Toast.LENGTH_LONG);
			}else if (username == null || "".equals(username)) {
				CommonUtil.showToast(this,getString(R.string.login_firm_username_hint), Toast.LENGTH_LONG);
			} else if (password == null || "".equals(password)) {
				CommonUtil.showToast(this,getString(R.string.login_pass_isnull), Toast.LENGTH_LONG);
			} else {
				 // The spinner stays visible until HandlerStatus gets a message with what 1.
				 showProgress(true);
	             configEntity.m_isanonymous = m_isanonymous;
	             ConfigService.SaveConfig(this, configEntity);
	             SetLoginUser(firmName,username,password);
			}
		}		
	}

	/**
	 * Builds an account-login MeetingInfo and starts the login through UserLoginStatusCls, whose
	 * result comes back on m_handler. A name such as "bob@corp" becomes "corp|bob". For "bob@",
	 * split drops the trailing empty part, so index 1 throws; the exception is caught and the name
	 * is kept as typed.
	 */
	public void SetLoginUser(String strmcu,String strusername,String struserpass){
		m_UserLoginStatusCls = new UserLoginStatusCls(this,m_handler);
		MeetingInfo meetingInfo = new MeetingInfo();
		if(strmcu.equals("master.liveuc.net")){
			meetingInfo.head = "liveuc";
			meetingInfo.serverUTF8 = 1;
		}else{
			meetingInfo.head = "activemeeting";
			meetingInfo.serverUTF8 = 0;
		}
		try{
			if(strusername.contains("@")){
				String [] strusnames = strusername.split("@");
				strusername = strusnames[1]+"|"+strusnames[0];
			}
		}catch(Exception ex){
			
		}
		
		meetingInfo.username=strusername;
		meetingInfo.userpass=struserpass;
		meetingInfo.isAnonymous = 0;
		if(strmcu.contains(":")){
			String [] strmcuport = strmcu.split(":");
			if(strmcuport != null && strmcuport.length ==2){
				 meetingInfo.srvIP = strmcuport[0];
				 meetingInfo.servertcpport=strmcuport[1];
			}
		}else
		    meetingInfo.srvIP = strmcu;
		// An account login joins no room, and the user name doubles as the nickname.
		meetingInfo.roomId=0;
		meetingInfo.nickname=strusername;
		m_UserLoginStatusCls.StartMeetingStatus(meetingInfo);	  		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing pending messages keeps a queued login result from running after the screen is
		// gone.
		m_AddMcuUserActivity  = null;
		if (m_handler != null) {
			m_handler.removeCallbacksAndMessages(null);
			m_handler = null;
		}
	}
	
	
	/**
	 * A non-static inner class, so besides its weak activity reference it reaches outer fields
	 * such as configEntity and m_edituserposition directly. Any exception thrown while handling a
	 * message is caught and ignored.
	 */
	public class HandlerStatus extends Handler {
		WeakReference<Activity> mActivityReference;

		// 构造函数
		public HandlerStatus(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		public HandlerStatus(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message nMsg) {
			try {
				// Once the activity has been collected, the message is dropped.
				Activity activity = mActivityReference.get();
				if (activity != null) {

					super.handleMessage(nMsg);

					// Every message, whatever its what, first disconnects the native server
					// connection.
					NativeFuncs.nativeDisconnectServer();// 断开fmcu

					// what 1 carries a login result code in arg1, and what 2 reports success
					// directly.
					switch (nMsg.what) {
					case 1: {// 用户登陆

						// User login result
						showProgress(false);
						 // arg1 2 runs the success path, known error codes show their own toast,
						 // and any other code shows a generic service or network error.
						 switch (nMsg.arg1) {
						 case 1:
						 {// 用户名或密码错误
						     Toast.makeText(activity, "用户名或密码错误", Toast.LENGTH_SHORT).show();
						 }
						 break;
						
						 case 2:
						 {// 成功
							 SetUserLoginSuccess();
						 }
						 break;
						
						 case 6:
						 {// 用户已达到上限
							 Toast.makeText(activity, "用户已达到上限", Toast.LENGTH_SHORT).show();
						 }
						 break;
						
						 case 7:
						 {// 该帐号当前时间不能登录服务器
							 Toast.makeText(activity, "该帐号当前时间不能登录服务器", Toast.LENGTH_SHORT).show();
						 }
						 break;
						
						 case 8:
						 {//  无分发服务
							 Toast.makeText(activity, "无分发服务", Toast.LENGTH_SHORT).show();
						 }
						 break;
						
						 case 9:
						{//  登录密码错误
							 Toast.makeText(activity, "登录密码错误", Toast.LENGTH_SHORT).show();
						 }
						 break;
						
						 case 16://AC_ERROR_CODE_NO_PERMISSION
						 {// 用户权限不够
							 Toast.makeText(activity, "用户权限不够", Toast.LENGTH_SHORT).show();
						 }
						 break;
						
						 case 1000://NS_USER_LOCALDEFINE_CANNTCONNECT
						 {// 本地定义连不上服务器
							 Toast.makeText(activity, "本地定义连不上服务器", Toast.LENGTH_SHORT).show();
						 }
						 break;
						 
						 case 1001:
						 {// 参数错误
							 Toast.makeText(activity, "参数错误", Toast.LENGTH_SHORT).show();
						 }
						 break;
						
						 default:
						 {// 服务器错误或网络异常
							 Toast.makeText(activity, "服务错误或网络异常", Toast.LENGTH_SHORT).show();
						 }
						 break;
						 }
						
					}

					break;
					// When an account was being edited, its old list entry is removed first; a
					// failure here, such as an out-of-range index, is ignored. The anonymous flag
					// is then saved as false.
					case 2: {
						try{
							 if(m_edituserposition != -1){
								 
								 LoginActivity.m_ArrayList.remove(m_edituserposition);
							 }	
						}catch(Exception ex){								
						}
						SetUserLoginSuccess();
						configEntity.m_isanonymous = false;
						ConfigService.SaveConfig(activity, configEntity);
					}
					break;
					}
				}

			} catch (Exception ex) {

			}
		}
	}
	/**
	 * Removes any pending handler_valueGetIp message, posts handler_removelogout, clears
	 * m_HandlerStrIP and queues a fresh handler_valueGetIp for 2000 ms later, all on the main
	 * handler.
	 */
	public void SetUserLoginSuccess() {
		AppGlobal.m_MainHandler.removeMessages(AppGlobal.handler_valueGetIp);		
		AppGlobal.m_MainHandler.sendEmptyMessage(AppGlobal.handler_removelogout);//修改登录成功的标志，在主页面
		MainHandlerMsg.m_HandlerStrIP = "";
		Message message = new Message(); 
		message.what = AppGlobal.handler_valueGetIp;
		AppGlobal.m_MainHandler.sendMessageDelayed(message, 2000);
		
        // The fields are read again here, so the stored name is rewritten from "user@domain" form
        // only for the master.liveuc.net host, whereas SetLoginUser rewrites it for every host.
        String strmcu = m_user_mcu_id.getText().toString().trim();	
		String strusername = m_user_name_id.getText().toString().trim();
		String struserpass = m_user_pass_id.getText().toString().trim();
		SharedPreferences.Editor ed = sp.edit();	
		// Host and port are stored separately, with an empty port when the value has no colon.
		if(strmcu.contains(":")){
			String [] strmcuport = strmcu.split(":");
			if(strmcuport != null && strmcuport.length ==2){
				ed.putString("join_et_server1",strmcuport[0]);
				ed.putString("join_et_server1port",strmcuport[1]);
			}
		}else{
			ed.putString("join_et_server1",strmcu);
			ed.putString("join_et_server1port","");
		}
		try{
			if(strmcu.equals("master.liveuc.net")){
				if(strusername.contains("@")){
					String [] strusnames = strusername.split("@");
					strusername = strusnames[1]+"|"+strusnames[0];
				}
			}
		}catch(Exception ex){
			
		}
		ed.putString("join_et_nickname",strusername);
		ed.putString("join_et_roompass",struserpass);
		ed.commit();		

		try{	
			 // With LoginActivity open, every saved entry is first set to m_islogout false. The
			 // entry matching this server string (including any port), user name and password is
			 // then set to true, or a new entry is added if none matches, and the list is saved.
			 if(LoginActivity.m_loginActivity != null){
			 	
				 for (int nIndex = 0; nIndex < LoginActivity.m_ArrayList.size(); nIndex++) {
					 MeetingInfo meetinginfo = LoginActivity.m_ArrayList.get(nIndex);
					 meetinginfo.m_islogout = false;
					 
				 }
					MeetingInfo mcuData = new MeetingInfo();
					mcuData.srvIP = strmcu;
					mcuData.username = strusername;
					mcuData.userpass = struserpass;
					mcuData.m_isUserCurInfo = true;
					mcuData.m_islogout = true;		
					// every saved account is compared
					boolean bFound = false;
					for (int nIndex = 0; nIndex < LoginActivity.m_ArrayList.size(); nIndex++) {
						MeetingInfo meetinginfo = LoginActivity.m_ArrayList.get(nIndex);
						if (meetinginfo.srvIP.equals(mcuData.srvIP)
								&& meetinginfo.username
										.equals(strusername)
								&& meetinginfo.userpass
										.equals(struserpass)) {
							meetinginfo.m_islogout = mcuData.m_islogout;
							bFound = true;
							// finish only marks the screen to close, so after the break the list
							// is still saved below.
							this.finish();
							break;
						}
					}

					if (!bFound)
						LoginActivity.m_ArrayList.add(mcuData);
					LoginActivity.m_loginActivity.SaveMcuData();
				    this.finish();
			}else{
				// With no LoginActivity alive, it is launched so the user lands on the account
				// list.
				Intent intent = new Intent(this,LoginActivity.class);	
				startActivity(intent);
				this.finish();
			}
		}catch(Exception ex){			
		}
	}		
	/**
	 * The layout visibility changes at once. On API 13 and later the bar fades its alpha over
	 * config_shortAnimTime and gets its final visibility in onAnimationEnd; on older versions only
	 * visibility is toggled. Any exception is caught and ignored.
	 */
	private void showProgress(final boolean show) {
		try{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				int shortAnimTime = getResources().getInteger(
						android.R.integer.config_shortAnimTime);

				m_progressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
				mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
				mProgressView
						.animate()
						.setDuration(shortAnimTime)
						.alpha(show ? 1 : 0)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								mProgressView.setVisibility(show ? View.VISIBLE
										: View.GONE);
							}
						});
			} else {
				m_progressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
				mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		}catch(Exception ex){
			
		}
	}
}
