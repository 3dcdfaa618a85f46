/*
 * Routes messages posted to the app's handler: invitation payloads of the form "RoomID=…&SrvIP=…",
 * logout requests, local-IP polling and creation of the online login session. A parsed invitation
 * goes straight to the running meeting activity when logged in; otherwise it opens the push-notify
 * screen with a serializable newmeeting. NewMeeting and LoginIAOW_Create read preferences through
 * m_sp and call NativeFuncs, and either can start a meeting saved under the "newmeeting" flag.
 * m_context, m_HandlerStrIP and the register and caller fields are static, so all instances share
 * them.
 */
package com.belrelor.android.Natives;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.com.lanrator.BootBroadcast.MyServiceServer1;
import cn.com.lanrator.utils.StartMeeting;
import cn.com.lanrator.utils.UpdateUtil;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.newmeeting;

import com.jaldevel.android.ActiveMeeting7.AddMcuUserActivity;
import com.jaldevel.android.ActiveMeeting7.LoginActivity;
import com.jaldevel.android.ActiveMeeting7.PushNotifyActivity1;
import com.tencent.mm.sdk.platformtools.Log;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;

public class MainHandlerMsg extends Handler {
	public static final int Parameter_SipPayload=0;
	public static final int Parameter_SipBfcpDtmf=1;
	public static final int Parameter_SipInfo=2;
	public static final int Parameter_SipNickName=3;
	public static final int Parameter_SipMessage=4;
	/**
	 * Each two-argument constructor overwrites this shared context, and SetContext then replaces
	 * it with the login activity when one exists.
	 */
	public static Context m_context=null;
	
	public MainHandlerMsg(SharedPreferences sp,Context context)
	{
		this.m_sp = sp;
		m_context = context;
		SetContext();
	}
	public static String registerServer="";
    public static String registerUser="";
    public static String registerPass="";

	/**
	 * Holds the last local IP that triggered a login. The initial "11" contains no dot and so
	 * never equals a dotted address, which makes the first valid IP trigger a login. It is reset
	 * to "" when no nickname is saved, so a later poll retries.
	 */
	public static String m_HandlerStrIP="11";
	/**
	 * This constructor sets neither m_sp nor m_context.
	 */
	public MainHandlerMsg(Looper L)
	{
		super(L);
	}
	
	private static  void SetContext()
	{
		if(LoginActivity.m_loginActivity!=null)
			m_context = LoginActivity.m_loginActivity;
	}
	
	
	public static boolean m_MCU_OR_H323=false;
	public static int m_isCaller=0;
	SharedPreferences m_sp = null;
	public void OpenMainActivity()
	{
		try
		{
			// A new login screen is started only when none is alive. FLAG_ACTIVITY_NEW_TASK lets
			// the start work from a context that is not an Activity.
			if (LoginActivity.m_loginActivity==null || LoginActivity.m_loginActivity.isFinishing()) 
			{
				Intent intent = new Intent(m_context, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(LoginActivity.m_MainActivityInit, LoginActivity.m_initdata);
				m_context.startActivity(intent);
			}
		}
		catch(Exception ex)
		{}
	}
	
	public void handleMessage(Message nMsg)  
	 {  
		 super.handleMessage(nMsg);  
		 switch (nMsg.what) 
		 { 
		 case AppGlobal.handler_goMeeting:
			 NewMeeting("","","");
			 break;
		 case AppGlobal.handler_datalength://自定义命令通知
			 OpenMainActivity();
			 // The payload arrives as raw bytes and is decoded with the default charset; arg1 is
			 // only logged.
			 byte[]tCmd=(byte[])nMsg.obj;
			 int nLen=nMsg.arg1;
			 String sendOpenMeeting=new String(tCmd);
			 Log.e("", "发起会议的字符串为 "+sendOpenMeeting+ ",  nLen="+nLen);
			 int nRoomID=sendOpenMeeting.indexOf("RoomID=");
			 String RoomID="";
			 String SrvIP="";
			 try{
				 // With no SrvIP key, the room ID is everything after "RoomID=" and the server
				 // comes from preferences. For example, "RoomID=123" gives index 0+7=7 and the
				 // room "123".
				 if(sendOpenMeeting.indexOf("SrvIP")<0){
					 nRoomID+=7;
					 RoomID=sendOpenMeeting.substring(nRoomID);
					 SrvIP=m_sp.getString("join_et_server1", "mcu.server.example");
				 }else{
					if(nRoomID>=0){
						nRoomID+=7;
						int nRoomID1 = sendOpenMeeting.indexOf("&", nRoomID);
						if(nRoomID1>nRoomID)
						{
							RoomID=sendOpenMeeting.substring(nRoomID,nRoomID1);
						}
					}
					int nSrvIp=sendOpenMeeting.indexOf("SrvIP=");
					if(nSrvIp>=0){
						nSrvIp+=6;
						int nSrvIp1 = sendOpenMeeting.indexOf("&", nSrvIp);
						if(nSrvIp1>nSrvIp)
						{
							SrvIP = sendOpenMeeting.substring(nSrvIp,nSrvIp1);
							if(SrvIP.equals("0.0.0.0"))
								SrvIP=m_sp.getString("join_et_server1", "mcu.server.example");
						}
					}
				}
			 }catch(Exception e){}
			 // When logged in, the invitation goes straight to the meeting activity and "Res=1002"
			 // is reported on native channel 1004.
			 if(ActiveMeeting7Activity.isLogined)
			 {
				 if(ActiveMeeting7Activity.m_ActiveMeeting7Activity!=null)
				 ActiveMeeting7Activity.m_ActiveMeeting7Activity.InputNewMeeting(RoomID, SrvIP,"0");
				 String strSend = "Res=1002";
				 Log.e("", "nativeOnlineIAOW_SendTutorData 77");
			 	 NativeFuncs.nativeOnlineIAOW_SendTutorData(1004, strSend.getBytes(), strSend.getBytes().length);
			 }
			 else
			 {
				 try{
					 ActiveMeeting7Activity.isIntiveMeeting=true;
					 newmeeting nnewmeeting=new newmeeting();
					 nnewmeeting.SrvIP1=SrvIP;
					 nnewmeeting.RoomID1=RoomID;
					 // If the push-notify screen is already showing, nothing new is opened, but
					 // isIntiveMeeting is still set.
					 if(PushNotifyActivity1.m_PushNotifyActivity != null && !PushNotifyActivity1.m_PushNotifyActivity.isFinishing()) 
						{
							
						}
						else
						{
							Intent intent = new Intent(m_context, PushNotifyActivity1.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);							
							intent.putExtra("PushReceiveTypeKey", false);
							intent.putExtra("PushCurrentContextKey", false);
							
							Bundle bundle = new Bundle();
							bundle.putSerializable("PushMeetingInfoBundleKey",nnewmeeting);
							intent.putExtra("PushMeetingInfoIntentKey", bundle);
							m_context.startActivity(intent);
						}
				 }
				 catch(Exception ex)
				 {}
			 }
			 break;
		 case AppGlobal.handler_removelogout:
		 case AppGlobal.handler_login_outonline:
			 // The native logout runs on a new thread so it cannot block the handler's looper.
			 new Thread(new Runnable() {
    			public void run() {  
    				NativeFuncs.nativeIAOW_Logout();
    			}
			 }).start();
			 break;
		 case AppGlobal.handler_valueGetIp:
				Log.e("MainHandler", "onResume handler_valueGetIp 11");
			 	// AppGlobal._vcR is scheduled before the IP check runs, so it is posted whatever
			 	// the check finds or throws.
			 	AppGlobal.m_MainHandler.postDelayed(AppGlobal._vcR, 5000);
				AppGlobal.m_StrIP=UpdateUtil.getLocalIpAddress();
				// The login is re-created only while no meeting activity exists, the IP contains a
				// dot, and the IP differs from the last one handled.
				if(ActiveMeeting7Activity.m_ActiveMeeting7Activity==null && AppGlobal.m_StrIP!=null && AppGlobal.m_StrIP.contains("."))
				{
					try{
						if(!m_HandlerStrIP.equals(AppGlobal.m_StrIP))
						{
							m_HandlerStrIP=AppGlobal.m_StrIP;
							NativeCallback.m_StrIP=AppGlobal.m_StrIP;
							LoginIAOW_Create();
					        String newmeeting=m_sp.getString("newmeeting", "0");
					        if(newmeeting.equals("1"))
					        	NewMeeting("","","");
						}
					}catch(Exception e){}
				}
			 break;
		 case AppGlobal.handler_LoginIAOW_Create:
			 LoginIAOW_Create();
			 break;
		 // A copy is sent because the message being handled is still in use by the looper and
		 // cannot be sent again.
		 case 1:
				try {
					if (AddMcuUserActivity.m_handler != null)
						AddMcuUserActivity.m_handler.sendMessage(Message.obtain(nMsg));
				} catch (Exception ex) {
					Toast.makeText(m_context, "Exception ",
							Toast.LENGTH_LONG).show();
				}
				break;
		 case 2:
				try {
					if (AddMcuUserActivity.m_handler != null)
						AddMcuUserActivity.m_handler.sendMessage(Message.obtain(nMsg));
				} catch (Exception ex) {
					Toast.makeText(m_context, "Exception ",
							Toast.LENGTH_LONG).show();
				}
				break;
		 }
	 }
	/**
	 * A pending meeting saved in preferences takes priority over the arguments.
	 */
	public void NewMeeting(String RoomID1,String SrvIP1,String from1)
	 {
		 String newmeeting=m_sp.getString("newmeeting", "0");
		 String RoomID=m_sp.getString("join_et_roomId1","");
		 String SrvIP=m_sp.getString("join_et_server1",LoginActivity.iac_ser_ip);
	     m_sp.getString("strfrom","");
	     SharedPreferences.Editor ed = m_sp.edit();
		 // Using the saved meeting needs the flag "1" plus a non-empty room and server. The flag
		 // reset is only saved by the commit below, after the room ID parses.
		 if(newmeeting.equals("1") && !RoomID.equals("") && !SrvIP.equals("")){
			 ed.putString("newmeeting","0");
		 }else{
			 RoomID=RoomID1;
			 if(!SrvIP1.equals("0.0.0.0"))
				 SrvIP=SrvIP1;
		 }
	     if(!RoomID.equals(""))
	     {
			 try{
		    	StartMeeting startMeeting=new StartMeeting();
		        MeetingInfo meetingInfo = new MeetingInfo();
		        meetingInfo.srvIP=SrvIP;
		        String strName=m_sp.getString("join_et_nickname","");
		        if(strName!=null)
		        	meetingInfo.nickname=strName;
		        String strRoompass=m_sp.getString("join_et_roompass","");
		        if(strRoompass!=null)
		        	meetingInfo.userpass=strRoompass;
		  		// A room ID that is not numeric throws here and is caught, so no meeting is
		  		// started and nothing is committed.
		  		meetingInfo.roomId = Integer.parseInt(RoomID);
	            ed.putString("join_et_nickname","" + meetingInfo.nickname);
	            ed.putString("join_et_roompass","" + meetingInfo.userpass);
	            ed.commit();

	          	meetingInfo.username=meetingInfo.nickname;
	          	meetingInfo.head = "activemeeting";
		        meetingInfo.isAnonymous=0;
		        meetingInfo.serverUTF8=0;
		        // The meeting is started with the service's context, and then "Res=1101" is
		        // reported on channel 1004.
		        startMeeting.startByService(MyServiceServer1.m_AppGlobal.m_context, meetingInfo);
				String strSend = "Res=1101";
				NativeFuncs.nativeOnlineIAOW_SendTutorData(1004, strSend.getBytes(), strSend.getBytes().length);
		    }catch(Exception ex){}
	     }
	 }
	public void  LoginIAOW_Create(){
    	Context m_context=MyServiceServer1.m_AppGlobal.m_context;
   		// Replaces the instance's m_sp with the "loginInfo" preferences taken from the service
   		// context, mode 0.
   		m_sp = m_context.getSharedPreferences("loginInfo", 0);
   		String strparam;
   	 	String strServerip =m_sp.getString("join_et_server1", "mcu.server.example");
        String strNickName=m_sp.getString("join_et_nickname","");
        // With no nickname, no session is created. The IP memory is cleared and queued 3001
        // messages are dropped.
        if(strNickName == null||strNickName.equals(""))
        {
        	m_HandlerStrIP="";
        	this.removeMessages(3001);
        }
        else{
        	// Joins room 0 anonymously under a dynamic room name, using the Ethernet MAC address
        	// as the user name.
        	strparam="SrvIP="+strServerip+"&SrvTCPPort=11080&NickName="+strNickName+"&RoomID="+"0"+"&RoomName=###Dynamic!~@~!IAOnlineRoom###&AnonymousUser=1&UserName="+ UpdateUtil.getLocalEthernetMacAddress()+"&ServerUTF8=1&MultiPort=0&RcvProtocol=0&SendProtocol=0";
        	NativeFuncs.nativeOnlineIAOW_Create(strparam.getBytes());
        	Log.e("", "onResume handler_valueGetIp LoginIAOW_Create strparam ="+strparam);
        	// Once the session exists, a meeting saved as pending is started.
        	String newmeeting=m_sp.getString("newmeeting", "0");
	        if(newmeeting.equals("1"))
	        	NewMeeting("","","");
        }
    }
}
