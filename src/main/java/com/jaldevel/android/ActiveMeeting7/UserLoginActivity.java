/*
 * Runs the login screen. It picks the server address from saved preferences or from launch intent
 * extras, asks the shared MeetingSession network layer to connect, and reacts to results that
 * arrive as Handler messages. onCreate wires the views and registers the handler, and
 * handleIntentParams may override the address. onStart then calls connectToServer, which either
 * jumps straight to the next activity for a saved user or probes the server. Handler cases chain
 * into autoLogin, the login-type and SMS-code tasks, or userloginclick. That ends either in a
 * managed-server login through networkUtils.loginUser or in a direct meeting start through
 * performLogin and launchMeeting, with shared state kept mostly in preference keys such as mcu_ip,
 * username, password and imm_is_have_meetmng.
 */
package com.jaldevel.android.ActiveMeeting7;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.auth.task.LoginTypeTask;
import app.auth.task.ServerConfig;
import app.auth.task.SmsCodeTask;
import app.meeting.core.MeetingMessageHandler;
import app.meeting.core.MeetingSession;

import cn.com.lanrator.utils.MeetingLauncher;
import cn.com.lanrator.utils.HttpHelper;
import cn.com.lanrator.utils.PermissionUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.UserLoginTool;
import cn.com.lanrator.utils.VersionType;
import cn.com.lanrator.view.CursorEndEditText;
import cn.com.lanrator.view.CustomDialog;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.solvobex.tencent.TencentPushHelper;
import cn.com.solvobex.utils.CommonUtils;
import cn.com.solvobex.utils.KeyboardUtils;
import cn.com.solvobex.utils.MeetMngGkService;
import cn.com.solvobex.utils.RomUtils;
import cn.com.solvobex.view.LoadingView;
import cn.com.solvobex.view.TitleBarView;

import com.jaldevel.android.vo.ConnectionState;
import com.jaldevel.android.vo.LoadIactiveAppParams;
import com.jaldevel.android.vo.TransferStatus;
import com.belrelor.android.Natives.NativeFuncs;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.bravino.android.ActiveMeeting7.JoinRoomActivity;

import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Besides the screen itself, this class is the callback target for push registration
 * (onSuccess/onFail), the login-type lookup and the SMS-code request. It also implements
 * CustomAdapt, so screen adaptation reads isBaseOnWidth and getSizeInDp below.
 */
public class UserLoginActivity extends Activity implements OnClickListener, XGIOperateCallback,
		CustomAdapt, LoginTypeTask.LoginTypeCallback,  SmsCodeTask.SmsCodeCallback {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance.
	 * Destroying an older instance therefore cannot wipe a newer one.
	 */
	public static UserLoginActivity activeInstance;
	/**
	 * Holds the activity weakly and drops any message once it has been collected. The cases
	 * themselves reach the outer instance's fields directly through UserLoginActivity.this.
	 */
	public class MessageHandler extends Handler {
		WeakReference<Activity> mActivity;

		public MessageHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Exceptions thrown by any case are caught here, so they never reach the looper; the
			// UI is simply left as the failing case left it.
			try {
				final Activity activity = mActivity.get();
				if (activity == null) {
					return;
				}
				// Every incoming message cancels the 5009 timeout that connectToServer schedules
				// 15 seconds ahead. The disconnect therefore fires only when no other message
				// arrives first.
				handler.removeMessages(5009);
				super.handleMessage(msg);
				switch (msg.what) {
					// Posted by onFail to retry push registration with this activity as the
					// callback again.
					case 3101:
						XGPushManager.registerPush(context.getApplicationContext(), UserLoginActivity.this);
						// 重新注册推送
						break;
					case 2901:
						// The countdown value travels in arg1, not in the count field. For
						// example, onClick sends arg1 = 60, this case shows 59 after one second
						// and reposts itself, and at 0 it restores the button title and re-enables
						// the button.
						int code = msg.arg1;
						code--;
						msg.arg1 = code;
						if (code > 0) {
							String text = String.format(context.getString(R.string.sms_again_title), ""+code);
							sendCodeButton.setText(text);
							Message message = this.obtainMessage();
							message.what = 2901;
							message.arg1 = code;
							this.sendMessageDelayed(message, 1000);
						} else {
							sendCodeButton.setText(context.getString(R.string.sms_title));
							sendCodeButton.setEnabled(true);
						}
						break;

					case 6001:
						// Loads the saved host and port and publishes them to ServerConfig, so the
						// login-type and SMS-code tasks created afterwards use the same server.
						serverHost = prefs.getString("join_et_server1", "");
						serverPort = prefs.getString("join_et_server1_port", "");
						ServerConfig.host = serverHost;
						ServerConfig.port = serverPort;
						PrefsHelper.putBoolean(prefs, "imm_is_have_meetmng", true);
						// Push registration is attempted only when no device token has been stored
						// yet and receiving pushes is enabled, which it is by default when the key
						// is missing.
						if (TextUtils.isEmpty(UserLoginTool.clientId)
								&& PrefsHelper.getBoolean(prefs, "imm_enable_rcv_tencent_push", true)) {
							registerTencentPush();
						}

						// With usable launch parameters, the login goes straight through
						// userloginclick. Otherwise the login type is fetched first, and
						// onResult(ConnectionState) then shows or hides the code row and calls
						// autoLogin.
						if (useLaunchParams && launchParams != null) {
							userloginclick(null);
						} else {
							LoginTypeTask task = new LoginTypeTask(context, UserLoginActivity.this);
							task.execute();
						}
						break;
					case 6002:
						// Clears host and port and marks the server as having no meeting manager.
						// A later userloginclick then takes the performLogin branch instead of
						// loginUser.
						serverHost = "";
						serverPort = "";
						PrefsHelper.putBoolean(prefs, "imm_is_have_meetmng", false);
						autoLogin();
						break;
					case 6003:
						// relogin becomes the reloginCount argument (1 or 0) that is passed to
						// every loginUser call.
						relogin = true;
						hideLoading();
						break;
					case 6004:
						relogin = false;
						break;
					case 5002: {
						// Successful login: both first-use flags are written as false, so onStart
						// no longer shows the privacy row.
						showLoading(false);

						final SharedPreferences.Editor editor = prefs.edit();
						firstUse = false;
						firstReadPrivacy = false;
						editor.putBoolean("imm_iactive_first_use", firstUse);
						editor.putBoolean("imm_is_first_read_private_statement", firstReadPrivacy);
						editor.commit();

						// A successful login resets the failed-login counter and the unlock time,
						// but only when the lock feature is enabled.
						if (PrefsHelper.isLoginFailedLockSupported(prefs)) {
							PrefsHelper.setLoginFailedCount(prefs, 0);
							PrefsHelper.setLoginFailedUnlockTime(prefs, 0L);
						}

						if (serverAddress.indexOf("partnermeet.example") > 0) {
							Intent intent = new Intent(UserLoginActivity.this, com.bravino.android.ActiveMeeting7.SplashActivity.class);
							startActivity(intent);
						} else {

							if (MeetMngGkService.instance != null) {
								MeetMngGkService.instance.resetLocation();
							}
							Intent intent = new Intent(UserLoginActivity.this, JoinRoomActivity.class);
							startActivity(intent);
						}

						// finish() is delayed so the next activity can start first. The delay is
						// 1000 ms, or 5000 ms when RomUtils.isXiaomi() returns true.
						int time = 1000;
						if (RomUtils.isXiaomi()) {
							time = 5000;
						}

						this.postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, time);
						break;
					}
					case 5009: {
						// The 15-second timeout from connectToServer expired with no other message
						// arriving, so the native connection is dropped and the form is shown
						// again.
						NativeFuncs.nativeDisconnectServer();
						hideLoading();
						break;
					}
					case 5001: {
						// Login failure, with the result code in arg1. Codes 400 to 407 map to
						// fixed toasts, and the remaining codes retry through performLogin when
						// the network is up.
						showLoading(false);

						switch (msg.arg1) {
							// Code 0 returns early in both of its return paths, so the lock update
							// and hideLoading below are skipped for it.
							case 0:
								if (HttpHelper.isNetworkAvailable(UserLoginActivity.this)) {
									performLogin();
									return;
								} else {
									if (serverAddress.equals("qa.devserver.example")
											|| serverAddress.equals("192.168.10.30")) {
										ToastUtils.showToast(UserLoginActivity.this,
												R.string.msg_RoomLockError, Toast.LENGTH_SHORT);
										return;
									} else {
										ToastUtils.showToast(UserLoginActivity.this,
												R.string.msg_networkerr, Toast.LENGTH_SHORT);
									}
								}
								break;
							case 500:
							case 501:
								// performLogin does real work only when loginRequested is still
								// set from a click, so these retries cannot start a login on their
								// own.
								if (HttpHelper.isNetworkAvailable(UserLoginActivity.this)) {
									performLogin();
								}
								break;
							case 505:
								if (HttpHelper.isNetworkAvailable(UserLoginActivity.this)) {
									performLogin();
								}
								break;
							case 400:
								ToastUtils.showToast(UserLoginActivity.this, R.string.msg_NickNameError,
										Toast.LENGTH_SHORT);
								break;
							case 401:
								ToastUtils.showToast(UserLoginActivity.this, R.string.msg_TooManyUserError,
										Toast.LENGTH_SHORT);
								break;
							case 402:
								ToastUtils.showToast(UserLoginActivity.this, R.string.msg_ServiceError,
										Toast.LENGTH_SHORT);
								break;
							case 403:
								ToastUtils.showToast(UserLoginActivity.this, R.string.msg_ServerExpired,
										Toast.LENGTH_SHORT);
								break;
							case 404:
								ToastUtils.showToast(UserLoginActivity.this, R.string.msg_CancelTel,
										Toast.LENGTH_SHORT);
								break;
							case 405:
								ToastUtils.showToast(UserLoginActivity.this, R.string.msg_RoomLockError,
										Toast.LENGTH_SHORT);
								break;
							case 406:
								ToastUtils.showToast(UserLoginActivity.this, R.string.msg_UserIDUsedError,
										Toast.LENGTH_SHORT);
								break;
							case 407:
								ToastUtils.showToast(UserLoginActivity.this, R.string.msg_StoreError,
										Toast.LENGTH_SHORT);
								break;
							default:
								if (HttpHelper.isNetworkAvailable(UserLoginActivity.this)) {
									performLogin();
								}
								break;
						}

						// This local failCount is read from preferences and is separate from the
						// push-retry field. For example, if the first failure was 11 minutes ago
						// (at least 600000 ms), the unlock time is cleared; if it was 3 minutes
						// ago and the count is 4, logins stay locked until now + 300000 ms.
						if (PrefsHelper.isLoginFailedLockSupported(prefs)) {
							int failCount = PrefsHelper.getLoginFailedCount(prefs);
							long firstTime = PrefsHelper.getLoginUserTimeLong(prefs);
							if (System.currentTimeMillis() - firstTime >= 600000L) {
								PrefsHelper.setLoginFailedUnlockTime(prefs, 0L);
							} else {
								if (failCount >= 4) {
									PrefsHelper.setLoginFailedUnlockTime(prefs,
											System.currentTimeMillis() + 300000L);
								}
							}
						}
						hideLoading();
						break;
					}

					case 5006:
						// A server network interruption falls back to autoLogin, and the toast
						// appends the code from arg1.
						autoLogin();
						ToastUtils.showToast(UserLoginActivity.this, getString(R.string.msg_servernetwork_interrupt) + " ," + msg.arg1, Toast.LENGTH_SHORT);
						break;
					case 5005:
						// Re-queries the dispatch address and the password type for the current
						// serverAddress, the same pair that connectToServer requests.
						MeetingSession.networkUtils.queryDispatchAddress(serverAddress);
						MeetingSession.networkUtils.fetchLoginUserPassType();

						break;
					default:
						break;
				}
			} catch (Exception e) {
				String errorMsg = "Msg: " + ToastUtils.stackTraceToString(e);
			}
		}
	}

	/**
	 * Retries registration only while fewer than two failures have been counted. Failures 0 and 1
	 * post 3101, and from the third failure on nothing more is posted.
	 */
	@Override
	public void onFail(Object data, int errCode, String msg) {
		String errorMessage = "TPush \u6ce8\u518c\u5931\u8d25\uff0c\u9519\u8bef\u7801\uff1a" + errCode
				+ ",\u9519\u8bef\u4fe1\u606f\uff1a" + msg;
		if (failCount < 2) {
			Message message = handler.obtainMessage();
			message.what = 3101;
			handler.sendMessage(message);
		}
		failCount++;
	}

	/**
	 * The token stored here is what case 6001 checks, so a registered device is not registered
	 * again.
	 */
	@Override
	public void onSuccess(Object data, int flag) {
		String infomation = "TPush \u6ce8\u518c\u6210\u529f\uff0c\u8bbe\u5907token\u4e3a\uff1a" + data;
		UserLoginTool.clientId = (String) data;
	}

	/**
	 * Created in onCreate and handed to MeetingSession.networkUtils, so network results arrive as
	 * messages on this handler.
	 */
	MessageHandler handler = null;
	private Context context;
	CursorEndEditText accountInput = null;
	CursorEndEditText passwordInput = null;
	private LinearLayout loginContainer;
	private LoadingView loadingView;
	private LinearLayout progressLayout = null;
	private SharedPreferences prefs;
	/**
	 * The loginInfo file serves as a fallback source for the server address, nickname and room
	 * password when the main preferences lack them.
	 */
	private SharedPreferences loginPrefs;
	private String serverAddress = "";
	private String serverHost = "";
	private String serverPort = "";
	private boolean firstUse = true;
	private boolean firstReadPrivacy = true;
	private boolean privacyAgree = false;
	private TitleBarView titleBar;
	private TextView versionText;
	private TextView serverText;
	private TextView footerText;
	private ImageView logoImage;
	private ImageButton checkBox;
	private TextView webLink;
	private LinearLayout privacyLayout;
	private LinearLayout bottomLayout;
	/**
	 * Set by onResult(ConnectionState). When it equals "code" ignoring case, userloginclick
	 * requires the SMS code before logging in.
	 */
	private String loginType = "";
	private LinearLayout codeLayout;
	private EditText codeInput;
	private Button sendCodeButton;
	private View codeDivider;
	/**
	 * The code returned by the SMS request. userloginclick compares the typed code against it
	 * locally.
	 */
	private String verifyCode = "";

	/**
	 * The account that last requested a code or was filled in from preferences. A login must use
	 * the same account as the code request.
	 */
	private String lastAccount = "";
	/**
	 * Starting value for the send-code countdown. It is set to 60 only when not positive, and the
	 * handler decrements only the message copy.
	 */
	private int count = 0;
	private boolean codeReject = false;
	/**
	 * Absolute expiry time in milliseconds. A value of 0 means no expiry check.
	 */
	private long codeExpireTime = 0;

	private boolean relogin = false;

	/**
	 * Counts push-registration failures for the retry limit in onFail.
	 */
	private int failCount = 0;
	private LoadIactiveAppParams launchParams;
	/**
	 * Cleared by handleIntentParams when there are no launch parameters or they carry no server
	 * address. The launch-parameter branches depend on it.
	 */
	private boolean useLaunchParams = true;

	/**
	 * Storage permissions not yet granted. Entries are removed as grants arrive in
	 * onRequestPermissionsResult.
	 */
	private List<String> permissions = new ArrayList<>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activeInstance = this;
		setContentView(R.layout.userlogin_layout);

		context = this;
		MeetingApplication.getInstance().addActivity(this);
		prefs = PrefsHelper.getPreferences(this);
		loginPrefs = this.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);

		loginContainer = (LinearLayout) findViewById(R.id.login_container);
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		ProgressBar pb = (ProgressBar) findViewById(R.id.progress);

		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		accountInput = (CursorEndEditText) findViewById(R.id.username);
		passwordInput = (CursorEndEditText) findViewById(R.id.userpass);
		versionText = (TextView) findViewById(R.id.tv_version);
		footerText = (TextView) findViewById(R.id.login_footer);
		logoImage = (ImageView) findViewById(R.id.iv_title_logo);
		checkBox = (ImageButton) findViewById(R.id.check_private_statement);
		webLink = (TextView) findViewById(R.id.clk_private_statement);
		privacyLayout = (LinearLayout) findViewById(R.id.ll_is_read_private_statement);
		serverText = (TextView) findViewById(R.id.title_srv_address_txt);
		codeLayout = (LinearLayout) findViewById(R.id.get_code_layout);
		codeInput = (EditText) findViewById(R.id.code_text);
		sendCodeButton = (Button) findViewById(R.id.btn_get_code);
		codeDivider = findViewById(R.id.code_divider);

		bottomLayout = (LinearLayout) findViewById(R.id.ll_server_enable);

		// The server-setting row is kept only for builds where VersionType reports enterprise or
		// spt.
		if (!VersionType.isEnterprise() && !VersionType.isSpt()) {
			bottomLayout.setVisibility(View.GONE);
		}

		checkBox.setOnClickListener(this);
		webLink.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);

		String version = this.getAppVersion().toString().trim();
		String cugTxt = PrefsHelper.getStringOrImmDefault(prefs, "iactive_phone_version_type");
		if (cugTxt.equals("cug")) {
			versionText.setText(context.getString(R.string.is_org) + " " + context.getString(R.string.title_about) + version);
			logoImage.setBackgroundResource(R.drawable.logo_cug_hvga);
		} else {
			versionText.setText(context.getString(R.string.title_about) + version);
		}

		if (VersionType.versionTag.equals("ent_pure")) {
			footerText.setVisibility(View.GONE);
		}

		titleBar.setTitleText(R.string.title_srv_address);
		titleBar.setTitleMemu(View.VISIBLE);
		titleBar.setTitleMemuImage(R.drawable.univs_config);
		titleBar.setTitleMemuOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				openServerSettings();
			}
		});
		// 设置默认用户名密码
		fillSavedCredentials();


		// 获取 mcu_ip
		serverAddress = prefs.getString("mcu_ip", "");
		// The address from loginInfo is written back to mcu_ip, because onStart, autoLogin and
		// launchMeeting all read mcu_ip.
		if (ToastUtils.isEmpty(serverAddress)) {
			serverAddress = loginPrefs.getString("join_et_server1", "");
		}
		Editor editor = prefs.edit();
		editor.putString("mcu_ip", serverAddress);
		editor.commit();

		handler = new MessageHandler(this);
		// The session must exist before networkUtils is used, because the handler and
		// remember-user settings are set on that shared object.
		MeetingSession.getInstance(this);
		MeetingSession.networkUtils.setHandler(handler);
		MeetingSession.networkUtils.setRememberUser(true);
		MeetingSession.networkUtils.saveUsername("");
		PrefsHelper.setUserCenterSettingSupported(prefs, true);

		// 弹出开机自启提示。
		if (!PrefsHelper.getBoolean(prefs, "imm_is_show_boot_start_tip", false)) {
			// Only the settings button sets the shown flag. Cancelling leaves it unset, so the tip
			// appears again on the next create.
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setCancelable(true);
			builder.setLargeStyle(false);
			builder.setTitle(context.getString(R.string.common_notice_label));
			builder.setMessage(context.getString(R.string.boot_autostart_tip));
			builder.setPositiveButton(this.getString(R.string.setting_label),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							RomUtils.openAutoStartSettings(context);
							PrefsHelper.putBoolean(prefs, "imm_is_show_boot_start_tip", true);
							dialog.dismiss();
						}
					});

			builder.setNegativeButton(this.getString(R.string.cancel_label),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}

		// Runs last because it may replace serverAddress and mcu_ip. onStart then reads the final
		// value when it calls connectToServer.
		handleIntentParams();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			// 5001 here is the request code from openServerSettings, unrelated to the handler case
			// with the same number.
			case 5001:
				if (data == null) return;
				String type = data.getStringExtra("Intent_ForResult_Extra_Key");
				if (type.equals("From_SetServerActivity_Back")) {
					if (TextUtils.isEmpty(serverAddress)) {
						ToastUtils.showToast(context, R.string.msg_addr_empty_exit, Toast.LENGTH_SHORT);
					}
				} else if (type.equals("From_SetServerActivity_Save")) {
				}
		}
	}

	/**
	 * Refills empty inputs from saved values and refreshes the permission list. connectToServer
	 * and autoLogin call this before showing the form.
	 */
	protected void prepareLayout() {
		// 设置账号密码
		fillSavedCredentials();

		requestPermissions();

	}

	/**
	 * On API 23 and above, collects storage permissions that have not been granted. When any are
	 * missing, firstUse is reloaded from preferences.
	 */
	private void requestPermissions() {
		if (Build.VERSION.SDK_INT >= 23) {
			// 收集未授予的权限
			for (String permission : PermissionUtils.storagePermissions) {
				if (this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					permissions.add(permission);
				}
			}
		}

		if (!permissions.isEmpty()) {
			firstUse = prefs.getBoolean("imm_iactive_first_use", true);
		}
	}

	public void onJoinMeet(View view) {
		// Navigation to MainActivity is allowed only after the privacy checkbox is agreed.
		// firstUse is then persisted as false.
		if (!privacyAgree) {
			ToastUtils.showToast(context, R.string.privacy_is_not_read, Toast.LENGTH_SHORT);
			return;
		}

		firstUse = false;

		PrefsHelper.putBoolean(prefs, "imm_iactive_first_use", firstUse);

		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.check_private_statement) {
			// Each tap flips agreement and swaps the checkbox image to match.
			privacyAgree = !privacyAgree;
			if (privacyAgree) {
				v.setBackgroundResource(R.drawable.privacy_agree);
			} else {
				v.setBackgroundResource(R.drawable.privacy_agree_no);
			}

		} else if (id == R.id.clk_private_statement) {
			Intent intent = new Intent(context, WebViewActivity.class);
			startActivityForResult(intent, 1000);

		}
		else if (id == R.id.btn_get_code) {
			// Both fields must be filled before a code is requested. The password is sent as its
			// MD5 hash.
			final String account = accountInput.getText().toString();
			final String password = passwordInput.getText().toString();
			if (TextUtils.isEmpty(account)) {
				CommonUtils.showToast(context, R.string.msg_enteruser, Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(password)) {
				CommonUtils.showToast(context, R.string.msg_enterpwd, Toast.LENGTH_SHORT);
			} else {
				// If MD5 is unavailable, pwd stays empty and the request is still sent.
				String pwd = "";
				try {
					pwd = CommonUtils.md5(password);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				lastAccount = account;

				if (count <= 0) {
					count = 60;
				}

				String text = String.format(context.getString(R.string.sms_again_title), ""+count);
				sendCodeButton.setText(text);
				sendCodeButton.setEnabled(false);

				// Starts the countdown that case 2901 carries forward once per second, while
				// SmsCodeTask reports back through onResult(TransferStatus).
				Message message = new Message();
				message.what = 2901;
				message.arg1 = count;
				handler.sendMessageDelayed(message, 1000);

				SmsCodeTask task = new SmsCodeTask(context, account, pwd, UserLoginActivity.this);
				task.execute();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. With a meeting activity alive the task moves to the background
		// and this screen stays; otherwise the screen finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ActiveMeeting7Activity.instance != null) {
				moveTaskToBack(true);

				return true;
			}
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (activeInstance == this) {
			activeInstance = null;
		}
		// Dropping all pending messages also cancels the countdown, the 15-second timeout and any
		// delayed finish posted by case 5002.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Points networkUtils back at this activity's handler every time the activity becomes
		// visible.
		MeetingSession.networkUtils.setHandler(handler);
		MeetingSession.networkUtils.setRememberUser(true);
		MeetingSession.networkUtils.saveUsername("");

		serverAddress = prefs.getString("mcu_ip", "");
		serverText.setText(serverAddress);

		// The contact and server-setting features are switched on only when the address does not
		// match the cloud host test used in connectToServer.
		if (serverAddress.indexOf("cloudmeet.example") <= 0) {
			PrefsHelper.setContactModuleSupported(prefs, true);
			PrefsHelper.setServerSettingSupported(prefs, true);
		}

		// The privacy row appears only when first use and first-read are both true. In every other
		// case agreement is assumed.
		firstUse = prefs.getBoolean("imm_iactive_first_use", true);
		firstReadPrivacy = PrefsHelper.getBoolean(prefs, "imm_is_first_read_private_statement", false);
		if (firstUse) {
			if (firstReadPrivacy) {

				privacyLayout.setVisibility(View.VISIBLE);
			} else {
				privacyLayout.setVisibility(View.GONE);
				privacyAgree = true;
			}
		} else {
			privacyLayout.setVisibility(View.GONE);
			privacyAgree = true;
		}

		connectToServer();
	}

	public void openServerSettings() {
		Intent intent = new Intent(this, SetServerActivity.class);
		startActivityForResult(intent, 5001);
	}

	/**
	 * Chooses among three paths. Cloud-style addresses are pinned to the main cloud host and go to
	 * autoLogin. Launch parameters matching the saved user jump to JoinRoomActivity. Any other
	 * address is probed through networkUtils, or opens settings when it is empty.
	 */
	@SuppressLint("CommitPrefEdits")
	public void connectToServer() {
		if (serverAddress.indexOf("cloudmeet.example") > 0) {
			prepareLayout();
			Editor editor = prefs.edit();
			// 统一使用主服务器地址
			if (!serverAddress.equals("main.cloudmeet.example")) {
				serverHost = "main.cloudmeet.example";
				editor.putString("mcu_ip", "main.cloudmeet.example");
			} else {
				serverHost = serverAddress;
			}
			editor.putString("join_et_server1", serverHost);
			editor.putString("join_et_server1_port", "");
			editor.putBoolean("imm_is_have_meetmng", true);
			editor.commit();
			autoLogin();
		} else if (serverAddress.indexOf("partnermeet.example") > 0) {
			prepareLayout();
			Editor editor = prefs.edit();
			serverHost = "main.cloudmeet.example";
			editor.putString("mcu_ip", "main.cloudmeet.example");
			editor.putString("join_et_server1", serverHost);
			editor.putString("join_et_server1_port", "");
			editor.putBoolean("imm_is_have_meetmng", true);
			editor.commit();
			autoLogin();
		} else {
			if (useLaunchParams) {
				if (launchParams != null) {
					loginContainer.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
					// 获取已登录的信息
					String username = prefs.getString("username", "");
					String password = prefs.getString("password", "");
					int savedUserId = prefs.getInt("userId", 0);
					serverHost = prefs.getString("join_et_server1", "");
					if (HttpHelper.isNetworkAvailable(this)) {
						// The shortcut applies only when a saved host and user id exist and the
						// saved username and password equal the launch parameters exactly.
						if (!TextUtils.isEmpty(serverHost) && !TextUtils.isEmpty(username)
								&& username.equals(launchParams.userName)
								&& password.equals(launchParams.password) && savedUserId > 0) {
							Intent intent = new Intent(this, JoinRoomActivity.class);
							startActivity(intent);

							finish();
						}
					}
				}
			}

			// While a meeting activity is alive, no probing happens and the form is simply shown.
			if (ActiveMeeting7Activity.instance == null) {
				if (!ToastUtils.isEmpty(serverAddress)) {
					loginContainer.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);

					// When dbCallList exists, the login type and dispatch address are queried.
					// Otherwise a guest meeting is started and the 15-second 5009 timeout is
					// armed.
					if (UserLoginTool.dbCallList != null) {
						MeetingSession.networkUtils.fetchLoginUserPassType();
						MeetingSession.networkUtils.queryDispatchAddress(serverAddress);
					} else {
						MeetingSession.networkUtils.startGuestMeeting(serverAddress);
						handler.removeMessages(5009);
						handler.sendEmptyMessageDelayed(5009, 15000);

					}
				} else {
					openServerSettings();
					hideLoading();
				}
			} else {
				hideLoading();
			}
		}
	}

	// 设置记录的用户名和密码
	public void fillSavedCredentials() {
		String username = prefs.getString("username", "");
		String password = prefs.getString("password", "");

		// Fills the inputs only when both are empty, so values the user typed are never
		// overwritten. lastAccount is set only from the saved username, not from the loginInfo
		// nickname.
		if ((accountInput.getText().toString().equals(""))
				&& (passwordInput.getText().toString().equals(""))) {
			if ((username == null) || (username.equals(""))) {
				String iterName = loginPrefs.getString("join_et_nickname", "");
				if ((iterName != null) && (!iterName.equals(""))) {
					accountInput.setText(iterName);
				}
			} else {
				accountInput.setText(username);
				lastAccount = username;
			}

			if ((password == null) || (password.equals(""))) {
				// 如果密码为空，则从loginInfo中调取保存的密码
				String itePassword = loginPrefs.getString("join_et_roompass", "");
				if ((itePassword != null) && (!itePassword.equals(""))) {
					passwordInput.setText(itePassword);
				}

			} else {
				passwordInput.setText(password);
			}
		}
	}

	// 一直停留在登录界面点击登录时
	boolean loginRequested = false;
	/**
	 * loginRequested marks a user-initiated login, and performLogin consumes it. Launch-parameter
	 * credentials replace the typed ones when both are present.
	 */
	public void userloginclick(View view) {

		// Logging in is refused while a meeting activity exists, and the toast names its room.
		if (ActiveMeeting7Activity.instance != null) {
			ToastUtils.showToast(
					context,
					context.getString(R.string.msg_joiningrooming)
							+ ActiveMeeting7Activity.roomId
							+ "\n" + context.getString(R.string.msg_end),
					Toast.LENGTH_LONG);
			return;
		}
		loginRequested = true;
		// 获取用户输入的用户名和密码
		final String username = accountInput.getText().toString().trim();
		String userpass = passwordInput.getText().toString().trim();
		String loginUserName = username;
		String loginUserPass = userpass;

		if (useLaunchParams && launchParams != null && !TextUtils.isEmpty(launchParams.userName)
				&& !TextUtils.isEmpty(launchParams.password)) {
			loginUserName = launchParams.userName;
			loginUserPass = launchParams.password;
		}

		/*
		 * 隐藏输入键盘
		 */
		KeyboardUtils.setSoftInputVisible(context, passwordInput, false);


		if (loginUserName.equals("")) {
			ToastUtils.showToast(context, R.string.msg_enteruser,
					Toast.LENGTH_SHORT);
			return;
		} else if (loginUserPass.equals("")) {
			ToastUtils.showToast(context, R.string.msg_enterpwd,
					Toast.LENGTH_SHORT);
			return;
		}

		if (firstReadPrivacy && !privacyAgree) {
			ToastUtils.showToast(context, R.string.privacy_is_not_read, Toast.LENGTH_SHORT);
			return;
		}

		// && binds tighter than ||, so the rewrite runs when dbCallList is null, or when it is
		// empty and serverHost is the main cloud host. For example, "a@b" becomes "b|a", while
		// input with two '@' signs is left unchanged.
		if (UserLoginTool.dbCallList == null
				|| UserLoginTool.dbCallList.size() <= 0 && !TextUtils.isEmpty(serverHost)
				&& serverHost.equals("main.cloudmeet.example")) {
			try {
				if (loginUserName.contains("@")) {
					String[] logins = loginUserName.split("@");

					if (logins != null && logins.length == 2) {
						loginUserName = String.format("%s|%s", logins[1], logins[0]);
					}
				}
			} catch (Exception e) {}
		}

		// Without a meeting manager, the login goes through performLogin, which starts a meeting
		// directly with the typed credentials. Otherwise the code checks below run before
		// loginUser.
		if (!PrefsHelper.getBoolean(prefs, "imm_is_have_meetmng", false)) {
			performLogin();
		} else {
			if (loginType.toLowerCase().equals("code")) {
				String code = codeInput.getText().toString();
				if (TextUtils.isEmpty(code)) {
					ToastUtils.showToast(context,
							context.getString(R.string.enter_verify_code), Toast.LENGTH_SHORT);
					return;
				}

				// The checks run in this order: a rejected code request, an account different from
				// the one the code was sent to, a wrong code, and finally expiry.
				if(lastAccount.equals(loginUserName) && codeReject) {
					ToastUtils.showToast(context, context.getString(R.string.Sms_Send_Status_401),
							Toast.LENGTH_SHORT);
					return ;
				}



				if(!lastAccount.equals(loginUserName)) {
					ToastUtils.showToast(context,
							context.getString(R.string.username_diff_last_login),
							Toast.LENGTH_SHORT);
					return;
				} else if (TextUtils.isEmpty(lastAccount) || !verifyCode.equals(code)) {
					ToastUtils.showToast(context,
							context.getString(R.string.code_error_enter_again),
							Toast.LENGTH_SHORT);
					return;
				} else if (codeExpireTime > 0 && (codeExpireTime - System.currentTimeMillis()) < 0) {
					CommonUtils.showToast(context, context.getString(R.string.code_expire), Toast.LENGTH_SHORT);
					return;
				}
			}
			showLoading(true);

			int reloginCount = relogin ? 1 : 0;
			// The port is appended as host:port only when one is saved.
			if (ToastUtils.isEmpty(serverPort)) {
				MeetingSession.networkUtils.loginUser(serverHost, loginUserName, loginUserPass,
						reloginCount);
			} else {
				MeetingSession.networkUtils.loginUser(serverHost + ":" + serverPort, loginUserName,
						loginUserPass, reloginCount);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResult);
		if (requestCode ==12345) {
			// Only request code 12345 is handled, and each granted entry is removed from the
			// pending list.
			for (int i = grantResult.length - 1; i >= 0; i--) {
				if (grantResult[i] == 0) {
					this.permissions.remove(permissions[i]);
				}
			}
		}


		this.permissions.isEmpty();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen always restores the form and hides any loading dialog.
		hideLoading();
	}

	// 显示登录界面并隐藏加载界面
	private void hideLoading() {
		// Shows the form, and showLoading(false) also dismisses the dialog. Failures, such as
		// views not yet bound, are swallowed.
		try {
			loginContainer.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			showLoading(false);
		} catch (Exception e) {
		}
	}

	// 获取版本信息
	private String getAppVersion() {
		PackageManager manager = getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			return info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Reads the IntentLoadManager extra. Without it, or without a server address in it, launch
	 * parameters are disabled and the form is shown. A server address is adopted as mcu_ip, and
	 * full credentials also hide the form and count as privacy agreement.
	 */
	private void handleIntentParams() {
		Intent intent = getIntent();
		if (intent != null) {

			launchParams = intent.getParcelableExtra("IntentLoadManager");
			if (launchParams != null) {
				if (TextUtils.isEmpty(launchParams.serverIp)) {
					useLaunchParams = false;
					loginContainer.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
				} else {
					serverAddress = launchParams.serverIp;
					Editor editor = prefs.edit();
					editor.putString("mcu_ip", serverAddress);
					editor.commit();

					// 如果从第三方登录参数中【成功】获得了用户名和密码
					if (!TextUtils.isEmpty(launchParams.userName) && !TextUtils.isEmpty(launchParams.password)) {
						loginContainer.setVisibility(View.GONE);
						loadingView.setVisibility(View.VISIBLE);

						privacyAgree = true;
					}
				}
			} else {
				useLaunchParams = false;
				loginContainer.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
			}
		}
	}

	private void registerTencentPush() {
		// Registers with this activity as the callback, so onSuccess or onFail receives the
		// result.
		TencentPushHelper.registerPush(false, context, this);
	}

	/**
	 * Logs in from saved state only when the network is up, serverHost and username are set and
	 * the saved user id is positive. Otherwise it shows the form, opening server settings first
	 * when no address is stored.
	 */
	private void autoLogin() {
		// 获取已登录的信息
		String username = prefs.getString("username", "");
		String password = prefs.getString("password", "");
		int savedUserId = prefs.getInt("userId", 0);
		serverAddress = prefs.getString("mcu_ip", "");

		// Any loading dialog is closed first, because every path below either leaves this screen
		// or shows the form.
		if (loadingView.loadingDialog != null && loadingView.loadingDialog.isShowing()) {
			loadingView.loadingDialog.dismiss();
		}

		// 如果连接网络可用、用户名不为空、会控地址不为空 的话，开始登录
		if (HttpHelper.isNetworkAvailable(this)) {
			if (!ToastUtils.isEmpty(serverHost) &&
					!ToastUtils.isEmpty(username) && savedUserId > 0) {
				// For cloud hosts no login call is made; the next activity is chosen from
				// serverAddress and this screen finishes.
				if (serverHost.indexOf("cloudmeet.example") > 0) {
					Intent intent = null;
					if (serverAddress.indexOf("partnermeet.example") > 0) {
						intent = new Intent(this, com.bravino.android.ActiveMeeting7.SplashActivity.class);
						startActivity(intent);
					}
					else {
						intent = new Intent(this, JoinRoomActivity.class);
						startActivity(intent);
					}

					finish();
				} else {
					int reloginCount = relogin ? 1 : 0;
					if (ToastUtils.isEmpty(serverPort)) {
						MeetingSession.networkUtils.loginUser(serverHost, username, password, reloginCount);
					} else {
						MeetingSession.networkUtils.loginUser(serverHost + ":" + serverPort, username, password, reloginCount);
					}
				}

			} else {


				if (ToastUtils.isEmpty(serverAddress)) {
					openServerSettings();
				}
				else {
					prepareLayout();
				}

				loginContainer.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);

			}
		}
		else {

			if (ToastUtils.isEmpty(serverAddress)) {
				openServerSettings();
			}
			else {
				prepareLayout();
			}

			loginContainer.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
		}

	}

	boolean logoutInProgress = false;
	/**
	 * logoutInProgress guards against posting a second logout while one is running on the handler.
	 */
	private void performLogin() {

		// Consumes the click flag. A call made without a fresh click, for example a retry from
		// case 5001, only restores the form.
		if (!loginRequested) {
			hideLoading();
			return;
		}

		loginRequested = false;
		if (!HttpHelper.isNetworkAvailable(this)) {
			hideLoading();
			ToastUtils.showToast(this, R.string.msg_offline,
					Toast.LENGTH_SHORT);
			return;
		}

		// Clears the session flags and logs out natively before a new meeting is started.
		MeetingMessageHandler.loggedIn = false;
		MeetingMessageHandler.paused = false;

		NativeFuncs.nativeLoginOut();

		if (!logoutInProgress) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					logoutInProgress = true;
					MeetMngGkService.login("", "", "");
					logoutInProgress = false;
				}
			});
		}


		showLoading(true);

		// 获取用户输入的用户名和密码
		final String username = accountInput.getText().toString().trim();
		String userpass = passwordInput.getText().toString().trim();

		// The typed credentials are saved and imm_is_have_meetmng is forced to false, so later
		// logins also take this direct path until case 6001 sets the flag again.
		Editor editor = prefs.edit();
		editor.putString("username", username);
		editor.putString("password", userpass);
		editor.putBoolean("imm_is_have_meetmng", false);
		firstUse = false;
		editor.putBoolean("imm_iactive_first_use", firstUse);
		editor.commit();

		hideLoading();
		launchMeeting(username, userpass);


	}

	@SuppressLint("CommitPrefEdits")
	private void launchMeeting( String username, String userpass ) {
		// Saves the address, nickname and password to the keys that fillSavedCredentials and
		// onCreate read back, then starts the meeting.
		Editor editor;
		editor = prefs.edit();
		editor.putString("mcu_ip", serverAddress);
		editor.putString("join_et_nickname", username);
		editor.putString("join_et_roompass", userpass);
		editor.commit();



		MeetingLauncher calls = new MeetingLauncher();
		MeetingInfo meetingInfo = new MeetingInfo();
		// The head value and serverUTF8 depend only on whether serverAddress equals the main cloud
		// host exactly.
		if (serverAddress.equals("main.cloudmeet.example")) {
			meetingInfo.head = "liveuc";
			meetingInfo.serverUTF8 = 1;
		}
		else {
			meetingInfo.head = "activemeeting";
			meetingInfo.serverUTF8 = 0;
		}
		meetingInfo.username = username;
		meetingInfo.userpass = userpass;
		meetingInfo.nickname = username; // 保持和username相同
		meetingInfo.isAnonymous = 0;
		meetingInfo.srvIP = serverAddress;


		/**
		 * 点击登录后 启动 会议 加入会议中
		 */
		calls.startMeeting(context, meetingInfo);

	}

	/**
	 * The flag only shows or dismisses the dialog. In both cases the loading view and progress row
	 * end hidden and the form visible.
	 */
	private void showLoading(boolean flag) {
		if (flag) {
			if(loadingView.loadingDialog != null) {
				loadingView.loadingDialog.show();
			}
		}else {
			if(loadingView.loadingDialog != null && loadingView.loadingDialog.isShowing()) {
				loadingView.loadingDialog.dismiss();
			}
		}
		loadingView.setVisibility(View.GONE);
		loginContainer.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
	}


	@Override
	public void onResult(final ConnectionState resCode) {
		if (resCode != null) {
			final int code = resCode.count;
			// On 200, "code" shows the code row and "pwd" hides it, while any other name leaves
			// the row as it is. The name is still stored in loginType and autoLogin follows.
			if (code == 200) {
				if (resCode.name.toLowerCase().equals("code")) {
					codeLayout.setVisibility(View.VISIBLE);
					codeDivider.setVisibility(View.VISIBLE);
				} else if (resCode.name.toLowerCase().equals("pwd")) {
					codeLayout.setVisibility(View.GONE);
					codeDivider.setVisibility(View.GONE);
				}
				loginType = resCode.name;
				autoLogin();
			} else {
				String failMessage = "Get Login Type Failed："+code;
				hideLoading();
				ToastUtils.showToast(context, failMessage, Toast.LENGTH_SHORT);
			}
		} else {
			// 获取登录方式失败时使用密码登录
			codeLayout.setVisibility(View.GONE);
			// A null result falls back to password login and continues with autoLogin just as a
			// successful result does.
			codeDivider.setVisibility(View.GONE);
			loginType = "pwd";
			autoLogin();
		}
	}

	@Override
	public void onResult(TransferStatus status) {
		if (status != null) {
			if (status.status == 200) {
				// A successful code request expires in 5 minutes (300000 ms), and the returned
				// message is kept as the expected code.
				codeExpireTime = System.currentTimeMillis() + (1000*60*5);
				verifyCode = status.message;
			} else if (status.status == 401){
				// A 401 sets codeReject, which makes userloginclick refuse code logins for the
				// last account.
				codeReject = true;
				CommonUtils.showToast(context, context.getString(R.string.Sms_Send_Status_401), Toast.LENGTH_SHORT);
			} else {
				String errorMsg = String.format(context.getString(R.string.sms_request_failed), ""+status.status);
				CommonUtils.showToast(context, errorMsg, Toast.LENGTH_SHORT);
			}
		} else {
			CommonUtils.showToast(context, R.string.sms_send_fail, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public boolean isBaseOnWidth() {
		if (VersionType.isEnterprise()) {
			return true;
		} else if (VersionType.isNoTouch()) {
			return false;
		} else if (VersionType.isOrgBuild()) {
			return true;
		} else if (VersionType.isSmallScreen()) {
			return true;
		} else {
			return true;
		}

	}

	@Override
	public float getSizeInDp() {
		if (VersionType.isNoTouch()) {
			return 420.0f;
		} else if (VersionType.isSmallScreen()) {
			return 320.0f;
		} else {
			return 0.0f;
		}
	}

	@Override
	public void finish() {
		sendCodeButton.setText(context.getString(R.string.sms_title));
		verifyCode = "";
		codeExpireTime = 0;
		super.finish();
	}
}
