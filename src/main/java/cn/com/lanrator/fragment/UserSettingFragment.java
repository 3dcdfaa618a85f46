/*
 * Settings screen for the logged-in user. It fills its name fields from shared preferences and
 * shows or hides rows by user type, server address and build variant; each row tap opens another
 * screen. Exit clears the stored login keys, routes to a login screen or closes the host activity,
 * and resets the static session flags in MessageHandler. A version check runs UpdateCheckTask,
 * which reads a pipe-separated text from a stored URL, compares the fourth dot part of its version
 * with the installed versionCode, and posts a numbered message to messageHandler. Code 1 opens a
 * dialog whose confirm button runs ApkDownloadTask on a thread; that task downloads into app
 * files, matches the archive's signatures against the installed package, then starts the
 * installer. While resumed, a local broadcast receiver keeps the online dot in step with
 * MessageHandler.loggedIn.
 */
package cn.com.lanrator.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.meeting.MessageHandler;
import cn.com.lanrator.utils.CommonUtils;
import cn.com.lanrator.utils.FileDownloader;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.RequestSender;
import cn.com.lanrator.view.LoadingDialog;
import cn.com.lanrator.vo.UpdateInfo;

import com.belrelor.android.Natives.NativeFuncs;
import com.bravino.android.ActiveMeeting7.NotifyInvite;
import com.bravino.android.ActiveMeeting7.R;
import com.bravino.android.ActiveMeeting7.RechargeActivity;
import com.bravino.android.ActiveMeeting7.RechargeSearchActivity;
import com.bravino.android.ActiveMeeting7.RoomInfoSettingActivity;
import com.bravino.android.ActiveMeeting7.UserInfoSettingActivity;
import com.bravino.android.ActiveMeeting7.WhatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

public class UserSettingFragment extends Fragment {
    private View rootView;

    private TextView nicknameView;
    private TextView usernameView;
    private TextView orgNumberView;
    private RelativeLayout userInfoLayout;
    private LinearLayout exitLayout;
    private RelativeLayout roomInfoLayout;
    private RelativeLayout rechargeLayout;
    private RelativeLayout rechargeRecordLayout;
    private RelativeLayout notifyLayout;
    private TextView versionView;
    private View lineView1;
    private View lineView2;
    private View lineView3;
    TextView companyServiceView;
    private LinearLayout checkVersionLayout;
    private TextView checkVersionView;

    private Context context;

    private ImageView redPointView = null;
    private LocalBroadcastManager localBroadcastManager = null;
    private PhotoStatusReceiver receiver = null;

    private SharedPreferences prefs;

    private String loginName;
    private String nickName;
    private String userNumber;

    /**
     * Created anew on each check-version tap, before UpdateCheckTask runs. The update dialog shows
     * it, FileDownloader receives it, and ApkDownloadTask dismisses it on every path.
     */
    private LoadingDialog progressDialog;
    /**
     * Replaced at the start of each UpdateCheckTask run. Handler code 1 and the download button
     * both read the description and URL from it, so it must be filled before code 1 is posted.
     */
    private UpdateInfo updateInfo;
    private int currentVersionCode;
    /**
     * Starts at 0 and changes only when the fetched version splits into exactly four parts;
     * otherwise the value from the previous check is kept.
     */
    private int latestVersionCode;
    /**
     * UpdateCheckTask sets this to true when the remote code is higher than the installed one. The
     * delayed thread reads it again before choosing code 1 or 2.
     */
    private boolean updateAvailable = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Background work posts numbered codes here so that dialogs and toasts run on that looper.
     * Code 1 shows the update dialog, and codes 2 to 6 each show one toast.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showUpdateDialog(updateInfo.getDes(), updateInfo.getUrl());
                    break;
                case 2:
                    CommonUtils.showToast(context, R.string.imm_check_version_no_update, 0);
                    break;
                case 3:
                    CommonUtils.showToast(context, R.string.imm_check_version_not_check_info, 0);
                    break;
                case 4:
                    CommonUtils.showToast(context, R.string.imm_check_version_check_failed, 0);
                    break;
                case 5:
                    CommonUtils.showToast(context, R.string.imm_check_version_download_apk_failed, 0);
                    break;
                case 6:
                    CommonUtils.showToast(context, R.string.imm_check_version_no_write_storage_permission, 0);
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            TabSelectListener listener = (TabSelectListener) activity;
        } catch (Exception ex) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every listener, task and receiver in this class uses this activity context.
        context = this.getActivity();

        rootView = inflater.inflate(R.layout.imm_fragment_setting, null);
        // initViews must run first: it fills the view fields that bindClickListeners uses, and it
        // loads prefs, which onResume reads later.
        initViews();
        bindClickListeners();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // This removes the receiver that onResume registered, so updates arrive only while the
        // fragment is resumed. Setting the field to null stops a second pause from unregistering
        // it again.
        if (localBroadcastManager != null && receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // prefs is set in initViews, which onCreateView calls before the first resume.
        String enterprisename = prefs.getString("join_et_server1", "");
        String cur_ver = PrefsHelper.getSdkString(prefs, "iactive_phone_version_type");
        // The check passes only when that domain text appears after index 0 of the stored server
        // address. In that case the dot is hidden and no receiver is registered.
        if (enterprisename.indexOf("liveuc.net") > 0) {
            redPointView.setVisibility(View.GONE);
        } else if (!cur_ver.equals("imm_sdk")) {
            redPointView.setVisibility(View.VISIBLE);

            if (!MessageHandler.loggedIn) {
                redPointView.setImageResource(R.drawable.imm_onlineno);
            } else {
                redPointView.setImageResource(R.drawable.imm_online);
            }

            localBroadcastManager = LocalBroadcastManager.getInstance(context);
            IntentFilter filter = new IntentFilter();
            filter.addAction("ImmUpdateMyPhotoStatusLocalBroadcastReceivediactive");
            receiver = new PhotoStatusReceiver();
            localBroadcastManager.registerReceiver(receiver, filter);
        } else {
            redPointView.setVisibility(View.GONE);
        }

        // Reading the names again here lets edits saved by the user info screen show when the user
        // returns.
        loginName = prefs.getString("loginname", "");
        nickName = prefs.getString("nickname", "");
        nicknameView.setText(nickName);
        usernameView.setText(loginName);
    }

    /**
     * The next screen depends on the package name and the variant string. The first package opens
     * WhatActivity. The cug and ent variants open their login screen through an implicit action.
     * Any other variant only closes the host activity. finish() does not stop this method, so the
     * native logout and the flag resets still run afterwards.
     */
    private void logout() {
        if (context.getPackageName().toString().equals("com.bravino.android.ActiveMeeting7")) {
            Intent intent = new Intent(context, WhatActivity.class);
            startActivity(intent);
            getActivity().finish();
        } else {

            String cur_ver = PrefsHelper.getSdkString(prefs, "iactive_phone_version_type");
            if (cur_ver.equals("cug")) {
                Intent intent = new Intent("com.jaldevel.android.ActiveMeeting7_cug.UserLoginActivity.Action.Start");
                startActivity(intent);
                getActivity().finish();
            } else if (cur_ver.equals("ent")) {
                Intent intent = new Intent("com.jaldevel.android.ActiveMeeting7.UserLoginActivity.Action.Start");
                startActivity(intent);
                getActivity().finish();
            } else {
                getActivity().finish();
            }
        }

        // m_bGkInno is not among the keys that clearLoginData removes, so it can still be read
        // here even though clearing runs first.
        int logined = prefs.getInt("m_bGkInno", 0);
        if (logined == 1) {
            NativeFuncs.nativeLoginOut();
        }
        // These are static flags shared with MessageHandler and read by onResume and
        // PhotoStatusReceiver. Resetting them means the next session starts logged out and not
        // kicked.
        MessageHandler.loggedIn = false;
        MessageHandler.connected = true;
        MessageHandler.kicked = false;
    }

    /**
     * This removes the stored profile, the server address and port, and both stored room JSON
     * lists, then resets RequestSender's server information. The variant setting is kept, and
     * logout still reads it afterwards.
     */
    private void clearLoginData() {
        PrefsHelper.removeKey(prefs, "userId");
        PrefsHelper.removeKey(prefs, "email");
        PrefsHelper.removeKey(prefs, "mphone");
        PrefsHelper.removeKey(prefs, "enterprisename");
        PrefsHelper.removeKey(prefs, "loginname");
        PrefsHelper.removeKey(prefs, "nickname");
        PrefsHelper.removeKey(prefs, "orgloginname");
        PrefsHelper.removeKey(prefs, "orgnumber");
        PrefsHelper.removeKey(prefs, "usernumber");
        PrefsHelper.removeKey(prefs, "userType");

        PrefsHelper.removeKey(prefs, "join_et_server1");
        PrefsHelper.removeKey(prefs, "join_et_server1_port");
        PrefsHelper.removeKey(prefs, "loged.room.infos.storage.json");
        PrefsHelper.removeKey(prefs, "loged.notify.room.infos.storage.json");
        RequestSender.resetServerInfo();
    }

    private void bindClickListeners() {
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserInfoSettingActivity.class);
                startActivity(intent);
            }
        });

        roomInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RoomInfoSettingActivity.class);
                startActivity(intent);
            }
        });

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.imm_setting_exit)
                        .setMessage(getString(R.string.imm_setting_exit_cfg))
                        .setCancelable(false)
                        .setPositiveButton(R.string.imm_setting_exit_btn, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing comes first. logout reads only keys that clearLoginData
                                // leaves in place.
                                clearLoginData();
                                logout();
                            }
                        })
                        .setNegativeButton(R.string.imm_contact_btn_cance, null)
                        .create()
                        .show();
            }
        });

        rechargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RechargeActivity.class);
                startActivity(intent);
            }
        });

        rechargeRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RechargeSearchActivity.class);
                startActivity(intent);
            }
        });

        companyServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openCompanyService(context);
            }
        });

        notifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NotifyInvite.class);
                startActivity(intent);
            }
        });

        checkVersionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog replaces any earlier one. Both UpdateCheckTask and ApkDownloadTask
                // use this field, so it must exist before the task starts.
                progressDialog = new LoadingDialog(context, R.style.imm_ProgressDialogStyle);
                // doInBackground ignores the argument.
                new UpdateCheckTask().execute(0);
            }
        });
    }

    /**
     * Shown for handler code 1. The confirm button takes the download URL from updateInfo.
     */
    private void showUpdateDialog(String des, String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.imm_download_title));
        builder.setMessage(des);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.imm_save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing is started unless external storage is mounted; otherwise code 6 reports
                // it. The APK is written to the app's own files, which no other app can replace
                // between the signature check and the install.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String updateUrl = updateInfo.getUrl();
                    // The file name is the text after the last '/'. For example, a URL ending in
                    // /files/app-2.apk gives app-2.apk. With no '/', lastIndexOf returns -1 and
                    // the whole URL is used as the name.
                    String apkName = updateUrl.substring(updateUrl.lastIndexOf("/") + 1, updateUrl.length());
                    ApkDownloadTask task = new ApkDownloadTask(updateUrl, context.getFilesDir().getAbsolutePath() + "/" + apkName);
                    // The dialog is shown on the UI thread before the download thread starts, and
                    // that thread dismisses it when it finishes or fails.
                    progressDialog.show();
                    (new Thread(task)).start();

                    // The isWhats key is removed as soon as the download starts, whatever the
                    // download's outcome.
                    PrefsHelper.removeKey(prefs, "isWhats");
                } else {
                    Message msg = new Message();
                    msg.what = 6;
                    messageHandler.sendMessage(msg);
                }
            }
        });

        builder.setNegativeButton(getString(R.string.imm_tv_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog1 = builder.create();
        dialog1.show();
        // This runs after show(), when the dialog's view tree has been built, so the recursive
        // walk reaches the message and button texts.
        setDialogTextSize(dialog1, 16);
    }

    /**
     * Looks up every view, loads prefs, which every other method depends on, and sets which rows
     * are visible. userType above 0 hides the username, room and recharge rows and their
     * separators. Which other rows show then depends on the server address or, failing that, the
     * variant. userType 0 or missing only hides the organisation number.
     */
    private void initViews() {
        nicknameView = (TextView) rootView.findViewById(R.id.imm_nickname);
        usernameView = (TextView) rootView.findViewById(R.id.imm_username);
        orgNumberView = (TextView) rootView.findViewById(R.id.imm_orgnumber);
        userInfoLayout = (RelativeLayout) rootView.findViewById(R.id.imm_user_info_rl);
        exitLayout = (LinearLayout) rootView.findViewById(R.id.imm_exit_rl);
        roomInfoLayout = (RelativeLayout) rootView.findViewById(R.id.imm_room_info_rl);
        rechargeLayout = (RelativeLayout) rootView.findViewById(R.id.imm_recharge_rl);
        rechargeRecordLayout = (RelativeLayout) rootView.findViewById(R.id.imm_recharge_record_rl);
        notifyLayout = (RelativeLayout) rootView.findViewById(R.id.imm_notify_setting);
        lineView1 = rootView.findViewById(R.id.imm_lineView1);
        lineView2 = rootView.findViewById(R.id.imm_lineView2);
        lineView3 = rootView.findViewById(R.id.imm_lineView3);
        redPointView = (ImageView) rootView.findViewById(R.id.imm_red_point);
        versionView = (TextView) rootView.findViewById(R.id.imm_tv_login_version);
        companyServiceView = (TextView) rootView.findViewById(R.id.imm_company_service_line);
        checkVersionLayout = (LinearLayout) rootView.findViewById(R.id.imm_check_version_llayout);
        checkVersionView = (TextView) rootView.findViewById(R.id.imm_tv_check_version);

        prefs = PrefsHelper.getPrefs(context);

        loginName = prefs.getString("loginname", "");
        nickName = prefs.getString("nickname", "");
        userNumber = prefs.getString("usernumber", "");

        nicknameView.setText(nickName);
        usernameView.setText(loginName);

        if (prefs.getInt("userType", 0) > 0) {
            usernameView.setVisibility(View.GONE);
             roomInfoLayout.setVisibility(View.GONE);
            rechargeLayout.setVisibility(View.GONE);
            rechargeRecordLayout.setVisibility(View.GONE);
            lineView1.setVisibility(View.GONE);
            lineView2.setVisibility(View.GONE);
            lineView3.setVisibility(View.GONE);
            versionView.setText(context.getString(R.string.imm_setting_version) + CommonUtils.getVersionName(context));

            String enterprisename = prefs.getString("join_et_server1", "");
            if (enterprisename.indexOf("liveuc.net") > 0) {
                // For example, loginName "abc|john" shows "john". A '|' at index 0 or no '|' at
                // all leaves the full name.
                int pos = loginName.indexOf("|");
                if (pos > 0) {
                    usernameView.setText(loginName.substring(pos + 1, loginName.length()));
                }
                checkVersionLayout.setVisibility(View.GONE);

                // Spaces are placed around the first '0' when it is not the first character. For
                // example, "1230456" becomes "123 0 456", while "0123" is unchanged. Only the
                // first '0' is changed.
                if (userNumber.indexOf("0", 0) > 0) {
                    userNumber = userNumber.substring(0, userNumber.indexOf("0", 0)) + " 0 " + userNumber.substring(userNumber.indexOf("0", 0) + 1, userNumber.length());
                }
                orgNumberView.setText(getString(R.string.imm_setting_userinfo_liveucname) + userNumber);
            } else {
                notifyLayout.setVisibility(View.GONE);
                orgNumberView.setVisibility(View.GONE);

                // cug shows the check row, puts a label before the version, and gives the service
                // line two lines of text. ent shows the check row with the plain version. Any
                // other variant hides the check row.
                String cur_ver = PrefsHelper.getSdkString(prefs, "iactive_phone_version_type");
                if (cur_ver.equals("cug")) {
                    checkVersionLayout.setVisibility(View.VISIBLE);
                    versionView.setText(context.getString(R.string.imm_setting_third_version) + " " + context.getString(R.string.imm_setting_version) + CommonUtils.getVersionName(context));
                    companyServiceView.setText(context.getString(R.string.imm_company_iactive_server_line) + "\n" + context.getString(R.string.imm_company_third_cug_server_line));
                } else if (cur_ver.equals("ent")) {
                    checkVersionLayout.setVisibility(View.VISIBLE);
                    versionView.setText(context.getString(R.string.imm_setting_version) + CommonUtils.getVersionName(context));
                } else {
                    checkVersionLayout.setVisibility(View.GONE);
                }
            }
        } else {
            orgNumberView.setVisibility(View.GONE);
        }
    }

    // get current app versionCode
    private int getVersionCode() {
        // Returns 0 when the app's own package cannot be found.
        PackageManager packageManager = context.getPackageManager();

        PackageInfo packInfo;
        int versionCode = 0;

        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns false when the archive cannot be parsed, has no signatures, or names a different
     * package, when the installed package has no signatures, or when the lookup fails. Otherwise
     * the two signature arrays are compared as sets, so order and repeats do not matter. For
     * example, installed {A} against archive {A, B} gives false.
     */
    private boolean matchesInstalledSignature(File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts the system installer for the downloaded file and then finishes the host activity. If
     * startActivity throws, the exception is only printed and the activity stays open.
     */
    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Android 7 and later reject file URIs handed to other apps, so a content URI from
        // FileProvider is used, with a read grant for the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String cur_ver = PrefsHelper.getSdkString(prefs, "iactive_phone_version_type");
            if (cur_ver.equals("cug")) {
                // getUriForFile throws unless this authority matches a declared provider whose
                // paths cover the file's folder. That is why the authority follows the variant.
                intent.setDataAndType(FileProvider.getUriForFile(context, "com.jaldevel.android.ActiveMeeting7_cug.fileprovider", file), "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(FileProvider.getUriForFile(context, "com.jaldevel.android.ActiveMeeting7.fileprovider", file), "application/vnd.android.package-archive");
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        try {
            startActivity(intent);
            getActivity().finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Blocking network call; it must run off the main thread, as UpdateCheckTask does. The finally
     * block closes the reader and the stream and disconnects on every path.
     */
    public String fetchContent(String strUrl) {
        URL url = null;
        HttpURLConnection urlConn = null;

        String data = null;
        InputStream is = null;
        BufferedReader reader = null;
        try {
            url = new URL(strUrl);
            urlConn = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 5 seconds. An exception is thrown on to the
            // caller; a status other than 200 returns null. Lines are joined with no separator, so the result
            // has no line breaks.
            urlConn.setReadTimeout(5000);
            urlConn.setConnectTimeout(5000);
            urlConn.setRequestMethod("GET");
            is = urlConn.getInputStream();
            if (urlConn.getResponseCode() == 200) {
                // Without a charset argument the reader uses the platform default, which is UTF-8
                // on Android.
                reader = new BufferedReader(new InputStreamReader(is));
                StringBuffer sb = new StringBuffer("");
                String str = "";
                while ((str = reader.readLine()) != null) {
                    sb.append(str);
                }
                data = sb.toString();
            }
        } catch (Exception e0) {
            e0.printStackTrace();
            throw new RuntimeException(e0);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return data;
    }

    public static String[] splitString(String Source, String split) {
        if (Source == null) {
            return null;
        }
        Vector vector = new Vector();
        int index = 0;
        int pos = 0;
        // The loop continues only while the next match is at an index above 0. A separator at
        // index 0 ends the loop at once, so ".5" comes back as one piece.
        while (Source.indexOf(split, pos) > 0) {
            index = Source.indexOf(split, pos);
            vector.addElement(Source.substring(pos, index));
            pos = index + 1;
        }
        if (pos < Source.length()) {
            vector.addElement(Source.substring(pos));
        }

        String[] strs = new String[vector.size()];
        for (int i = 0; i < vector.size(); i++) {
            strs[i] = (String) vector.elementAt(i);
        }
        return strs;
    }

    /**
     * The URL is read from prefs when the task object is built. Every outcome is reported through
     * messageHandler: 1 update found, 2 no update, 3 empty reply, 4 any failure. The result is
     * always null.
     */
    public class UpdateCheckTask extends AsyncTask<Integer, Integer, String> {
        String updateUrl = prefs.getString("CNT_LiveUpdateUrl", "");

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                updateInfo = new UpdateInfo();
                String content = fetchContent(updateUrl);
                if (content == null || content.equals("")) {
                    Message msg = new Message();
                    msg.what = 3;
                    messageHandler.sendMessage(msg);
                    return null;
                }

                // Fields are separated by '|'. Index 1 holds the version and index 3 holds the
                // download URL. A reply with fewer than four fields throws an index error, which
                // the inner catch turns into code 4.
                String contents[] = content.split("\\|");

                try {
                    updateInfo.setVersion(contents[1]);
                    updateInfo.setUrl(contents[3]);
                    updateInfo.setDes(getString(R.string.imm_update_info_tip) + updateInfo.getVersion());

                    currentVersionCode = getVersionCode();
                    String version[] = splitString(contents[1], ".");
                    if (version != null && version.length == 4) {
                        latestVersionCode = Integer.parseInt(version[3]);
                    }
                    if (latestVersionCode > currentVersionCode) {
                        updateAvailable = true;
                    }

                    if (updateAvailable) {
                        // Prepares the message of the dialog that the download step will show.
                        progressDialog.setMessage(getString(R.string.imm_download_msg));
                        progressDialog.setCancelable(false);

                        // A helper thread waits one second, then posts code 1 or 2 according to
                        // updateAvailable, or code 4 if the wait is interrupted.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    Thread.sleep(1000);
                                    if (updateAvailable) {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        messageHandler.sendMessage(msg);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 2;
                                        messageHandler.sendMessage(msg);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Message msg = new Message();
                                    msg.what = 4;
                                    messageHandler.sendMessage(msg);
                                }
                            }
                        }.start();
                    } else {
                        Message msg = new Message();
                        msg.what = 2;
                        messageHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 4;
                    messageHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.what = 4;
                messageHandler.sendMessage(msg);
            }
            return null;
        }
    }

    /**
     * Runs on a plain thread started from the update dialog. The file is removed and the code 5
     * toast posted unless the download succeeds and the signatures match.
     */
    private class ApkDownloadTask implements Runnable {
        private String url;
        private String savePath;

        public ApkDownloadTask(String url, String savePath) {
            this.url = url;
            this.savePath = savePath;
        }

        @Override
        public void run() {
            try {
                File file = new File(savePath);
                // A leftover file from an earlier download is deleted first. A directory at that
                // path is left alone.
                if (!file.isDirectory()) {
                    file.delete();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                File file = FileDownloader.downloadFile(url, savePath, progressDialog);
                progressDialog.dismiss();
                // The installer starts only when FileDownloader returned a file and its signatures
                // equal those of the installed app.
                if (file != null && matchesInstalledSignature(file)) {
                    installApk(file);
                } else {
                    if (file != null) {
                        file.delete();
                    }
                    Message message = new Message();
                    message.what = 5;
                    messageHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Message message = new Message();
                message.what = 5;
                messageHandler.sendMessage(message);
            }
        }
    }

    /**
     * The size is in scaled pixels, because TextView.setTextSize with one argument uses the SP
     * unit.
     */
    private void setDialogTextSize(Dialog dialog, int size) {
        applyTextSize(dialog.getWindow().getDecorView(), size);
    }

    /**
     * Walks the tree depth first and resizes every TextView leaf, including buttons, since they
     * extend TextView.
     */
    private void applyTextSize(View view, int size) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = viewGroup.getChildAt(i);
                applyTextSize(childView, size); // 递归调用本方法
            }
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setTextSize(size); // 设置字体大小
        }
    }

    /**
     * Registered in onResume and removed in onPause. It redraws the dot from the current
     * MessageHandler.loggedIn value whenever the status action arrives.
     */
    class PhotoStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ImmUpdateMyPhotoStatusLocalBroadcastReceivediactive")) {
                if (!MessageHandler.loggedIn) {
                    redPointView.setImageResource(R.drawable.imm_onlineno);
                } else {
                    redPointView.setImageResource(R.drawable.imm_online);
                }
            }
        }
    }
}
