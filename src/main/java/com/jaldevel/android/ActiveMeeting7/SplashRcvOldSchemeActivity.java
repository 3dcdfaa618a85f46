/*
 * Splash screen that either forwards a launch link straight to login or into a meeting, or, on a
 * plain launch, checks a remote update descriptor and offers an APK update before routing on.
 * processLogic starts the flow: with intent data it calls loadMainActivity2 at once; otherwise it
 * prepares prefs and the progress dialog and posts message 2 to the handler, which runs
 * UpdateCheckTask. That task fetches the text at the CNT_LiveUpdateUrl preference and compares the
 * fourth dot-separated version field with the installed versionCode. It then either posts message
 * 1 to show the update dialog or calls loadMainActivity2. The static updateDialogShown flag and
 * the loadStarted field gate loadMainActivity2, so routing happens once per instance and not while
 * the update prompt is open.
 */
package com.jaldevel.android.ActiveMeeting7;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.VersionType;
import cn.com.lanrator.utils.Logger;
import cn.com.lanrator.view.ProgressDialog2;
import cn.com.solvobex.utils.DownloadUtils;
import cn.com.solvobex.utils.MeetMngGkService;
import cn.com.solvobex.vo.UpdateInfo;

import com.jaldevel.android.vo.LoadIactiveAppParams;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页, 同时支持处理Intent中的协议
 */

public class SplashRcvOldSchemeActivity extends BaseActivity {

	/**
	 * Static, so it outlives a single activity instance. processLogic resets it on a plain launch,
	 * and the cancel button, the storage-error path and a failed download clear it so
	 * loadMainActivity2 can proceed.
	 */
	private static boolean updateDialogShown = false;
	public Context appContext;
	private SharedPreferences prefs;
	private ProgressDialog2 progressDialog;
	private UpdateInfo updateInfo;
	private int currentVersionCode;
	/**
	 * Stays -1 unless the remote version string has exactly four dot-separated parts, and -1 is
	 * never greater than the versionCode returned by getCurrentVersionCode.
	 */
	private int remoteVersionCode = -1;
	int installedVersionCode;
	/**
	 * Set only by UpdateCheckTask. The delayed threads read it after their one-second sleep to
	 * choose between the update prompt and routing.
	 */
	boolean hasNewVersion = false;

	/**
	 * Created with no explicit Looper during construction, so it binds to the constructing
	 * thread's looper and lets worker threads hand UI work back to it. Message 1 shows the update
	 * dialog once, 2 starts the update check, 3 routes, 4 re-runs routeOnStart after a failed
	 * check, and any other code routes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (!updateDialogShown) {
					updateDialogShown = true;
					showUpdateDialog(updateInfo.getDes(), updateInfo.getUrl());
				}
				break;
			case 2:
				startUpdateCheck();
				break;
			case 3:
				loadMainActivity2();
				break;
			case 4:
				routeOnStart();
				break;

			default:
				loadMainActivity2();
				break;
			}
		}

	};

	/**
	 * The URL is read from prefs when the task is constructed, so prefs must already be loaded;
	 * processLogic does this before posting message 2.
	 */
	public class UpdateCheckTask extends AsyncTask<Integer, Integer, String> {
		String updateUrl = prefs.getString("CNT_LiveUpdateUrl", "");

		@Override
		protected String doInBackground(Integer... voids) {
			try {

				updateInfo = new UpdateInfo();

				// fetchUrlContent returns null on a network error or non-200 status, which takes
				// the else branch below: wait two seconds, then route.
				String updateinfo = fetchUrlContent(updateUrl);

				Logger.logInfo("iactiveinfo", updateinfo);

				if (updateinfo != null && !updateinfo.equals("")) {
					try {
						Thread.currentThread().sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					String upinfos[] = updateinfo.split("\\|");
					try {
						updateInfo.setVersion(upinfos[1]);
						updateInfo.setUrl(upinfos[3]);
						updateInfo.setDes(getString(R.string.update_info) + updateInfo.getVersion());

						currentVersionCode = getCurrentVersionCode();

						// Only the fourth dotted segment is compared with the installed
						// versionCode. A non-numeric segment throws NumberFormatException and
						// lands in the catch that routes on.
						String v[] = SplashRcvOldSchemeActivity.splitString(upinfos[1], ".");
						if (v != null) {
							if (v.length == 4) {
								remoteVersionCode = Integer.parseInt(v[3]);
							}
						}

						if (remoteVersionCode > currentVersionCode) {
							hasNewVersion = true;
						}

						if (hasNewVersion) {
							// Drops any pending route message so it cannot open the next screen
							// ahead of the update prompt.
							handler.removeMessages(3);
							progressDialog.setMessage(getString(R.string.iactive_starting_tips));
							progressDialog.setCancelable(false);

							// Mirrors startSplashDelay: after one second it posts message 1, since
							// hasNewVersion is already true. The thread prepares and runs its own
							// Looper, so it keeps running after posting.
							new Thread() {
								public void run() {
									super.run();
									Looper.prepare();

									try {
										Thread.currentThread();
										Thread.sleep(1000);

										installedVersionCode = getCurrentVersionCode();

										if (hasNewVersion) {
											Message msg = new Message();
											msg.what = 1;
											handler.sendMessage(msg);
										} else {
											loadMainActivity2();
										}
									} catch (Exception e) {
										e.printStackTrace();
										loadMainActivity2();
									}
									Looper.myLooper();
									Looper.loop();
								}
							}.start();
						} else {
							loadMainActivity2();
						}
					} catch (Exception e) {
						loadMainActivity2();
					}
				} else {
					try {
						Thread.currentThread().sleep(2000);
						loadMainActivity2();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				// Any exception not handled above posts message 4, falling back to routeOnStart on
				// the handler's thread.
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 4;
				handler.sendMessage(msg);
			}

			return null;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * Returns the installed package's versionCode, or 0 if the package lookup throws.
	 */
	private int getCurrentVersionCode() {
		PackageManager manager = this.getPackageManager();
		int versionCode = 0;
		try {
			versionCode = manager.getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Used after a failed update check. With intent data it routes at once; otherwise it restarts
	 * the one-second splash delay.
	 */
	private void routeOnStart() {

		String intentData = getIntent().getDataString();
		if (intentData != null) {
			loadMainActivity2();
		} else {
			startSplashDelay();
		}
	}

	private void initViews() {
		TextView version = (TextView) findViewById(R.id.iactive_version);
		ToastUtils.init(this.appContext);
	}

	/**
	 * Set at the start of routing and never reset in this class, so later calls from the handler,
	 * worker threads or dialog buttons return immediately.
	 */
	public boolean loadStarted = false;

	/**
	 * Routes the intent data to the login screen or into a meeting
	 */
	private void loadMainActivity2() {
		try {

			// The update dialog's buttons clear updateDialogShown and call back here to continue.
			if (updateDialogShown || loadStarted)
				return;

			loadStarted = true;
			String dataStr = getIntent().getDataString();
			String intentInfo = "Intent data: " + dataStr;

			if (!TextUtils.isEmpty(dataStr)) {
				// Everything from the first "@#@" onward is dropped. A marker at index 0 is left
				// in place, because only positive positions are cut.
				int atAtPos = dataStr.indexOf("@#@");
				if (atAtPos > 0)
					dataStr = dataStr.substring(0, atAtPos);

				// prefs is still null when processLogic took the intent-data branch, because that
				// branch never loads it.
				if (prefs == null)
					prefs = PrefsHelper.getPreferences(this.appContext);
				Editor editor = prefs.edit();
				// Marks a link-opened launch; the plain-launch path in processLogic writes false
				// to the same key.
				editor.putBoolean("imm_is_third_open", true);
				editor.commit();

				// Three link shapes are handled: a loaderManager=1 flag goes to login, join= or
				// param= carries a Base64 JSON payload, and anything else is parsed as query
				// pairs.
				if (dataStr.contains("loaderManager=1")) {
					Intent loginIntent = new Intent(this, UserLoginActivity.class);
					startActivity(loginIntent);
					overridePendingTransition(R.anim.animation_main_in, R.anim.animation_main_out);
					finish();
				} else if (dataStr.contains("join=") || dataStr.contains("param=")) {

					String joinEncoded = "";
					String joinBlowInfo = "PARAM = " + dataStr;
					String pairs[];

					if (dataStr.indexOf("&") > 0)
						pairs = dataStr.substring(dataStr.indexOf("?") + 1).split("&");
					else
						pairs = new String[] { dataStr.substring(dataStr.indexOf("?") + 1) };

					if (pairs != null && pairs.length > 0) {
						for (String st : pairs) {
							if (st.indexOf("=") < 0)
								continue;
							String[] itemarray = { st.substring(0, st.indexOf("=")), st.substring(st.indexOf("=") + 1) };
							if (itemarray[0].compareToIgnoreCase("join") == 0)
								joinEncoded = itemarray[1];
							else if (itemarray[0].compareToIgnoreCase("param") == 0)
								joinEncoded = itemarray[1];
						}
					}

					// The value is Base64-decoded, then URL-decoded, and must be a JSON object.
					// Malformed JSON reaches the JSONException handler, which shows a host-error
					// toast.
					String uhost = URLDecoder.decode(new String(Base64.decode(joinEncoded.getBytes("utf-8"), Base64.NO_WRAP)), "utf-8");

					if (!TextUtils.isEmpty(uhost)) {

						LoadIactiveAppParams params = new LoadIactiveAppParams();

						JSONObject jObject = new JSONObject(uhost);

						if (jObject.has("loaderManager"))
							params.loaderManager = jObject.getInt("loaderManager");
						if (jObject.has("srvip"))
							params.serverIp = jObject.getString("srvip");
						if (jObject.has("username"))
							params.userName = jObject.getString("username");
						if (jObject.has("userpass"))
							params.password = jObject.getString("userpass");

						// Only loaderManager 1 opens login with the parsed params as an extra. Any
						// other value wraps the decoded JSON text in an ialoader URI and opens the
						// meeting activity with request code 23; finish() follows either way.
						if (params.loaderManager == 1) {

							Intent loginIntent = new Intent(this, UserLoginActivity.class);
							loginIntent.putExtra("IntentLoadManager", params);
							startActivity(loginIntent);
							overridePendingTransition(R.anim.animation_main_in, R.anim.animation_main_out);
						} else {
							String meetUri = "ialoader://activemeeting?" + uhost;
							String meetInfo = "meetUri = " + meetUri;

							Intent meeting7Intent = new Intent(SplashRcvOldSchemeActivity.this, ActiveMeeting7Activity.class);
							meeting7Intent.setData(Uri.parse(meetUri));
							startActivityForResult(meeting7Intent, 23);
						}
					} else {

						Intent loginIntent = new Intent(this, UserLoginActivity.class);
						startActivity(loginIntent);
						overridePendingTransition(R.anim.animation_main_in, R.anim.animation_main_out);
					}
					finish();
				} else {
					String params[] = null;

					// The whole data string is URL-decoded before the query is cut after the first
					// "?". If there is no "?" at a positive index, the query counts as empty and
					// login opens.
					String httpUrl = URLDecoder.decode(dataStr, "utf-8");

					if (httpUrl.indexOf("?") > 0)
						httpUrl = httpUrl.substring(httpUrl.indexOf("?") + 1);
					else
						httpUrl = "";

					if (TextUtils.isEmpty(httpUrl)) {

						Intent loginIntent = new Intent(this, UserLoginActivity.class);
						startActivity(loginIntent);
						overridePendingTransition(R.anim.animation_main_in, R.anim.animation_main_out);
						finish();
						return;
					}

					if (httpUrl.indexOf("&") > 0)
						params = httpUrl.split("&");
					else
						params = new String[] { httpUrl };
					if (null != params && params.length > 0)

					{

						LoadIactiveAppParams aparams = MeetingLauncher.parseLaunchParams(params);
						// A null parse result shows an invalid-parameters toast and closes this
						// screen.
						if (aparams == null) {
							ToastUtils.showToast(this.appContext, R.string.debug_invalid_login_parameters, Toast.LENGTH_SHORT);
							finish();
							return;
						}

						// Order of precedence: a token goes to the lanrator MeetingLauncher.
						// Otherwise, info is Base64- and URL-decoded into a second parameter set
						// that must validate. Otherwise, the first set is validated and joined
						// directly.
						if (!TextUtils.isEmpty(aparams.token)) {
							cn.com.lanrator.utils.MeetingLauncher linkHandler = new cn.com.lanrator.utils.MeetingLauncher();
							linkHandler.startFromEncodedToken(this.appContext, "", aparams.token, aparams.extraParam);
							finish();
							return;
						} else if (!TextUtils.isEmpty(aparams.info)) {
							String parameterBlowfish;
							parameterBlowfish = new String(Base64.decode(aparams.info.getBytes("utf-8"), Base64.NO_WRAP));
							String uhost = URLDecoder.decode(parameterBlowfish, "utf-8");
							LoadIactiveAppParams bparams = MeetingLauncher.parseLaunchParams(uhost.split("&"));
							if (!MeetingLauncher.validateParams(this.appContext, bparams)) {
								finish();
								return;
							}
							MeetingLauncher.joinMeeting(this, bparams);
						} else {
							if (!MeetingLauncher.validateParams(this.appContext, aparams)) {
								finish();
								return;
							}
							MeetingLauncher.joinMeeting(this, aparams);
						}
					}
				}
			} else {

				Intent loginIntent = new Intent(this, UserLoginActivity.class);
				startActivity(loginIntent);
				overridePendingTransition(R.anim.animation_main_in, R.anim.animation_main_out);
				finish();
			}

		} catch (JSONException e)

		{
			// Only the JSON case shows a toast. Neither handler finishes the activity, and
			// loadStarted stays true, so later calls return immediately.
			String sb = "loadMainActivity() JSONException Msg: " + ToastUtils.stackTraceToString(e);
			ToastUtils.showToast(this.appContext, R.string.host_url_error, Toast.LENGTH_SHORT);
		} catch (Exception e)

		{
			String sb = "loadMainActivity() Exception Msg: " + ToastUtils.stackTraceToString(e);
		}

	}

	/**
	 * Builds the progress dialog without showing it. On a worker thread with its own Looper, it
	 * waits one second and then either posts message 1 or routes directly.
	 */
	private void startSplashDelay() {
		progressDialog = new ProgressDialog2(this, R.style.UpdateDialog);
		progressDialog.setMessage(getString(R.string.iactive_starting_tips));
		progressDialog.setCancelable(false);

		new Thread() {
			public void run() {
				super.run();
				Looper.prepare();

				try {
					Thread.currentThread();
					Thread.sleep(1000);

					installedVersionCode = getCurrentVersionCode();

					if (hasNewVersion) {

						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						loadMainActivity2();
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadMainActivity2();
				}
				Looper.myLooper();
				Looper.loop();
			}
		}.start();
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_splash);
		MeetingApplication.getInstance().addActivity(this);
	}

	public void startUpdateCheck() {
		try {
			new UpdateCheckTask().execute(0);
		} catch (Exception e) {
			loadMainActivity2();
		}
	}

	/**
	 * Entry point. A link launch starts the service and routes right away; a plain launch
	 * configures the splash and posts the update check.
	 */
	@Override
	protected void processLogic() {
		appContext = this;

		if (MeetMngGkService.instance != null)
			MeetMngGkService.instance.doNothing();

		String dataString = getIntent().getDataString();

		if (dataString != null && !dataString.equals("")) {

			MeetMngGkService.init(SplashRcvOldSchemeActivity.this);
			startService(MeetMngGkService.createStartIntent(SplashRcvOldSchemeActivity.this));
			loadMainActivity2();
		} else {

			// A launcher MAIN intent reaching an activity that is not the task root just finishes,
			// so the running task is shown instead of a second splash.
			if (!isTaskRoot()) {
				Intent intent = getIntent();
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
					finish();
					return;
				}
			}

			startService(MeetMngGkService.createStartIntent(SplashRcvOldSchemeActivity.this));
			// Reset because the static flag may still be true from an earlier instance.
			updateDialogShown = false;
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			RelativeLayout layout = (RelativeLayout) findViewById(R.id.activity_splash);
			prefs = PrefsHelper.getPreferences(appContext);
			PrefsHelper.putStringAndCommit(prefs, "iactive_phone_version_type", VersionType.versionType);

			Editor editor = prefs.edit();
			editor.putBoolean("imm_is_third_open", false);
			editor.commit();

			progressDialog = new ProgressDialog2(this, R.style.UpdateDialog);

			initViews();

			Message msg = new Message();
			msg.what = 2;
			// Posting instead of calling directly defers the update check until the handler
			// processes the message, after processLogic returns.
			handler.sendMessage(msg);
		}

	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Recursively applies the size to every TextView under the dialog's decor view.
	 * showUpdateDialog calls it after show().
	 */
	private void setDialogTextSize(Dialog dialog, int fontSize) {
		setViewTextSize(dialog.getWindow().getDecorView(), fontSize);
	}

	private void setViewTextSize(View view, int fontSize) {
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			int cnt = viewGroup.getChildCount();
			for (int i = 0; i < cnt; i++)
				setViewTextSize(viewGroup.getChildAt(i), fontSize);
		} else if (view instanceof TextView) {
			((TextView) view).setTextSize(fontSize);
		}
	}

	private void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

		} else {

			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}

		try {
			startActivity(intent);
			finish();

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Sends a GET with five-second connect and read timeouts. Lines are joined without separators.
	 * Returns null on any exception or a non-200 status.
	 */
	public String fetchUrlContent(String url) {
		BufferedReader reader = null;
		String updateinfo = null;
		HttpURLConnection connection = null;

		try {

			URL url2 = new URL(url);
			connection = (HttpURLConnection) url2.openConnection();
			connection.setReadTimeout(5000);
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");

			InputStream in = connection.getInputStream();

			if (connection.getResponseCode() != 200) {
				return updateinfo;
			}

			reader = new BufferedReader(new InputStreamReader(in));
			StringBuffer readBuffer = new StringBuffer("");
			String readLine = null;
			while ((readLine = reader.readLine()) != null) {
				readBuffer.append(readLine);
			}
			updateinfo = readBuffer.toString();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return updateinfo;
	}

	/**
	 * Non-cancelable prompt. The positive button downloads the APK and shows progress; the
	 * negative button clears the flag and routes on.
	 */
	private void showUpdateDialog(String description, String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.iactive_update_tips));
		builder.setMessage(description);
		builder.setCancelable(false);

		builder.setPositiveButton(getString(R.string.update_btn_title_update), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (getFilesDir().getAbsolutePath() == null && getFilesDir().getAbsolutePath().equals("")) {
					updateDialogShown = false;
					Toast.makeText(getApplicationContext(), getString(R.string.update_sdcard_error), Toast.LENGTH_LONG).show();
					loadMainActivity2();
				} else {

					String updateUrl = updateInfo.getUrl();
					// The file name is the last path segment of the update URL, e.g. "p/q/b.apk"
					// gives "b.apk", saved under the app's files directory.
					String fileName = updateUrl.substring(updateUrl.lastIndexOf("/") + 1, updateUrl.length());

					String path = getFilesDir().getAbsolutePath() + "/" + fileName;

					ApkDownloader downloader = new ApkDownloader(updateUrl, path);
					progressDialog.show();
					new Thread(downloader).start();

					PrefsHelper.removeKey(prefs, "isWhats");
				}
			}

		});

		builder.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateDialogShown = false;
				loadMainActivity2();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
		setDialogTextSize(dialog, 16);
	}

	/**
	 * Runs on its own thread. It deletes any existing file at the target path, downloads while
	 * reporting to progressDialog, then launches the installer. On failure it prepares a Looper so
	 * the toast can be shown from this thread, clears the flag and routes on.
	 */
	private class ApkDownloader implements Runnable {

		private String downloadUrl;
		private String localPath;

		public ApkDownloader(String downloadUrl, String localPath) {
			this.downloadUrl = downloadUrl;
			this.localPath = localPath;
		}

		@Override
		public void run() {
			File apkFile;
			try {
				File file = new File(localPath);
				if (!file.isDirectory()) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				apkFile = DownloadUtils.download(downloadUrl, localPath, progressDialog);
				progressDialog.dismiss();
				installApk(apkFile);
			} catch (Exception e) {
				e.printStackTrace();
				progressDialog.dismiss();

				Looper.prepare();
				ToastUtils.showToast(appContext, R.string.update_download_failed, Toast.LENGTH_SHORT);
				updateDialogShown = false;
				loadMainActivity2();
				Looper.myLooper();
				Looper.loop();
			}
		}
	}

	public static String[] splitString(String text, String split) {
		String arry[] = null;

		if (text != null) {
			int start = 0;
			int pos = 0;
			Vector tmp = new Vector();

			start = 0;
			while (text.indexOf(split, start) > 0) {
				pos = text.indexOf(split, start);
				tmp.addElement(text.substring(start, pos));
				start = pos + 1;
			}

			if (start < text.length()) {
				tmp.addElement(text.substring(start));
			}

			arry = new String[tmp.size()];
			for (int i = 0; i < tmp.size(); i++) {
				arry[i] = (String) tmp.elementAt(i);
			}
		}

		return arry;
	}

}
