/*
 * Drives app startup from a splash screen: it records the build variant, asks for privacy consent
 * on first use, starts the meeting service, and checks a remote version string for an update
 * before routing on. Control moves through the main-thread handler's message codes: 2 runs the
 * update check, 1 opens the update prompt, 3 and the default case route the launch, and 4 falls
 * back to routeStartup. The static permissionPrompted flag and the launching field gate
 * handleIntentData, so routing runs at most once per instance and waits while an update prompt is
 * pending. Routing goes to login or, from the launch URI's parameters, into a meeting.
 */
package com.jaldevel.android.ActiveMeeting7;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import cn.com.lanrator.utils.Logger;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.VersionType;
import cn.com.lanrator.view.CustomDialog;
import cn.com.lanrator.view.ProgressDialog2;
import cn.com.solvobex.utils.CommonUtils;
import cn.com.solvobex.utils.DownloadUtils;
import cn.com.solvobex.utils.MeetMngGkService;
import cn.com.solvobex.vo.UpdateInfo;

import com.jaldevel.android.vo.LoadIactiveAppParams;
import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Vector;

/**
 * 闪屏页
 */
public class SplashActivity extends BaseActivity {
	private UpdateInfo updateInfo;
	private int currentVersionCode;
	private ProgressDialog2 progressDialog;
	public Context context;
	/**
	 * Static, so it outlives one activity instance; processLogic resets it to false on each start.
	 * While true, handleIntentData returns without routing.
	 */
	private static boolean permissionPrompted = false;
	private SharedPreferences prefs;
	/**
	 * Stays -1 unless the remote version has exactly four dotted parts, so a malformed version
	 * never counts as newer.
	 */
	private int remoteVersionCode = -1;
	boolean hasUpdate = false;
	int installedVersionCode;
	private boolean firstReadPrivacy = true;
	@SuppressLint("NewApi")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Sets the flag before prompting so that routing stays blocked until the user
				// declines, the download fails or the permission result arrives.
				if (!permissionPrompted) {
					permissionPrompted = true;
					final int REQUEST_EXTERNAL_STORAGE = 2;
					if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						showUpdateDialog(updateInfo.getDes(),
								updateInfo.getUrl());
					} else {
						ActivityCompat
								.requestPermissions(
										SplashActivity.this,
										new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
										REQUEST_EXTERNAL_STORAGE);
					}
				}
				break;
			case 4:
				routeStartup();
				break;
			case 3:
				handleIntentData();
				break;
			case 2:
				startUpdateCheck();
				break;
			default:
				handleIntentData();
				break;
			}
		}
	};

	/**
	 * Returns 0 when the package lookup fails, which makes any positive remote build number look
	 * newer.
	 */
	private int getVersionCode() {
		PackageManager pm = this.getPackageManager();
		PackageInfo pinfo = null;
		try {
			pinfo = pm.getPackageInfo(this.getPackageName(), 0);
			return pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	private void routeStartup() {
		/**
		 * 则不需要进行版本检查，直接进入登录页面或相应的会议
		 */
		Intent intent = this.getIntent();
		// Any data URI means the app was opened by a link, so the splash wait and update prompt
		// are skipped.
		String scheme = intent.getDataString();
		if (scheme != null) {
			handleIntentData();
		} else {
			// 设置闪屏时间，并进行版本检查
			startSplashTimer();
		}
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_splash);
		MeetingApplication.getInstance().addActivity(this);
		context = this;
		prefs = PrefsHelper.getPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		// Cleared on every start; handleIntentData sets it to true only when a launch URI yields
		// valid parameters.
		editor.putBoolean("imm_is_third_open", false);
		editor.commit();
	}

	/**
	 * 开启检测更新
	 */
	public void startUpdateCheck() {
		// The task's field initialiser reads prefs, so prefs must already be set; any failure here
		// goes straight to routing.
		try {
			UpdateCheckTask task = new UpdateCheckTask();
			task.execute(0);
		} catch (Exception ex) {
			handleIntentData();
		}
	}

	public void startAppService() {
		// Start MeetingService
		MeetMngGkService mtSrv = MeetMngGkService.instance;
		if (mtSrv != null) {
			mtSrv.doNothing();
		}

		String scheme = getIntent().getDataString();
		// With a data URI the service is initialised and started before routing. Later calls to
		// handleIntentData from the update check then return early because launching is already
		// set.
		if (scheme != null && !scheme.equals("")) { // if Scheme is not empty, we have
													// to Start Service and handle
													// the Launch Intent.
			MeetMngGkService.init(this);
			startService(MeetMngGkService.createStartIntent(this));
			handleIntentData();
		} else {
			// A launcher MAIN intent on an activity that is not its task's root means the task
			// already exists, so this copy closes instead of starting a second splash.
			if (!isTaskRoot()) { // if there're multiple Tasks stored, there're
									// multiple instances.
				Intent intent = getIntent();
				String intentAction = intent.getAction();
				if (intent
						.hasCategory(Intent.CATEGORY_LAUNCHER)
						&& intentAction != null
						&& intentAction
								.equals(Intent.ACTION_MAIN)) {
					finish();
					return;
				}
			}
			startService(MeetMngGkService.createStartIntent(this));
		}
	}

	@Override
	protected void processLogic() {
		// Reset here because the static value may survive from an earlier instance and would
		// otherwise block routing.
		permissionPrompted = false;
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.splash_main_id);
		prefs = PrefsHelper.getPreferences(context);
		PrefsHelper.putStringAndCommit(prefs,
				"iactive_phone_version_type",
				VersionType.versionType);
		progressDialog = new ProgressDialog2(this,
				R.style.Theme_CustomProgressDialog);
		setupTitleView();
		boolean isFirst = PrefsHelper.getBoolean(prefs,
				"imm_iactive_first_use", true);
		firstReadPrivacy = PrefsHelper.getBoolean(prefs,
				"imm_is_first_read_private_statement", true);

		// The consent dialog appears only while both stored flags are still at their default of
		// true; otherwise the service starts and message 2 starts the update check at once.
		if (isFirst && firstReadPrivacy) { // 第一次使用，弹出隐私声明的弹出框让用户选择
			showPrivacyDialog();
		} else {
			startAppService();
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	}

	private void setupTitleView() {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		ToastUtils.init(context);
		if(VersionType.versionTag.equals("ent_pure")){
			titleText.setVisibility(View.GONE);
		}
	}

	/**
	 * iActive移动版获取服务器地址，以及自动登录
	 * @param user_data
	 * 值格式：un=dddd&pw=xxxx&ip=aaaaa&rid=cccc
	 * @return 房间号大于0时返回true
	 */
	public boolean decodeLoginToken(String user_data) {
		// The native decoder writes into a fixed 1024-byte buffer and returns the decoded length,
		// or a value of 0 or less on failure.
		try {
			byte[] lpJoinParams = new byte[1024];
			NativeFuncs.init();
			if (user_data == null) {
				return false;
			}
			int nRet = NativeFuncs.IAToken_Decode(user_data.getBytes(),
					user_data.getBytes().length, lpJoinParams,
					lpJoinParams.length);
			if (nRet <= 0) {
				return false;
			}
			String str = new String(lpJoinParams, 0, nRet);
			if (str.length() <= 0) {
				return false;
			}

			// Decoded text is split into key=value pairs; a value containing '=' keeps only the
			// text before its second '='. A non-numeric rid or an value throws, and the catch
			// below turns that into false.
			String[] Join = str.split("&");
			int anonymous = -1;
			int room_id = 0;
			String room_pw = "";
			String mcu_ip = "";
			String password = "";
			String username = "";
			String private_token = "";
			for (String item : Join) {
				String[] tmp = item.split("=");
				// Items without a value, such as "un" or "un=", are skipped and leave that field
				// at its default.
				if (tmp.length <= 1) {
					continue;
				}
				if (tmp[0].compareToIgnoreCase("un") == 0) { // 用户名
					username = tmp[1];
				} else if (tmp[0].compareToIgnoreCase("tm") == 0) { // 时间戳
				} else if (tmp[0].compareToIgnoreCase("pw") == 0) { // 密码
					password = tmp[1];
				} else if (tmp[0].compareToIgnoreCase("rid") == 0) { // 房间号
					room_id = Integer.parseInt(tmp[1]);
				} else if (tmp[0].compareToIgnoreCase("rpw") == 0) { // 房间密码
					room_pw = tmp[1];
				} else if (tmp[0].compareToIgnoreCase("ip") == 0) { // Mcu Ip
					mcu_ip = tmp[1];
				} else if (tmp[0].compareToIgnoreCase("an") == 0) { // 匿名登录
					anonymous = Integer.parseInt(tmp[1]);
				} else if (tmp[0].compareToIgnoreCase("pt") == 0) { // 私有Token
					private_token = tmp[1];
				}
			}

			// Credentials are saved only for a non-anonymous token that has a user name, password
			// and server address. For example, "un=a&pw=b&ip=h&rid=5&an=0" saves the three values
			// and returns true.
			if (anonymous == 0) { // 如果解析出来不是anonymous，需要保存token的
				SharedPreferences.Editor editor = prefs.edit();
				if (!username.equals("") && !password.equals("")
						&& !mcu_ip.equals("")) { // 当用户名，密码，mcuip不为空的时候，存在后面去用
					editor.putString("mcu_ip", mcu_ip);
					editor.putString("username", username);
					editor.putString("password", password);
					editor.commit();
				}
			}

			if (room_id > 0) {
				return true; // 房间号码>0时，就可以登录了，那就需要跳转了
			}

		} catch (Exception ex) {
		}
		return false;
	}

	public class UpdateCheckTask extends AsyncTask<Integer, Integer, String> {
		/**
		 * Read when the task object is built; the default is empty, and new URL("") throws, so
		 * fetchUrlContent returns null and the check falls to the 2-second wait below.
		 */
		String url = prefs.getString("CNT_LiveUpdateUrl", "");

		@Override
		protected String doInBackground(Integer... arg0) {
			try {
				updateInfo = new UpdateInfo();
				String result = fetchUrlContent(url);
				Logger.logInfo("iactiveinfo", result);
				// No usable reply: keep the splash visible for 2 seconds, then route as if there
				// were no update.
				if (result == null || result.equals("")) {//Update information is not correct.
					try {
						Thread.currentThread(); // 以显示SplashActivity图像
						Thread.sleep(2000);
						handleIntentData();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return null;
				}
				Thread.currentThread(); // 以显示SplashActivity图像
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String arr[] = result.split("\\|"); 
				try {
					updateInfo.setVersion(arr[1]);
					updateInfo.setUrl(arr[3]);
					updateInfo.setDes(getString(R.string.find_new_version)+updateInfo.getVersion());
					//检查是否有新版本
					// compare version
					currentVersionCode = getVersionCode();
					String[] parts = splitString(arr[1], ".");
					if (parts != null && parts.length == 4)
						remoteVersionCode = Integer.parseInt(parts[3]);
					if (remoteVersionCode > currentVersionCode)
						hasUpdate = true;
					
					if (hasUpdate) {
						//update dialog
						handler.removeMessages(3);
						progressDialog
								.setMessage(getString(R.string.please_wait));
						progressDialog.setCancelable(false);
						// A separate thread with its own Looper waits 1 second, then posts message
						// 1 to the main handler to open the prompt.
						new Thread() {
							public void run() {
								super.run();
								Looper.prepare();
								try {
									Thread.sleep(1000);
									installedVersionCode = getVersionCode();
									if (hasUpdate) { //only show the dialog only if there is new version
										android.os.Message msg = new android.os.Message();
										msg.what = 1;
										handler.sendMessage(msg);
									} else {
										handleIntentData();
									}
								} catch (Exception e) {
									e.printStackTrace();
									handleIntentData();
								}
								// loop() blocks, so this thread keeps running after posting, and
								// code it called that needs a Looper keeps working.
								Looper.myLooper().loop();
							}
						}.start();
					} else {
						handleIntentData();
					}
				} catch (Exception e) {
					handleIntentData();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Failures outside the inner try post message 4, which routes through
				// routeStartup.
				final android.os.Message msg = new android.os.Message();
				msg.what = 4;
				handler.sendMessage(msg);
			}
			return null;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Sends a GET with 5-second connect and read timeouts and joins the body's lines without
	 * separators. It returns null on a non-200 status or any exception; for error statuses
	 * getInputStream usually throws first, which ends in the catch.
	 */
	public String fetchUrlContent(String url) {
		HttpURLConnection httpUrlConnection = null; 
		String result = null; 
		BufferedReader in = null;
		try {
			URL webUrl = new URL(url);
			httpUrlConnection = (HttpURLConnection) webUrl.openConnection();
			httpUrlConnection.setReadTimeout(5 * 1000);
			httpUrlConnection.setConnectTimeout(5 * 1000);	
			httpUrlConnection.setRequestMethod("GET");
			InputStream ins = httpUrlConnection.getInputStream(); 
			if (httpUrlConnection.getResponseCode() == 200) { 
				in = new BufferedReader(new InputStreamReader(ins));
				String line = null;
				StringBuffer buffer = new StringBuffer("");
				while ((line = in.readLine()) != null) {
					buffer.append(line);
				}
				result = buffer.toString();
			} else {
				result = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
		}

		return result;
	}

	/**
	 * Runs on a plain thread started by the update dialog. It writes the APK to filePath with
	 * progress shown in progressDialog, then hands the file to the installer.
	 */
	private class DownloadTask implements Runnable {
		private String url;
		private String filePath;

		public DownloadTask(String url, String filePath) {
			this.url = url;
			this.filePath = filePath;
		}

		public void run() {
			File apkFile;
			try {
				File apkFilePath = new File(filePath);
				// Removes any earlier file at this path so the download starts fresh; a directory
				// there is left alone.
				if (!apkFilePath.isDirectory())
					apkFilePath.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				apkFile = DownloadUtils.downloadFile(url, filePath,progressDialog);
				progressDialog.dismiss();
				installApk(apkFile);
			} catch (Exception e) {
				e.printStackTrace();
				progressDialog.dismiss();
				// This worker thread has no Looper, so one is prepared before showing the Toast;
				// clearing permissionPrompted lets routing continue after the failed download.
				Looper.prepare();
				ToastUtils.showToast(context, R.string.download_err, Toast.LENGTH_SHORT);
				permissionPrompted = false;
				handleIntentData();
				Looper.myLooper().loop();
			}
		}

	}

	private void showPrivacyDialog() {

		// The dialog cannot be cancelled, so the user must pick agree or disagree; disagreeing
		// closes the splash.
		CustomDialog.Builder ub = new CustomDialog.Builder(context);
		ub.setCancelable(false);
		ub.setLargeStyle(false);
		ub.setTextSize(12);
		ub.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		ub.setPositiveTextColor(context.getResources().getColor(
				R.color.point_color_3));
		ub.setTitle(context.getString(R.string.textview_choice));
		ub.setMessage(context.getString(R.string.privacy_statement));
		// 同意使用条款
		ub.setPositiveButton(context.getString(R.string.agree),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Only the privacy flag is stored; the next start then skips this dialog
						// because both flags must be true to show it.
						firstReadPrivacy = false;
						PrefsHelper
								.putBoolean(
										prefs,
										"imm_is_first_read_private_statement",
										firstReadPrivacy);
						startAppService();
						Message message = new Message();
						message.what = 2;
						// The 500 ms delay lets the dismissed dialog go before message 2 starts
						// the update check.
						handler.sendMessageDelayed(message, 500);
					}
				});
		// 不同意使用条款
		ub.setNegativeButton(R.string.not_agree,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SplashActivity.this.finish();
					}
				});
		ub.enableHtml(true, new CustomDialog.Builder.OnLinkClickListener() {
			@Override
			public void onLinkClick(View widget, String url) {
				// Only the one named link opens WebViewActivity, with request code 1000; other
				// non-empty links do nothing.
				if (TextUtils.isEmpty(url)) {
					CommonUtils.showToast(context, R.string.webview_error, Toast.LENGTH_SHORT);
					return;
				}
				if("intent_iactive_privatestatement".equals(url)){
					Intent intent = new Intent(context, WebViewActivity.class);
					startActivityForResult(intent, 1000);
				}
			}
		});
		ub.create().show();
	}

	private void showUpdateDialog(String des, String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.update_app));
		builder.setMessage(des);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.update_now),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The APK is saved in app-internal storage, named after the text after the
						// URL's last '/': for example, "u/app/v7.apk" becomes "v7.apk".
						final String path = getFilesDir().getAbsolutePath();
						if (path == null && path.equals("")) {
							permissionPrompted = false;
							Toast.makeText(getApplicationContext(),
									getString(R.string.external_storage_err),
									Toast.LENGTH_LONG).show();
							handleIntentData();
						} else {
							final String httpUrl = updateInfo.getUrl();
							String apkName = "";
							apkName = httpUrl.substring(
									httpUrl.lastIndexOf("/") + 1,
									httpUrl.length());
							DownloadTask dt = new DownloadTask(httpUrl, path
									+ "/" + apkName);
							progressDialog.show();
							new Thread(dt).start();
							// Clears this stored key once a download begins.
							PrefsHelper.removeKey(prefs,"isWhats");
						}
					}
				});

		builder.setNegativeButton(getString(R.string.update_later),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining clears the gate so routing can go on without an update.
						permissionPrompted = false;
						handleIntentData();
					}
				});
		AlertDialog dlg = builder.create();
		dlg.show();
		// Runs after show() so the dialog's view tree exists to be resized.
		applyDialogTextSize(dlg, 16);
	}

	private void applyDialogTextSize(Dialog dialog, int textSize) {
		Window dialogWindow = dialog.getWindow();
		View rootView = dialogWindow.getDecorView();
		applyTextSize(rootView, textSize);
	}

	/**
	 * Walks the tree depth first, setting the size (in sp) on every TextView leaf. Buttons
	 * subclass TextView, so dialog buttons are resized too.
	 */
	private void applyTextSize(View rootView, int textSize) {
		if (rootView instanceof ViewGroup) {
			ViewGroup root = (ViewGroup) rootView;
			int childCount = root.getChildCount();
			for (int i = 0; i < childCount; ++i) {
				View child = root.getChildAt(i);
				applyTextSize(child, textSize);
			}
		} else if (rootView instanceof TextView) {
			TextView tv = (TextView) rootView;
			tv.setTextSize(textSize);
		}
	}

	/**
	 * 安装一个apk文件,兼容版本
	 */
	private void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= 24) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri contentUri = FileProvider.getUriForFile(this, ToastUtils.getAppPackageName(this) + ".fileprovider", file);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
		}
		try {
			startActivity(intent);
			// Closes the splash only once the installer activity has started; if starting fails,
			// the splash stays open.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String[] splitString(String data, String word) {
		if (data == null)
			return null;
		int start = 0, end = 0;
		Vector vector = new Vector();
		while ((end = data.indexOf(word, start)) > 0) {
			end = data.indexOf(word, start);
			vector.addElement(data.substring(start, end));
			start = end + 1;
		}
		// Adds the text after the last delimiter, if any remains.
		if (start < data.length()) {
			end = data.length();
			vector.addElement(data.substring(start));
		}
		String[] result = new String[vector.size()];
		for (int i = 0; i < vector.size(); i++)
			result[i] = (String) vector.elementAt(i);
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the splash and is consumed, whatever startup stage is pending.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
			try {
				finish();
			} catch (Exception e) {
				Logger.logVerbose("SplashActivity", "Exit SplashActivity Exception, Msg: "
						+ CommonUtils.stackTraceToString(e));
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

	}

	public boolean launching = false;

	private void handleIntentData() {
		try {
			// Returns while an update prompt is pending or once routing has started, so the many
			// callers route at most once.
			if (permissionPrompted || launching) {
				return;
			}

			launching = true;

			Intent intent = getIntent();
			String scheme = intent.getDataString();
			String LOG = "Intent data: " + scheme;
			if (TextUtils.isEmpty(scheme)) {								// Empty Schemes
				MeetingLauncher.goToLogin(this);
				return;
			}

			String params = URLDecoder.decode(scheme, "utf-8");
			params = params.substring(intent.getScheme().length() + 3);
			if (TextUtils.isEmpty(params)) {
				MeetingLauncher.goToLogin(this);
				return;
			}
			
			String[] parts = null;
			// A leading '&' (index 0) is not split, so such text passes on as one part.
			if (params.indexOf("&") > 0) {
				parts = params.split("&");
			} else {
				parts = new String[] { params };
			}
			if (parts != null && parts.length > 0) {
				LoadIactiveAppParams loadParams = MeetingLauncher
						.parseLaunchParams(parts);					// parses launch parameters.
				
				// Parameters that cannot be parsed close the splash with a message instead of
				// routing to login.
				if (loadParams == null) {
					ToastUtils.showToast(context, R.string.iactive_launch_params,Toast.LENGTH_SHORT);
					this.finish();
				} else {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("imm_is_third_open", true);
					editor.commit();
					// With a token, the order is: a decodable token with a room id, then an
					// explicit room id with an optional numeric room type (default -1), then the
					// login screen. The splash always closes afterwards.
					if (!TextUtils.isEmpty(loadParams.token)) {
						if(decodeLoginToken(loadParams.token)){
							cn.com.lanrator.utils.MeetingLauncher meetingJoiner = new cn.com.lanrator.utils.MeetingLauncher();
							meetingJoiner.startFromEncodedToken(context,"",loadParams.token,loadParams.extraParam);
						}else if(!TextUtils.isEmpty(loadParams.roomId)){
							cn.com.lanrator.utils.MeetingLauncher meetingJoiner = new cn.com.lanrator.utils.MeetingLauncher();
							int roomTypeInt = -1;
							if(!TextUtils.isEmpty(loadParams.roomType)){
								roomTypeInt = Integer.valueOf(loadParams.roomType);
							}
							meetingJoiner.startFromToken(context,loadParams.serverIp,loadParams.roomId,loadParams.classPassword,roomTypeInt, loadParams.token, loadParams.extraParam);
						}else{
							Intent intent1 = new Intent(context,UserLoginActivity.class);
							context.startActivity(intent1);
							overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
						}
						finish();
						return;
					} else if (TextUtils.isEmpty(loadParams.info)) {
						// Join Meeting
						if (!com.jaldevel.android.ActiveMeeting7.MeetingLauncher.validateParams(context,loadParams)) {
							finish();
							return;
						}
						com.jaldevel.android.ActiveMeeting7.MeetingLauncher
								.joinMeeting(this, loadParams);
					} else {
						// Join Anonymous Meeting
						String decrytype = URLDecoder.decode(
								new String(Base64.decode(loadParams.info
										.getBytes("utf-8"), Base64.NO_WRAP)),
								"utf-8");
						String[] anonyParams = decrytype.split("&");
						LoadIactiveAppParams anonymousLoadParams = null;
						anonymousLoadParams = com.jaldevel.android.ActiveMeeting7.MeetingLauncher
								.parseLaunchParams(anonyParams);
						if (!com.jaldevel.android.ActiveMeeting7.MeetingLauncher
								.validateParams(context, anonymousLoadParams)) {
							finish();
							return;
						}
						com.jaldevel.android.ActiveMeeting7.MeetingLauncher
								.joinMeeting(this, anonymousLoadParams);
					}
				}
			}
		} catch (Exception e) {
			// Exceptions are swallowed, so a bad launch URI leaves the splash open with nothing
			// routed.
			String LOG = "loadMainActivity() Exception Msg: "
					+ ToastUtils.stackTraceToString(e);
		}
	}

	private void startSplashTimer() {
		progressDialog = new ProgressDialog2(this,
				R.style.Theme_CustomProgressDialog);
		progressDialog.setMessage(getString(R.string.please_wait));
		progressDialog.setCancelable(false);
		// Waits 1 second on a thread with its own Looper, then posts message 1 if an earlier check
		// set hasUpdate, or otherwise routes.
		new Thread() {
			@Override
			public void run() {
				super.run();
				Looper.prepare();
				try {
					Thread.sleep(1000);
					installedVersionCode = getVersionCode();
					if (hasUpdate) { // only show the dialog only if there is
										// new version
						android.os.Message msg = new android.os.Message();
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						handleIntentData();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handleIntentData();
				}
				Looper.myLooper().loop();
			}
		}.start();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		// Code 2 matches the request code used by handler case 1. Only a granted first result
		// opens the update dialog; otherwise a toast is shown and routing is retried after 100 ms.
		case 2: {
			if (grantResults != null && grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showUpdateDialog(updateInfo.getDes(), updateInfo.getUrl());
					break;
				}
			}
			ToastUtils.showToast(this, R.string.permission_err,Toast.LENGTH_LONG);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					handleIntentData();
				}
			}, 100);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
