/*
 * Settings screen that shows the stored login and nick names, hides or shows entries according to
 * the stored user type, server host and build variant, and opens an activity for each entry.
 * onCreateView binds views and then listeners, once. onResume refreshes the names and, for some
 * configurations, registers a local broadcast receiver for the online-status dot, which onPause
 * removes. Logout clears stored login keys, picks the next screen by package and variant, ends
 * native and push sessions and resets static login state. The update check runs in an AsyncTask
 * that reads a pipe-separated version text and compares its last dotted number with the installed
 * version code. It reports through a main-thread Handler using numeric codes, and accepting an
 * update downloads the APK on a thread and hands it to the package installer.
 */
package cn.com.solvobex.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.meeting.core.MeetingMessageHandler;

import cn.com.lanrator.utils.HttpHelper;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.Logger;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.UserLoginTool;
import cn.com.lanrator.utils.VersionType;
import cn.com.lanrator.view.CustomDialog;
import cn.com.lanrator.view.ProgressDialog2;
import cn.com.solvobex.Recorder.RecordActivity;
import cn.com.solvobex.utils.DownloadUtils;
import cn.com.solvobex.vo.UpdateInfo;

import com.belrelor.android.Natives.NativeFuncs;
import com.tencent.android.tpush.XGPushManager;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.bravino.android.ActiveMeeting7.AboutActivity;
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
import java.util.Vector;

/**
 * Holds view references bound once in initViews, plus state shared by the click handlers, the
 * update task, its delay thread and the download thread.
 */
public class UserSettingFragment extends Fragment {
	
	private ProgressDialog2 progressDialog;
	private Context context;
	private TextView nicknameView;
	private TextView usernameView;
	private TextView orgNumberView;
	private SharedPreferences prefs;
	private RelativeLayout userInfoLayout;
	private RelativeLayout roomInfoLayout;
	private RelativeLayout rechargeLayout;
	private RelativeLayout rechargeRecordLayout;
	private String loginName; 
	private String nickName;
	private LinearLayout exitLayout;
	private RelativeLayout notifyLayout;
	private RelativeLayout recorderLayout;
	private View lineView1;
	private View lineView2;
	private View lineView3;
	private RelativeLayout aboutLayout;
	private ImageView redPointView = null;
	private TextView versionView;
	private TextView companyServiceView;
	private TextView copyrightView;
	private LinearLayout icpLayout = null;
	private TextView icpUrlView = null;
	private TextView checkVersionView;
	private LinearLayout checkVersionLayout;
	/**
	 * Read by onRequestPermissionsResult to decide whether a granted permission should start a
	 * version check.
	 */
	private boolean checkingVersion = false;
	private LocalBroadcastManager localBroadcastManager = null;
	private PhotoStatusReceiver photoStatusReceiver = null;
	/**
	 * Becomes true when the remote build number exceeds the installed version code; this class
	 * only ever assigns it true.
	 */
	private boolean updateAvailable = false;
	private String userNumber;
	/**
	 * Installed versionCode, as returned by getVersionCode, which gives 0 when the package lookup
	 * fails.
	 */
	private int currentVersionCode;
	private int latestVersionCode;

	/**
	 * Filled by UpdateCheckTask on its worker thread and read later by the handler and the
	 * download dialog, so it is set before code 1 is posted.
	 */
	private UpdateInfo updateInfo;
	private View rootView;
	
	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * creates the fragment, and toasts and the update dialog run there even when posted from
	 * worker threads. Codes are 1 update found, 2 no update, 3 no version info, 4 check failed, 5
	 * download failed and 6 no storage.
	 */
	private Handler messageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Depends on updateInfo having been filled by UpdateCheckTask before it posted
				// this code.
				showUpdateDialog(updateInfo.getDes(),
						updateInfo.getUrl());
				break;

			case 2:
				ToastUtils.showToast(context,  R.string.imm_check_version_no_update, 0);
				break;
				
			case 3:
				ToastUtils.showToast(context,  R.string.imm_check_version_not_check_info, 0);
				break;
				
			case 4:
				ToastUtils.showToast(context,  R.string.imm_check_version_check_failed, 0);
				break;
				
			case 5:
				ToastUtils.showToast(context,  R.string.imm_check_version_download_apk_failed, 0);
				break;				

			case 6:
				ToastUtils.showToast(context,  R.string.imm_check_version_no_write_storage_permission, 0);
				break;
			}
		}
	};
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			ViewStateListener viewStateListener = (ViewStateListener)activity;
		}catch(Exception e) {
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The context is stored before initViews, which needs it for preferences and strings.
		this.context = getActivity();
		// Inflated without a parent, so no container's layout parameters are applied to the root
		// element.
		rootView = inflater.inflate(R.layout.imm_fragment_setting, null);
		initViews();
		// Listeners are attached only after initViews has bound every view field they use.
		setListener();
		return rootView;
	}
	
	/**
	 * Keeps the online-status dot in step with the static login flag while the fragment is
	 * resumed.
	 */
	class PhotoStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only on the status action registered in onResume; the image chosen follows
			// MeetingMessageHandler.loggedIn.
			if (intent.getAction().equals("ImmUpdateMyPhotoStatusLocalBroadcastReceivediactive")) {
				if(!MeetingMessageHandler.loggedIn) {
					redPointView.setImageResource(R.drawable.imm_onlineno);
				} else {
					redPointView.setImageResource(R.drawable.imm_online);
				}				
			}
		}

	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Unregisters the receiver that onResume registered and drops it, so each onResume
		// registers a fresh one.
		if (localBroadcastManager != null && photoStatusReceiver != null){
			localBroadcastManager.unregisterReceiver(photoStatusReceiver);
			photoStatusReceiver = null;			
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 2 is handled here; other codes get only the superclass handling.
		if(requestCode == 2) {
			// A null or empty result array counts as denied and shows the toast.
			if(grantResults != null &&grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if(checkingVersion){
					checkingVersion = false;
					// A new progress dialog is made for each check because the task and the
					// download thread both use this field.
					progressDialog = new ProgressDialog2(context, R.style.imm_ProgressDialogStyle);
					new UpdateCheckTask().execute(0);
				}
			}else {
				ToastUtils.showToast(context, R.string.imm_check_version_no_write_storage_permission2, 0);
			}
		}
	}
	
	/**
	 * 服务器不是 meetcloud.example 且不是 SDK 版本时显示在线状态红点
	 */
	@Override
	public void onResume() {
		// Runs on every return to the fragment: it sets the dot's visibility, registers the status
		// receiver only when the dot is shown, then re-reads the names so values changed while
		// paused are shown.
		super.onResume();
		String cntServerIp = prefs.getString("join_et_server1", "");
		String iactive_phone_version_type = PrefsHelper.getString(prefs, "iactive_phone_version_type");
		// indexOf(...) > 0 matches only when the host text occurs after the first character of the
		// stored server; a missing value reads as empty, gives -1 and falls through.
		if (cntServerIp.indexOf("meetcloud.example") > 0) {
			redPointView.setVisibility(View.GONE);
		} else if (!iactive_phone_version_type.equals("imm_sdk")) {
			redPointView.setVisibility(View.VISIBLE);
			if(!MeetingMessageHandler.loggedIn) {
				redPointView.setImageResource(R.drawable.imm_onlineno);
			} else {
				redPointView.setImageResource(R.drawable.imm_online);
			}
			// Paired with onPause, which unregisters and clears this receiver.
			localBroadcastManager = LocalBroadcastManager.getInstance(context);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("ImmUpdateMyPhotoStatusLocalBroadcastReceivediactive");
			photoStatusReceiver  = new PhotoStatusReceiver();
			localBroadcastManager.registerReceiver(photoStatusReceiver,intentFilter);
		} else {
			redPointView.setVisibility(View.GONE);
		}
		loginName = prefs.getString("loginname", "");
		nickName = prefs.getString("nickname", "");
		nicknameView.setText(nickName);
		usernameView.setText(loginName);
		
		int uploadB = prefs.getInt("uploadisdisable", 0);
		// Hidden on every resume, whatever visibility initViews left.
		recorderLayout.setVisibility(View.GONE);
	}

	/**
	 * Reads the installed package's versionCode; when the package cannot be found it returns 0, so
	 * any positive remote build number then counts as newer.
	 */
	private int getVersionCode() {

		int versionCode = 0;

		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	/**
	 * Wires one click listener per entry. Most navigation entries tag their intent with the same
	 * fragment action string before starting the target activity.
	 */
	private void setListener() {
		/*
		 * 复制备案号并打开备案网址。
		 */
		icpLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Copies the filing number, confirms with a toast, then opens the filing address
				// from a string resource through a browser chooser.
				copyIcpToClipboard();
				ToastUtils.showToast(context, R.string.acim_public_filing_ipc_success_copy, Toast.LENGTH_SHORT);
				String uri = context.getString(R.string.acim_public_filing_ipc_url);				
				openInBrowser(uri);
			}
		});
		userInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    Intent userInfoSettingIntent = new Intent(context,UserInfoSettingActivity.class);
			    userInfoSettingIntent.setAction("Intent_Action_UserSettingFragment");
				startActivity(userInfoSettingIntent);
			}
		});
		roomInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    Intent roomInfoSettingIntent = new Intent(context,RoomInfoSettingActivity.class);
			    roomInfoSettingIntent.setAction("Intent_Action_UserSettingFragment");
				startActivity(roomInfoSettingIntent);
			}
		});
		
		recorderLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,RecordActivity.class);
				startActivity(intent);
				
			}
		});
		exitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 增加是否处于会议中的判断
				 */
				if(ActiveMeeting7Activity.instance != null){
					ToastUtils.showToast(context,  context.getString(R.string.imm_join_room_have_in_meeting_tip)+ActiveMeeting7Activity.roomId+"\n"+context.getString(R.string.imm_join_room_have_in_meeting_tip2), Toast.LENGTH_LONG);
				}else{
					CustomDialog.Builder builder = new CustomDialog.Builder(context);
					builder.setTitle(R.string.imm_setting_exit);
					builder.setMessage(getString(R.string.imm_setting_exit_cfg));
					// Not cancelable, so the dialog closes only through one of its two buttons.
					builder.setCancelable(false);

					builder.setPositiveButton(R.string.imm_setting_exit_btn,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Keys are removed before logout. logout still reads the variant and
							// the native-login flag, which clearLoginPrefs leaves in place.
							clearLoginPrefs();
							logout();
						}
					});

					builder.setNegativeButton(R.string.imm_contact_btn_cance,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					CustomDialog dialog = builder.create();
					dialog.show();
				}
			}
		});
		rechargeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent rechargeActivityIntent = new Intent(context,RechargeActivity.class);
				rechargeActivityIntent.setAction("Intent_Action_UserSettingFragment");
				startActivity(rechargeActivityIntent);
			}
		});
		rechargeRecordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent rechargeSearchActivityIntent = new Intent(context,RechargeSearchActivity.class);
				rechargeSearchActivityIntent.setAction("Intent_Action_UserSettingFragment");
				startActivity(rechargeSearchActivityIntent);
			}
		});
		companyServiceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.callServiceLine(context);
			}
		});
		notifyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent notifyIntent = new Intent(context,NotifyInvite.class);
				notifyIntent.setAction("Intent_Action_UserSettingFragment");
				startActivity(notifyIntent);
			}
		});
		aboutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent aboutIntent = new Intent(context,AboutActivity.class);
				startActivity(aboutIntent);
			}
		});
		
		checkVersionView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**
				 * 增加是否处于会议中的判断
				 */
				checkingVersion = true;
				// Same in-meeting guard as exit. checkingVersion is cleared on both paths before
				// anything runs, so a later permission result does not start a second check.
				if(ActiveMeeting7Activity.instance != null){
					ToastUtils.showToast(context,  context.getString(R.string.imm_join_room_have_in_meeting_tip)+ActiveMeeting7Activity.roomId+"\n"+context.getString(R.string.imm_join_room_have_in_meeting_tip2), Toast.LENGTH_LONG);
					checkingVersion = false;
				}else{
					checkingVersion = false;
					progressDialog = new ProgressDialog2(context, R.style.imm_ProgressDialogStyle);
					// The task constructor reads the update URL and server address from prefs at
					// this moment; the int argument is not read.
					new UpdateCheckTask().execute(0);
				}
			}
		});
	}
	/**
	 * Chooses the next screen by package name and then by variant. The main package goes to
	 * WhatActivity, cug starts the login activity of a fixed separate package, ent and spt start
	 * the login activity inside this app's package, and other variants just finish the host
	 * activity. The session teardown below runs in every case.
	 */
	private void logout() {
		String packName = context.getPackageName().toString();
		if(packName.equals("com.bravino.android.ActiveMeeting7"))
		{
			Intent whatActivityIntent = new Intent(context,WhatActivity.class);
			whatActivityIntent.setAction("Intent_Action_UserSettingFragment");
			startActivity(whatActivityIntent);
			getActivity().finish();
		}else{
			String iactive_phone_version_type = PrefsHelper.getString(prefs, "iactive_phone_version_type");
			if(iactive_phone_version_type.equals("cug")) {
				Intent loginActivityIntent = new Intent("com.jaldevel.android.ActiveMeeting7_cug.UserLoginActivity.Action.Start");
				loginActivityIntent.setClassName("com.jaldevel.android.ActiveMeeting7_cug", "com.jaldevel.android.ActiveMeeting7_cug.UserLoginActivity");
				startActivity(loginActivityIntent);
				getActivity().finish();
			} else if(iactive_phone_version_type.equals("ent")) {
				Intent loginActivityIntent = new Intent("com.jaldevel.android.ActiveMeeting7.UserLoginActivity.Action.Start");
				loginActivityIntent.setClassName(ToastUtils.getAppPackageName(context), "com.jaldevel.android.ActiveMeeting7.UserLoginActivity");
				startActivity(loginActivityIntent);
				getActivity().finish();
			} else if(iactive_phone_version_type.equals("spt")) {
				Intent loginActivityIntent = new Intent("com.jaldevel.android.ActiveMeeting7.UserLoginActivity.Action.Start");
				loginActivityIntent.setClassName(ToastUtils.getAppPackageName(context), "com.jaldevel.android.ActiveMeeting7.UserLoginActivity");
				startActivity(loginActivityIntent);
				getActivity().finish();
			} else {
				getActivity().finish();
			}

		}
		// Native logout runs only when the stored flag equals 1; a missing key reads as 0 and
		// skips it.
		if(prefs.getInt("m_bGkInno", 0) == 1){
			NativeFuncs.nativeLoginOut();
		}
		// Ends push registration and clears bound push accounts, both through the application
		// context.
		XGPushManager.unregisterPush(context.getApplicationContext());
		XGPushManager.clearAccounts(context.getApplicationContext());
		
		UserLoginTool.clientId = "";
		// loggedIn false makes the status dot show the offline image on the next status update or
		// resume.
		MeetingMessageHandler.loggedIn = false;
		MeetingMessageHandler.enabled = true;
		MeetingMessageHandler.paused = false;
	}
	/**
	 * Removes identity, server, upload and cached room-list keys, then resets the HTTP helper's
	 * server settings. The variant key and the native-login flag are not removed.
	 */
	private void clearLoginPrefs() {
		PrefsHelper.removeKey(prefs,"userId");
		PrefsHelper.removeKey(prefs,"email");
		PrefsHelper.removeKey(prefs,"mphone");
		PrefsHelper.removeKey(prefs,"enterprisename");
		PrefsHelper.removeKey(prefs,"loginname");
		PrefsHelper.removeKey(prefs,"nickname");
		PrefsHelper.removeKey(prefs,"orgloginname");
		PrefsHelper.removeKey(prefs,"orgnumber");
		PrefsHelper.removeKey(prefs,"usernumber");
		PrefsHelper.removeKey(prefs,"userType");
		PrefsHelper.removeKey(prefs,"join_et_server1");
		PrefsHelper.removeKey(prefs,"join_et_server1_port");
		PrefsHelper.removeKey(prefs,"uploadisdisable");
		PrefsHelper.removeKey(prefs,"uploadurl");
		PrefsHelper.removeKey(prefs,"loged.room.infos.storage.json");
		PrefsHelper.removeKey(prefs,"loged.notify.room.infos.storage.json");
		HttpHelper.resetServerConfig();
	}
	
	/**
	 * Binds every view, then hides entries by three tests in order: the ent_pure build tag, a
	 * positive stored userType, and, within that, the server host and the variant.
	 */
	private void initViews() {
		nicknameView = (TextView) rootView.findViewById(R.id.imm_nickname);
		usernameView = (TextView) rootView.findViewById(R.id.imm_username);
		orgNumberView = (TextView) rootView.findViewById(R.id.imm_orgnumber);
		userInfoLayout = (RelativeLayout) rootView.findViewById(R.id.imm_user_info_rl);
		exitLayout = (LinearLayout) rootView.findViewById(R.id.imm_exit_rl);
		roomInfoLayout = (RelativeLayout) rootView.findViewById(R.id.imm_room_info_rl);
		recorderLayout = (RelativeLayout) rootView.findViewById(R.id.imm_recorder_file_upload_rl);
		rechargeLayout = (RelativeLayout) rootView.findViewById(R.id.imm_recharge_rl);
		rechargeRecordLayout = (RelativeLayout) rootView.findViewById(R.id.imm_recharge_record_rl);
		aboutLayout = (RelativeLayout) rootView.findViewById(R.id.imm_iactive_about);
		notifyLayout = (RelativeLayout) rootView.findViewById(R.id.imm_notify_setting);
		lineView1 = rootView.findViewById(R.id.imm_lineView1);
		lineView2 = rootView.findViewById(R.id.imm_lineView2);
		lineView3 = rootView.findViewById(R.id.imm_lineView3);
		redPointView = (ImageView) rootView.findViewById(R.id.imm_red_point);
		versionView = (TextView) rootView.findViewById(R.id.imm_tv_login_version);
		companyServiceView = (TextView) rootView.findViewById(R.id.imm_company_service_line);
		copyrightView = (TextView) rootView.findViewById(R.id.imm_company_copyright);
		checkVersionLayout = (LinearLayout) rootView.findViewById(R.id.imm_check_version_llayout);
		checkVersionView = (TextView) rootView.findViewById(R.id.imm_tv_check_version);
		icpLayout = (LinearLayout) rootView.findViewById(R.id.imm_company_record_icp_ly);
		icpUrlView = (TextView) rootView.findViewById(R.id.imm_company_record_icp_url);
		if (VersionType.versionTag.equals("ent_pure")) {
			companyServiceView.setVisibility(View.GONE);
			copyrightView.setVisibility(View.GONE);
			icpLayout.setVisibility(View.GONE);
			icpUrlView.setVisibility(View.GONE);
		}
		prefs = PrefsHelper.getPreferences(context);
		loginName = prefs.getString("loginname", "");
		nickName = prefs.getString("nickname", "");
		userNumber = prefs.getString("usernumber", "");
		nicknameView.setText(nickName);
		usernameView.setText(loginName);
		// A positive userType hides the username, room, recharge rows and their dividers, and
		// fills in the version text. userType 0 or a missing key only hides the organisation
		// number.
		if(prefs.getInt("userType", 0) > 0) {
			usernameView.setVisibility(View.GONE);
			roomInfoLayout.setVisibility(View.GONE);
			rechargeLayout.setVisibility(View.GONE);
			rechargeRecordLayout.setVisibility(View.GONE);
			lineView1.setVisibility(View.GONE);
			lineView2.setVisibility(View.GONE);
			lineView3.setVisibility(View.GONE);
			versionView.setText(context.getString(R.string.imm_setting_version)+ ToastUtils.getVersionName(context));
			String cntServerIp = prefs.getString("join_et_server1", "");
			if (cntServerIp.indexOf("meetcloud.example") > 0) {
				// Shows only the part after the first '|', e.g. 'org|user1' becomes 'user1'. With
				// no '|', or a '|' at index 0, the full login name stays.
				int indexValueIndex = loginName.indexOf("|");
				if(indexValueIndex > 0) {
					String shownName = loginName.substring(indexValueIndex+1, loginName.length());
					usernameView.setText(shownName);
				}
				checkVersionLayout.setVisibility(View.GONE);
				// Puts spaces around the first '0' when it is not the first character, e.g.
				// '12304' becomes '123 0 4'. Later zeros are left as they are.
				if(userNumber.indexOf("0", 0) > 0) {
					String userNumberOne= userNumber.substring(0, userNumber.indexOf("0", 0));
					String userNumberTwo= userNumber.substring(userNumber.indexOf("0", 0)+1, userNumber.length());
					userNumber = userNumberOne + " 0 " + userNumberTwo;
				}
				orgNumberView.setText(getString(R.string.imm_setting_userinfo_liveucname)+userNumber);
			} else {
				// Other hosts hide the notify row and the organisation number; the variant then
				// decides whether version checking is offered.
				notifyLayout.setVisibility(View.GONE);
				orgNumberView.setVisibility(View.GONE);
				String iactive_phone_version_type = PrefsHelper.getString(prefs, "iactive_phone_version_type");
				if (iactive_phone_version_type.equals("cug")) {
					checkVersionLayout.setVisibility(View.VISIBLE);
					versionView.setText(context.getString(R.string.imm_setting_third_version) + " " + context.getString(R.string.imm_setting_version)+ ToastUtils.getVersionName(context));
					companyServiceView.setText(context.getString(R.string.imm_company_iactive_server_line) + "\n" + context.getString(R.string.imm_company_third_cug_server_line));
				} else if(iactive_phone_version_type.equals("ent")) {
					checkVersionLayout.setVisibility(View.VISIBLE);
					versionView.setText(context.getString(R.string.imm_setting_version)+ ToastUtils.getVersionName(context));
				} else if(iactive_phone_version_type.equals("spt")) {
					companyServiceView.setVisibility(View.GONE);
					copyrightView.setVisibility(View.GONE);
					checkVersionLayout.setVisibility(View.VISIBLE);
					versionView.setText(context.getString(R.string.imm_setting_version)+ ToastUtils.getVersionName(context));
				} else{
					// Unknown variants hide the check-version entry.
					checkVersionLayout.setVisibility(View.GONE);
				}
			}
		} else {
			orgNumberView.setVisibility(View.GONE);
		}

	}
	/**
	 * Tries the content clipboard API and, on any exception, falls back to the older text
	 * clipboard with the same text.
	 */
	private void copyIcpToClipboard() {
		String icp = context.getString(R.string.imm_company_record_icp);
		try {
			android.content.ClipboardManager cmb = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			android.content.ClipData clip = android.content.ClipData.newPlainText("Label", icp);
			cmb.setPrimaryClip(clip);
		} catch (Exception e) {
			android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(icp);
		}
      
	}
	/**
	 * Starts the package installer for the downloaded file in a new task and finishes the host
	 * activity; a failure to start is only logged.
	 */
	private void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// From Android N, file URIs cannot be passed to other apps, so a FileProvider content URI
		// with a temporary read grant is used. The cug variant uses a fixed provider authority,
		// and the others derive it from the package name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
			String iactive_phone_version_type = PrefsHelper.getString(prefs, "iactive_phone_version_type");
			if (iactive_phone_version_type.equals("cug")) {
				intent.setDataAndType(FileProvider.getUriForFile(context,"com.jaldevel.android.ActiveMeeting7_cug.fileprovider", file), "application/vnd.android.package-archive");
			} else {
				intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
			}
		} else {
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}
		try {
			startActivity(intent);
			getActivity().finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Performs a blocking GET with 5-second connect and read timeouts, so it must run off the main
	 * thread. A non-200 response returns null. Any exception is wrapped in a RuntimeException
	 * after the finally block closes the reader and stream and disconnects.
	 */
	public String fetchUrlContent(String urlString) {
		String urlContentString = null;
		URL url;
		HttpURLConnection conn = null;
		InputStream is = null;
		BufferedReader br = null;
		
		try {
			url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(5000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			is = conn.getInputStream();
			if (conn.getResponseCode() == 200) {
				br = new BufferedReader(new InputStreamReader(is));
				// Lines are joined without separators because readLine drops line breaks, e.g. a
				// two-line body 'a','b' becomes 'ab'.
				StringBuffer buf = new StringBuffer("");
				String tmp = null;
				while (true) {
					tmp = br.readLine();
					if (tmp == null) {
						break;
					}
					buf.append(tmp);
				}
				urlContentString = buf.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		} finally {
			
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				br = null;
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return urlContentString;
	}

	/**
	 * Reads its fields from prefs when it is constructed, on the caller's thread. Every outcome
	 * goes back through messageHandler; onPostExecute is not overridden.
	 */
	public class UpdateCheckTask extends AsyncTask<Integer, Integer, String> {
		String updateUrl = prefs.getString("CNT_LiveUpdateUrl", "");
		String mcuIp = prefs.getString("mcu_ip", "");

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			try {
				// A match with this server address ends the check with code 3 and no network
				// request.
				if (mcuIp.equals("master.vendor.example")) {
					Message msgNoInformation = new Message();
					msgNoInformation.what = 3;
					messageHandler.sendMessage(msgNoInformation);
					return null;
				} else {
					updateInfo = new UpdateInfo();
					// A fetch failure throws and reaches the outer catch, which sends code 4.
					String versionInfo = fetchUrlContent(updateUrl);
					Logger.logInfo("iactiveinfo", versionInfo);
					if (versionInfo != null && !versionInfo.equals("")) {
						String[] versionInfos = versionInfo.split("\\|");
						try {
							updateInfo.setVersion(versionInfos[1]);
							updateInfo.setUrl(versionInfos[3]);
							updateInfo.setDes(getString(R.string.imm_update_info_tip) + updateInfo.getVersion());
							currentVersionCode = getVersionCode();
							String[] newVersionArray = splitString(versionInfos[1], ".");			
							// Only a four-part version updates latestVersionCode; a non-numeric
							// fourth part throws and sends code 4.
							if(newVersionArray != null && newVersionArray.length == 4) {
								latestVersionCode = Integer.parseInt(newVersionArray[3]);
							}
							if (latestVersionCode > currentVersionCode) {
								updateAvailable = true;
							}
							if (updateAvailable) {
								// The progress dialog is configured here but shown only when the
								// user accepts the download.
								progressDialog.setMessage(getString(R.string.imm_download_msg));
								progressDialog.setCancelable(false);
								// Waits one second on a separate thread before posting code 1,
								// without holding up the task itself.
								new Thread() {
									@Override
									public void run() {
										super.run();
										try {
											Thread.sleep(1000);
											if (updateAvailable) {
												Message msgIsUpdate = new Message();
												msgIsUpdate.what = 1;
												messageHandler.sendMessage(msgIsUpdate);
											} else {
												Message msgNoUpdate = new Message();
												msgNoUpdate.what = 2;
												messageHandler.sendMessage(msgNoUpdate);
											}
										} catch (Exception e) {
											e.printStackTrace();
											Message msgCheckError = new Message();
											msgCheckError.what = 4;
											messageHandler.sendMessage(msgCheckError);
										}
									}
								}.start();
							} else {
								Message msgNoUpdate = new Message();
								msgNoUpdate.what = 2;
								messageHandler.sendMessage(msgNoUpdate);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Message msgCheckError = new Message();
							msgCheckError.what = 4;
							messageHandler.sendMessage(msgCheckError);
						}
						
					} else {
						// A null or empty body sends code 3.
						Message msgNoInformation = new Message();
						msgNoInformation.what = 3;
						messageHandler.sendMessage(msgNoInformation);
						return null;
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				Message msgCheckError = new Message();
				msgCheckError.what = 4;
				messageHandler.sendMessage(msgCheckError);
			}
			return null;
		}
	}
	/**
	 * Wraps the VIEW intent in a chooser; when nothing can be started, a toast asks the user to
	 * get a browser.
	 */
	private void openInBrowser(String uri) {
		try {
			Uri mapUrl = Uri.parse(uri);
			Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW, mapUrl);
			mapIntent = Intent.createChooser(mapIntent,context.getString(R.string.acim_please_select_browser));
			startActivity(mapIntent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showToast(context, context.getString(R.string.acim_please_download_browser), Toast.LENGTH_SHORT);
		}
	}
	/**
	 * Walks the view tree depth-first and sets every TextView leaf, buttons included, to the given
	 * size in sp. View groups are only descended into, and other views are left as they are.
	 */
	private void applyViewTextSize(View view, int size) {
		if (view instanceof ViewGroup) {
			ViewGroup p = (ViewGroup) view;
			int count = p.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = p.getChildAt(i);
				this.applyViewTextSize(child, size);
			}
		} else if (view instanceof TextView) {
			TextView textview = (TextView) view;
			textview.setTextSize(size);
		}
	}
	/**
	 * Runs on a plain thread. It clears any old file at the target path, downloads while the
	 * shared progress dialog shows progress, then installs; any failure dismisses the dialog and
	 * posts code 5.
	 */
	private class ApkDownloadTask implements Runnable {
		private String downLoadUrl;
		private String filePath;
		public ApkDownloadTask(String downLoadUrl, String saveFilePath) {
			this.downLoadUrl = downLoadUrl;
			this.filePath = saveFilePath;
		}
		
		@Override
		public void run() {
			
			try {
				File f = new File(filePath);
				// A leftover file at the path is deleted first; a directory there is kept.
				if (!f.isDirectory()) {
					f.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			File file;
			try {
				file = DownloadUtils.downloadFile(downLoadUrl, filePath,progressDialog);
				progressDialog.dismiss();
				installApk(file);
			} catch (Exception e) {
				e.printStackTrace();
				progressDialog.dismiss();
				Message msgApkError= new Message();
				msgApkError.what = 5;
				messageHandler.sendMessage(msgApkError);
			}
			
		}
	}
	public static String[] splitString(String str, String sep) {
		if (str == null)
			return null;
		Vector<String> v = new Vector<String>();

		int m = 0, n = 0;
		// The loop runs only while the next separator is after index 0, so a separator at the very
		// start leaves the whole string as one piece.
		while (str.indexOf(sep, n) > 0) {
			m = str.indexOf(sep, n);
			v.addElement(str.substring(n, m));
			n = m + 1;
		}
		if (n < str.length()) {
			v.addElement(str.substring(n));
		}

		String[] strs = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			strs[i] = v.elementAt(i);
		}
		return strs;
	}
	/**
	 * Applies the size through the dialog window's decor view, so the title, message and buttons
	 * all change.
	 */
	private void applyDialogTextSize(Dialog dialog, int size) {
		Window window = dialog.getWindow();
		View mView = window.getDecorView();
		this.applyViewTextSize(mView, size);

	}
	/**
	 * Asks whether to download the update. Accepting saves the file into the app's internal files
	 * directory, named after the last path segment of the download URL.
	 */
	private void showUpdateDialog(String message, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.imm_download_title));
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.imm_save),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(context.getFilesDir().getAbsolutePath() == null && context.getFilesDir().getAbsolutePath().equals("")){
							Message msgNoAppFilesDir = new Message();
							msgNoAppFilesDir.what = 6;
							messageHandler.sendMessage(msgNoAppFilesDir);
						}else{
							String downLoadUrl = updateInfo.getUrl();
							// e.g. '.../dl/app-7.apk' gives 'app-7.apk'; a URL with no '/' keeps
							// the whole string, because lastIndexOf gives -1 and the substring
							// starts at 0.
							String saveName=downLoadUrl.substring(downLoadUrl.lastIndexOf("/")+1, downLoadUrl.length());
						
							ApkDownloadTask downloadThread = new ApkDownloadTask(downLoadUrl, context.getFilesDir().getAbsolutePath()+"/"+saveName);
							// The dialog is shown here on the main thread, before the download
							// thread starts using it.
							progressDialog.show();
							new Thread(downloadThread).start();
							// The isWhats key is removed once the download has been started.
							PrefsHelper.removeKey(prefs,"isWhats");
						}
					}
				});

		builder.setNegativeButton(getString(R.string.imm_tv_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		// Applied after show(), once the dialog's views have been created.
		this.applyDialogTextSize(alertDialog, 16);
	}
}
