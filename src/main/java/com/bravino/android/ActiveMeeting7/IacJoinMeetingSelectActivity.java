/*
 * Shows an incoming meeting invitation over the lock screen, rings and vibrates, and lets the user
 * accept or decline it. Invitation details come either from intent extras, or from an xgscheme URI
 * whose JSON handleJoinIntent parses. The extras path also starts ringing, a 60-second timeout and
 * an optional auto-accept. The static currentMeeting carries the invitation from these paths to
 * onClick, the back key and the timeout task, and each of those four outcomes sends an ack to the
 * inviter. finish tears everything down: sound, vibration, timer, keyguard lock and the
 * JoinRoomActivity.sInviteScreenShowing flag.
 */
package com.bravino.android.ActiveMeeting7;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.meeting.core.MeetingMessageHandler;
import cn.com.lanrator.utils.MeetingLauncher;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.solvobex.utils.DateUtils;
import cn.com.solvobex.utils.MeetMngGkService;
import cn.com.solvobex.utils.StringUtils;

import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("LongLogTag")
public class IacJoinMeetingSelectActivity extends BaseActivity {
	/**
	 * Static, so the meeting set by processLogic or handleJoinIntent is what onClick, onKeyDown
	 * and the timeout task later read; createMeetingInfo can leave it null.
	 */
	public static MeetingInfo currentMeeting = new MeetingInfo();
	/**
	 * Set in loadViewLayout; processLogic, handleJoinIntent and onClick rely on it for toasts,
	 * preferences and starting activities.
	 */
	private static Context appContext;

	private LinearLayout callBtnLayout;
	LinearLayout roomTimeLenLayout;
	TextView inviteUsernameView, roomNameView, roomStartTimeView, roomTimeLenView, roomIdView;
	Button okButton, cancelButton;
	public MediaPlayer mediaPlayer = null;// 播放器
	/**
	 * Static and fetched lazily by startVibrate; cancelVibrate does nothing while it is null.
	 */
	public static Vibrator vibrator = null;

	public static AudioManager audioManager;
	/**
	 * Written by startRinging and read by stopAlert to decide whether a ringtone needs stopping as
	 * well as vibration.
	 */
	public static int ringerMode = AudioManager.RINGER_MODE_NORMAL;// 响铃模式

	/**
	 * Read from preferences in processLogic; in onClick it selects between the delayed launch and
	 * the direct credentialed launch.
	 */
	private boolean meetMngEnabled = true;
	private SharedPreferences preferences;
	/**
	 * Cancelled and set to null by finish and by the timeout task, which is what the null checks
	 * elsewhere test.
	 */
	Timer timer = new Timer();
	/**
	 * Held from loadViewLayout or wakeUpScreen until finish re-enables the keyguard with it.
	 */
	private KeyguardManager.KeyguardLock keyguardLock;
	private boolean roomStarted = false;
	private String nickname = "";
	private boolean autoResCall = false;

	/**
	 * Builds {msgId, msgcallback:{msgType:"ack", msg:{res[, errorcode]}}, autoSave:1,
	 * arrUserId:[dstId]} and passes the string to the native layer. Any exception, including one
	 * from a null res, is dropped silently.
	 */
	public static void sendAckMessage(int errorcode, String res, int dstId) {
		try {
			JSONObject oper = new JSONObject();
			oper.put("msgId", NativeFuncs.nativeGetMsgId());
			JSONObject mcb = new JSONObject();
			mcb.put("msgType", "ack");
			JSONObject msgBody = new JSONObject();
			msgBody.put("res", res);
			// errorcode is only added for "failed", so the 1101 that callers pass with "ring" or
			// "accept" is never sent.
			if (res.equals("failed"))
				msgBody.put("errorcode", errorcode);
			mcb.put("msg", msgBody);
			oper.put("msgcallback", mcb);
			oper.put("autoSave", 1);
			JSONArray arrUser = new JSONArray();
			arrUser.put(dstId);
			oper.put("arrUserId", arrUser);
			NativeFuncs.nativeSendMsg(oper.toString());
		} catch (Exception e) {
		}
	}

	/**
	 * Scheduled by processLogic for an extras invitation. Unless onClick cancels the timer first,
	 * it stops the alert, sends a 1105 "failed" ack to the inviter and closes the screen. It runs
	 * on the Timer thread, not the UI thread.
	 */
	TimerTask ringTimeoutTask = new TimerTask() {
		@Override
		public void run() {
			try {
				stopAlert();
				if (null != timer) {
					timer.cancel();
					timer = null;
				}
				if (null != currentMeeting) {
					sendAckMessage(1105, "failed", currentMeeting.m_src_uid);
				}
				finish();				
			} catch (Exception e) {
				
			}
		}
	};

	/**
	 * Besides binding views, it pokes the running MeetMngGkService instance if there is one and
	 * asks the system to start the service. processLogic and setListener use these views, so
	 * binding must happen first.
	 */
	@Override
	protected void findViewById() {
		MeetMngGkService service = MeetMngGkService.instance;
		if (null != service) {
			service.doNothing();
		}
		startService(MeetMngGkService.createStartIntent(this));

		okButton = (Button) findViewById(R.id.imm_iac_ok);
		cancelButton = (Button) findViewById(R.id.imm_iac_cancel);
		inviteUsernameView = (TextView) findViewById(R.id.imm_iac_invite_username);
		roomNameView = (TextView) findViewById(R.id.imm_iac_roomname);
		roomStartTimeView = (TextView) findViewById(R.id.imm_iac_roomstarttime);
		roomTimeLenView = (TextView) findViewById(R.id.imm_iac_roomtimelen);
		roomIdView = (TextView) findViewById(R.id.imm_iac_roomid);
		roomTimeLenLayout = (LinearLayout) findViewById(R.id.imm_iac_roomtimelen_llayout);
		callBtnLayout = (LinearLayout) findViewById(R.id.imm_iac_rcv_call_btn_llayout);
	}

	/**
	 * Disables the keyguard with the legacy KeyguardLock and keeps the lock so finish can
	 * re-enable it. A failure there is ignored, and the window flags below still show the screen
	 * over the lock screen, turn it on and keep it on.
	 */
	@Override
	protected void loadViewLayout() {
		try {
			KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("");
			keyguardLock.disableKeyguard();
			this.keyguardLock = keyguardLock;
		} catch (Exception ex) {
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.imm_iac_activity_join_meeting_select);
		appContext = getApplicationContext();
		// Cleared again in finish.
		JoinRoomActivity.sInviteScreenShowing = true;
		AppManager.getInstance().addActivity(this);
	}

	/**
	 * Reads the auto-accept and meeting-management switches, then takes the invitation from one of
	 * two sources. With no intent data it reads the extras bundle; with an xgscheme URI it calls
	 * handleJoinIntent. Any other URI leaves the screen unfilled, and exceptions on either path
	 * are swallowed.
	 */
	@Override
	protected void processLogic() {
		preferences = PrefsHelper.getPreferences(this);
		meetMngEnabled = PrefsHelper.getBoolean(preferences, "imm_is_have_meetmng", false);
		autoResCall = PrefsHelper.getBoolean(preferences, "imm_enable_auto_res_call", false);
		// With auto-accept on, the buttons are hidden and a tap on accept is simulated 2 s later
		// below.
		if (autoResCall) {
			callBtnLayout.setVisibility(View.GONE);
		} else {
			callBtnLayout.setVisibility(View.VISIBLE);
		}
		preferences.getString("enterprisename", "");
		preferences.getInt("userId", 0);
		nickname = preferences.getString("nickname", "");
		// An empty or missing nickname falls back to "guest" followed by
		// ToastUtils.randomString(4).
		if (null == nickname || "".equals(nickname))
			nickname = "guest" + ToastUtils.randomString(4);
		preferences.getString("username", "");
		preferences.getString("password", "");

		Intent intent = getIntent();
		Uri uri = intent.getData();

		try {
			if (null == uri) {
				Bundle bundle = intent.getExtras();
				if (null != bundle) {
					// The serialized MeetingInfo under "data" replaces currentMeeting; its
					// m_src_uid is the user every later ack goes to.
					currentMeeting = (MeetingInfo) bundle.getSerializable("data");
					// 页面UI更新
					inviteUsernameView.setText(bundle.getString("invite_nickname"));
					roomNameView.setText(bundle.getString("invite_roomname"));
					roomStartTimeView.setText(bundle.getString("invite_roomstarttime"));
					String roomTimeLen = bundle.getString("invite_roomtimelen");
					// An empty duration string hides the whole duration row instead of showing a
					// blank value.
					if (StringUtils.isEmpty(roomTimeLen)) {
						roomTimeLenLayout.setVisibility(View.GONE);
					} else {
						roomTimeLenLayout.setVisibility(View.VISIBLE);
						roomTimeLenView.setText(roomTimeLen);
					}
					roomIdView.setText(bundle.getString("invite_roomid"));
					
					// Tells the inviter the phone is ringing before the alert starts.
					sendAckMessage(1101, "ring", currentMeeting.m_src_uid);
					// First run after 60 000 ms, then every 600 000 ms, but that first run cancels
					// the timer, so it fires at most once.
					this.timer.schedule(ringTimeoutTask, 60000, 600000);
					startRinging(appContext.getApplicationContext());
					
					if (autoResCall) {
						// Goes through onClick with okButton, so auto-accept takes exactly the
						// same path as a real tap.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								onClick(okButton);
							}
						}, 2000);
					}
				}
				return;
			} else {
				if (null != uri && !TextUtils.isEmpty(uri.getScheme()) && "xgscheme".equals(uri.getScheme()))
					handleJoinIntent();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void setListener() {
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	@SuppressLint("MissingPermission")
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Reached from the timeout task, the buttons, the back key and delayed runnables. After the
	 * first call the timer and keyguard lock are null, so later calls skip those steps.
	 */
	@Override
	public void finish() {
		stopAlert();
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
		if (null != keyguardLock) {
			keyguardLock.reenableKeyguard();
			keyguardLock = null;
		}
		JoinRoomActivity.sInviteScreenShowing = false;
		super.finish();
	}

	/**
	 * In normal ringer mode it stops both ringtone and vibration, otherwise only vibration, which
	 * matches what startRinging started.
	 */
	public void stopAlert() {
		try {
			if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
				stopMusic();
				cancelVibrate();
			} else {
				cancelVibrate();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Releases and nulls the player, so the next playRingtone builds a fresh one.
	 */
	public void stopMusic() {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.stop();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}
	}

	/**
	 * The pattern alternates 1000 ms off and 1000 ms on, and repeat index 0 loops it from the
	 * start until cancelVibrate.
	 */
	@SuppressLint("MissingPermission")
	public static void startVibrate(Context context) {
		// 获取系统震动服务
		if (vibrator == null)
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		long[] vibratePattern = { 1000, 1000, 1000, 1000, 1000, 1000 }; // OFF/ON/OFF/ON...
		vibrator.vibrate(vibratePattern, 0);
	}

	@SuppressLint("MissingPermission")
	public static void cancelVibrate() {
		try {
			if (vibrator != null)
				vibrator.cancel();
		} catch (Exception ex) {
		}
	}

	/**
	 * If the screen is off, a bright wake lock with ACQUIRE_CAUSES_WAKEUP turns it on and is
	 * released at once, so it only triggers the wake-up. It then disables the keyguard, reusing or
	 * creating the lock that finish later re-enables.
	 */
	public void wakeUpScreen() {
		boolean screenOn = false;
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// isInteractive exists from API 20; older versions fall back to isScreenOn.
		if (Build.VERSION.SDK_INT >= 20) {
			screenOn = pm.isInteractive();
		} else {
			screenOn = pm.isScreenOn(); // 如果为true，则表示屏幕“亮”了，否则屏幕“暗”了。
		}
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if (null == keyguardLock) {
			keyguardLock = km.newKeyguardLock("unLock");
		}
		KeyguardManager.KeyguardLock kl = keyguardLock;
		boolean locked = km.inKeyguardRestrictedInputMode();
		if (!screenOn) {
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					"bright");
			wl.acquire(60000); // 点亮屏幕
			wl.release(); // 任务结束后释放
		}
		try {
			if (km.isKeyguardSecure()) {
				kl.disableKeyguard(); // 解锁
			} else {
				kl.disableKeyguard(); // 解锁
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Back counts as a decline: the alert stops, a 1105 "failed" ack goes out, saveRoomInfo
	 * records the room and the screen closes. The key event is still passed to the superclass
	 * afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopAlert();
			if (null != currentMeeting) {
				sendAckMessage(1105, "failed", currentMeeting.m_src_uid);
				saveRoomInfo(currentMeeting);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loads the raw ringtone resource and prepares it asynchronously; the prepared callback loops
	 * and starts it. The resource descriptor is closed once setDataSource has been given it.
	 * Errors are only printed, leaving vibration as the sole alert.
	 */
	public void playRingtone(Context context) {
		if (mediaPlayer == null)
			mediaPlayer = new MediaPlayer();
		try {
			AssetFileDescriptor fileDescriptor = context.getResources()
					.openRawResourceFd(R.raw.imm_music);
			mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
					fileDescriptor.getLength());
			fileDescriptor.close();
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.setLooping(true);
					mediaPlayer.start();
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 2 is the value of AudioManager.RINGER_MODE_NORMAL, so normal mode gets ringtone plus
	 * vibration, while silent or vibrate mode gets vibration only.
	 */
	public void startRinging(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		ringerMode = audioManager.getRingerMode();// 获取系统设置值
		if (ringerMode == 2) {
			playRingtone(context);
			startVibrate(context);
		} else {
			startVibrate(context);
		}
	}

	/**
	 * Builds the join request from stored login data. Without a stored mcu_ip it shows a toast and
	 * returns null, which handleJoinIntent turns into finish. Users with userId above 0 join with
	 * their account, using orgloginname plus the enterprise name when one is stored and loginname
	 * otherwise. Everyone else joins anonymously under the stored nickname.
	 */
	private static MeetingInfo createMeetingInfo(Context context, int roomId, int srcUid, String roomPass) {
		SharedPreferences preferences = PrefsHelper.getPreferences(context);
		String nickname = preferences.getString("nickname", "");
		String enterpriseName = preferences.getString("enterprisename", "");
		String password = preferences.getString("password", "");
		int userId = preferences.getInt("userId", 0);

		MeetingInfo meetingInfo = new MeetingInfo();
		meetingInfo.srvIP = preferences.getString("mcu_ip", "");// mcu_ip
		if (ToastUtils.isEmpty(meetingInfo.srvIP)) {
			ToastUtils.showToast(context, R.string.imm_join_other_srvip_isnull, Toast.LENGTH_SHORT);
			return null;
		}

		meetingInfo.roomId = roomId; // roomId
		meetingInfo.m_src_uid = srcUid;
		meetingInfo.roompass = roomPass;
		meetingInfo.isAnonymous = 1;// 1 匿名 0 登录
		meetingInfo.nickname = nickname; // 匿名 nickname

		if (userId > 0) { // username
			meetingInfo.username = preferences.getString("loginname", "");
			if (!StringUtils.isEmpty(enterpriseName)) {
				meetingInfo.username = preferences.getString("orgloginname", "");
				meetingInfo.enterprisename = enterpriseName;
			}
			meetingInfo.userpass = password;
			meetingInfo.isAnonymous = 0;
		}
		return meetingInfo;
	}

	/**
	 * Stores rooms in one JSON object keyed and valued by room id, so room 1234 adds "1234":1234.
	 * Only a new room raises the update flag, and a repeat leaves the content unchanged. Stored
	 * JSON that fails to parse is printed and nothing is written. It uses the preferences field,
	 * so processLogic must have run first.
	 */
	private void saveRoomInfo(MeetingInfo meetingInfo) {
		String jsonResProjects = preferences.getString("loged.notify.room.infos.storage.json", "");
		SharedPreferences.Editor editor = preferences.edit();
		JSONObject jsonObject;
		try {
			if (jsonResProjects == null || jsonResProjects.equals("")) {
				jsonObject = new JSONObject();
			} else
				jsonObject = new JSONObject(jsonResProjects);
			if (jsonObject.isNull("" + meetingInfo.roomId)) {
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
	 * Parses the JSON after the first "=" in the URI and expects a join_meeting object; absent
	 * fields default to 0 or "". Parse and number errors show a toast and leave the screen open. A
	 * Call-ID equal to MeetMngGkService.callId hands over to JoinRoomActivity. Otherwise the
	 * details appear only if the start time has passed.
	 */
	private void handleJoinIntent() {
		try {
			Uri uri = getIntent().getData();
			if (null == uri) 
				return;
			String dataString = uri.toString();
			String paramString = dataString.substring(dataString.indexOf("=") + 1);//获取=符号之后的json字符串

			JSONObject jsonObject = new JSONObject(paramString);
			JSONObject mainRoomInfo = jsonObject.getJSONObject("join_meeting");
			// 判断参数合法性
			int roomId = 0;
			if (mainRoomInfo.has("roomId")) {
				roomId = mainRoomInfo.getInt("roomId"); // roomId
			}
			String roomPass = "";
			if (mainRoomInfo.has("roomPass")) {
				roomPass = mainRoomInfo.getString("roomPass"); // 房间密码roomPass
			}
			String roomName = "";
			if (mainRoomInfo.has("roomName")) {
				roomName = mainRoomInfo.getString("roomName"); // 房间名称roomName
			}
			String inviteUserName = "";
			if (mainRoomInfo.has("inviter")) {
				inviteUserName = mainRoomInfo.getString("inviter"); // 邀请人inviter
			}
			String roomBeginTime = "";
			if (mainRoomInfo.has("startTime")) {
				roomBeginTime = mainRoomInfo.getString("startTime"); // 会议开始时间startTime
			}
			String roomEndTime = "";
			if (mainRoomInfo.has("endTime")) {
				roomEndTime = mainRoomInfo.getString("endTime"); // 会议结束时间endTime
			}
			String receiverName = "";
			if (mainRoomInfo.has("username")) {
				receiverName = mainRoomInfo.getString("username"); // 接收者username
			}
			int myUserId = 0;
			if (mainRoomInfo.has("userId")) {
				// Read as a string and parsed, so a non-numeric value raises
				// NumberFormatException, which is caught below with a toast.
				myUserId = Integer.valueOf(mainRoomInfo.getString("userId"));
			}
			// The link's userId becomes m_src_uid, the target of later acks.
			currentMeeting = createMeetingInfo(appContext, roomId, myUserId, roomPass);
			if (null == currentMeeting) {
				finish();
				return;
			}
			// Saved before the later checks, so the room is recorded even when the screen then
			// closes.
			saveRoomInfo(currentMeeting);
			if (mainRoomInfo.has("Call-ID")) {
				String callId = mainRoomInfo.getString("Call-ID");
				if (callId.equals(MeetMngGkService.callId)) {
					stopAlert();
					sendAckMessage(1101, "ring", currentMeeting.m_src_uid);
					//直接跳转到呼叫页面
					Intent localIntent = new Intent();
					localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					localIntent.setClass(appContext, JoinRoomActivity.class);
					startActivity(localIntent);
					finish();
					return;
				}
			}
			
			long startTime = 0;
			// Chooses the pattern by colon count: a time with seconds splits into 3 parts and one
			// with minutes into 2. An absent or differently shaped value leaves startTime at 0.
			String[] startTimeParts = roomBeginTime.split(":"); 
			if (startTimeParts.length == 3) {//有精确到秒的
				startTime = DateUtils.parseUtcMillis(DateUtils.DATE_TIME_PATTERN, roomBeginTime);
			} else if (startTimeParts.length == 2) {//精确到分钟的
				startTime = DateUtils.parseUtcMillis(DateUtils.DATE_MINUTE_PATTERN, roomBeginTime);
			}
			
			long endTime = 0;
			String[] endTimeParts = roomEndTime.split(":"); 
			if (endTimeParts.length == 3) {//有精确到秒的
				endTime = DateUtils.parseUtcMillis(DateUtils.DATE_TIME_PATTERN, roomEndTime);
			} else if (endTimeParts.length == 2) {//精确到分钟的
				endTime = DateUtils.parseUtcMillis(DateUtils.DATE_MINUTE_PATTERN, roomEndTime);
			}
			
			// Both long divisions run before the float one, dropping remainders. For 90 minutes, 5
			// 400 000 ms gives 1500 / 1000f = 1.5 h; 1.5 % 1 = 0.5 > 0.1, so roomTimeLen is 2. For
			// 65 minutes, 3 900 000 gives 1083, so 1.083 h with remainder 0.083, and it stays 1.
			float lengthHours = (endTime - startTime) / 60 / 60 / 1000f;
			boolean hasError = false;
			int roomTimeLen = (int) lengthHours; // whole hours; a part over 0.1 h rounds up below
			if (lengthHours % 1f > 0.1f) {
				roomTimeLen = (int) (lengthHours / 1f + 1);
			}
			// A missing endTime (0) minus a parsed startTime goes negative and hides the duration
			// row below. If both are missing the result is 0 h, which is not an error.
			if (roomTimeLen < 0 || roomTimeLen > 24) {
				hasError = true;
			}
			// With a positive MeetingMessageHandler.timeOffset the normalized time is compared
			// directly. Otherwise the offset is subtracted, so an offset of -5000 moves now 5000
			// ms later.
			long now = DateUtils.normalizeTime(DateUtils.DATE_TIME_PATTERN, System.currentTimeMillis());
			if (MeetingMessageHandler.timeOffset > 0) {
				if (now - startTime >= 0) {
					roomStarted = true;
				}
			} else {
				if (now - MeetingMessageHandler.timeOffset - startTime >= 0) {
					roomStarted = true;
				}
			}
			// A meeting that has not started shows a toast and closes after 2500 ms, with no
			// ringing and no ack.
			if (!roomStarted) {
				ToastUtils.showToast(appContext, R.string.imm_xg_notify_meet_no_start, Toast.LENGTH_SHORT);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 2500);
			} else {
				// 页面UI更新
				inviteUsernameView.setText(inviteUserName);
				roomNameView.setText(roomName);
				roomStartTimeView.setText(roomBeginTime);
				String timeLen = "";
				if (!hasError) {
					timeLen = roomTimeLen + appContext.getString(R.string.imm_create_room_list_item_copyinfo_room_timelen2);
				}
				if (StringUtils.isEmpty(timeLen)) {
					roomTimeLenLayout.setVisibility(View.GONE);
				} else {
					roomTimeLenLayout.setVisibility(View.VISIBLE);
					roomTimeLenView.setText(timeLen);
				}
				roomIdView.setText(roomId + "");
			}
		} catch (JSONException e) {
			ToastUtils.showToast(appContext, R.string.imm_xg_notify_meetinfo_parser_exception,
					Toast.LENGTH_SHORT);
		} catch (NumberFormatException e) {
			ToastUtils.showToast(appContext, R.string.imm_xg_notify_meetinfo_parser_exception,
					Toast.LENGTH_SHORT);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Cancelling the timer first stops ringTimeoutTask from sending a failed ack after the user
	 * has chosen. The timer stays non-null here, so finish cancels it again. With no
	 * currentMeeting there is nothing to answer, and the screen just closes.
	 */
	@Override
	public void onClick(View v) {
		if (null != this.timer) {
			timer.cancel();
		}
		if (null == currentMeeting) {
			finish();
			return;
		}
		int viewId = v.getId();
		if (viewId == R.id.imm_iac_ok) {
			// With meeting management on and no live JoinRoomActivity, that screen is started
			// first.
			if (meetMngEnabled && JoinRoomActivity.sInstance == null) {
				Intent localIntent = new Intent();
				localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				localIntent.setClass(appContext, JoinRoomActivity.class);
				startActivity(localIntent);
			}
			stopAlert();
			setRoomInfosUpdated();
			sendAckMessage(1101, "accept", currentMeeting.m_src_uid);
			// Registers the inviter with MeetingMessageHandler before the meeting is launched.
			MeetingMessageHandler.setPendingUserId(currentMeeting.m_src_uid);

			MeetingLauncher launcher = new MeetingLauncher();
			// With meeting management on, the launcher starts currentMeeting after a delay.
			// Without it, a running ActiveMeeting7Activity is restarted and the meeting starts
			// straight from the stored credentials.
			if (meetMngEnabled) {
				launcher.startMeetingDelayed(appContext, currentMeeting);
			} else {
				ActiveMeeting7Activity amActivity = ActiveMeeting7Activity.instance;
				if (amActivity != null) {
					amActivity.restartActivity();
				}
				launcher.startWithCredentials(appContext, currentMeeting.srvIP, currentMeeting.username, currentMeeting.userpass, currentMeeting.roomId, currentMeeting.roompass, "");
			}
			
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 3000);
		} else if (viewId == R.id.imm_iac_cancel) {
			stopAlert();
			saveRoomInfo(currentMeeting);

			if (meetMngEnabled && JoinRoomActivity.sInstance == null) {
				Intent localIntent = new Intent();
				localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				localIntent.setClass(appContext, JoinRoomActivity.class);
				startActivity(localIntent);
			}
			sendAckMessage(1105, "failed", currentMeeting.m_src_uid);
			finish();
		}
	}

	/**
	 * A later intent delivered to this instance only wakes the screen; its data is not read here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		wakeUpScreen();
	}
	
	/**
	 * Raises the same flag that saveRoomInfo sets for a new room, without touching the stored room
	 * list; commit writes synchronously.
	 */
	private void setRoomInfosUpdated() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("loged.notify.room.infos.update", true);
		editor.commit();
	}
}
