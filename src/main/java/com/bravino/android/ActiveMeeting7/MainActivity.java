/*
 * Home screen. If preferences already hold a userId above 0, as written by a successful login, it
 * goes straight to JoinRoomActivity and finishes. Otherwise it offers join, register and login
 * buttons. Joining finishes this screen, while register and login open on top of it, so back
 * returns here. Back must be pressed twice within two seconds to leave, which finishes and ends
 * the process.
 */
package com.bravino.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

public class MainActivity extends BaseActivity {

	private Button joinButton;
	private Button registerButton;
	private Button loginButton;
	private SharedPreferences prefs;
	private int userId;

	private Context context;
	private long lastBackTime;

	@Override
	protected void findViewById() {

		@SuppressWarnings("unused")
		RelativeLayout menuLayout = (RelativeLayout) findViewById(R.id.imm_main_memu);

		joinButton = (Button) findViewById(R.id.imm_btn_join_meet);
		registerButton = (Button) findViewById(R.id.imm_btn_reg);
		loginButton = (Button) findViewById(R.id.imm_btn_login);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.imm_activity_main);
		context = this;
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void processLogic() {
		// 检查用户是否登录
		prefs = PrefsHelper.getPreferences(context);
		userId = prefs.getInt("userId", 0);
		// A userId of 0 or below, including the 0 default when none is stored, keeps the user on
		// this screen.
		if (userId > 0) { // 如果用户已登录，自动跳入加入会议界面
			jumpToJoinRoom();
		}
		// Still runs after jumpToJoinRoom, because finish() does not stop the rest of this method.
		showCopyright();

	}

	@Override
	protected void setListener() {
		joinButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	private void jumpToJoinRoom() {
		Intent intent = new Intent(context, JoinRoomActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.imm_btn_join_meet) {
			Intent intent = new Intent(context, JoinRoomActivity.class);
			startActivity(intent);
			finish();
		} else if (id == R.id.imm_btn_reg) { // 注册
			Intent intent = new Intent(context, RegisterActivity.class);
			startActivity(intent);
		} else if (id == R.id.imm_btn_login) { // 登录
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// lastBackTime starts at 0, so the first press always shows the hint. For example, a
			// press at t=10000 ms followed by one at 11500 ms (gap 1500) exits. A second press at
			// 12500 ms (gap 2500) shows the hint again and restarts the window.
			if (System.currentTimeMillis() - lastBackTime > 2000) {
				Toast.makeText(this, R.string.imm_exist_app_ts,
						Toast.LENGTH_SHORT).show();
				lastBackTime = System.currentTimeMillis();
			} else {
				finish();
				// System.exit ends the whole process after finishing, not just this activity.
				System.exit(0);
			}
		}
		// Back is always reported as handled here; other keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * 显示版权
	 */
	private void showCopyright() {
		TextView textView = (TextView) findViewById(R.id.imm_copyright);
		String copyRight = ToastUtils.getCopyright(super.context);
		textView.setText(getString(R.string.imm_copyright) + copyRight);
	}
}
