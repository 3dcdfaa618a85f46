/*
 * Starts the meeting activity from meeting details, from login credentials or from an encoded
 * token. startMeeting and startMeetingDelayed store the context and MeetingInfo on the instance
 * and post postedTask to the handler. Message 35 then builds a scheme URL from the stored
 * MeetingInfo, and StartMeetingTask launches ActiveMeeting7Activity on the TaskExecutor pool
 * before sending message 1 to dismiss the progress dialog. The static lastClickTime drops repeat
 * starts within 3000 ms across all instances. Listeners set here are kept and copied into
 * MeetingCallbacks whenever an instance is attached, in either order.
 */
package cn.com.lanrator.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.com.lanrator.vo.CugUserInfoVo;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.Room;

import app.listener.UserInfoCallback;
import app.login.LoginTask;
import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;

import com.google.gson.Gson;

import java.net.URLEncoder;

public class MeetingLauncher {
	/**
	 * Created or reused by showProgressDialog and cleared by message 1 after each launch attempt.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Sent to the activity as an extra on every later launch until setRoom replaces it.
	 */
	private Room room = null;

	private MeetingCallbacks callbacks = null;
	/**
	 * These three are stored so that setCallbacks can apply listeners that were registered before
	 * any MeetingCallbacks was attached.
	 */
	private MeetingCallbacks.ExitListener exitListener = null;
	private MeetingCallbacks.InviteListener inviteListener = null;
	private MeetingCallbacks.ShareListener shareListener = null;

	/**
	 * Static, so the 3000 ms guard covers every launcher instance; it is reset to 0 when a room id
	 * is rejected so the user can retry at once.
	 */
	private static long lastClickTime;

	/**
	 * Each start path writes these, and startMeetingUrl reads them later on the handler, so the
	 * values from the most recent call are the ones launched.
	 */
	Context context;
	MeetingInfo meetingInfo;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the launcher, so
	 * construction needs a looper thread, normally the main thread, where the dialog is touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 35:
					// 35 comes only from postedTask; removing any still-queued copy keeps an
					// earlier post from causing a second launch.
					handler.removeCallbacks(postedTask);
					startMeetingUrl();
					break;
				// 1 is sent by StartMeetingTask after its startActivity attempt, whether or not
				// that attempt succeeded.
				case 1:
					try {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
					} catch (Exception e) {

					}
					break;
			}
		}
	};

	/**
	 * Posting a Runnable that only sends message 35, rather than sending the message directly,
	 * lets callers cancel a pending start with removeCallbacks before it fires.
	 */
	public Runnable postedTask = new Runnable() {
		@Override
		public void run() {
			Message m = new Message();
			m.what = 35;
			handler.sendMessage(m);
		}
	};

	/**
	 * Set to "1" when a parsed token has pt=1, otherwise "0"; startWithCredentials copies it into
	 * m_bMD5, which is sent as EncodeUserPwd.
	 */
	public String meetingType="0";

	private TaskExecutor executorTask;

	public MeetingLauncher(){
		meetingType = "0";
		NativeFuncs.init();
		executorTask = TaskExecutor.getInstance();
	}

	/**
	 * Forwards the listener at once when callbacks is attached; otherwise setCallbacks forwards it
	 * later.
	 */
	public void setImmOnMeetExitListener(MeetingCallbacks.ExitListener listener) {
		exitListener = listener;
		if(callbacks != null){
			callbacks.setImmOnMeetExitListener(listener);
		}
	}

	public void setImmOnMeetInviteListener(MeetingCallbacks.InviteListener listener){
		inviteListener = listener;
		if(callbacks != null) {
			callbacks.setImmOnMeetInviteListener(listener);
		}
	}

	public void setImmOnMeetShareListener(MeetingCallbacks.ShareListener listener){
		shareListener = listener;
		if(callbacks != null){
			callbacks.setImmOnMeetShareListener(shareListener);
		}
	}

	/**
	 * Builds "head:key=value&..." from meetingInfo and also writes to it: head is chosen from
	 * srvIP, and the activemeeting branch clears enterprisename and forces serverUTF8 to 0. For
	 * example, srvIP h, servertcpport 5000 and roomId 12 give
	 * activemeeting:SrvIP=h&SrvUDPPort=8000&SrvTCPPort=5000&...&RoomID=12&... with no master_ip
	 * entries.
	 */
	private String buildLaunchUrl(){

		String serverIP = meetingInfo.srvIP;
		if(serverIP.contains("master.conference.example")){
			meetingInfo.head = "liveuc";
		}else{
			meetingInfo.head = "activemeeting";
			meetingInfo.enterprisename = "";
			meetingInfo.serverUTF8 = 0;
		}
		String copy_head = meetingInfo.head;
		String copy_enterprisename = meetingInfo.enterprisename;
		String copy_nickname = meetingInfo.nickname;
		String copy_userName = meetingInfo.username;
		String copy_userPass = meetingInfo.userpass;

		// The user name, nickname and password are URL-encoded as UTF-8 so that & or = inside them
		// cannot split fields; an empty nickname falls back to the user name. If encoding throws,
		// the values not yet encoded are appended raw.
		try {
			if (!TextUtils.isEmpty(copy_userName)) {
				copy_userName = URLEncoder.encode(meetingInfo.username, "utf-8");
				if(TextUtils.isEmpty(copy_nickname)){
					meetingInfo.nickname =copy_userName;
				}
			}
			copy_nickname = URLEncoder.encode(meetingInfo.nickname, "utf-8");
			copy_userPass = URLEncoder.encode(meetingInfo.userpass, "utf-8");
		} catch (Exception e) {
		}

		StringBuilder urlBuilder = new StringBuilder(copy_head+":");

		// The UDP port is fixed at 8000; the TCP port is whatever followed ':' when
		// startWithCredentials or startAnonymous split the server string.
		urlBuilder.append("SrvIP="+serverIP+"&SrvUDPPort=8000"+"&SrvTCPPort="+meetingInfo.servertcpport);
		urlBuilder.append("&Password="+copy_userPass+"&RoomID="+meetingInfo.roomId+"&UserType="+meetingInfo.userType);
		urlBuilder.append("&AnonymousUser="+meetingInfo.isAnonymous);
		urlBuilder.append("&ClassPwd="+meetingInfo.roompass+"&ServerUTF8="+meetingInfo.serverUTF8+"&NameUTF8="+2);
		urlBuilder.append("&nickname="+copy_nickname);

		// Only the liveuc head adds EnterpriseName and the three master_ip entries; LiveUCSrvIP,
		// AppVer, UserName, EncodeUserPwd and sdk_mode are added for both heads.
		if (copy_head.equals("liveuc")) {
			urlBuilder.append("&EnterpriseName="+copy_enterprisename);
		}
		urlBuilder.append("&LiveUCSrvIP="+serverIP);
		urlBuilder.append("&AppVer="+2);
		urlBuilder.append("&UserName="+copy_userName);
		urlBuilder.append("&EncodeUserPwd="+meetingInfo.m_bMD5);

		urlBuilder.append("&sdk_mode=" + meetingInfo.sdk_mode);

		if (copy_head.equals("liveuc")) {
			//需要设置三个接入点
			urlBuilder.append("&master_ip0="+meetingInfo.master_ip0);
			urlBuilder.append("&master_ip1="+meetingInfo.master_ip1);
			urlBuilder.append("&master_ip2="+meetingInfo.master_ip2);
		}

		return urlBuilder.toString();
	}

	/**
	 * Runs on the handler thread and builds the URL there, so the pool thread gets a finished
	 * string and never reads meetingInfo.
	 */
	public void startMeetingUrl() {

		String myUrl = buildLaunchUrl();

		String url = "getUrl: "+ myUrl;

		StartMeetingTask task = new StartMeetingTask(context, myUrl);

		executorTask.execute(task);
	}

	/**
	 * Runs on a TaskExecutor pool thread; FLAG_ACTIVITY_NEW_TASK lets it start the activity from a
	 * context that is not an Activity.
	 */
	class StartMeetingTask implements Runnable{

		private String url;
		private Context context;

		public StartMeetingTask(Context context, String url) {
			this.context = context;
			this.url = url;
		}

		@Override
		public void run() {
			Message m = new Message();
			final Intent i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			i.setClass(context, ActiveMeeting7Activity.class);
			// Reads the outer room field at run time, so a setRoom call made before the task runs
			// changes what is sent.
			if(room != null){
				i.putExtra("Intent_From_StartActivity_JoinMeetInfo", room);
			}
			i.setData(Uri.parse(url));
			try {
				context.startActivity(i);
			} catch (Exception e) {
				Logger.logDebug("StartMeeting", e.getLocalizedMessage());
			} finally{
				// Set in finally, so message 1 is sent even when startActivity throws and the
				// progress dialog is dismissed in both cases.
				m.what = 1;
				handler.sendMessage(m);
			}

		}
	}

	/**
	 * Returns silently if the network is down, or if it is called within 3000 ms of the last
	 * accepted start: starts at 10000 and 12500 ms run only the first, while one at 13000 ms runs.
	 * A negative roomId shows a toast and clears lastClickTime. Otherwise postedTask runs 10 ms
	 * later and the dialog is shown.
	 */
	public void startMeeting(Context context,MeetingInfo meetingInfo){

		if (!HttpHelper.isNetworkAvailable(context)) {
			return;
		}
		long currentClickTime = System.currentTimeMillis();
		if (currentClickTime - lastClickTime < 3000) {
			return;
		}
		lastClickTime = currentClickTime;

		this.meetingInfo = meetingInfo;
		if(this.meetingInfo.roomId < 0){
			lastClickTime = 0L;
			Toast.makeText(context, R.string.imm_room_notexist, Toast.LENGTH_SHORT).show();
			return;
		}
		this.context = context;

		// Cancels a start still waiting to fire, so two quick valid requests launch once, with the
		// later meetingInfo.
		handler.removeCallbacks(postedTask);
		handler.postDelayed(postedTask, 10);
		showProgressDialog(this.context);
	}

	/**
	 * Applies the same network, 3000 ms and roomId guards as startMeeting, then runs LoginTask.
	 * Only resCode 0 starts the meeting, 500 ms later; it first replaces userpass with the
	 * Base64-decoded upass from the reply and stores it under "password" in PrefsHelper's file.
	 * lastClickTime stays set after a failed login, so a retry within 3000 ms is ignored.
	 */
	public void loginAndStartMeeting(Context context, final MeetingInfo meetingInfo,String roomName, final String username, final String userPwd) {

		if (!HttpHelper.isNetworkAvailable(context)) {
			return;
		}

		long currentClickTime = System.currentTimeMillis();
		if (currentClickTime - lastClickTime < 3000) {
			return;
		}
		lastClickTime = currentClickTime;

		this.context = context;
		this.meetingInfo = meetingInfo;
		if (this.meetingInfo.roomId < 0) {
			lastClickTime = 0L;
			Toast.makeText(context, R.string.imm_room_notexist, Toast.LENGTH_SHORT).show();
			return;
		}

		String strTemp = "rcv uname: " + username + " ,rcv upass: " + userPwd;
		LoginTask loginTask = new LoginTask(context, roomName, username, userPwd, new UserInfoCallback() {
			@Override
			public void onUserInfo(CugUserInfoVo userInfoVo) {
				if (userInfoVo != null) {
					if (userInfoVo.resCode == 0) {
						MeetingLauncher.this.meetingInfo.userpass = new String(Base64.decode(userInfoVo.upass, Base64.DEFAULT));
						MeetingLauncher.this.meetingInfo.username = username;

						SharedPreferences preferences = PrefsHelper.getPreferences(MeetingLauncher.this.context);
						PrefsHelper.putString(preferences, "password", MeetingLauncher.this.meetingInfo.userpass);

						String strTemp = "new uname: " + MeetingLauncher.this.meetingInfo.username + " ,new upass: " + MeetingLauncher.this.meetingInfo.userpass;
						// Cancels any pending start before posting, as startMeeting does, so only
						// one launch follows.
						handler.removeCallbacks(postedTask);
						handler.postDelayed(postedTask, 500);
						showProgressDialog(MeetingLauncher.this.context);
					} else if (userInfoVo.resCode == 1) {

						ToastUtils.showToast(MeetingLauncher.this.context, "认证用户名或密码错误", 0);
					} else {
						ToastUtils.showToast(MeetingLauncher.this.context, "认证异常", 0);
					}
				} else {

					ToastUtils.showToast(MeetingLauncher.this.context, "认证失败", 0);
				}
			}
		});
		loginTask.execute();
	}

	/**
	 * Attaches the callbacks and pushes any listeners set earlier; callbacks must be non-null
	 * whenever a listener is already stored, because it is dereferenced.
	 */
	public void setCallbacks(MeetingCallbacks callbacks){
		this.callbacks = callbacks;
		if(exitListener != null){
			callbacks.setImmOnMeetExitListener(exitListener);
		}
		if(inviteListener != null){
			callbacks.setImmOnMeetInviteListener(inviteListener);
		}
		if(shareListener != null){
			callbacks.setImmOnMeetShareListener(shareListener);
		}
	}

	/**
	 * Same guards and posting as startMeeting, but with no roomId check, no progress dialog and a
	 * 100 ms delay.
	 */
	public void startMeetingDelayed(Context context,MeetingInfo meetingInfo){
		if (!HttpHelper.isNetworkAvailable(context)) {
			return;
		}
		long currentClickTime = System.currentTimeMillis();
		if (currentClickTime - lastClickTime < 3000) {
			return;
		}
		lastClickTime = currentClickTime;

		this.meetingInfo = meetingInfo;
		this.context = context;

		handler.removeCallbacks(postedTask);
		handler.postDelayed(postedTask, 100);
	}

	public void setRoom(Room room) {
		this.room = room;
	}

	/**
	 * Keeps one dialog per launcher, dismissing it first if it is already showing, then sets a
	 * non-cancelable starting message and 0.6 window alpha; any exception during setup or show is
	 * swallowed.
	 */
	protected void showProgressDialog(Context contextTmp) {
		try {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(contextTmp);
			} else if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			progressDialog.setMessage(contextTmp
					.getString(R.string.imm_meeting_is_starting));
			progressDialog.setCancelable(false);
			final Window win = progressDialog.getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.alpha = 0.6f;
			win.setAttributes(lp);
			if (contextTmp != null) {
				progressDialog.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Passes the token to NativeFuncs.IAToken_Decode with a 1024-byte output buffer, reads un, pw
	 * and pt from the &-separated key=value output (tm and pairs without '=' are skipped), then
	 * chooses an anonymous or credential start. A null token does nothing; a non-positive length,
	 * empty output or any exception shows the token-error toast.
	 */
	public void startFromToken(Context context,String serverIP, String roomID, final String roomPass, int loginType, final String token, String roomParamJson) {
		this.context = context;

		try {
			ActiveMeeting7Activity.roomParamJson = roomParamJson;

			String mUserName 	= "";    // 用户登录名
			String mUserUpass  	= "";  // 用户登录的密码

			try {
				byte[] unTokenByte = new byte[1024];

				String decTokenStr = token;
				int unTokenSize = 1024;

				NativeFuncs.init();

				Gson gson = new Gson();

				if (decTokenStr != null) {

					int len = NativeFuncs.IAToken_Decode(decTokenStr.getBytes(),
							decTokenStr.getBytes().length, unTokenByte, unTokenSize);
					if (len > 0) {
						decTokenStr = new String(unTokenByte, 0, len);
						if (decTokenStr.length() > 0) {
							ActiveMeeting7Activity.splitString(decTokenStr, "&");
							String getTokenStr[] = decTokenStr.split("&");
							int size = getTokenStr.length;

							String arrStr[] = null;
							// meetingType is reset before each parse so that a pt value from an
							// earlier token does not carry over.
							meetingType = "0";

							for (int i = 0; i < size; i++) {
								arrStr = getTokenStr[i].split("=");
								if (arrStr.length > 1) {
									if (arrStr[0].compareToIgnoreCase("un") == 0) {
										mUserName = arrStr[1];
									} else if (arrStr[0].compareToIgnoreCase("tm") == 0) {
										continue;
									} else if (arrStr[0].compareToIgnoreCase("pw") == 0) {
										mUserUpass = arrStr[1];
									} else if (arrStr[0].compareToIgnoreCase("pt") == 0) {

										// Only the exact value "1" gives meetingType "1"; any
										// other pt value gives "0".
										if(arrStr[1].equals("1"))
											meetingType = "1";
										else
											meetingType = "0";

									}
								}
							}

							String roomIdStr = roomID;
							// roomID must parse as an int, otherwise the exception reaches the
							// catch below and shows the token-error toast.
							int rid = Integer.valueOf(roomIdStr);
							int type = loginType;

							// 不传的话，且符合匿名条件
							if (type == -1) {

								// With loginType -1, credentials (type 0) are used only when rid
								// >= 0, roomPass is empty and both un and pw are present. For
								// example, rid 12 with un and pw set and no room password gives 0,
								// while adding any room password gives anonymous 1.
								type = 1;

								if (!((rid < 0) || (!TextUtils.isEmpty(roomPass)) || (TextUtils.isEmpty(mUserName)) || (TextUtils.isEmpty(mUserUpass)))) {
									type = 0;
								}
							}

							// Any type other than 1, including an explicit 0 or 2, takes the
							// credential path.
							if (type == 1) {
								startAnonymous(context, serverIP, mUserName, rid, roomPass, roomParamJson);
							} else {
								startWithCredentials(context, serverIP, mUserName, mUserUpass, rid, roomPass, roomParamJson);
							}
						}else {
							Toast.makeText(context, R.string.imm_token_error, Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(context, R.string.imm_token_error, Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception ex) {
				Toast.makeText(context, R.string.imm_token_error, Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds a fresh MeetingInfo for a named login and passes it to startMeeting, which then
	 * applies the network, 3000 ms and roomId checks. A server string "host:port" is split into
	 * srvIP and servertcpport; without ':' servertcpport is left unset here. m_bMD5 takes
	 * meetingType from the last token parse.
	 */
	public void startWithCredentials(Context context, String serverIP, String username, String userPass, int roomID, String roomPass, String roomParamJson) {

		MeetingInfo tmpMeetingInfo = new MeetingInfo();

		ActiveMeeting7Activity.roomParamJson = roomParamJson;

		if(serverIP.contains("master.conference.example")){
			tmpMeetingInfo.head = "liveuc";
			tmpMeetingInfo.serverUTF8 = 1;
		}else {
			tmpMeetingInfo.head = "activemeeting";
			tmpMeetingInfo.serverUTF8 = 0;
		}

		// room
		tmpMeetingInfo.roomId = roomID;
		tmpMeetingInfo.roompass = roomPass;

		tmpMeetingInfo.isAnonymous = 0;

		// user
		tmpMeetingInfo.username = username;
		tmpMeetingInfo.userpass = userPass;

		// "h:5000" splits into [h, 5000]; split never returns null, and with more colons only the
		// first two parts are used.
		String strings[] = serverIP.split(":");

		if (strings != null && strings.length > 1) {
			tmpMeetingInfo.srvIP = strings[0];
			tmpMeetingInfo.servertcpport = strings[1];
		} else {
			tmpMeetingInfo.srvIP = serverIP;
		}

		tmpMeetingInfo.m_bMD5 = meetingType;
		tmpMeetingInfo.nickname = username;

		// On the liveuc server a name with exactly one '@', such as a@b, becomes the nickname b|a;
		// other forms pass through unchanged.
		if(serverIP.contains("master.conference.example")){
			if(username.contains("@")) {
				String[] arr = username.split("@");
				if (arr != null && arr.length == 2) {
					tmpMeetingInfo.nickname = arr[1] + "|" + arr[0];
				}
			}
		}

		try {
			startMeeting(context, tmpMeetingInfo);
		} catch (Exception e) {
		}
	}

	/**
	 * Works like startWithCredentials, but sets isAnonymous to 1, sets no password or m_bMD5, and
	 * uses the given name as both username and nickname.
	 */
	public void startAnonymous(Context context, String serverIP, String nickName, int roomID, String roomPass, String roomParamJson) {

		MeetingInfo tmpMeetingInfo = new MeetingInfo();

		ActiveMeeting7Activity.roomParamJson = roomParamJson;

		if(serverIP.contains("master.conference.example")){
			tmpMeetingInfo.head = "liveuc";
			tmpMeetingInfo.serverUTF8 = 1;
		}else {
			tmpMeetingInfo.head = "activemeeting";
			tmpMeetingInfo.serverUTF8 = 0;
		}

		// room
		tmpMeetingInfo.roomId = roomID;
		tmpMeetingInfo.roompass = roomPass;

		tmpMeetingInfo.isAnonymous = 1;

		tmpMeetingInfo.username = nickName;

		String strings[] = serverIP.split(":");

		if (strings != null && strings.length > 1) {
			tmpMeetingInfo.srvIP = strings[0];
			tmpMeetingInfo.servertcpport = strings[1];
		} else {
			tmpMeetingInfo.srvIP = serverIP;
		}

		tmpMeetingInfo.nickname = nickName;
		if(serverIP.contains("master.conference.example")){
			if(nickName.contains("@")) {
				String[] arr = nickName.split("@");
				if (arr != null && arr.length == 2) {
					tmpMeetingInfo.nickname = arr[1] + "|" + arr[0];
				}
			}
		}
		try {
			startMeeting(context, tmpMeetingInfo);
		} catch (Exception e) {
		}
	}

	/**
	 * Works like startFromToken, but the decoded text also carries rid, rpw, ip and an, so only
	 * the context, server and room JSON come from the caller. rid defaults to 0 and type to -1
	 * when absent, and a non-numeric rid or an value ends in the token-error toast.
	 */
	public void startFromEncodedToken(Context context, String serverIP, String encodeToken, String roomParamJson) {
		this.context = context;

		try {
			ActiveMeeting7Activity.roomParamJson = roomParamJson;

			String mUrl 		= "";
			String mUserName 	= "";    // 用户登录名
			String mUserUpass  	= "";  // 用户登录的密码
			String mRoomPass 	= ""; // 房间密码

			try {
				byte[] unTokenByte = new byte[1024];

				String decTokenStr = encodeToken;
				int unTokenSize = 1024;

				NativeFuncs.init();

				Gson gson = new Gson();

				if (decTokenStr != null) {

					int len = NativeFuncs.IAToken_Decode(decTokenStr.getBytes(),
							decTokenStr.getBytes().length, unTokenByte, unTokenSize);
					if (len > 0) {
						decTokenStr = new String(unTokenByte, 0, len);
						if (decTokenStr.length() > 0) {
							ActiveMeeting7Activity.splitString(decTokenStr, "&");
							String getTokenStr[] = decTokenStr.split("&");
							int size = getTokenStr.length;

							int rid = 0;
							int type = -1;

							String arrStr[] = null;
							meetingType = "0";

							for (int i = 0; i < size; i++) {
								arrStr = getTokenStr[i].split("=");
								if (arrStr.length > 1) {
									if (arrStr[0].compareToIgnoreCase("un") == 0) {
										mUserName = arrStr[1];
									} else if (arrStr[0].compareToIgnoreCase("tm") == 0) {
										continue;
									} else if (arrStr[0].compareToIgnoreCase("pw") == 0) {
										mUserUpass = arrStr[1];
									} else if (arrStr[0].compareToIgnoreCase("rid") == 0) {
										rid = Integer.parseInt(arrStr[1]);
									} else if (arrStr[0].compareToIgnoreCase("rpw") == 0) {
										mRoomPass = arrStr[1];
									} else if (arrStr[0].compareToIgnoreCase("ip") == 0) {
										mUrl = arrStr[1];
									} else if (arrStr[0].compareToIgnoreCase("an") == 0) {
										type = Integer.parseInt(arrStr[1]);
									} else if (arrStr[0].compareToIgnoreCase("pt") == 0) {

										if(arrStr[1].equals("1"))
											meetingType = "1";
										else
											meetingType = "0";
									}
								}
							}

							// 不传的话，且符合匿名条件
							if (type == -1) {

								type = 1;

								if (!((rid < 0) || (!TextUtils.isEmpty(mRoomPass)) || (TextUtils.isEmpty(mUserName)) || (TextUtils.isEmpty(mUserUpass)))) {
									type = 0;
								}
							}

							// serverIP must be non-null because equals is called on it; an empty
							// value is replaced by the token's ip field.
							if(serverIP.equals(""))
								serverIP = mUrl;

							if (type == 1) {
								startAnonymous(context, serverIP, mUserName, rid, mRoomPass, roomParamJson);
							} else {
								startWithCredentials(context, serverIP, mUserName, mUserUpass, rid, mRoomPass, roomParamJson);
							}

						}else {
							Toast.makeText(context, R.string.imm_token_error, Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(context, R.string.imm_token_error, Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception ex) {
				Toast.makeText(context, R.string.imm_token_error, Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (Exception e) {
		}
	}

}
