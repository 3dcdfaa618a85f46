/*
 * Keeps a long-lived background component that is both a sticky foreground service and a periodic
 * JobScheduler job, bridging native meeting events to in-app local broadcasts and reporting the
 * device location. Almost all state is static and shared: appContext, instance, prefs and the
 * handler are set in onCreate, onStartCommand or init, and everything else reads them. Native
 * callbacks registered by init are turned into numbered messages on ServiceHandler, which re-sends
 * them as LocalBroadcastManager intents or runs the location loops. The location path is
 * updateLocation filling the static coordinates, message 1006 uploading them over HTTP through
 * UploadLocationTask, and message 1007 pushing them to the native layer every few seconds.
 * onCreate must run before any location message is handled, because those cases call methods on
 * instance.
 */
package cn.com.solvobex.utils;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.meeting.core.MeetingCallback;
import app.meeting.core.MeetingMessageHandler;
import app.meeting.core.MeetingSession;
import app.parser.LocationParser;
import cn.com.lanrator.utils.HttpHelper;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.UserLoginTool;
import cn.com.lanrator.vo.CallBackRoomRemoveUser;
import cn.com.lanrator.vo.CallBackUserOnlineInfo;
import cn.com.lanrator.vo.CallBackUserStatus;
import cn.com.lanrator.vo.LocationParserDataVo;
import cn.com.lanrator.vo.MasterInfo;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.Request;

import com.belrelor.android.Natives.ConfigMethod;
import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.bravino.android.ActiveMeeting7.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the started service and also as the JobService target that scheduleJob points at, so
 * the same class receives both start commands and job callbacks.
 */
public class MeetMngGkService extends JobService {

	/**
	 * Built once by init on a worker thread; while it is non-null, later init calls only re-attach
	 * it to the session's message handler.
	 */
	private static MeetingCallback statusCallback = null;
	/**
	 * Overwritten by onCreate, onStartCommand and init, so it holds whichever context was set
	 * last; the 1000 case checks whether it is this service.
	 */
	public static Context appContext = null;
	/**
	 * Set in onCreate; the 1006 loop calls updateLocation on it, so that loop needs the service to
	 * have been created.
	 */
	public static MeetMngGkService instance = null;
	/**
	 * Re-fetched from appContext before each send instead of being cached once.
	 */
	private static LocalBroadcastManager broadcastManager = null;
	/**
	 * Registered lazily on the first invite message and then reused, so the invite action is
	 * registered only once.
	 */
	static IacLocalBroadCastReceiver localReceiver = null;
	/**
	 * Read by the 1007 loop and the upload task for userId; onStartCommand and login fill it if it
	 * is still null.
	 */
	private static SharedPreferences prefs = null;

	/**
	 * True only after updateLocation found a cached fix; both loops skip their upload while it is
	 * false.
	 */
	public static boolean hasLocation = false;
	/**
	 * Guards against overlapping uploads: set just before an UploadLocationTask starts and cleared
	 * in its onPostExecute.
	 */
	public static boolean uploading = false;

	/**
	 * Current fix written by updateLocation, in degrees as returned by Location.
	 */
	public static double latitude = 0;
	public static double longitude = 0;
	/**
	 * Position of the last upload the server accepted; zero until then, which makes the next
	 * upload report is_first_login as 1.
	 */
	public static double lastLatitude = 0;
	public static double lastLongitude = 0;
	/**
	 * Metres the device must move before another upload; replaced by the server's m_spacebetween
	 * after each accepted upload.
	 */
	public static int minDistance=100;
	/**
	 * Holds the call id of the most recent invite callback.
	 */
	public static String callId="";

	/**
	 * Created once, by whichever of onCreate, onStartCommand or init runs first, and bound to the
	 * looper of that thread.
	 */
	static ServiceHandler handler =null;
	/**
	 * Runs every callback-driven broadcast and both location loops on one thread, identified by
	 * message codes set in init and startUploading.
	 */
	public static class ServiceHandler extends Handler{
		WeakReference<Context> contextRef;
		/**
		 * Holds the context weakly so a pending message does not keep it alive; if it has been
		 * collected, messages are silently dropped.
		 */
		public ServiceHandler(Context context){
			contextRef=new WeakReference<Context>(context);
		}
		@Override
		public void handleMessage(Message msg) {
			// Any exception is printed and swallowed; for 1006 or 1007 a throw before the re-send
			// line ends that loop until startUploading queues it again.
			try{
            	Context context=contextRef.get();
    			if(context==null)
    				return;
    			super.handleMessage(msg);
    			switch (msg.what) {
    			// Kicked-out callback: announces the kick-out and then asks listeners to refresh
    			// the photo status.
    			case 1004:
    					sendMyKickoutBroadcast();
    					sendPhotoStatusBroadcast();
    				break;
    				// Login-pending callback; the broadcast itself goes out three seconds later.
    				case 1003:
    					sendInviteKickoutBroadcast();
    					break;
    				// Room-user-removed callback: the payload is a Parcelable inside a Bundle,
    				// stored under the same string that is used as the action.
    				case 102:
    					CallBackRoomRemoveUser obj=(CallBackRoomRemoveUser) msg.obj;
    					broadcastManager = LocalBroadcastManager.getInstance(appContext);
    					Intent intent = new Intent();
    					String action="";
    					action = "ImmRrmoveRoomLocalBroadcastReceived"
    					+ "CallBackRoomRemoveUser";
    					intent.setAction(action);
    					Bundle bundle=new Bundle();
    					bundle.putParcelable(action, obj);
    					intent.putExtra(action, bundle);
    					broadcastManager.sendBroadcast(intent);
    					break;
    				// Logged-in callback.
    				case 1005:
    					sendPhotoStatusBroadcast();
    					break;
    				// Invite callback: a refresh broadcast goes out first, then the invite payload
    				// under the InviteMT action.
    				case 1000: {
    					sendInviteRefreshBroadcast();
    					CallBackUserOnlineInfo tagJson = (CallBackUserOnlineInfo) msg.obj;
    					// buildMeetingInfo returns null when mcu_ip is empty; the room info is then
    					// not saved, but the invite broadcast is still sent for this message.
    					if (appContext instanceof MeetMngGkService) {
    						MeetingInfo meetingInfo = buildMeetingInfo(appContext, tagJson);
    						if (meetingInfo != null)
    							saveRoomInfo(meetingInfo);
    						// Registering before sending makes sure the receiver exists when this
    						// first invite is delivered.
    						if (localReceiver == null) {
    							localReceiver = new IacLocalBroadCastReceiver();
    							broadcastManager = LocalBroadcastManager.getInstance(appContext);
    							IntentFilter intentFilter = new IntentFilter();
    							intentFilter.addAction("Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMT");
    							broadcastManager.registerReceiver(localReceiver, intentFilter);
    						} else {
    							broadcastManager = LocalBroadcastManager.getInstance(appContext);
    						}
    						// The intent also names the receiver class, but LocalBroadcastManager
    						// delivers by matching the action against registered filters.
    						Intent tagIntent = new Intent(appContext, IacLocalBroadCastReceiver.class);
    						Bundle tagBundle = new Bundle();
    						tagIntent.setAction("Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMT");
    						tagBundle.putParcelable("Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMT", tagJson);
    						tagIntent.putExtra("Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMT", tagBundle);
    						broadcastManager.sendBroadcast(tagIntent);
    					} else {
    						// When appContext is not this service, nothing is saved and only the
    						// invite broadcast is sent; the rest matches the branch above.
    						if (localReceiver == null) {
    							localReceiver = new IacLocalBroadCastReceiver();
    							broadcastManager = LocalBroadcastManager.getInstance(appContext);
    							IntentFilter intentFilter = new IntentFilter();
    							intentFilter.addAction("Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMT");
    							broadcastManager.registerReceiver(localReceiver, intentFilter);
    						} else {
    							broadcastManager = LocalBroadcastManager.getInstance(appContext);
    						}
    						Intent tagIntent = new Intent(appContext, IacLocalBroadCastReceiver.class);
    						Bundle tagBundle = new Bundle();
    						tagIntent.setAction("Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMT");
    						tagBundle.putParcelable("Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMT", tagJson);
    						tagIntent.putExtra("Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMT", tagBundle);
    						broadcastManager.sendBroadcast(tagIntent);
    					}
    				}
    				break;
    			// User-status callback, forwarded as a Parcelable under the UserStatus action.
    			case 1001:
    				CallBackUserStatus userStatusObj=(CallBackUserStatus) msg.obj;
    				broadcastManager = LocalBroadcastManager.getInstance(appContext);
    				Intent userStatusIntent = new Intent();
    				userStatusIntent.setAction("Imm.LocalBroadCast.Action.OnlineInfo.UserStatus");
    				Bundle userStatusBundle=new Bundle();
    				userStatusBundle.putParcelable("Imm.LocalBroadCast.Action.OnlineInfo.UserStatus", userStatusObj);
    				userStatusIntent.putExtra("Imm.LocalBroadCast.Action.OnlineInfo.UserStatus", userStatusBundle);
    				broadcastManager.sendBroadcast(userStatusIntent);
    				break;
    			// Location poll: with a fix it re-reads the location, starts one upload if none is
    			// running, and repeats after 60 s; without one it retries after 10 s.
    			case 1006:
    				if (hasLocation) {
    					instance.updateLocation();
    					if (!uploading) {
    						uploading = true;
    						new UploadLocationTask().execute();
    					}
    					sendEmptyMessageDelayed(1006, 60000);
    				} else {
    					instance.updateLocation();
    					sendEmptyMessageDelayed(1006, 10000);
    				}
    				break;

    			// Status push: runs every 3 s whether or not it sent anything, and only sends when
    			// there is a fix and a stored userId above zero.
    			case 1007:
    				if (hasLocation && prefs.getInt("userId", 0)>0) {
    					JSONObject object = new JSONObject();
    					try {
    						// Six decimals are always written, and the leading integer digit may
    						// be dropped: 116.4 gives "116.400000", 0.5 gives ".500000".
    						DecimalFormat df = new DecimalFormat("#.000000");
    						String longi = df.format(longitude);
    						String lati = df.format(latitude);
    						object.put("longitude", longi);
    						object.put("latitude", lati);
    						// A non-empty room id from the activity must parse as an int;
    						// otherwise the exception is caught and nothing is sent this round.
    						if (!ActiveMeeting7Activity.roomId.equals(""))
    							NativeFuncs.nativeUpdateMyStatusEx(0, true, Integer.parseInt(ActiveMeeting7Activity.roomId), object.toString().getBytes());
    						else {
    							NativeFuncs.nativeUpdateMyStatusEx(0, true, 0, object.toString().getBytes());
    						}
    					} catch (Exception e) {
    					}
    				}

    				// Re-queued outside the if, so the 3 s loop keeps running while there is no
    				// fix or no user.
    				sendEmptyMessageDelayed(1007, 3000);
    				break;
    			default:
    				break;
    			}
        	}catch(Exception ex){ex.printStackTrace();}
		}
	}

	/**
	 * Publishes this instance, then holds a partial wake lock, schedules the periodic job and goes
	 * foreground, in that order.
	 */
	@Override
	public void onCreate() {
		instance = this;
		appContext = this;
		if(handler==null)
			handler =new ServiceHandler(this);
		prefs = PrefsHelper.getPreferences(appContext);
		super.onCreate();
		// The lock is acquired without a timeout and stays held until onDestroy releases it.
		if (wakeLock == null) {
			PowerManager mgr = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MeetMngGkService.class.getName());
			wakeLock.acquire();
		}

		// On API 21 and above the job chain started here brings the service back about every 60 to
		// 90 seconds.
		if (Build.VERSION.SDK_INT >= 21) 
		{
			//only do this in Lollipop or above
			scheduleJob();
		}
		
		// Above API 26 the notification needs a channel; older versions pass a bare Notification
		// with id 1.
		if(Build.VERSION.SDK_INT>26){
			startForegroundNotification();
		}else{
			startForeground(1, new Notification());
		}
	}

	/**
	 * Releases the wake lock, then sends an explicit broadcast to BootBroadcastReceiver with the
	 * restart action.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			if (wakeLock!=null){
				wakeLock.release();
				wakeLock=null;
			}
		}catch(Exception ex){}
		//Restart the service at destruction as a fail-safe
		try
		{
			Intent restartService=new Intent();
			restartService.setAction("iactive_restartservice");
			restartService.setClass(this, BootBroadcastReceiver.class);
			sendBroadcast(restartService);
		}
		catch(Exception ex){}
	}

	/**
	 * Re-runs init on every start so the callback is re-attached, then starts or stops the
	 * location loops from the current preference; START_STICKY asks the system to recreate the
	 * service after it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		appContext = this;
		if(handler==null)
			handler=new ServiceHandler(this);
		init(this);
		if (prefs == null) {
			prefs = PrefsHelper.getPreferences(appContext);
		}
		startUploading();
		return START_STICKY;
	}

	/**
	 * Each run queues the next one with scheduleJob, which is what makes the job recur.
	 */
	@Override
	public boolean onStartJob(JobParameters jobParameters) {
		//Reschedule the job so it runs again
		scheduleJob();
		// false tells JobScheduler the work is done; the next run has already been queued
		// by scheduleJob().
		return false;
	}

	/**
	 * Returning false asks JobScheduler not to retry a stopped run; recurrence relies only on
	 * onStartJob queuing the next one.
	 */
	@Override
	public boolean onStopJob(JobParameters jobParameters) {
		return false;
	}

	/**
	 * Swiping the app from recents schedules a one-shot alarm that starts this service again one
	 * second later.
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Intent restartServiceIntent = new Intent(getApplicationContext(),
				MeetMngGkService.class);
		restartServiceIntent.setPackage(getPackageName());

		// Request code 1 with FLAG_ONE_SHOT: the PendingIntent can fire once.
		PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager alarmService = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		alarmService.set(
				AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + 1000,
				restartServicePendingIntent);

		super.onTaskRemoved(rootIntent);
	}

	/**
	 * Explicit intent for this service; onStartCommand does not check the action.
	 */
	public static Intent createStartIntent(Context context) {
		return createIntent(context, "MainService.Action.Start");
	}

	private static Intent createIntent(Context context, String action) {
		Intent intent = new Intent(context, MeetMngGkService.class);
		intent.setAction(action);
		return intent;
	}

	/**
	 * Keeps a JSON object of room ids seen in invites, as id to id, and raises the update flag
	 * only when a new id is added.
	 */
	private static void saveRoomInfo(MeetingInfo meetingInfo) {
		SharedPreferences sp = PrefsHelper.getPreferences(appContext);
		String strjson = sp.getString("loged.notify.room.infos.storage.json", "");
		SharedPreferences.Editor editor = sp.edit();

		try {
			JSONObject jsonObject;
			if (strjson == null || strjson.equals("")) {
				jsonObject = new JSONObject();
			} else {
				jsonObject = new JSONObject(strjson);
			}
			// With stored {"12":12}, room 12 changes nothing but is written back; room 15 gives
			// {"12":12,"15":15} and sets the update flag to true.
			if(jsonObject.isNull(""+meetingInfo.roomId))
			{
				jsonObject.put("" + meetingInfo.roomId, meetingInfo.roomId);
				editor.putBoolean("loged.notify.room.infos.update", true);
			}
			editor.putString("loged.notify.room.infos.storage.json", jsonObject.toString());
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds join details for an invite from the stored credentials; returns null and shows a
	 * toast when the media server address is empty.
	 */
	private static MeetingInfo buildMeetingInfo(Context context, CallBackUserOnlineInfo tagJson) {
		SharedPreferences preference = PrefsHelper.getPreferences(context);
		String nickname = preference.getString("nickname", "");
		String eName = preference.getString("enterprisename", "");
		String ePass = preference.getString("password", "");
		int nGkId = preference.getInt("userId", 0);
		MeetingInfo meetingInfo = new MeetingInfo();
		meetingInfo.srvIP = preference.getString("mcu_ip", "");
		if(ToastUtils.isEmpty(meetingInfo.srvIP))
		{
			ToastUtils.showToast(context, R.string.imm_join_other_srvip_isnull, Toast.LENGTH_SHORT);
			return null;
		}
		else
		{
			meetingInfo.roomId = tagJson.m_roomID;
			meetingInfo.roompass = "";
			meetingInfo.nickname=nickname;
			meetingInfo.isAnonymous = 0;
			meetingInfo.username = preference.getString("username", "");
			// With a non-empty enterprise name, the org login name replaces the plain username.
			if(!StringUtils.isEmpty(eName))
			{
				meetingInfo.username=preference.getString("orgloginname", "");
				meetingInfo.enterprisename=eName;
			}
			meetingInfo.userpass = ePass;
		}
		return meetingInfo;
	}

	/**
	 * Logs in through the native layer with the stored username, password and server; the three
	 * arguments are not read.
	 */
	public static void login(String ip,String port,String did ) {
		if(appContext==null)
			return;
		
		if (prefs == null) {
			prefs = PrefsHelper.getPreferences(appContext);
		}
		
		String un = prefs.getString("username", "");
		String up = prefs.getString("password", "");
		boolean bGKinno = prefs.getBoolean("imm_is_have_meetmng", false);
		String strMCUIP = prefs.getString("mcu_ip", "");
		int nGkId = prefs.getInt("userId", 0);
		try {
			// Nothing happens unless both username and password are stored and m_bGkInno is 1.
			if (!un.equals("") && !up.equals("")) {
				JSONObject json = new JSONObject();
				json.put("user", un);
				json.put("pass", up.trim().toString());
				json.put("server", strMCUIP.trim().toString());
				int m_bGkInno = prefs.getInt("m_bGkInno", 0);
				if (m_bGkInno == 1) {
					// Setting paused before the native call makes every later login call skip
					// until other code clears paused or sets loggedIn.
					if (nGkId > 0 && !MeetingMessageHandler.loggedIn && !MeetingMessageHandler.paused) {
						MeetingMessageHandler.paused = true;
						NativeFuncs.nativeSetDeviceType(53);
						// The username is passed as GBK bytes, while the JSON arguments use the
						// platform default charset.
						byte[] userName = un.getBytes("GBK");
						byte[] args = json.toString().getBytes();
						NativeFuncs.nativeLogin(userName, args, 1);
						pushMasterList();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Makes sure the session and handler exist, then on first call builds the callback on a new
	 * thread, attaches it and tries to log in; later calls only re-attach it.
	 */
	public static void init(Context context) {
		appContext = context;
		MeetingSession.getInstance(appContext);
		if(handler==null)
			handler =new ServiceHandler(appContext.getApplicationContext());
		// Every callback method just posts a message with a code and payload, so the broadcasts go
		// out on the handler thread.
		if (statusCallback == null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					statusCallback = new MeetingCallback(){

						@Override
						public void onUserStatus(CallBackUserStatus status)
						{
							Message msg = new Message();
							msg.obj = status;
							msg.what = 1001;
							handler.sendMessage(msg);
						};

						@Override
						public void onLoggedIn() {
							Message msg=new Message();
							msg.what=1005;
							handler.sendMessage(msg);
						}

						@Override
						public void onLoginPending() {
							Message msg=new Message();
							msg.what=1003;
							handler.sendMessage(msg);
						}

						@Override
						public void onInvite(CallBackUserOnlineInfo tagJson) {
							MeetMngGkService.callId=tagJson.m_strCallID;
							String log="res invite :MeetMngGkService tagJson="+new com.google.gson.Gson().toJson(tagJson);
							Message msg=new Message();
							msg.obj = tagJson;
							msg.what=1000;
							handler.sendMessage(msg);
						}

						@Override
						public void onRoomUserRemoved(CallBackRoomRemoveUser obj) {
							Message msg=new Message();
							msg.obj = obj;
							msg.what=102;
							handler.sendMessage(msg);
						}

						@Override
						public void onKickedOut() {
							Message msg=new Message();
							msg.what=1004;
							handler.sendMessage(msg);
						}
					};
					// If the session has no message handler yet, the callback is not attached by
					// this call; a later init call with a non-null statusCallback attaches it.
					if(MeetingSession.messageHandler != null){
						MeetingSession.messageHandler.setListener(statusCallback);
					}
					// Runs after the callback is attached, so login results can reach the handler.
					login("","","");
				}
			}).start();
		}
		else
		{
			if(MeetingSession.messageHandler != null){
				MeetingSession.messageHandler.setListener(statusCallback);
			}
		}
	}

	/**
	 * Removing pending 1006 and 1007 messages before re-posting keeps repeated start commands from
	 * running two copies of each loop.
	 */
	public void startUploading() {
		
		if (PrefsHelper.getBoolean(prefs, "imm_enable_upload_loaction", false)) {
			updateLocation();
			handler.removeMessages(1006);
			handler.sendEmptyMessageDelayed(1006, 2000);
			handler.removeMessages(1007);
			handler.sendEmptyMessageDelayed(1007, 2000);
		} else {
			handler.removeMessages(1006);
			handler.removeMessages(1007);
		}
	}

	/**
	 * Clearing hasLocation as well makes any already-running upload task return at once without
	 * posting.
	 */
	public void stopUploading() {
		hasLocation = false;
		if (handler != null) {
			handler.removeMessages(1006);
			handler.removeMessages(1007);
		}
	}

	/**
	 * Uses IMPORTANCE_NONE for the channel, and notification id 2 rather than the id 1 used on
	 * older versions.
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	private void startForegroundNotification(){
		String channelId = ToastUtils.getChannelId(appContext);
		NotificationChannel channel = new NotificationChannel(channelId,
				appContext.getString(R.string.imm_iactive_app_name),
				NotificationManager.IMPORTANCE_NONE);
		channel.setLightColor(Color.BLUE);
		channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.createNotificationChannel(channel);
		Notification notification = (new NotificationCompat.Builder(this, channelId)).setOngoing(true)
				.setContentTitle("App is running in background")
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setCategory(Notification.CATEGORY_SERVICE)
				.build();
		startForeground(2, notification);
	}
	
	// Swaps the two low bytes of a 16-bit value
	public static int swapBytes(int Value) {
		byte byteHi;
		byte byteLo;
		// Example: 8080 is 0x1F90, so the result is 0x901F, which is 36895; bits above the lowest
		// 16 are discarded.
		byteHi = (byte) (Value & 0xff);
		byteLo = (byte) ((Value & 0xff00) >> 8);
		return (byteLo & 0xff) | (byteHi & 0xff) << 8;
	}

	/**
	 * Sends the invite kick-out broadcast three seconds after the call, on the handler thread.
	 */
	public static void sendInviteKickoutBroadcast() {
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					broadcastManager = LocalBroadcastManager.getInstance(appContext);
					Intent intent = new Intent();
					String action1 = "";
					action1 += "Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMTkickout";
					intent.setAction(action1);
					broadcastManager.sendBroadcast(intent);
				} catch (Exception ex) {
				}
			}
		}, 3000);
	}

	public static void sendMyKickoutBroadcast() {
		broadcastManager = LocalBroadcastManager.getInstance(appContext);
		Intent intent = new Intent();
		String action1 = "Imm_LocalBroadCast_Action_OnlineInfo_Mykickout";
		intent.setAction(action1);
		broadcastManager.sendBroadcast(intent);
	}

	public static void sendInviteRefreshBroadcast() {
		broadcastManager = LocalBroadcastManager.getInstance(appContext);
		Intent intent = new Intent();
		String action1 = "Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMTRefresh";
		intent.setAction(action1);
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Reads MASTER_LIST, splits it with ConfigMethod.getNode on ";" and each entry on "||", and
	 * sends the resulting server list to the native layer as a JSON array.
	 */
	public static void pushMasterList() {
		try{
		SharedPreferences prefs=PrefsHelper.getPreferences(appContext);
		String strValue=PrefsHelper.getString(prefs, "MASTER_LIST");
		if(strValue!=null&&!strValue.equals(""))
		{
			String[] strData= ConfigMethod.getNode(strValue, ";");
			JSONArray jsonArray = new JSONArray();
			if(strData!=null&&strData.length>0)
			{
				for(int i=0;i<strData.length;i++)
				{
					// Each entry must yield at least three parts and numeric ports; a short or
					// non-numeric entry throws, the catch drops the whole list, and nothing is
					// sent.
					String[] strData2= ConfigMethod.getNode(strData[i], "||");
					MasterInfo masterInfo = new MasterInfo();
					masterInfo.m_szServerIP = strData2[0];
					masterInfo.m_dwLsnPort = Integer.parseInt(strData2[1]);
					masterInfo.m_dwUDPPort = Integer.parseInt(strData2[2]);
					JSONObject data = new JSONObject();
					data.put("server", masterInfo.m_szServerIP);
					// Ports are sent byte-swapped, so a stored 8080 is sent as 36895.
					data.put("lsnPort", swapBytes(masterInfo.m_dwLsnPort));
					data.put("udpPort", swapBytes(masterInfo.m_dwUDPPort));
					jsonArray.put(data);
				}
				NativeFuncs.nativeSetMasterInfo(jsonArray.toString());
			}
		}
		}catch(Exception ex){}
	}

	public static void sendPhotoStatusBroadcast() {
		broadcastManager = LocalBroadcastManager.getInstance(MeetMngGkService.appContext);
		Intent intent = new Intent();
		String action1 = "ImmUpdateMyPhotoStatusLocalBroadcastReceivediactive";
		intent.setAction(action1);
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Posts the current fix to a dbcall server on a background thread; the result is 0 for no post
	 * or no accepted post, and non-zero when a server took it.
	 */
	static class UploadLocationTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			try{
			// Skipped, returning 0, when there is no fix, the move is shorter than minDistance, or
			// no user id is stored.
			if (!hasLocation)
			{
				return 0;
			}
			// Before any accepted upload the last position is 0,0, so the distance is large and
			// the first upload always proceeds unless the fix is itself at 0,0.
			double distance=distanceMeters();
			if((distance - MeetMngGkService.minDistance)<0){
				return 0;
			}
			Request request = new Request();
			request.context = appContext;
			request.jsonParser = new LocationParser();
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("method", 14132);
				int userId = prefs.getInt("userId", 0);
				if(userId<=0)
					return 0;
				jsonObj.put("userId", userId);
				DecimalFormat df = new DecimalFormat("#.000000");
				String longi = df.format(longitude);
				String lati = df.format(latitude);
				jsonObj.put("longitude", longi);
				jsonObj.put("latitude", lati);
				// Reported as 1 while lastLatitude is still zero, that is before any accepted
				// upload or after resetLocation.
				int is_first_login = lastLatitude - 0 == 0 ? 1 : 0;
				jsonObj.put("is_first_login", is_first_login);
				jsonObj.put("IsiActiveDevice", 1);
				jsonObj.put("Monitor_ID", 0);
				jsonObj.put("Device_ID", 0);
				jsonObj.put("Device_TYPE", 53);
				String userName = prefs.getString("username", "");
				jsonObj.put("userName", userName);
				String nickName = prefs.getString("nickname", "");
				jsonObj.put("nickName", nickName);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			TreeMap<String, String> requestDataMap = new TreeMap<String, String>();

			requestDataMap.put("data", jsonObj.toString());

			request.requestDataMap = requestDataMap;
			// With a server list, each server is tried in order until one returns a non-zero
			// m_res; without one, the single stored dbcall URL is used, and nothing is sent if it
			// is empty.
			if (UserLoginTool.dbCallList != null) {
				// direct connect to dbcall server
				String dbcall = PrefsHelper.getString(prefs, "imm_dbcall_host");
				for (int i = 0; i < UserLoginTool.dbCallList.size(); i++) {
					// The URL is built as the imm_dbcall_host prefix, then ip:port, then the fixed
					// action path.
					String url = dbcall + UserLoginTool.dbCallList.get(i).serverip + ":" + UserLoginTool.dbCallList.get(i).serverport + "/acenter/dbcall.action";
					request.mStrRequestUrl = url;
					LocationParserDataVo dataObj = (LocationParserDataVo) HttpHelper.postToUrl(request, "utf-8");
					if (dataObj != null) {
						// An accepted post adopts the server's spacing and records this fix as the
						// new baseline for the distance check.
						if (dataObj.m_res != 0) {
							minDistance=dataObj.m_spacebetween;
							lastLatitude = latitude;
							lastLongitude = longitude;
							return dataObj.m_res;
						}
					}
				}
			} else {
				String url = prefs.getString("dbcall", "");
				if (!url.equals("")) {
					request.mStrRequestUrl = url;
					LocationParserDataVo dataObj = (LocationParserDataVo) HttpHelper.postToUrl(request, "utf-8");
					if (dataObj != null) {
						if (dataObj.m_res != 0) {
							minDistance=dataObj.m_spacebetween;
							lastLatitude = latitude;
							lastLongitude = longitude;
							return dataObj.m_res;
						}
					}
				}
			}
			}catch(Exception ex){}
			return 0;
		}

		/**
		 * Runs on the main thread even when doInBackground caught an exception, so the uploading
		 * flag is always released and the next 1006 tick can start another task.
		 */
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			uploading = false;
		}
	}

	/**
	 * Great-circle distance between the current and last uploaded positions, in the spherical law
	 * of cosines form, with the angle multiplied by 6371 and then by 1000.
	 */
	public static double distanceMeters() {
		double x = longitude * 0.017453292519943295;
		double y = lastLongitude * 0.017453292519943295;
		double a = latitude * 0.017453292519943295;
		double b = lastLatitude * 0.017453292519943295;
		// Same points give acos(1) = 0, so the upload is skipped; if rounding pushes the acos
		// argument past 1 the result is NaN, the less-than test is false, and the upload goes
		// ahead.
		double distance = 6371 * Math.acos(Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(y - x))*1000.0;
		return distance;
	}

	/**
	 * Reads only cached fixes, never requests live updates; hasLocation is set from whether a fix
	 * was found.
	 */
	public void updateLocation() {
		
		// When prefs is still null the preference check is skipped and the location is read
		// anyway.
		if (prefs != null && !PrefsHelper.getBoolean(prefs, "imm_enable_upload_loaction", false))
			return;

		
		LocationManager mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		List<String> pro = null;
		// Either fine or coarse permission is enough; with neither it returns early and leaves
		// hasLocation and the coordinates as they were.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
		{
			return;
		}
		pro = mLocationManager.getProviders(true);
		@SuppressWarnings("ResourceType") 
		Location lastLocation = null;
		// Among enabled providers the fix with the smallest accuracy radius wins, for example 12 m
		// over 40 m.
		for (String str : pro) {
			Location temp = mLocationManager.getLastKnownLocation(str);
			if (temp != null && (lastLocation == null || (temp.getAccuracy() < lastLocation.getAccuracy()))) {
				lastLocation = temp;
			}
		}
		// Falls back to the provider the system picks for coarse, low-power criteria when no
		// enabled provider has a cached fix.
		if (lastLocation == null) {
			Criteria mCriteria = new Criteria();
			mCriteria.setAccuracy(Criteria.ACCURACY_COARSE);// 低精度
			mCriteria.setAltitudeRequired(false);// 是否要求海拔，否
			mCriteria.setBearingRequired(false);// 是否要求方位，否
			mCriteria.setCostAllowed(true);// 是否允许付费，是
			mCriteria.setPowerRequirement(Criteria.POWER_LOW);// 低功耗
			String provider = mLocationManager.getBestProvider(mCriteria, true);
			if (!TextUtils.isEmpty(provider))
				lastLocation = mLocationManager.getLastKnownLocation(provider);
		}
		if (lastLocation != null) {
			// Despite the local names, latitude receives getLatitude and longitude receives
			// getLongitude.
			double locLngDouble = lastLocation.getLatitude();
			double locLatDouble = lastLocation.getLongitude();
			latitude = locLngDouble;
			longitude = locLatDouble;
			hasLocation = true;
		} else {
			hasLocation = false;
		}
	}

	/**
	 * Zeroing the last position makes the next accepted upload count as a first login and measure
	 * distance from 0,0.
	 */
	public void resetLocation() {
		hasLocation = false;
		latitude = 0;
		longitude = 0;
		lastLatitude = 0;
		lastLongitude = 0;
	}


	/**
	 * Schedules job id 1 against this class; a new schedule with the same id replaces the pending
	 * one, so re-scheduling on every run keeps a single chain.
	 */
	private void scheduleJob() {

		JobScheduler myJobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
		JobInfo.Builder myJobInfo = new JobInfo.Builder(1, new ComponentName(this, MeetMngGkService.class));
		// Runs no earlier than 60 s and no later than 90 s from now, on a non-roaming network,
		// with a linear 60 s backoff.
		myJobInfo.setMinimumLatency(TimeUnit.MILLISECONDS.toMillis(60*1000));
		myJobInfo.setOverrideDeadline(TimeUnit.MILLISECONDS.toMillis(90*1000));
		myJobInfo.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NOT_ROAMING);
		myJobInfo.setBackoffCriteria(TimeUnit.MILLISECONDS.toMillis(60*1000), JobInfo.BACKOFF_POLICY_LINEAR);
		myJobInfo.setRequiresCharging(false);
		myJobScheduler.schedule(myJobInfo.build());
	}

	/**
	 * Held from onCreate until onDestroy; the null check in onCreate keeps it from being acquired
	 * twice on one instance.
	 */
	private PowerManager.WakeLock wakeLock = null;

	public void doNothing()
	{

	}
}
