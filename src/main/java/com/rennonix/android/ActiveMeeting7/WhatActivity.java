/*
 * Shows a three-page swipeable introduction with a dot indicator and three footer actions: join a
 * room without registering, try a demo room, or log in. initView builds the pager from three
 * inflated layouts and hooks MyOnPageChangeListener to updateCircles, and initData sets the window
 * flags. Both initData and onResume read userId from preferences and, when it is positive, jump to
 * JoinRoomActivity and finish this screen. The demo action runs joinRoom, which verifies the room
 * with the server and, on success, can launch the meeting as an anonymous guest.
 */
package com.rennonix.android.ActiveMeeting7;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.net.parser.JoinRoomParser;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.MeetingLauncher;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.weldetix.vo.JoinRoomVo;

import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Android 引导页Activity
 */
public class WhatActivity extends BaseActivity {
	private ViewPager  viewPager;
	private Button  joinButton;// 无需注册 立即参加
	private TextView  demoText;// 体验demo
	private TextView  loginText;// 直接用户登录
	private ImageView   circle1;// 小圆点1
	private ImageView   circle2;// 小圆点2
	private ImageView   circle3;// 小圆点3
	private int userId;
	private SharedPreferences  preferences;

	// 直接加入房间
	private void joinRoom(int roomKey, String roomPassword, Response response) {
		// Sends the room key as a decimal string along with the password, then maps the JoinRoomVo
		// status: 400 means the room is missing, 405 means a wrong password, and 200 means
		// proceed. Any other status shows a failure toast with the status appended.
		Request req = new Request();
		req.context = this;
		req.requestUrl = R.string.api_method_room_join_verify_rt;
		req.jsonParser = new JoinRoomParser();
		Map<String, String> map = new TreeMap<String, String>();
		map.put("roomKey", roomKey+""); // 房间号
		map.put("roompass", roomPassword); // 房间密码
		req.requestDataMap = map;

		sendRequest(req, new DataCallback<JoinRoomVo>() {
			@Override
			public void processData(JoinRoomVo result, boolean flag) {
				// A null result shows the failure text followed by the literal word "null".
				if (result == null) {
					ToastUtils.showToast(WhatActivity.this, WhatActivity.this.getString(R.string.get_data_from_fail) + "null", 1);
					return;
				}
				int status = result.status;
				if (400 == status) {
					ToastUtils.showToast(WhatActivity.this, R.string.join_room_notexist, 1);
					return;
				}
				if (405 == status) {
					ToastUtils.showToast(WhatActivity.this, R.string.join_roompass_error, 1);
					return;
				}
				if (200 == status) {
					MeetingLauncher launcher = new MeetingLauncher();

					MeetingInfo meetingInfo = new MeetingInfo();
					meetingInfo.roomId = roomKey;
					meetingInfo.roompass = roomPassword;
					int  roomLoginMode = result.roomLoginMode;
					// The meeting is always entered anonymously, under a nickname of "guest"
					// followed by the result of generateRandom(4).
					meetingInfo.isAnonymous = 1;
					meetingInfo.nickname = meetingInfo.nickname = "guest"
							+ ToastUtils.generateRandom(4);
					// Login modes 0 and 1 show the no-rule toast and do not start the meeting; any
					// other mode starts it through MeetingLauncher.
					if (roomLoginMode == 0 || roomLoginMode == 1) {
						ToastUtils.showToast(WhatActivity.this,
								R.string.join_room_no_rule, 1);
					} else {
						launcher.startMeeting(WhatActivity.this, meetingInfo);
					}
					return;
				}
				ToastUtils.showToast(WhatActivity.this, WhatActivity.this.getString(R.string.get_data_from_fail) + status,
						1);
			}
		});

	}


	// 打开无需注册参加房间的页面
	private void openJoinAnyoneRoom() {
		Intent intent = new Intent(WhatActivity.this, JoinAnyoneRoomActivity.class);
		startActivity(intent);
	}

	//打开参加房间的页面
	private void openJoinRoom() {
		
		Intent intent = new Intent(WhatActivity.this, JoinRoomActivity.class);
		startActivity(intent);
		// Finishing removes the guide from the back stack, unlike openJoinAnyoneRoom and
		// openLogin, which leave it underneath.
		WhatActivity.this.finish();
	}

	// 加入demo房间
	private void joinDemoRoom() {
		// Fixed demo room credentials, passed straight to joinRoom with no response object.
		int roomKey = 1276; // demo 房间号
		String roomPass = "123456"; // demo 房间密码
		joinRoom(roomKey, roomPass, null);
	}

	// 打开登录界面
	private void openLogin() {
		Intent intent = new Intent(WhatActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	// 初始化view
	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		LayoutInflater inflater = LayoutInflater.from(this);
		View view1 = inflater.inflate(R.layout.activity_whats1, null);
		View view2 = inflater.inflate(R.layout.activity_whats2, null);
		View view3 = inflater.inflate(R.layout.activity_whats3, null);
		// The three page views are inflated once and kept here, so the adapter adds and removes
		// the same instances instead of creating new ones.
		final ArrayList   pages = new ArrayList <View>();
		pages.add(view1);
		pages.add(view2);
		pages.add(view3);
		PagerAdapter pagerAdapter = new PagerAdapter() {
			// Removes the page at this position from the pager when it leaves the range the pager
			// keeps attached.
			@Override
			public void destroyItem(View container, int position,
					Object object) {
				((ViewPager) container).removeView((View) pages.get(position));
			}

			@Override
			public int getCount() {
				return pages.size();
			}

			// Returns the page view itself as the key object, which is why isViewFromObject can
			// compare by identity.
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView((View) pages.get(position));
				return pages.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

		};

		viewPager.setAdapter(pagerAdapter);

		// 底部三按钮
		joinButton = (Button) findViewById(R.id.what_footer_join);
		demoText = (TextView) findViewById(R.id.what_footer_demo);
		loginText = (TextView) findViewById(R.id.what_footer_login);

		// 三个小圆点
		circle1 = (ImageView) findViewById(R.id.what_circle1);
		circle2 = (ImageView) findViewById(R.id.what_circle2);
		circle3 = (ImageView) findViewById(R.id.what_circle3);

	}

	// 初始化layout
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_whats);
	}

	// 初始化数据
	@Override
	protected void initData() {
		// 全屏显示并保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		preferences = PrefsHelper.getPreferences(this);
		userId = preferences.getInt("userId", 0);
		preferences.getBoolean("isWhats", false);
		// A stored userId above 0 sends the user straight to JoinRoomActivity; 0 is the default
		// when no id is stored.
		if (userId > 0) {
			openJoinRoom();
		}
	}

//初始化各个按钮的监听事件，立即参加，体验demo。直接登录
	@Override
	protected void initListener() {
		joinButton.setOnClickListener(this);
		demoText.setOnClickListener(this);
		loginText.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.what_footer_join) { //立即进入
			openJoinAnyoneRoom();
		} else if (id == R.id.what_footer_demo) {//体验demo
			// 加入demo房间
			joinDemoRoom();
		} else if (id == R.id.what_footer_login) {//直接登录
			// 登录
			openLogin();
		}
	}

	/**
	 * 有登录信息后直接打开参加房间界面 
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the id each time the screen returns to the foreground, so an id stored while
		// another screen was in front also routes to JoinRoomActivity here.
		userId = preferences.getInt("userId", 0);
		if (userId > 0) {
			openJoinRoom();
		}
	}

	/**
	 * Records isWhats as true, then routes by the most recently read userId: a positive id opens
	 * JoinRoomActivity, and anything else opens the no-registration join screen.
	 */
	public void startbutton(View view){
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("isWhats", true);
		edit.commit();
		if (userId > 0) {
			openJoinRoom();
		} else {
			openJoinAnyoneRoom();
		}
	}

	//viewPager滑动改变小圆点的颜色
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Scroll state and offsets are not needed; only the selected page drives the dots.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			updateCircles(position);
		}
	}

	/**
	 * Pages 0 to 2 each highlight their own dot and grey the other two; any other position leaves
	 * the dots unchanged.
	 */
	public void updateCircles(int current) {
		if (current == 0) {
			circle1.setImageResource(R.drawable.what_circle_blue);
			circle2.setImageResource(R.drawable.what_circle_gery);
			circle3.setImageResource(R.drawable.what_circle_gery);
		} else if (current == 1) {
			circle1.setImageResource(R.drawable.what_circle_gery);
			circle2.setImageResource(R.drawable.what_circle_blue);
			circle3.setImageResource(R.drawable.what_circle_gery);
		} else if (current == 2) {
			circle1.setImageResource(R.drawable.what_circle_gery);
			circle2.setImageResource(R.drawable.what_circle_gery);
			circle3.setImageResource(R.drawable.what_circle_blue);
		}
	}
}
