/*
 * Runs the launch sequence: storage permissions first, then an optional self-update, then the next
 * screen. findViewById drops a duplicate launcher start, sets full-screen flags and calls
 * requestStoragePermissions. Once permissions are settled, whether by a grant, the settings screen
 * or a dialog choice, a what=2 message reaches proceedAfterSplash, which opens the main screen for
 * a start with data or runs startUpdateCheck on a background thread. That thread compares the
 * server version with the installed versionCode and posts what=1 to show the update dialog, whose
 * download thread checks the APK's signing certificates before handing it to the installer. Every
 * failure or refusal falls back to startMainActivity, and messageHandler, needUpdate,
 * storagePermitted and apkFile carry state between these steps and threads.
 */
package com.bravino.android.ActiveMeeting7;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.view.CustomDialog;
import cn.com.lanrator.view.ProgressDialog2;
import cn.com.solvobex.utils.DownloadUtils;
import cn.com.solvobex.vo.UpdateInfo;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 启动页界面
 */
@SuppressWarnings("deprecation")
public class SplashActivity extends BaseActivity {
	private UpdateInfo updateInfo;
	private Context context;
	private SharedPreferences prefs;
	private ProgressDialog2 progressDialog;
	/**
	 * Filled by the update thread just before checkNeedUpdate reads it; until then it is 0.
	 */
	int currentVersionCode;
	/**
	 * Set by the update thread. While it is true, a later proceedAfterSplash reruns the whole
	 * update check instead of opening the main screen.
	 */
	boolean needUpdate = false;
	/**
	 * Starts true and is set false when write storage is refused. The update thread reads it to
	 * decide between the update dialog and the permission dialog.
	 */
	private boolean storagePermitted = true;
	/**
	 * Set in findViewById and used as the Context for preferences and initCopyright.
	 */
	public static SplashActivity instance = null;
	private static final String[] storagePermissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE };

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			switch (m.what) {
			case 1:
				// what 1 is sent only by the update thread once an update is needed and storage is
				// allowed, so updateInfo is already filled here.
				showUpdateDialog(updateInfo.getDes(), updateInfo.getUrl());
				break;
			case 2:
				// what 2 marks the point where the permission step is settled.
				proceedAfterSplash();
				break;
			default:
				// Any other code, such as the -200 sent for an unreachable host, opens the next
				// screen.
				startMainActivity();
			}
			
		}

	};

	/**
	 * Runs on its own thread after the user accepts the update. It downloads the APK and dismisses
	 * the progress dialog created in startUpdateCheck. A file that fails the signature check is
	 * deleted and the next screen opens instead of the installer.
	 */
	private class DownloadTask implements Runnable {
		private String url;
		private String savePath;

		public DownloadTask(String url, String savePath) {
			this.url = url;
			this.savePath = savePath;
		}

		@Override
		public void run() {
			try {
				// The progress dialog is passed to the download helper, which can report progress
				// into it while the file is fetched.
				File file = DownloadUtils.downloadFile(url, savePath, progressDialog);
				progressDialog.dismiss();
				if (!isSignedWithAppKey(file)) {
					if (file != null) {
						file.delete();
					}
					startMainActivity();
					return;
				}
				// 进入安装程序
				installApk(file);
			} catch (Exception e) {
				e.printStackTrace();
				// The dialog is dismissed on the failure path too, so it never stays open over the
				// next screen.
				progressDialog.dismiss();
				// 下载失败直接进入登陆页面
				startMainActivity();
			}
		}
	}

	/**
	 * Returns true only when the downloaded archive and the installed app both report at least one
	 * signature and the two sets are equal. Comparing sets ignores order and duplicates: archive
	 * [B, A] against installed [A, B] matches, while [A] against [A, B] does not. A missing file,
	 * an unreadable archive or a lookup failure all give false.
	 */
	private boolean isSignedWithAppKey(File file) {
		if (file == null || !file.isFile()) {
			return false;
		}
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (own.signatures == null || own.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(own.signatures)));
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	private void initCopyright() {
		TextView textView = (TextView) findViewById(R.id.imm_copyright);
		ToastUtils.isOrgVersion(instance);
	}

	/**
	 * 检查版本是否需要更新
	 * 
	 * @return
	 */
	private boolean checkNeedUpdate() {
		// Stays false on any exception: a network or parse error, a non-numeric version, or a null
		// version, since trim is called before the null test.
		boolean result = false;
		try {
			updateInfo = DownloadUtils.getUpdateInfo(getString(R.string.imm_server_update));
			
			String netVersion = updateInfo.getVersion().trim();
			// Example: server version " 12 " trims to "12" and parses to 12; with an installed
			// versionCode of 11 an update is needed, and with 12 or more it is not. An empty
			// string counts as 0, so it never triggers an update.
			int netVersionCode = netVersion != null && !"".equals(netVersion) ? Integer.parseInt(netVersion) : 0;

			if (netVersionCode > currentVersionCode) {
				result = true;
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * @Description 获得当前版本的VersionCode
	 */
	private int getCurrentVersionCode() {
		// Falls back to 0 when the package lookup fails, which makes any positive server version
		// look newer.
		int currentVersionCode = 0;
		PackageManager pm = this.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			currentVersionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();

		}
		return currentVersionCode;
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void loadViewLayout() {

		setContentView(R.layout.imm_activity_splash);
		AppManager.getInstance().addActivity(this);
		context = this;
	}

	/**
	 * Starts the update check, or opens the main screen directly when the
	 * activity was started with data and no update is pending.
	 */
	public void proceedAfterSplash() {
		try {
			// needUpdate is true only after an earlier update check found a newer version and then
			// stopped for the storage dialog; in that case the check runs again.
			if (needUpdate == true)
				startUpdateCheck();
			else {
				// A start that carries data skips the update check on the first pass and goes
				// straight to startMainActivity, which forwards that data.
				String action = getIntent().getDataString();
				if (action != null)
					startMainActivity();
				else
					startUpdateCheck();
			} // if
		} catch (Exception e) {
			startMainActivity();
		}

	}

	private void startUpdateCheck() {
		// The progress dialog is built here but only shown by the update dialog's download button;
		// DownloadTask relies on this instance.
		progressDialog = new ProgressDialog2(SplashActivity.this, R.style.imm_ProgressDialogStyle);
		progressDialog.setMessage(getString(R.string.imm_download_msg));
		progressDialog.setCancelable(false);
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The early return for an unreachable host exits before Looper.loop, so the thread
				// ends there. On every other path the looper is quit before loop, so loop returns
				// and the thread ends too.
				Looper.prepare();
				try {
					// Waits one second before the network checks, which keeps the splash screen up
					// for at least that long.
					Thread.sleep(1000);
					boolean isHostAvailable = DownloadUtils.isHostReachable(getString(R.string.imm_apk_downlaod_host_test));
					if (!isHostAvailable) {
						Message message = new Message();
						message.what = -200;
						// An unreachable host is reported to the UI thread, where the default
						// branch of messageHandler opens the next screen.
						messageHandler.sendMessage(message);
						return;
					}
					currentVersionCode = getCurrentVersionCode();
					needUpdate = checkNeedUpdate();

					if (needUpdate) {
						if (storagePermitted == false) {
							// show permission required screens if permissions aren't granted; the dialog
							// runs on the UI thread because this thread's looper is quit below.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showPermissionDialog(getString(R.string.imm_set_storage_permission_hint), false);
								}
							});
						} else {
							Message message = new Message();
							message.what = 1;
							messageHandler.sendMessage(message);
						} // if
					} else {
						// With no update needed, the next screen is opened directly from this
						// background thread rather than through the handler.
						startMainActivity();
					} // if
				} catch (Exception e) {
					e.printStackTrace();
					startMainActivity();
				} // catch
				// Quitting before loop makes loop return at once, so the thread ends once its work
				// is done.
				Looper.myLooper().quitSafely();
				Looper.loop();
			}

		}.start();

	}

	private void onServerDetected() {
	}

	/**
	 * Chooses the next screen from the data string the activity was started with. No data, or data
	 * containing loaderManager=1, opens WhatActivity with a zoom transition. Any other data string
	 * is passed on to ActiveMeeting7Activity, started for result with request code 23. In every
	 * branch the splash closes itself.
	 */
	private void startMainActivity() {
		Intent intent = new Intent(this, ActiveMeeting7Activity.class);
		String uri = this.getIntent().getDataString();
		if (uri != null){
			if (uri.contains("loaderManager=1")) {
				Intent intent1 = new Intent(this, WhatActivity.class);
				this.startActivity(intent1);
				overridePendingTransition(R.anim.imm_zoomin,R.anim.imm_zoomout);
			} else {
				intent.setData(Uri.parse(uri));
				startActivityForResult(intent, 23);
			}
			finish();
		}else{
			Intent intent1 = new Intent(this, WhatActivity.class);
			this.startActivity(intent1);
			overridePendingTransition(R.anim.imm_zoomin,R.anim.imm_zoomout);
			finish();
		}
	}

	/**
	 * Pager adapter over the views in pageViews, which must be assigned before the pager asks for
	 * the count. Each page's view is also its key object, so isViewFromObject is a plain identity
	 * check.
	 */
	public class KaijijiaoxueAdapter extends PagerAdapter {

		public List<View> pageViews;

		@Override
		public void destroyItem(View paramView, int paramInt, Object paramObject) {
			((ViewPager) paramView).removeView(pageViews.get(paramInt));
		}

		@Override
		public void finishUpdate(View paramView) {
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(View paramView, int paramInt) {
			((ViewPager) paramView).addView(pageViews.get(paramInt), 0);
			return pageViews.get(paramInt);
		}

		@Override
		public boolean isViewFromObject(View paramView, Object paramObject) {
			return paramView == paramObject;
		}

		@Override
		public void restoreState(Parcelable paramParcelable, ClassLoader paramClassLoader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state across configuration changes.
			return null;
		}

		@Override
		public void startUpdate(View paramView) {
		}

	}

	@Override
	protected void findViewById() {
		instance = this;
		// When this splash is started from the launcher on top of a task that already exists, it
		// closes at once, so the running task is brought back instead of the launch being
		// repeated.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null
					&& action.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		Window window = getWindow();
		int fullFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		window.setFlags(fullFlag, fullFlag);

		int keepScreenOnFlag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// Both window flags are set on top of each other; the splash stays full-screen and the
		// screen stays on until it finishes.
		window.setFlags(keepScreenOnFlag, keepScreenOnFlag);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.imm_ll_splash_main);

		prefs = PrefsHelper.getPreferences(instance);

		// An empty default is used when no server address is stored; the stored address is only
		// checked for a substring here.
		String serverUrl = prefs.getString("join_et_server1", "");
		if (serverUrl.indexOf("conference.example") > 0)
			onServerDetected();

		initCopyright();

		// Android 6.0 and above check for storage permissions
		requestStoragePermissions();
	}

	/**
	 * 更新提示对话框
	 * 
	 * @param desc
	 *            版本更新的包含的功能描述
	 */
	private void showUpdateDialog(String desc, String url) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.imm_dialog_light);
		builder.setTitle(getString(R.string.imm_download_title));
		builder.setMessage(desc);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.imm_save), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// The APK is saved in the app's private files directory, so no external storage is
				// needed for the file itself.
				String path = SplashActivity.this.getFilesDir().getAbsolutePath();
				if (path != null && !path.equals("")) {
					String url = updateInfo.getUrl();
					// The saved file is named after the last path segment of the URL taken from
					// updateInfo; the url parameter is not used. For example, a URL whose last
					// segment is app-2.apk is saved as app-2.apk in the files directory.
					String saveFileName = url.substring(url.lastIndexOf("/") + 1, url.length());
					DownloadTask downloadTask = new DownloadTask(url,
							SplashActivity.this.getFilesDir().getAbsolutePath() + "/" + saveFileName);
					progressDialog.show();
					new Thread(downloadTask).start();
					// The isWhats preference entry is removed when the download starts.
					PrefsHelper.removeKey(prefs, "isWhats");
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.imm_update_error_msg), Toast.LENGTH_LONG).show();
					startMainActivity();
				}
			}
		});

		builder.setNegativeButton(getString(R.string.imm_tv_cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				startMainActivity();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
		// The text size is applied after show, once the dialog's views exist in its decor view.
		setDialogTextSize(alert, 16);
	}

	/**
	 * 设置对话框TextView大小
	 * 
	 * @param dialog
	 * @param size
	 *            TextView字体大小
	 */
	private void setDialogTextSize(Dialog dialog, int size) {
		View decorView = dialog.getWindow().getDecorView();

		applyTextSize(decorView, size);
	}

	/**
	 * 递归设置所有TextView的大小
	 * 
	 * @param view
	 * @param size
	 */
	private void applyTextSize(View view, int size) {
		// Walks the view tree depth first, so nested text views are reached too. Buttons extend
		// TextView, so the dialog buttons are resized as well.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			int childCount = group.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = group.getChildAt(i);
				applyTextSize(child, size);
			}
		} else if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// The int size is used as scaled pixels, the default unit of setTextSize(float).
			textView.setTextSize(size);
		}
	}

	private File apkFile = null;

	/**
	 * 安装APK
	 * 
	 * @param file
	 *            APK文件
	 */
	private void installApk(File file) {
		// Kept so onActivityResult can retry the install with the same file after the user grants
		// install permission.
		apkFile = file;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= 24) {
			// 适配Android 7.0
			// 判定是否是AndroidN以及更高的版本
			if (Build.VERSION.SDK_INT >= 26) {// 兼容Android 8.0
				// From API 26 the app needs install permission. Without it the unknown-sources
				// settings screen is opened with request code 10001 and the method returns,
				// leaving the splash open until onActivityResult.
				if (getPackageManager().canRequestPackageInstalls()) {
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// From API 24 a FileProvider content URI is used instead of a file URI, and
					// read permission on it is granted to the installer.
					Uri contentUri = FileProvider.getUriForFile(this, "com.bravino.android.ActiveMeeting7.fileprovider", file);
					intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
				} else {
					Uri packageUri = Uri.parse("package:" + getPackageName());
					Intent intent2 = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
					startActivityForResult(intent2, 10001);
					return;
				}
			} else {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri contentUri = FileProvider.getUriForFile(this, "com.bravino.android.ActiveMeeting7.fileprovider", file);
				intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
			}
		} else {
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}

		try {
			startActivity(intent);
			// The splash closes only when the installer starts; if startActivity throws, it stays
			// open with no next screen started.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the settings screen, the install is retried with the file saved in apkFile. Without
		// the permission the main screen opens, as after a failed download.
		if (requestCode == 10001) {
			// RESULT_OK is taken to mean the permission was granted. If building the URI or
			// starting the installer fails, only a toast is shown and the splash stays open.
			if (resultCode == RESULT_OK) {
				try {
					Uri contentUri = FileProvider.getUriForFile(this,
							"com.bravino.android.ActiveMeeting7.fileprovider",
							apkFile);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
					startActivity(intent);
					finish();
				} catch (Exception e) {
					ToastUtils.showToast(context, R.string.imm_update_install_file_not_find, 0);
				}
			} else {
				ToastUtils.showToast(context, R.string.imm_update_install_permission_is_denied, 0);
				startMainActivity();
			}
		}
	}

	/**
	 * Set false by the permission dialog's cancel button so the dismiss listener does not proceed
	 * a second time; nothing sets it back to true.
	 */
	private boolean permissionCancelled = true;
	/**
	 * Set by the settings button so the dismiss listener stays silent and onRestart rechecks
	 * permissions when the user comes back.
	 */
	private boolean returnedFromSettings = false;
	/**
	 * Permissions still missing; requestStoragePermissions fills it and granted results remove
	 * entries by name.
	 */
	private List<String> pendingPermissions = new ArrayList<String>();

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// 12345 is the request code passed to requestPermissions below. Only a refused write
		// permission clears storagePermitted; a refused read permission only stays in the pending
		// list.
		if (requestCode == 12345) {
			for (int i = grantResults.length - 1; i >= 0; i--) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					pendingPermissions.remove(permissions[i]);
				} else {
					// what if some permissions aren't granted at runtime
					if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						storagePermitted = false;
					}
				}
			}//FOR
		}
		
		// The pending-list check runs for any request code. With everything granted the flow
		// continues through what 2. Otherwise the dialog is shown with proceedOnCancel true, so
		// cancelling still goes on to proceedAfterSplash.
		if (pendingPermissions.isEmpty()) {
			storagePermitted = true;
			Message message = new Message();
			message.what = 2;
			messageHandler.sendMessage(message);
		} else {
			showPermissionDialog(getString(R.string.imm_has_not_allow_permission_hint), true);
		}
	}

    @Override
    protected void onRestart() {
        super.onRestart();
        // Acts only when the user left through the permission dialog's settings button, and clears
        // the flag so a later restart does not repeat this.
        if (returnedFromSettings) {
            returnedFromSettings = false;

            /**
             * user has returned from settings, let's check if he has allowed permissions
             */
            if (Build.VERSION.SDK_INT >= 23) {
                int targetSdkVersion = getTargetSdkVersion(context);
                // An app targeting below 23 is checked through PermissionChecker, which also
                // reports app-op restrictions. Only write storage decides storagePermitted here.
                if (targetSdkVersion >= 23) {

                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // some permissions ain't yet allowed
                        storagePermitted = false;
                    } else {
                    	storagePermitted = true;
                    }
                } else {

                    if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
                        storagePermitted = false;
                    } else {
                    	storagePermitted = true;
                    }
                }

            } else {
            	storagePermitted = true;
                }

            Message m = new Message();
            m.what = 2;
            // Continues the flow whether or not the permission was granted; proceedAfterSplash and
            // the update thread then act on storagePermitted.
            messageHandler.sendMessage(m);
        }
    }

    /**
     * checks for android permission and requests if needed
     */
    private void requestStoragePermissions() {

        if (Build.VERSION.SDK_INT >= 23) {

            if (getTargetSdkVersion(this) >= 23) {

                // Only permissions not already granted are requested. On API levels below 23 the
                // list stays empty, so the flow continues at once.
                for (String permission :storagePermissions) {
                    if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        pendingPermissions.add(permission);
                    } 
                } 
            } else {

                for (String permission :storagePermissions) {
                    if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        pendingPermissions.add(permission);
                    }
                }
            } // if
        } // if

        // determine if all desired permissions are granted or go ahead to request it
        if (pendingPermissions.isEmpty()) {
            storagePermitted = true;
            Message m = new Message();
            m.what = 2;
            messageHandler.sendMessage(m);
        } else {

                // The result arrives in onRequestPermissionsResult with request code 12345.
                ActivityCompat.requestPermissions(this, pendingPermissions.toArray(new String[pendingPermissions.size()]),
                        12345);
        }
    }
    /**
     * get targetsdk of package
     *
     * @param context
     * @return
     */
    private static int getTargetSdkVersion(Context context) {
        // Stays 0 when the package lookup fails, which sends callers down their below-23 branch.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }
    /**
     * shows a Alert informing user that we can't work without storage and directs him to settings
     *
     */
    private void showPermissionDialog(String message, final boolean proceedOnCancel) {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(context);
        customBuilder.setMessage(message);
        customBuilder.setTitle(context.getString(R.string.imm_comm_dialog_title));
        customBuilder.setPositiveButton(context.getString(R.string.imm_open_system_setting_permission_dlg_okbtn_text),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Targets the system settings app's app-details screen by explicit
                        // component name, with the package URI naming this app.
                        ComponentName cn = new ComponentName("com.android.settings","com.android.settings.applications.InstalledAppDetailsTop");
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        intent.setComponent(cn);

                        startActivity(intent);

                        // Set before dismiss so the dismiss listener sees it and leaves the next
                        // step to onRestart.
                        returnedFromSettings = true;

                        dialog.dismiss();
                    }
                });
        customBuilder.setNegativeButton(context.getString(R.string.imm_tv_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Cleared before dismiss so the dismiss listener does not act a second
                        // time.
                        permissionCancelled = false;

                        if (proceedOnCancel == false)
                            startMainActivity();
                        else {

                            Message m = new Message();
                            m.what = 2;
                            messageHandler.sendMessage(m);
                        } // if

                        dialog.dismiss();
                    }
                });

        Dialog alert = customBuilder.create();

        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal other than the cancel button and the settings button continues
                // here; after the settings button, onRestart continues.
                if (permissionCancelled && !returnedFromSettings) {
                    if (proceedOnCancel == false)
                        startMainActivity();
                    else {

                        Message m = new Message();
                        m.what = 2;
                        messageHandler.sendMessage(m);
                    } // if

                    dialog.dismiss();
                } else
                    dialog.dismiss();
            }

        });
        alert.show();
    }

} // class
