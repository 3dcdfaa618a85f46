/*
 * Main tab screen of the meeting app. A bottom tab bar swaps fragments into one content frame:
 * join list, create list, contacts, user settings or exit-SDK. Tabs that need an account fall back
 * to a login fragment while the "userId" preference is not positive. On creation it reads saved
 * credentials, starts the background service, logs in through the native layer with the master
 * server list, and fetches upload settings in the background. A local-broadcast receiver handles
 * kick-out messages, and incoming intents select a tab by their "TAG" extra or launch a meeting
 * directly.
 */
package com.bravino.android.ActiveMeeting7;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.meeting.core.MeetingMessageHandler;
import app.meeting.core.MeetingSession;
import app.parser.MeetManagerParser;

import cn.com.lanrator.utils.HttpHelper;
import cn.com.lanrator.utils.Logger;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.MeetingLauncher;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.UserLoginTool;
import cn.com.lanrator.utils.VersionType;
import cn.com.lanrator.view.CustomDialog;
import cn.com.lanrator.vo.IaMeetManagerVo;
import cn.com.lanrator.vo.MasterInfo;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Room;
import cn.com.solvobex.fragment.ConstactFatherFragment;
import cn.com.solvobex.fragment.CreateOrgRoomListFragment;
import cn.com.solvobex.fragment.CreateRoomListFragment;
import cn.com.solvobex.fragment.JoinRoomListFragment;
import cn.com.solvobex.fragment.LoginFragment;
import cn.com.solvobex.fragment.OrgContactFatherFragment;
import cn.com.solvobex.fragment.UserSettingFragment;
import cn.com.solvobex.fragment.ViewStateListener;
import cn.com.solvobex.utils.MeetMngGkService;
import cn.com.lanrator.utils.PermissionUtils;
import cn.com.solvobex.utils.StringUtils;
import cn.com.solvobex.vo.CreateRoomInfo;

import com.belrelor.android.Natives.ConfigMethod;
import com.belrelor.android.Natives.NativeFuncs;
import com.tencent.android.tpush.XGPushManager;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.AppManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinRoomActivity extends FragmentIactiveBaseActivity
		implements ViewStateListener, CustomAdapt {
	public static int sCounter;
	/**
	 * Set to the newest instance in onCreate.
	 */
	public static JoinRoomActivity sInstance;
	public static boolean sInviteScreenShowing;

	/**
	 * The activity itself, assigned in onCreate before any dialog or preference access uses it.
	 */
	private Context context;
	
	/**
	 * A new fragment is created on every join-tab click.
	 */
	JoinRoomListFragment joinRoomListFragment;
	/**
	 * Organisation contacts fragment. selectTab checks its dataLoaded flag before letting the user
	 * leave the contacts tab, and onActivityResult and handleIntent forward request code 2601
	 * results to it.
	 */
	OrgContactFatherFragment orgContactFragment;

	/**
	 * Time of the back press that showed the exit toast; a second press within 2000 ms of it
	 * exits.
	 */
	private long lastBackPressTime;

	private ImageButton joinRoomButton; // 加入会议tab
	private ImageButton createRoomButton; // 创建会议tab
	private ImageButton userSettingButton; // 用户设置tab
	private ImageButton invoiceButton; // 联系人tab
	private ImageButton exitSdkButton; // 退出SDK tab

	private TextView joinRoomText; // 加入会议tab标题
	private TextView createRoomText; // 创建会议tab标题
	private TextView userSettingText; // 用户设置tab标题
	private TextView contactText; // 联系人tab标题
	private TextView exitSdkText; // 退出SDK tab标题

	private RelativeLayout bottomContactLayout; // 底部TAB公司通讯录
	private RelativeLayout bottomUserSettingLayout; // 底部TAB用户设置
	private RelativeLayout bottomExitSdkLayout; // 底部TAB退出SDK

	/**
	 * Last tab view accepted by selectTab, used to detect that the user is leaving the contacts
	 * tab.
	 */
	private View prevSelectedView;

	private SharedPreferences preferences;

	private String mcuIp;
	private String loginName;
	private String password;

	/**
	 * Filled in findViews with join, create and contacts pairs, plus either the exit-SDK pair or
	 * the user-setting pair. selectTab highlights only the pair whose button id matches.
	 */
	private List<ButtonLabelPair> tabItems = new ArrayList<ButtonLabelPair>();

	/**
	 * Set from the intent in handleIntent. The next organisation contacts display consumes it and
	 * resets it to false.
	 */
	private boolean isFromCreateOrgRoom = false;

	/**
	 * 0 selects the personal fragments and any other value the organisation ones, while
	 * selectTab's guard checks exactly 1. Reloaded from the "userType" preference in findViews and
	 * setVisibility.
	 */
	int userType = 0;

	private boolean isInited;

	/**
	 * RoomID brought back by a create-org-room intent. showCreateRoomList hands it to the
	 * organisation list once and then resets it to 0.
	 */
	private int pendingRoomId = 0;

	/**
	 * Passed to NativeFuncs.nativeSetDeviceType right before each native login in loginToServer.
	 */
	int deviceType = 53;

	// 加入会议tab事件
	private View.OnClickListener joinRoomListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// selectTab refuses while an organisation contacts list is still loading, and the
			// click is then ignored entirely.
			if (!selectTab(v)) {
				return;
			}
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			joinRoomListFragment = new JoinRoomListFragment();
			transaction.replace(R.id.imm_fl_content, joinRoomListFragment, "JoinRoomListFragment");
			transaction.addToBackStack("tag");
			transaction.commit();
			selectTab(v);
			setStatusBarStyle(false);
		}
	};

	// 联系人
	private View.OnClickListener contactListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!selectTab(v)) {
				return;
			}
			// A userId of 0 or less means no account. Login type 2 uses the same numbering
			// setCheckedCount maps to tabs: 1 create, 2 contacts, 3 user settings.
			int uid = preferences.getInt("userId", 0);
			if (uid <= 0) {
				// 弹出登陆窗口
				showLoginFragment(2);
			} else {
                if(userType == 0){
                	FragmentManager fragmentManager = getSupportFragmentManager();
                	FragmentTransaction transaction = fragmentManager.beginTransaction();
                	ConstactFatherFragment constactFatherFragment = new ConstactFatherFragment();
                	transaction.replace(R.id.imm_fl_content, constactFatherFragment, "ConstactFatherFragment");
                	transaction.addToBackStack(null);
                	transaction.commit();
                }else{
                	FragmentManager fragmentManager = getSupportFragmentManager();
                	FragmentTransaction transaction = fragmentManager.beginTransaction();
                	orgContactFragment = new OrgContactFatherFragment();
                	// Preselection only happens when returning from the create-org-room flow with
                	// a non-empty id list. The flag is cleared afterwards so later visits start
                	// without a selection.
                	if(isFromCreateOrgRoom && selectedOrgContactIds!=null && selectedOrgContactIds.size()>0) {
				        orgContactFragment.setKeepSelection(isFromCreateOrgRoom);
						orgContactFragment.setPreselected(selectedOrgContactIds);
				    }
					transaction.replace(R.id.imm_fl_content, orgContactFragment, "OrgContactFatherFragment");
					transaction.addToBackStack(null);
					transaction.commit();
					isFromCreateOrgRoom = false;
                }
                setStatusBarStyle(false);
			}
		}
	};

	// 创建会议tab事件
	private View.OnClickListener createRoomListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!selectTab(v)) {
				return;
			}
			// showCreateRoomList makes its own login check, so no userId test is needed here.
			showCreateRoomList();
			setStatusBarStyle(false);
		}
	};

	// 用户设置tab事件
	private View.OnClickListener userSettingListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!selectTab(v)) {
				return;
			}
			int uid = preferences.getInt("userId", 0);
			if (uid <= 0) {
				showLoginFragment(3);
			} else {
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				// 用户设置面板
				UserSettingFragment userSettingFragment = new UserSettingFragment();
				transaction.replace(R.id.imm_fl_content, userSettingFragment, "UserSettingFragment");
				transaction.addToBackStack(null);
				transaction.commit();
				// This is the only tab that switches the status bar to black; the other tabs
				// restore the main colour.
				setStatusBarStyle(true);
			}
		}
	};

	/**
	 * Asks for confirmation, then signs out completely, including the saved username and password,
	 * and closes every activity AppManager tracks.
	 */
	private View.OnClickListener exitSdkListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!selectTab(v)) {
				return;
			}
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setTitle(R.string.imm_comm_dialog_title);
			builder.setMessage(R.string.imm_setting_exit_sdk);
			builder.setPositiveButton(R.string.imm_setting_exit_btn, new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					clearSavedLogin(true);
					// resetLoginState reads "m_bGkInno", which clearSavedLogin does not remove, so
					// the native logout still runs after the keys are cleared.
					resetLoginState();
					AppManager.getInstance().finishAll();
					dialog.dismiss();
				}
			});

			builder.setNegativeButton(R.string.imm_tv_cancel, new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();
		}
	};

	/**
	 * Both fields are created together in onResume when the receiver is null, and released in
	 * onDestroy.
	 */
	private LocalBroadcastManager localBroadcastManager = null;
	private KickOutReceiver kickOutReceiver = null;

	/**
	 * Created on the thread that builds the activity, and used only to post the kick-out dialogs.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};
	private String enterpriseName;
	/**
	 * Contact ids from the "imm.continue.select.org.contact" extra; may be null when the intent
	 * lacks it.
	 */
	private ArrayList<Integer> selectedOrgContactIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imm_activity_join);
		VersionType.isEnterprise();
		setStatusBarStyle(false);
		context = this;
		sInstance = this;
		// Registration lets AppManager.finishAll close this activity on exit.
		AppManager.getInstance().addActivity(this);
		preferences = PrefsHelper.getPreferences(context);
		PrefsHelper.putBoolean(preferences, "imm_is_have_meetmng", true);
		// Small-screen and no-touch builds force the auto-answer preference on at every creation.
		if(VersionType.isSmallScreen() || VersionType.isNoTouch()) {
            PrefsHelper.putBoolean(preferences, "imm_enable_auto_res_call", true);
        }
		// 安装后是否首次进行会议
		preferences.getBoolean("imm_is_first_into_meetmng", true);
		// 是否已弹窗提示过自动弹出会议悬浮窗权限的问题
		boolean hasShowOverlay = preferences.getBoolean("imm_is_first_show_auto_overlay_tip", false);

		MeetingSession.getInstance(this);

		// findViews needs preferences to be set first and must run before bindClickListeners,
		// because it assigns the buttons and fills tabItems. It also triggers the first login and
		// the DbCallTask.
		findViews();
		bindClickListeners();

		// isInited starts false on each new instance. The overlay tip is shown only once per
		// install because its flag is saved before the tip appears.
		if (!isInited) {
			isInited = true;

			if(!hasShowOverlay) {
			    PrefsHelper.putBoolean(preferences, "imm_is_first_show_auto_overlay_tip", true);
			    PermissionUtils.showPermissionTips(context, preferences);
            }
		}

		boolean hasShowTip = PrefsHelper.getBoolean(preferences, "imm_is_show_boot_start_tip", false);
		// The flag is saved only when the user accepts. Cancelling leaves it false, so the dialog
		// returns on the next creation.
		if (!hasShowTip) {
			final CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(context);
			dialogBuilder.setLargeStyle(true);
			dialogBuilder.setCancelable(false);
			dialogBuilder.setTitle(context.getString(R.string.imm_comm_dialog_title_2));
			dialogBuilder.setMessage(context.getString(R.string.imm_device_set_backsys_showview_permission_tip2));
			dialogBuilder.setPositiveButton(getString(R.string.imm_comm_dialog_positive), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					PermissionUtils.openAutoStartSettings(context);
					PrefsHelper.putBoolean(preferences, "imm_is_show_boot_start_tip", true);
					dialog.dismiss();
				}

			});
			dialogBuilder.setNegativeButton(getString(R.string.imm_cancel1), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});

			dialogBuilder.create().show();
		}

		if(MeetMngGkService.instance != null) {
			MeetMngGkService.instance.doNothing();
		}

		// A start request is sent on every creation; for an already running service the system
		// delivers it to the existing instance.
		Intent serviceIntent = MeetMngGkService.createStartIntent(this);
		startService(serviceIntent);
		// 读取userId状态
		readUserId();
		
		// Routes the launch intent through the same handleIntent path as later intents. It must
		// follow findViews, because handleIntent clicks the tab buttons.
		onNewIntent(getIntent());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.M)
	protected void onResume() {
		super.onResume();
		String mIp = preferences.getString("join_et_server1", "");
		int interP = mIp.indexOf("liveuc.net");
		// Only a match after position 0 counts here. Without such a match the service is started
		// again when isServiceRunning does not find it.
		if (interP > 0) {
			MeetingSession.networkUtils.setLiveuc(true);
			MeetingSession.networkUtils.setNetWorkEnabled(true);
		}else if(!isServiceRunning(this, "MeetMngGkService")){
			startService(MeetMngGkService.createStartIntent(this));
		}
		// The null check keeps repeated resumes from registering twice. The receiver stays
		// registered while paused or stopped, until onDestroy.
		if (kickOutReceiver == null) {
			localBroadcastManager = LocalBroadcastManager.getInstance(context);

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMTkickout");
			intentFilter.addAction("Imm_LocalBroadCast_Action_OnlineInfo_Mykickout");
			kickOutReceiver = new KickOutReceiver();
			localBroadcastManager.registerReceiver(kickOutReceiver, intentFilter);
		}
	}

	@Override
	public boolean isBaseOnWidth() {
		if (VersionType.isEnterprise()) {
			return true;
		}else if(VersionType.isNoTouch()){
			return false;
		}else if(VersionType.isOrgBuild()){
			return true;
		}else if(VersionType.isSmallScreen()){
			return true;
		}
		return true;
	}

	@Override
	public float getSizeInDp() {
		if (VersionType.isNoTouch()){
			return 420;
		}else if(VersionType.isSmallScreen()){
			return 320;
		}else {
			return 0;
		}
	}

	/**
	 * The native logout is gated on the same "m_bGkInno" value of 1 that gates nativeLogin in
	 * loginToServer. Resetting paused and loggedIn lets the next loginToServer call log in again.
	 */
	private void resetLoginState(){
		if(preferences.getInt("m_bGkInno", 0)==1){
			NativeFuncs.nativeLoginOut();
		}
		MeetingMessageHandler.loggedIn=false;
		MeetingMessageHandler.enabled = true;
		MeetingMessageHandler.paused = false;
	}

	@SuppressLint("NewApi")
	private void readUserId(){
		int userId = preferences.getInt("userId", 0);
	}

	/**
	 * All highlights are cleared first. The join listener must be attached before performClick,
	 * which opens the join list as the first content; prevSelectedView is still null, so
	 * selectTab's guard cannot refuse it.
	 */
	private void bindClickListeners() {
		for (ButtonLabelPair item : tabItems) {
			item.setSelected(false);
		}

		joinRoomButton.setOnClickListener(joinRoomListener);
		joinRoomButton.performClick();
		selectTab(joinRoomButton);

		createRoomButton.setOnClickListener(createRoomListener);
		invoiceButton.setOnClickListener(contactListener);
		userSettingButton.setOnClickListener(userSettingListener);
		// 设置监听器，退出SDK
		exitSdkButton.setOnClickListener(exitSdkListener);
	}

	/**
	 * false gives the main style colour and true gives black; only the user-setting tab passes
	 * true.
	 */
	private void setStatusBarStyle(boolean isBlack){
		if(!isBlack){
			if (Build.VERSION.SDK_INT >= 19) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(getResources().getColor(R.color.imm_main_style_color));
			}
		}else{
			if (Build.VERSION.SDK_INT >= 19) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(getResources().getColor(R.color.imm_black));
			}
		}
	}

	/**
	 * Besides finding views, this loads the saved credentials and userType and builds tabItems. It
	 * chooses contacts plus user-setting tabs or the exit-SDK tab, logs in, and starts the
	 * DbCallTask.
	 */
	private void findViews() {
		bottomContactLayout = (RelativeLayout) findViewById(R.id.imm_bottom_contact_layout);
		joinRoomButton = (ImageButton) findViewById(R.id.buttom_join_room);
		createRoomButton = (ImageButton) findViewById(R.id.imm_buttom_create_room);
		userSettingButton = (ImageButton) findViewById(R.id.imm_buttom_user_setting);
		invoiceButton = (ImageButton) findViewById(R.id.imm_buttom_invoice);

		notifyRoomPointLayout = (FrameLayout) findViewById(R.id.imm_notify_room_point_layout);
		notifyRoomPointNum = (TextView) findViewById(R.id.imm_notify_room_point_num);

		bottomUserSettingLayout = (RelativeLayout) findViewById(R.id.imm_bottom_usersetting_layout);
		bottomExitSdkLayout = (RelativeLayout) findViewById(R.id.imm_bottom_exit_sdk_layout);

		exitSdkButton = (ImageButton) findViewById(R.id.imm_buttom_exit_sdk);

		exitSdkText = (TextView) findViewById(R.id.imm_bottom_text_exitsdk);

		joinRoomText = (TextView) findViewById(R.id.imm_bottom_text_joinroom);
		createRoomText = (TextView) findViewById(R.id.imm_bottom_text_createroom);
		contactText = (TextView) findViewById(R.id.imm_bottom_text_contact);
		userSettingText = (TextView) findViewById(R.id.imm_bottom_text_usersetting);

		// These fields are what loginToServer receives below and what joinMeeting later puts into
		// MeetingInfo.
		userType = preferences.getInt("userType", 0);
		enterpriseName = preferences.getString("enterprisename", "");
		loginName = preferences.getString("loginname", "");
		password = preferences.getString("password", "");
		mcuIp = preferences.getString("mcu_ip", "");

		tabItems.add(new ButtonLabelPair(joinRoomButton, joinRoomText));
		tabItems.add(new ButtonLabelPair(createRoomButton, createRoomText));
		// The contacts pair is added even when its layout is hidden below.
		tabItems.add(new ButtonLabelPair(invoiceButton, contactText));
		
		// Without the contact module, the exit-SDK tab replaces both the contacts and user-setting
		// tabs.
		if(!PrefsHelper.isContactModuleSupported(preferences)) {
			bottomContactLayout.setVisibility(View.GONE);
			bottomUserSettingLayout.setVisibility(View.GONE);
			bottomExitSdkLayout.setVisibility(View.VISIBLE);
			tabItems.add(new ButtonLabelPair(exitSdkButton, exitSdkText));
		}else{
			bottomContactLayout.setVisibility(View.VISIBLE);
			bottomUserSettingLayout.setVisibility(View.VISIBLE);
			bottomExitSdkLayout.setVisibility(View.GONE);
			tabItems.add(new ButtonLabelPair(userSettingButton, userSettingText));
		}

		// When the saved server does not contain the host substring, the cached logged-room JSON
		// is cleared synchronously with commit before logging in.
		if (preferences.getString("join_et_server1", "").indexOf("liveuc.net") < 0) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("loged.room.infos.storage.json", "");
			editor.commit();

			loginToServer(loginName, password, mcuIp);
		}

		// A new task runs on each findViews call, that is once per onCreate.
		new DbCallTask().execute();
	}

	/**
	 * Handles two local broadcasts. The invite kick-out offers a re-login and can be silenced,
	 * while the own-account kick-out always forces a return to the login screen.
	 */
	class KickOutReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMTkickout")) {
				// Cancelling sets enabled to false, so later invite kick-outs show nothing until
				// resetLoginState or the back-key exit sets it true again.
				if (MeetingMessageHandler.enabled) {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							CustomDialog.Builder builder = new CustomDialog.Builder(JoinRoomActivity.this);
							builder.setTitle(R.string.imm_comm_dialog_title);
							builder.setMessage(R.string.imm_login_error_userlogined_forceKickout1);
							builder.setLargeStyle(false);
							builder.setPositiveButton(R.string.imm_ok, new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									NativeFuncs.nativeLoginOut();
									// Native logout and the kick-out setting run before the fresh
									// login built from the saved credentials.
									NativeFuncs.nativeSetAutoKickOutOld(1);
									SharedPreferences sharedPreferences = PrefsHelper.getPreferences(JoinRoomActivity.this.context);

									String strName= sharedPreferences.getString("loginname","");
									String strPass=  sharedPreferences.getString("password","");
									String strIp =	sharedPreferences.getString("mcu_ip", "");
									int logined=	sharedPreferences.getInt("userId", 0);
									int gkflag=	sharedPreferences.getInt("m_bGkInno", 0);

									// paused must be false before loginToServer, which logs in
									// only when paused and loggedIn are both false and then sets
									// paused to true.
									MeetingMessageHandler.paused = false;
									loginToServer(strName,strPass,strIp);

									MeetingMessageHandler.enabled = true;
									dialog.dismiss();
								}
							});

							builder.setNegativeButton(R.string.imm_btn_cancel, new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									MeetingMessageHandler.enabled = false;
									dialog.dismiss();
								}
							});

							builder.create().show();
						}
					});

				}
			} else if (action.equals("Imm_LocalBroadCast_Action_OnlineInfo_Mykickout")) {
				// No enabled check here: this dialog always appears.
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						CustomDialog.Builder builder = new CustomDialog.Builder(JoinRoomActivity.this);
						builder.setTitle(R.string.imm_comm_dialog_title);
						builder.setMessage(R.string.imm_user_logout);
						builder.setPositiveButton(R.string.imm_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// false keeps the saved username and password for the login
								// screen, while every other identity key is removed.
								clearSavedLogin(false);
								resetLoginState();
								XGPushManager.unregisterPush(JoinRoomActivity.this.context.getApplicationContext());
								XGPushManager.clearAccounts(JoinRoomActivity.this.context.getApplicationContext());
								UserLoginTool.clientId = "";
								String packageName = ToastUtils.getAppPackageName(JoinRoomActivity.this.context);
								// Starts the login screen by explicit class name inside this app's
								// package, then finishes this activity.
								Intent intent = new Intent("com.jaldevel.android.ActiveMeeting7.UserLoginActivity.Action.Start");
								intent.setClassName(packageName, "com.jaldevel.android.ActiveMeeting7.UserLoginActivity");
								startActivity(intent);
								finish();
							}
						});
						builder.create().show();
					}
				});

			}
		}

	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onCreate also calls this for the launch intent.
		handleIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Nulling the receiver after unregistering makes the registration pair consistent with
		// onResume's null check.
		if(localBroadcastManager != null && kickOutReceiver != null) {
			localBroadcastManager.unregisterReceiver(kickOutReceiver);
			kickOutReceiver = null;
		}
	}

	/**
	 * Back is consumed here; other keys go to the default handling. Back while a meeting activity
	 * instance exists only moves the task to the background.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(ActiveMeeting7Activity.instance != null){
				this.moveTaskToBack(true);
				return true;
			}

			// lastBackPressTime starts at 0, so the first press always shows the toast. Example:
			// toast at 10,000 ms; a press at 11,500 ms (difference 1,500) exits. A press at 12,500
			// ms (difference 2,500) toasts again and resets the time.
			if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
				Toast.makeText(this, R.string.imm_exist_app_ts, Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				// enabled is set to true before every tracked activity is finished.
				MeetingMessageHandler.enabled = true;
				AppManager.getInstance().finishAll();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Pops the fragment back stack through super, then shows the toast.
		ToastUtils.showToast(context,"come back", 1);
	}

	@Override
	@SuppressLint("NewApi")
	public void setVisibility(int visibility){
		// The login panel (LoginFragment / OrgLoginFragment) calls this once it has logged an
		// account in: the tabs then follow that account's type.
		userType = preferences.getInt("userType", 0);
		// An organisation login on the contacts tab shows the panel's own contacts fragment: it
		// is the one selectTab then checks for loading.
		getSupportFragmentManager().executePendingTransactions();
		// executePendingTransactions just above runs any committed but pending replace first, so
		// this lookup sees the fragment now in the frame.
		if (getSupportFragmentManager().findFragmentById(R.id.imm_fl_content) instanceof OrgContactFatherFragment) {
			orgContactFragment = (OrgContactFatherFragment) getSupportFragmentManager().findFragmentById(R.id.imm_fl_content);
		}
	}

	/**
	 * Keeps a tab's icon button and its label in the same selected state.
	 */
	class ButtonLabelPair {
		public ImageButton button;
		public TextView label;

		public ButtonLabelPair(ImageButton button, TextView label) {
			this.button = button;
			this.label = label;
		}

		public void setSelected(boolean isSelected) {
			button.setSelected(isSelected);
			label.setSelected(isSelected);
		}

	}

	/**
	 * 显示登陆面板
	 */
	private void showLoginFragment(int type) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		LoginFragment loginFragment = new LoginFragment();
		loginFragment.setLoginType(type);
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		loginFragment.setArguments(bundle);
		transaction.replace(R.id.imm_fl_content, loginFragment, "LoginFragment");
		transaction.commit();
	}

	/**
	 * Shown only for a non-zero count by setNotifyRoomCount.
	 */
	private FrameLayout notifyRoomPointLayout; // 新通知会议室点
	private TextView notifyRoomPointNum; // 新通知会议室数量

	/**
	 * 登录服务器
	 */
	public void loginToServer(String et_user, String et_pass,
                              String et_server) {

		try {
			JSONObject srvObj = new JSONObject();
			srvObj.put("user", et_user);
			srvObj.put("pass", et_pass.trim().toString());
			srvObj.put("server", et_server.trim().toString());
			Logger.logInfo("JoinRoomActivity", "nativeLogin " + et_user + " " + et_server);
			int inno= preferences.getInt("m_bGkInno", 0);
			if (inno == 1 && !MeetingMessageHandler.loggedIn && !MeetingMessageHandler.paused) {
				// Setting paused first makes a second call skip the login. Example: two calls in a
				// row with inno 1 log in once; the second waits until resetLoginState or the
				// kick-out OK clears paused.
				MeetingMessageHandler.paused = true;
				NativeFuncs.nativeSetDeviceType(deviceType);
				// The user name is encoded as GBK, while the JSON uses the platform default
				// charset. applyMasterList runs only after a login request is sent.
				NativeFuncs.nativeLogin(et_user
						.getBytes("GBK"), srvObj.toString().getBytes(),
						1);
				applyMasterList();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Zero hides the badge, but the text is set in every case, so a count of 3 shows "3" and a
	 * negative count still shows the badge.
	 */
	public void setNotifyRoomCount(int count) {
		if (count == 0) {
			notifyRoomPointLayout.setVisibility(View.GONE);
		} else {
			notifyRoomPointLayout.setVisibility(View.VISIBLE);
		}
		notifyRoomPointNum.setText(count + "");
	}

	@Override
	public void setCheckedCount(int checkedId) {
		switch (checkedId) {
		case 3: // 个人设置
			selectTab(userSettingButton);
			break;
		case 2: // 联系人
			selectTab(invoiceButton);
			break;
		case 1:
			selectTab(createRoomButton);
			break;
		default:
			selectTab(joinRoomButton);
			break;

		}
	};

	public void showCreateRoomList() {
		int userId = preferences.getInt("userId", 0);
		if (userId <= 0) {
			showLoginFragment(1);
			return;
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction createRoomTransaction = fragmentManager
				.beginTransaction();
		// userType 0 gets the personal list. Any other value gets the organisation list,
		// preselected with pendingRoomId, which is then reset so it applies once.
		if (userType == 0) {
			CreateRoomListFragment createRoomListFragment = new CreateRoomListFragment();
			createRoomTransaction.replace(R.id.imm_fl_content,
					createRoomListFragment, "CreateRoomListFragment");
			createRoomTransaction.addToBackStack(null);
			createRoomTransaction.commit();
		} else {
			CreateOrgRoomListFragment createRoomListFragment = new CreateOrgRoomListFragment();
			createRoomTransaction.replace(R.id.imm_fl_content,
					createRoomListFragment, "CreateOrgRoomListFragment");
			createRoomListFragment.setSelectedRoomId(pendingRoomId);
			createRoomTransaction.addToBackStack(null);
			createRoomTransaction.commit();
			pendingRoomId = 0;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1501){
			// Below API 23 the permission counts as granted; the outcome is stored as
			// "isOverlaysOtherApp".
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
				ToastUtils.showToast(context,R.string.imm_system_setting_permission_agree,Toast.LENGTH_SHORT);
				PrefsHelper.putBoolean(preferences,"isOverlaysOtherApp",true);
			} else {
				ToastUtils.showToast(context,R.string.imm_system_setting_permission_refuse,Toast.LENGTH_SHORT);
				PrefsHelper.putBoolean(preferences,"isOverlaysOtherApp",false);
			}
		}else if(requestCode == 2601){
			// Results for 2601 go to the organisation contacts fragment only if one has been
			// created.
			if (orgContactFragment != null) {
				orgContactFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Reads "MASTER_LIST", splits it with ConfigMethod.getNode on ";" and each entry on "||", and
	 * takes IP, listen port and UDP port from indexes 0 to 2. A missing list returns early. An
	 * entry with fewer parts or a non-numeric port throws before nativeSetMasterInfo, so nothing
	 * is sent.
	 */
	public void applyMasterList() {
		try {
			String str = "";

			Context ctx = this;
			SharedPreferences sp = PrefsHelper.getPreferences(ctx);
			String masterlist = PrefsHelper
					.getString(sp, "MASTER_LIST");
			if (masterlist == null || masterlist.equals("")) {
				return;
			}
			String[] items = ConfigMethod.getNode(masterlist, ";");
			JSONArray masterInfos = new JSONArray();
			if (items != null && items.length > 0) {
				for (int i = 0; i < items.length; i++) {
					String[] master = ConfigMethod.getNode(items[i], "||");
					MasterInfo info = new MasterInfo();
					info.m_szServerIP = master[0];
					info.m_dwLsnPort = Integer.parseInt(master[1]);
					info.m_dwUDPPort = Integer.parseInt(master[2]);
					JSONObject masterJson = new JSONObject();
					masterJson.put("server", info.m_szServerIP);
					// Ports are passed byte-swapped by swapBytes.
					masterJson.put("lsnPort", swapBytes(info.m_dwLsnPort));
					masterJson.put("udpPort", swapBytes(info.m_dwUDPPort));
					masterInfos.put(masterJson);
				}
				NativeFuncs.nativeSetMasterInfo(masterInfos.toString());
				str = "SetGk" + "nativeSetMasterInfo " + masterInfos.toString();
			}

		} catch (Exception e) {
		}

	}

    /**
     * Keeps only the low 16 bits and exchanges their two bytes. Example: 8080 is 0x1F90 and
     * becomes 0x901F = 36895. 70000 keeps 0x1170 and becomes 0x7011 = 28689.
     */
    public int swapBytes(int lngValue) {
		int res_value = 0;
		res_value |= ((lngValue & 0xff00) >> 8);
		res_value |= (lngValue & 0x00ff) << 8;
		return res_value;
	}

	/**
	 * Posts a JSON request with method 14142 as the "data" parameter and stores the returned
	 * upload URL and disable flag in preferences.
	 */
	class DbCallTask extends AsyncTask<String, Void, IaMeetManagerVo> {

		@Override
		protected IaMeetManagerVo doInBackground(String... params) {
			Request mRequest = new Request();
			mRequest.context = context;
			MeetManagerParser domainParser = new MeetManagerParser();
			mRequest.jsonParser = domainParser;
			IaMeetManagerVo iaMeetManagerVo = null;
			// 将请求JSON参数放入请求URL 参数Map中
			JSONObject mJson = new JSONObject();
			try {
				mJson.put("method", 14142);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			TreeMap<String, String> urlParamsMap = new TreeMap<String, String>();
			urlParamsMap.put("data", mJson.toString());
			mRequest.requestDataMap = urlParamsMap;
			// 获取SharedPreferences文件，需要从这里读取数据。
			SharedPreferences sp = PrefsHelper.getPreferences(context);
			{
				String serverurl = sp.getString("dbcall", "");

				// With no dbCallList, the single "dbcall" preference URL is used and the request
				// is skipped when it is empty. Otherwise every list entry is tried in order and
				// the first non-null response wins.
				if (UserLoginTool.dbCallList == null) {
					String mStrRequestUrl = serverurl;
					if (!mStrRequestUrl.equals("")) {
						mRequest.mStrRequestUrl = mStrRequestUrl;
						iaMeetManagerVo = (IaMeetManagerVo) HttpHelper.postToUrl(
								mRequest, "utf-8");
						if (iaMeetManagerVo != null) {
							return iaMeetManagerVo;
						}
					}
				} else {
					String strprefix = PrefsHelper.getString(sp, "imm_dbcall_host");
					for (int dbcallPos = 0; dbcallPos < UserLoginTool.dbCallList
							.size(); dbcallPos++) {
						// URL built from the "imm_dbcall_host" prefix, the entry's IP and port,
						// and a fixed path.
						String mStrRequestUrl = strprefix
								+ UserLoginTool.dbCallList.get(dbcallPos).serverip + ":"
								+ UserLoginTool.dbCallList.get(dbcallPos).serverport + "/acenter/dbcall.action";
						mRequest.mStrRequestUrl = mStrRequestUrl;
						iaMeetManagerVo = (IaMeetManagerVo) HttpHelper.postToUrl(
								mRequest, "utf-8");
						if (iaMeetManagerVo != null) {
							return iaMeetManagerVo;
						}
					}
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(IaMeetManagerVo result) {
			super.onPostExecute(result);
			// Runs on the main thread. A null result, meaning every server failed, leaves the
			// stored values unchanged.
			if (result != null) {
				SharedPreferences sp = PrefsHelper.getPreferences(context);
				SharedPreferences.Editor save = sp.edit();
				save.putString("uploadurl", result.url);
				save.putInt("uploadisdisable", result.m_isDisable);
				save.commit();
			}
		}

	}

	/**
	 * true, used by exit-SDK, also removes username and password; the kick-out path keeps them.
	 * "mcu_ip" and "m_bGkInno" are never removed here.
	 */
	private void clearSavedLogin(boolean isClearNamePass) {
		PrefsHelper.removeKey(preferences, "userId");
		if(isClearNamePass){
			PrefsHelper.removeKey(preferences, "username");
			PrefsHelper.removeKey(preferences, "password");
		}
		PrefsHelper.removeKey(preferences, "email");
		PrefsHelper.removeKey(preferences, "mphone");
		PrefsHelper.removeKey(preferences, "enterprisename");
		PrefsHelper.removeKey(preferences, "loginname");
		PrefsHelper.removeKey(preferences, "nickname");
		PrefsHelper.removeKey(preferences, "orgloginname");
		PrefsHelper.removeKey(preferences, "orgnumber");// 组织机构使用字段值
		PrefsHelper.removeKey(preferences, "usernumber");// 组织机构使用字段值
		PrefsHelper.removeKey(preferences, "userType");

		PrefsHelper.removeKey(preferences, "join_et_server1");
		PrefsHelper.removeKey(preferences, "join_et_server1_port");

		PrefsHelper.removeKey(preferences, "loged.room.infos.storage.json");
		PrefsHelper.removeKey(preferences, "loged.notify.room.infos.storage.json");
		HttpHelper.resetServerConfig();
	}
	
	private boolean selectTab (View v) {
		// Leaving the contacts tab for another tab is refused when userType is 1 and the
		// organisation fragment has not finished loading. The highlight and prevSelectedView then
		// stay unchanged.
		if(prevSelectedView != null && prevSelectedView.getId() == R.id.imm_buttom_invoice && prevSelectedView.getId() != v.getId()){ // 当前选中的是激活的联系人选项卡
		    if(userType == 1 && orgContactFragment != null && !orgContactFragment.dataLoaded) { // 组织机构联系人尚未加载完成
					return false;
				}
		}
		v.getId();
		createRoomButton.getId();
		// Highlights exactly the pair whose button id matches v and clears all others.
		for (ButtonLabelPair item : tabItems) {
			if(item.button.getId() != v.getId()) {
				item.setSelected(false);
			}else{
				item.setSelected(true);
			}
		}
		
		prevSelectedView = v;
		return true;
	}

	/**
	 * Looks through up to 200 running services and compares each component's class name with
	 * equals, so the argument must match exactly. An empty list returns false.
	 */
	public static boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(200);

		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				// 只要有一个满足条件，就跳出循环
				break;
			}
		}
		return isRunning;
	}

	public void handleIntent(Intent intent) {
		if (intent != null) {
			// These extras are read on every intent and overwrite the previous values even when no
			// TAG is present.
			isFromCreateOrgRoom = intent.getBooleanExtra("isFromCreateOrgRoomComeBack", false);
			CreateRoomInfo createRoomInfo = (CreateRoomInfo) intent.getSerializableExtra("CreateRoomInfo");
			selectedOrgContactIds = intent.getIntegerArrayListExtra("imm.continue.select.org.contact");
			String tag = intent.getStringExtra("TAG");
			if (!StringUtils.isEmpty(tag)) {
				if (tag.equals("CreateOrgRoomActivity")) {
					joinRoomButton.performClick();
				} else if (tag.equals("OrgContactActivity")) {
					joinRoomButton.performClick();
				} else if (tag.equals("CreateRoomComeBack")) {
					invoiceButton.performClick();
				} else if (tag.equals("CreateOrgRoomInfoActivityComeBack")) {
					// pendingRoomId is set before the click so showCreateRoomList passes it on.
					pendingRoomId = intent.getIntExtra("RoomID", 0);
					createRoomButton.performClick();
				} else if (tag.equals("CreateOrgRoomInfoActivitySuccess")) {
					createRoomButton.performClick();
					// Requires a "RoomInfo" extra. The room is given the RoomID and role 1, then
					// joined right away.
					int roomId = intent.getIntExtra("RoomID", 0);
					Room room = (Room) intent.getParcelableExtra("RoomInfo");
					room.roomId = roomId;
					room.userRole = 1;
					joinMeeting(room);
				} else if (tag.equals("isFromEditContactComeBack")) {
					invoiceButton.performClick();
				} else if (tag.equals("intent_orgcontact_search_result")) {
					if (orgContactFragment != null) {
						// Forwarded as a 2601 result with resultCode -1, the platform's RESULT_OK.
						orgContactFragment.onActivityResult(2601, -1, intent);
					}
				}
			}
		}
	}

	/**
	 * Builds MeetingInfo from saved preferences and the room, and stops with a toast when "mcu_ip"
	 * is empty.
	 */
	private void joinMeeting(Room room) {
		MeetingLauncher launcher = new MeetingLauncher();
		MeetingInfo info = new MeetingInfo();
		info.srvIP = preferences.getString("mcu_ip", "");
		if (ToastUtils.isEmpty(info.srvIP)) {
			ToastUtils.showToast(context, R.string.imm_join_other_srvip_isnull,
					Toast.LENGTH_SHORT);
			return;
		}

		info.roomId = room.roomId;
		info.roompass = room.roomPass;
		String nick_name = preferences.getString("nickname", "");
		// With an enterprise name, "orgloginname" becomes the username and also overwrites the
		// loginName field.
		if(StringUtils.isNotEmpty(enterpriseName)){
			info.enterprisename = enterpriseName;
			info.username = loginName = preferences.getString("orgloginname", "");
		}else{
			info.username = loginName;
		}
		info.isAnonymous = 0;
		info.userpass = password;
		// An empty saved nickname falls back to the room's host name.
		info.nickname = (nick_name == null || "".equals(nick_name))?room.hostName:nick_name;
		info.userType = room.userRole;

		String mIp = preferences.getString("join_et_server1", "");
		launcher.setRoom(room);
		launcher.startMeeting(context, info);
	}
}
