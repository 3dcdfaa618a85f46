/*
 * Handles pass-through push messages from the GTIntentService SDK and turns a meeting invitation
 * into either an open join screen or a saved room record. onReceiveMessageData reads the JSON
 * payload for room, inviter, time and organisation. It fills a MeetingInfo from the login data
 * kept in SharedPreferences, then either starts JoinMeetingSelectActivity or calls saveRoomNotify.
 * The sp and configEntity fields are set at the start of each message, so saveRoomNotify depends
 * on onReceiveMessageData having run first.
 */
package cn.com.weldetix.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cn.com.lanrator.utils.CommonUtil;
import cn.com.lanrator.utils.SpUtil;
import cn.com.lanrator.utils.StartMeeting;
import cn.com.lanrator.vo.MeetingInfo;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.domain.ConfigEntity;
import com.gallelor.android.domain.ConfigService;
import com.rennonix.android.ActiveMeeting7.JoinMeetingSelectActivity;
import com.rennonix.android.ActiveMeeting7.R;

import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class DemoIntentService extends GTIntentService {
	
	/**
	 * Preference key holding a JSON object whose keys are room ids as strings, each mapped to the
	 * same id, e.g. {"1234":1234}.
	 */
	public static final String LOGED_NOTIFY_ROOM_INFOS = "loged.notify.room.infos.storage.json";
	/**
	 * Preference flag set to true whenever a room id not already stored is added.
	 */
	public static final String LOGED_NOTIFY_ROOM_INFOS_UPDATE = "loged.notify.room.infos.update";
	
	private ConfigEntity configEntity;
	private SharedPreferences sp ;
	@Override
	public void onReceiveServicePid(Context context, int pid) {}

	
	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		// Reloaded on every message so saveRoomNotify sees the current preferences.
		sp = SpUtil.getSharePerference(context);
		configEntity = ConfigService.LoadConfig(context);
		String enterpriseName = sp.getString("enterprisename", "");
		
		String inviterStr = "";
		String startTimeStr = "";
		String roomName = "";
		String orgname = "";
		// A stored userId of 0, the default, means no logged-in user, and then the message is
		// parsed but nothing else happens.
		final int userId = sp.getInt("userId", 0);
		
		String nickName = sp.getString("nickname", "");
		// Without a stored nickname the user joins as "guest" followed by four characters from
		// CommonUtil.getRandomCode.
		if(nickName == null || "".equals(nickName)){
			nickName = "guest"+CommonUtil.getRandomCode(4);
		}
		byte[] payload = msg.getPayload();
		String payloadStr = new String(payload);
		final MeetingInfo meetingInfo = new MeetingInfo() ;
		int roomId = 0 ;
		String roompass = "" ;
		// A key that is absent or JSON null keeps its default, and any parse error is swallowed.
		// Fields read before the failing one keep their values; e.g. a non-numeric roomId throws
		// first, leaving every field at its default.
		try {
			JSONObject obj = new JSONObject(payloadStr);
			roomId = !obj.isNull("roomId") ? obj.getInt("roomId") : 0;
			roompass = !obj.isNull("roomPass") ? obj.getString("roomPass") : "";
			inviterStr = !obj.isNull("inviter") ? obj.getString("inviter") : "";
			roomName = !obj.isNull("roomName") ? obj.getString("roomName") : "";
			startTimeStr = !obj.isNull("startTime") ? obj.getString("startTime") : "";
			orgname = !obj.isNull("orgname") ? obj.getString("orgname") : "";
			
		} catch (Exception e) {}
		
		
		Date startTime = DateUtils.stringTime2Date(startTimeStr);
		startTimeStr = DateUtils.dateTime2String(startTime, "MM月dd日HH:mm");

		String topStr = inviterStr+"请您于"+startTimeStr+"参加会议";
		
		meetingInfo.roomId = roomId;
		meetingInfo.roompass = roompass ;
		// Anonymous by default; a logged-in user below switches to named credentials.
		meetingInfo.isAnonymous = 1 ;
		meetingInfo.nickname = nickName ;
		if(userId > 0){
			meetingInfo.isAnonymous = 0 ;
			meetingInfo.username = sp.getString("loginname", "");
			// Enterprise accounts log in with the organisation login name instead of the personal
			// one.
			if(StringUtils.isNotBlank(enterpriseName)){
				meetingInfo.username = sp.getString("orgloginname", "");
				meetingInfo.enterprisename = enterpriseName;
			}
			meetingInfo.userpass = sp.getString("password", "");
			meetingInfo.isAnonymous = 0 ;
			// 邀请来自其他机构时以匿名身份入会
			if(!orgname.equals(enterpriseName)){
				meetingInfo.isAnonymous = 1 ;
				meetingInfo.username = "" ;
				meetingInfo.enterprisename = "";
				meetingInfo.userpass = "";
			}
			// With agree_type 1 and no meeting activity alive, the invitation opens the selection
			// screen at once; in every other case it is only recorded.
			if(configEntity.agree_type == 1){
				if(ActiveMeeting7Activity.m_ActiveMeeting7Activity == null){
					Intent intent = new Intent();
					// Required because the activity is started from a service context, not from an
					// activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(context, JoinMeetingSelectActivity.class);
					Bundle bundle = new Bundle(); 
					// putSerializable takes a Serializable, so MeetingInfo must stay Serializable
					// for this to compile.
					bundle.putSerializable("data", meetingInfo);  
					bundle.putString("invite_nickname", inviterStr);  
			        intent.putExtras(bundle);  
					context.startActivity(intent);
				}else{
					saveRoomNotify(meetingInfo);
				}
			}else{
				saveRoomNotify(meetingInfo);
			}
		}
	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		String cmd = cmdMessage.toString();
		System.out.println(cmd);
	}
	
	/**
	 * Posts an otherwise empty notification whose only default is the sound, and returns its id,
	 * which cancelling it would need.
	 */
	public int PlaySound(Context context)
	{
		Notification notification = null ;
        NotificationManager notificationmanager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.defaults = Notification.DEFAULT_SOUND;
        // Seeded with the current time; the id falls in 0 to Integer.MAX_VALUE - 1.
        Random rnd = new Random(System.currentTimeMillis());
        int rand = rnd.nextInt(Integer.MAX_VALUE);
        notificationmanager.notify(rand, notification);
        return rand;
	}
	
	@SuppressWarnings("deprecation")
	private void notification(String title,String content,MeetingInfo meetingInfo,Context context){
		StartMeeting startMeeting = new StartMeeting();
		startMeeting.init(context, meetingInfo);
		
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.tv_icon)  
	    .setContentTitle(content)
	    .setContentText(title);
	

 		// Request code 0 with FLAG_UPDATE_CURRENT means a matching pending intent is reused with
 		// its extras replaced by this meeting's.
 		PendingIntent contentIntent = 
 		PendingIntent.getActivity(context,
 		0, startMeeting.getIntent(),
 		PendingIntent.FLAG_UPDATE_CURRENT);
 		builder.setContentIntent(contentIntent);
		Notification notification = builder.build();

 		// Plain assignment replaces whatever defaults and flags the builder set; auto-cancel
 		// dismisses it when tapped.
 		notification.defaults=Notification.DEFAULT_ALL ;
 		notification.flags=Notification.FLAG_AUTO_CANCEL;
 		// The room id is the notification id, so a second invitation to the same room replaces the
 		// first.
 		notificationManager.notify(meetingInfo.roomId, notification);
	}

	/**
	 * 保存会议通知信息
	 */
	private void saveRoomNotify(MeetingInfo info){
		String roomInfos = sp.getString(LOGED_NOTIFY_ROOM_INFOS, ""); 
		SharedPreferences.Editor editor = sp.edit();
		JSONObject roomInfosJson;
		try {
			if(roomInfos == null || roomInfos.equals("")){
				roomInfosJson = new JSONObject();
			}else{
				roomInfosJson = new JSONObject(roomInfos);
			}
			
			// Only a new room sets the update flag; a repeated room leaves the flag as it was,
			// though the object is written back anyway.
			if(roomInfosJson.isNull(""+info.roomId)){
				roomInfosJson.put(""+info.roomId, info.roomId);
				editor.putBoolean(LOGED_NOTIFY_ROOM_INFOS_UPDATE, true);
			}
			
			editor.putString(LOGED_NOTIFY_ROOM_INFOS, roomInfosJson.toString());
			// commit writes synchronously before the handler returns.
			editor.commit();
		} catch (JSONException e) {
			// If the stored value is not valid JSON, nothing is written.
			e.printStackTrace();
		}
	}
	
}
