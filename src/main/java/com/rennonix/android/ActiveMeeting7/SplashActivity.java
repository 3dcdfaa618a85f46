/*
 * Splash screen that decides where the app goes on launch. findViews posts message 2 to handler,
 * whose handleMessage runs decideNextStep. With a data URI in the launch intent it goes straight
 * to enterMain; otherwise checkUpdate tests the download host on a worker thread. enterMain routes
 * to WhatActivity or ActiveMeeting7Activity depending on the URI. The update branch shows a
 * dialog, downloads the package with DownloadTask while progressDialog reports progress, and hands
 * the file to the installer; the failure paths handled here end in enterMain.
 */
package com.rennonix.android.ActiveMeeting7;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.weldetix.utils.UpdateUtils;
import cn.com.weldetix.vo.UpdateInfo;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.io.File;
import java.util.List;

/**
 * SplashActivity
 */
public class SplashActivity extends BaseActivity {
    /**
     * Set in findViews and used for preferences and ToastUtils; it is null before findViews runs.
     */
    public Context context;
    private SharedPreferences preferences;
    /**
     * Created in checkUpdate but shown only once the user accepts the update dialog; DownloadTask
     * passes it to the download for progress and dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * Supplies the description and URL for the update dialog, so it must be set before message 1
     * is handled.
     */
    private UpdateInfo updateInfo;

    
    
    private void initViews() {
    }
    
    /**
     * Returns 0 when the package lookup fails, so 0 means the version is unknown.
     */
    private int getVersionCode() {
            PackageManager pm = getPackageManager();
            try {
                    PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
                    return packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
            }
            return 0;
    }
    
    /**
     * ToastUtils receives this activity as its context here.
     */
    private void showCopyright() {
            TextView copyright = (TextView) findViewById(R.id.copyright);
            ToastUtils.init(context);
    }
    
    /**
     * Pager adapter over a caller-supplied list of page views; pages must be assigned before use,
     * since getCount reads its size.
     */
    public class KaijijiaoxueAdapter extends PagerAdapter {
            public List<View> pages;

            /**
             * Removes the view at that position from the pager, mirroring instantiateItem.
             */
            @Override
            public void destroyItem(View v, int position, Object arg2) {
                    ViewPager pViewPager = ((ViewPager) v);
                    pViewPager.removeView(pages.get(position));
            }

            @Override
            public void finishUpdate(View arg0) {

            }

            @Override
            public int getCount() {
                    return pages.size();
            }

            /**
             * Each page view is also its own key object, which is why isViewFromObject compares by
             * identity.
             */
            @Override
            public Object instantiateItem(View v, int position) {
                    ((ViewPager) v).addView(pages.get(position), 0);
                    return pages.get(position);
            }

            @Override
            public boolean isViewFromObject(View v, Object obj) {
                    return v == obj;
            }

            @Override
            public void restoreState(Parcelable arg0, ClassLoader arg1) {

            }

            @Override
            public Parcelable saveState() {
                    return null;
            }

            @Override
            public void startUpdate(View v) {
            }
    }

    /**
     * The launch URI decides the target. A URI containing loaderManager=1 opens WhatActivity, any
     * other URI is forwarded as intent data to ActiveMeeting7Activity, and no URI also opens
     * WhatActivity; the splash finishes in every branch.
     */
    private void enterMain() {
            Intent intent = new Intent(this, ActiveMeeting7Activity.class);
            String uriStr = getIntent().getDataString();
            if (uriStr != null) {
                     if (uriStr.contains("loaderManager=1")) {
                             Intent intentWhats = new Intent(SplashActivity.this,WhatActivity.class);
                             SplashActivity.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                             startActivity(intentWhats);
                     } else {
                             intent.setData(Uri.parse(uriStr));
                             startActivityForResult(intent, 23);
                     }
                     finish();
             } else {
                     Intent intentWhats = new Intent(SplashActivity.this,WhatActivity.class);
					 startActivity(intentWhats);
					 finish();
             }

    }

    private void checkUpdate() {
            // The dialog is only prepared here; it is shown when the user accepts the update and
            // the download starts.
            progressDialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(getString(R.string.download_msg));
            progressDialog.setCancelable(false);
            new Thread() {
                    public void run() {
                            super.run();
                            // Looper.prepare gives this worker a looper of its own, so code run
                            // here that needs one, such as creating a Handler, does not throw.
                            Looper.prepare();
                            try {
                                    // A one-second pause keeps the splash visible before any
                                    // navigation.
                                    sleep(1000);
                                    // If the test host cannot be reached, message -200 goes to
                                    // handler, whose default case calls enterMain.
                                    if (!UpdateUtils.isHostReachable(getString(R.string.apk_downlaod_host_test))) {
                                            Message msg = new Message();
                                            msg.what = -200;
                                            handler.sendMessage(msg);
                                            return;
                                    }
                                    // With needUpdate false this path calls enterMain directly on
                                    // the worker thread; a true value would instead post message 1
                                    // for the update dialog.
                                    versionCode = getVersionCode();
                                    needUpdate = false;
                                    if (needUpdate) {
                                            Message msg = new Message();
                                            msg.what = 1;
                                            handler.sendMessage(msg);
                                    } else {
                                            enterMain();
                                    }
                            } catch (Exception e) {
                                    e.printStackTrace();
                                           enterMain();
                            }
                            // quitSafely is requested before loop, so loop returns once pending
                            // messages are handled, letting the thread end rather than block.
                            Looper.myLooper().quitSafely();
                            Looper.loop();
                    }
            }.start();
    }

    /**
     * Filled by checkUpdate from getVersionCode, with 0 when the lookup failed.
     */
    int versionCode;
    /**
     * When true, decideNextStep runs checkUpdate even if a launch URI is present.
     */
    boolean needUpdate = false;

    public void decideNextStep() {
            try {
                    // Order matters: needUpdate is checked first, then a launch URI skips the
                    // update check, and only a plain launch reaches checkUpdate.
                    if (needUpdate) {
                            checkUpdate();
                    } else if (getIntent().getDataString() != null) {
                            enterMain();
                    } else {
                            checkUpdate();
                    }
            } catch (Exception e) {
                    enterMain();
            }
    }

    /**
     * Built with the no-argument constructor during activity construction, so it uses that
     * thread's looper, and handleMessage runs there where dialogs can be shown.
     */
    private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                    // 1 shows the update dialog from updateInfo, 2 starts decideNextStep, and any
                    // other value, such as -200 for an unreachable host, enters main.
                    switch (msg.what) {
                            case 1:
                                    showUpdateDialog(updateInfo.getDes(), updateInfo.getUrl());
                                    break;
                            case 2:
                                    decideNextStep();
                                    break;
                            default:
                                    enterMain();
                                    break;
                    }

            }
    };

    /**
     * Runs on its own thread: it downloads url into filePath while updating progressDialog, then
     * installs; any exception dismisses the dialog and enters main instead.
     */
    private class DownloadTask implements Runnable {

            private String url;
            private String filePath;

            public DownloadTask(String url, String filePath) {
                    this.url = url;
                    this.filePath = filePath;
            }

            @Override
            public void run() {
                    try {
                            File file = UpdateUtils.downloadFile(url, filePath, progressDialog);
                            // The dialog is dismissed before installing so it does not remain over
                            // the installer.
                            progressDialog.dismiss();
                            installApk(file);

                    } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            enterMain();
                    }
            }
    }

    private void showUpdateDialog(final String msg, final String downloadUrl) {
            // Neither an outside tap nor the back key can dismiss this dialog, so the user must
            // pick one of the two buttons.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(SplashActivity.this, R.style.Theme_imm));
            builder.setTitle(this.getString(R.string.download_title));
            builder.setMessage(msg);
            builder.setCancelable(false);
            builder.setPositiveButton(this.getString(R.string.save), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            if (getFilesDir().getAbsolutePath() != null && !getFilesDir().getAbsolutePath().equals("")) {
                                    // The file name is the text after the last slash of
                                    // updateInfo's URL (for example .../pkg/app-2.apk gives
                                    // app-2.apk), saved under the app's files directory.
                                    String filePath = updateInfo.getUrl();
                                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                                    DownloadTask dt = new DownloadTask(filePath, getFilesDir().getAbsolutePath() + "/" + fileName);
                                    progressDialog.show();
                                    new Thread(dt).start();
                                    // The isWhats key is removed from preferences once the
                                    // download thread is started.
                                    PrefsHelper.removeKey(preferences, "isWhats");
                            } else {
                                    // If the files directory path is empty, the update is dropped
                                    // with a toast and the app enters main.
                                    Toast.makeText(getApplicationContext(), getString(R.string.update_error_msg), Toast.LENGTH_LONG).show();
                                    enterMain();
                            }
                    }
            });
            builder.setNegativeButton(this.getString(R.string.tv_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            enterMain();
                    }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // Sizes are applied after show, when the dialog's views exist; 16 is read as sp, the
            // unit TextView.setTextSize uses.
            setDialogTextSize(alertDialog, 16);
    }

    private void setDialogTextSize(Dialog dialog, int size) {
            setViewTextSize(dialog.getWindow().getDecorView(), size);
    }

    /**
     * Walks the view tree depth-first: groups pass the size to every child, each TextView (buttons
     * included) takes it, and other views are left alone.
     */
    private void setViewTextSize(View view, int size) {

            if (view instanceof ViewGroup) {
                    ViewGroup pVGroup = (ViewGroup) view;
                    int iCount = pVGroup.getChildCount();
                    for (int iLoop = 0; iLoop < iCount; iLoop++) {
                            setViewTextSize(pVGroup.getChildAt(iLoop), size);
                    }
            } else if (view instanceof TextView) {
                    ((TextView) view).setTextSize(size);
            }

    }

    @Override
    protected void setupLayout() {
            setContentView(R.layout.activity_splash);
    }

    @Override
    protected void findViews() {
            context = this;
            // Full-screen and keep-screen-on flags are set on the splash window.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            RelativeLayout main = (RelativeLayout) findViewById(R.id.ll_splash_main);
            preferences = PrefsHelper.getPreferences(context);
            initViews();
            showCopyright();
            // Posting message 2 instead of calling decideNextStep directly lets findViews return
            // first; the decision then runs in a later pass of the handler's looper.
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindListeners() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Opens the downloaded file with ACTION_VIEW and the package-archive MIME type so the system
     * installer handles it; the splash finishes before the installer starts.
     */
    private void installApk(File file) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            finish();
            startActivity(intent);
    }
}
