/*
 * Hosts the main tabbed screen: four bottom buttons swap fragments into R.id.fl_content, and
 * selectButton keeps the current tab's button disabled while re-enabling the previous one. Login
 * state is read from the "userId" preference on each tap, so the contacts, settings and create
 * tabs open LoginFragment when it is 0 or less, and userType picks personal or organization
 * fragments. The launch intent and later intents both pass through handleIntent, whose "TAG" extra
 * picks a tab by simulating a button click and can join a newly created room at once. Fragments
 * call back through LayoutVisibilityListener to move the tab highlight or swap the user icon.
 */
package com.rennonix.android.ActiveMeeting7;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.lanrator.utils.MeetingLauncher;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.VersionType;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.Room;
import cn.com.weldetix.fragment.ConstactFatherFragment;
import cn.com.weldetix.fragment.CreateOrgRoomListFragment;
import cn.com.weldetix.fragment.CreateRoomListFragment;
import cn.com.weldetix.fragment.JoinRoomListFragment;
import cn.com.weldetix.fragment.LayoutVisibilityListener;
import cn.com.weldetix.fragment.LoginFragment;
import cn.com.weldetix.fragment.OrgContactFatherFragment;
import cn.com.weldetix.fragment.UserSettingFragment;
import cn.com.weldetix.utils.StringUtils;
import cn.com.weldetix.vo.CreateRoomInfo;

import java.util.ArrayList;

public class JoinRoomActivity extends FragmentActivity implements LayoutVisibilityListener {
	private ImageButton joinRoomButton;
	private ImageButton createRoomButton;
	private ImageButton userSettingButton;
	private ImageButton invoiceButton;
	
	/**
	 * The button currently shown as selected; null until the first selectButton call, which
	 * bindClickListeners triggers.
	 */
	private View lastClickedView;
	private Context context;
	
	private FrameLayout notifyRoomPointLayout;
	private TextView notifyRoomPointNum;
	JoinRoomListFragment joinRoomListFragment;
	OrgContactFatherFragment orgContactFragment;
	/**
	 * Contact ids read from the "imm.continue.select.org.contact" extra; handed to the
	 * organization contact fragment only together with fromCreateOrgComeBack.
	 */
	private ArrayList<Integer> selectedContactIds;
	
	private boolean fromCreateOrgComeBack = false;//是否是从创建机构会议室返回回来
	
	private SharedPreferences prefs;
	private String enterpriseName;
	private String loginName;
	private String password;
	
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long lastBackPressMillis;
	
	/**
	 * Loaded from the "userType" preference in initViews; 0 selects the personal create-room and
	 * contact fragments, any other value selects the organization ones and turns on the loading
	 * guard in selectButton.
	 */
	int userType=0;
	
	private View.OnClickListener joinRoomClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// 如果选择按钮没有选中（即已经被选中），则点击无效
			if(!selectButton(arg0)){
				return;
			}
			
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			joinRoomListFragment=new JoinRoomListFragment();
			fragmentTransaction.replace(R.id.fl_content, joinRoomListFragment,"JoinRoomListFragment");
			fragmentTransaction.addToBackStack("tag");
			fragmentTransaction.commit();
			
			selectButton(arg0);
		}
	};
	
	/**
	 * Must run after initViews has found the buttons. Clicking the join button right after its
	 * listener is set opens the join room list as the starting tab and records it as selected.
	 */
	private void bindClickListeners(){
		joinRoomButton.setOnClickListener(joinRoomClickListener);
		joinRoomButton.performClick();
		createRoomButton.setOnClickListener(createRoomClickListener);
		invoiceButton.setOnClickListener(contactClickListener);
		userSettingButton.setOnClickListener(settingClickListener);
	}
	
	/** 通讯录按钮监听 */
	private View.OnClickListener contactClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// 如果选择按钮没有选中（即已经被选中），则点击无效
			if(!selectButton(arg0)){
				return;
			}

			// Without a stored "userId" this reads 0, so any value of 0 or less counts as logged
			// out and the login fragment opens with entry type 2.
			int useId = prefs.getInt("userId", 0);
			// 用户没有登陆成功则跳转到登陆界面
			if(useId <= 0){
				showLoginFragment(2);
			}else{
				// 根据不同用户类型显示不同界面
				if(userType == 0){
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					ConstactFatherFragment constactFatherFragment=new ConstactFatherFragment();
					fragmentTransaction.replace(R.id.fl_content, constactFatherFragment,"ConstactFatherFragment");
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}
				// 企业用户显示机构列表和用户列表
				else{
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					orgContactFragment=new OrgContactFatherFragment();
					// Preselected ids are passed only when handleIntent saw the return flag and a
					// non-empty list; e.g. returning with ids [5, 8] opens the organization
					// contacts with those two ids handed to it.
					if (fromCreateOrgComeBack&&selectedContactIds!=null&&selectedContactIds.size()>0) {
						orgContactFragment.setFromOrgSelect(fromCreateOrgComeBack);
						orgContactFragment.setSelectedIds(selectedContactIds);
					}
					fragmentTransaction.replace(R.id.fl_content, orgContactFragment,"OrgContactFatherFragment");

					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
					// Clearing the flag means later taps on this tab open the organization
					// contacts without any preselection.
					fromCreateOrgComeBack =	false;
				}
			
			}
		}
	};
	
	private View.OnClickListener createRoomClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// 如果选择按钮没有选中（即已经被选中），则点击无效
			if(!selectButton(arg0)){
				return;
			}
			showCreateRoomList();
		}
	};
	
	private View.OnClickListener settingClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// 如果选择按钮没有选中（即已经被选中），则点击无效
			if(!selectButton(arg0)){
				return;
			}
			
			// Same login test as the contacts tab, using login entry type 3.
			int useId = prefs.getInt("userId", 0);
			// 用户没有登录
			if(useId <= 0){
				showLoginFragment(3);
			}else{
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				UserSettingFragment userSettingFragment = new UserSettingFragment();
				fragmentTransaction.replace(R.id.fl_content, userSettingFragment,"UserSettingFragment");
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		}
	};
	
	/**
	 * 初始化界面控件
	 */
	private void initViews(){
		
		joinRoomButton = (ImageButton) findViewById(R.id.buttom_join_room);
		createRoomButton = (ImageButton) findViewById(R.id.buttom_create_room);
		userSettingButton = (ImageButton) findViewById(R.id.buttom_user_setting);
		invoiceButton = (ImageButton) findViewById(R.id.buttom_invoice);
		
		notifyRoomPointLayout = (FrameLayout) findViewById(R.id.notify_room_point_layout);
		notifyRoomPointNum = (TextView) findViewById(R.id.notify_room_point_num);
		
		// context must already be set, which onCreate does first, because the preferences come
		// from it; every later login and user-type check reads this prefs object.
		prefs=PrefsHelper.getPreferences(context);
		userType = prefs.getInt("userType", 0);
		enterpriseName = prefs.getString("enterprisename", "");
		loginName = prefs.getString("loginname", "");
		password = prefs.getString("password", "");
		
	}
	
	/**
	 * 刷新用户按钮的图标
	 * 已登陆显示“设置”，未登录显示“登陆”
	 */
	@SuppressLint("NewApi")
	private void refreshUserIcon(){
		// Picks the settings icon when a positive "userId" is stored, otherwise the login icon; it
		// runs once in onCreate, and later changes come through setHeaderVisibility.
		int useId = prefs.getInt("userId", 0);
		// 已登陆
		if(useId > 0){
			userSettingButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bar_user_setting));
		}else{
			userSettingButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bar_user_login));
		}
	}
	
	@Override
	public void onBackPressed() {
		// Default back handling runs first, then a toast is shown.
		super.onBackPressed();
		ToastUtils.showToast(context, "come back", 1);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setContentView(R.layout.activity_join);
		VersionType.isEnterprise();
		
		context=this;
		initViews();
		bindClickListeners();
		refreshUserIcon();
		// Routing the launch intent through onNewIntent gives it the same TAG handling as intents
		// delivered later; it needs the views, prefs and listeners set up just above.
		onNewIntent(intent);
	}
	

	 /**
	  * Back key events are handled here and return true. Other keys go to super.
	  */
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Because lastBackPressMillis starts at 0, the first press always shows the toast;
                // a second press within 2000 ms, e.g. 1500 ms later, finishes the activity and
                // ends the process. Returning true keeps this key from reaching super.onKeyDown.
                if (System.currentTimeMillis() - lastBackPressMillis > 2000) {

				    Toast.makeText(this, R.string.exist_app_ts, Toast.LENGTH_SHORT).show();
				    lastBackPressMillis = System.currentTimeMillis();

                } else {
				    finish();
					System.exit(0);
                }
				return true;
			}
	        return super.onKeyDown(keyCode, event);
	    }

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存Activity的状态
	}
	
	public void handleIntent(Intent intent){
		if (intent != null) {
			// The extras are read before any tab click below, so a triggered contacts listener
			// sees the return flag and contact ids from this same intent.
			fromCreateOrgComeBack = intent.getBooleanExtra("isFromCreateOrgRoomComeBack", false);
			CreateRoomInfo createRoomInfo = (CreateRoomInfo) intent.getSerializableExtra("CreateRoomInfo");
			selectedContactIds = intent.getIntegerArrayListExtra("imm.continue.select.org.contact");

			
			// Only a non-empty TAG triggers navigation; an unrecognized TAG leaves the current tab
			// unchanged.
			if (!StringUtils.isEmpty(intent.getStringExtra("TAG"))) {
				if (intent.getStringExtra("TAG").equals("CreateOrgRoomActivity")) {
					joinRoomButton.performClick();
				}else if (intent.getStringExtra("TAG").equals("OrgContactActivity")) {
					joinRoomButton.performClick();
				}else if (intent.getStringExtra("TAG").equals("CreateRoomComeBack")) {
					invoiceButton.performClick();
				}else if (intent.getStringExtra("TAG").equals("CreateOrgRoomInfoActivityComeBack")) {
					createRoomButton.performClick();
				}else if (intent.getStringExtra("TAG").equals("CreateOrgRoomInfoActivitySuccess")) {
					// The create tab opens first, then a Room holding only the "RoomID" extra (0
					// if absent) is joined right away through joinMeeting.
					createRoomButton.performClick();
					//瞬间加入刚创建的会议
					int createRoomSuccess = intent.getIntExtra("RoomID", 0);
					Room room = new Room();
					room.roomId = createRoomSuccess;
					
					joinMeeting(room);
				}else if (intent.getStringExtra("TAG").equals("isFromEditContactComeBack")) {
					invoiceButton.performClick();
				}
			}
			
		}
	}
	/**
	 * 显示登陆界面
	 *
	 * @param type
	 *            登入入口（1 创建会议室，2 通讯录，3 设置）
	 */
	private void showLoginFragment(int type) {
		// The login fragment is not added to the back stack; the entry type goes both to
		// setLoginMode and to the "type" argument.
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		LoginFragment loginFragment = new LoginFragment();
		loginFragment.setLoginMode(type);
		
		Bundle bundle= new Bundle();
		bundle.putInt("type", type);
		loginFragment.setArguments(bundle);
		fragmentTransaction.replace(R.id.fl_content, loginFragment,"LoginFragment");	
		fragmentTransaction.commit();
	}
	
	// 设置消息圆点个数
		public void setNotifyCount(int count) {
			// Zero hides the badge and any other count shows it; the text is updated either way,
			// e.g. 3 shows "3".
			if(count==0){
				notifyRoomPointLayout.setVisibility(View.GONE);
			} else {
				notifyRoomPointLayout.setVisibility(View.VISIBLE);
			}
			notifyRoomPointNum.setText(count+"");
		}

	@Override
	public void setFooterVisibility(int type) {
		// Moves only the tab highlight, with no fragment change: 3 settings, 2 contacts, 1 create,
		// anything else join. The organization loading guard in selectButton can leave the
		// highlight where it was.
		switch (type) {
		case 3:
			selectButton(userSettingButton);
			break;
		case 2:
			selectButton(invoiceButton);
			break;
		case 1:
			selectButton(createRoomButton);
			break;
		default:
			selectButton(joinRoomButton);
			break;
		}
	}
	
	private boolean selectButton(View v){
		
		// While an organization user's contact fragment has not finished loading, switching away
		// from the contacts tab is refused, so that tab stays selected until dataLoaded is true.
		if(lastClickedView!=null&&lastClickedView.getId()==R.id.buttom_invoice&&lastClickedView.getId()!=v.getId()&&
		//选择的是机构用户等待加载菜单成功，否则一直返回，选不中当前button
				userType==1&&orgContactFragment!=null&&!orgContactFragment.dataLoaded	) {
			
			return false;
			
		}
		
		// Re-enabling the old button and disabling the new one lets the disabled state mark the
		// current tab.
		if (lastClickedView!= null&&lastClickedView.getId()!=v.getId()) {
			lastClickedView.setEnabled(true);
		}
		
		v.setEnabled(false);
		
		// 记录当前选中的按钮
		lastClickedView = v;
		
		return true;
	}
	
	
	
	@SuppressLint("NewApi")
	@Override
	public void setHeaderVisibility(int headType) {
		// A positive headType shows the settings icon and zero or less the login icon, so
		// fragments can update it after login or logout.
		if(headType > 0){

			userSettingButton.setBackground(getResources().getDrawable(R.drawable.bar_user_setting));
		}else{

			userSettingButton.setBackground(getResources().getDrawable(R.drawable.bar_user_login));
		}
		
		
	}

	public void showCreateRoomList() {
			// Logged-out users get the login fragment with entry type 1; logged-in users get the
			// personal or organization create-room list according to userType.
			int userId = prefs.getInt("userId", 0);
			if(userId > 0){
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				
				if(userType == 0){
					CreateRoomListFragment createRoomListFragment = new CreateRoomListFragment();
					fragmentTransaction.replace(R.id.fl_content, createRoomListFragment,"CreateRoomListFragment");
					fragmentTransaction.addToBackStack(null);
					
					fragmentTransaction.commit();
				}else{
					CreateOrgRoomListFragment createOrgRoomListFragment = new CreateOrgRoomListFragment();
					fragmentTransaction.replace(R.id.fl_content, createOrgRoomListFragment,"CreateOrgRoomListFragment");
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
                    }
			}else{
				// 显示登陆界面
				showLoginFragment(1);
			}
	}
	
	/**
	 * @param room 要加入的会议室
	 */
	private void joinMeeting(Room room){
		MeetingLauncher meetingLauncher = new MeetingLauncher();
		MeetingInfo meetingInfo = new MeetingInfo();
		meetingInfo.roomId = room.roomId;
		meetingInfo.roompass = room.roomPass;
		
		String nickname = prefs.getString("nickname", "");
		
		// Enterprise accounts join with the "orgloginname" preference and the enterprise name;
		// this also overwrites the loginName field for later calls.
		if(StringUtils.isNotEmpty(enterpriseName)){
			meetingInfo.enterprisename = enterpriseName;
			loginName = prefs.getString("orgloginname", "");
		}
		
		// Always joins with the stored account and password, never in guest mode.
		meetingInfo.isAnonymous = 0;//必须是非游客
		meetingInfo.username = loginName;
		meetingInfo.userpass = password;
		// An empty stored nickname falls back to the room's host name.
		meetingInfo.nickname = (nickname == null || "".equals(nickname) ? room.hostName : nickname);
		meetingInfo.userType = room.userRole;
		
		meetingLauncher.startMeeting(context, meetingInfo);
	}
	
	
}
