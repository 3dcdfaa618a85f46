/*
 * Second step of an SMS password reset: checks the typed code against the codes the server issued,
 * sets a new password, then logs in with it. processLogic reads the expected code and username
 * from the launching intent. It disables the resend button behind a 60-second countdown and
 * registers an SmsContentObserver on the SMS provider, giving it the code field. Each successful
 * resend appends the new code to expectedCode as a comma-separated list, so any code issued while
 * this screen is open is accepted. A passing submit calls updatePassword; on success that calls
 * login, which stores the account details in preferences and opens JoinRoomActivity.
 */
package com.bravino.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.parser.IntResultParser;
import app.parser2.DynamicLoginParser;
import app.parser2.LoginInfoParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.VersionType;
import cn.com.lanrator.vo.Request;
import cn.com.solvobex.utils.SmsContentObserver;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.DynamicLoginVo;
import cn.com.solvobex.vo.LoginInfo;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.Map;
import java.util.TreeMap;

public class LoginDynamicVerifyActivity extends BaseActivity {
	private EditText codeInput; // 短信验证码
	private EditText newPassInput; // 新密码
	private EditText confirmPassInput; // 再次确认新密码
	private Button getCodeButton; // 获取验证码按钮
	/**
	 * Holds only the most recently started timer; onDestroy cancels this one.
	 */
	private SmsCountDownTimer countDownTimer;
	private Button submitButton; // 提交按钮
	private TitleBarView titleBar;
	
	private String username; // 用户名
	/**
	 * Either the single code passed in the intent or a comma-joined list built up by
	 * requestVerifyCode.
	 */
	private String expectedCode; // 短信验证码
	private SmsContentObserver smsObserver; // 短信数据监听器
	private Context context;
	private SharedPreferences prefs;

	/**
	 * The title bar's back arrow just finishes; nothing is sent or saved.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			finish();
		}
	};


	@Override
	protected void loadViewLayout() {
		this.context = this;
		VersionType.isEnterprise();
		setContentView(R.layout.imm_activity_login_dynamic_verify);
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void findViewById() {
		getCodeButton = (Button) findViewById(R.id.imm_pass_verify_get_next);
		submitButton = (Button) findViewById(R.id.imm_dy_login_btn);
		codeInput = (EditText) findViewById(R.id.imm_pass_verifycode);
		newPassInput = (EditText) findViewById(R.id.imm_pass_new);
		confirmPassInput = (EditText) findViewById(R.id.imm_pass_new_cfg);

		titleBar = (TitleBarView) findViewById(R.id.imm_title_bar);
		// Configured here, as soon as the title bar view is bound.
		initTitleBar();
	}

	@Override
	protected void processLogic() {
		// 获取上个 Activity 传递的数据
		expectedCode = getIntent().getStringExtra("dynamic.find.pass"); // 短信验证码
		// Next the resend button is disabled and a countdown of 60000 ms with 1000 ms ticks
		// starts, so no new code can be requested during the first minute; only onFinish
		// re-enables the button.
		username = getIntent().getStringExtra("dynamic.find.username"); // 用户名

		// 开始倒计时
		getCodeButton.setEnabled(false);
		(countDownTimer = new SmsCountDownTimer(1000 * 60, 1000)).start();
		prefs = PrefsHelper.getPreferences(context);
		// 监听短信数据库的变化
		smsObserver = new SmsContentObserver(LoginDynamicVerifyActivity.this, new Handler(),
				codeInput);
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, smsObserver);
				
	}

	@Override
	protected void setListener() {
		getCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.imm_pass_verify_get_next) { // 获取短信验证码
			// The button stays disabled for the whole countdown, so a click only reaches here
			// after the previous timer has finished; replacing countDownTimer therefore leaves no
			// running timer behind.
			getCodeButton.setText(R.string.imm_get_verify_after_sixth);
			getCodeButton.setEnabled(false);
			// 开始倒计时
			(countDownTimer = new SmsCountDownTimer(1000 * 60, 1000)).start();
			// The countdown starts before the request, so it runs whether or not the server call
			// succeeds.
			requestVerifyCode();
		} else if (id == R.id.imm_dy_login_btn) { // 提交
			// Checks run in order: code present, code matches, new password present, confirmation
			// present, both equal. The first failure shows its message and nothing is sent.
			String code = codeInput.getText().toString().trim();
			// Both passwords are trimmed, so "abc " and "abc" count as equal, and the trimmed
			// value is the one sent to the server.
			String newPass = newPassInput.getText().toString().trim();
			String confirmPass = confirmPassInput.getText().toString().trim();

			// The exact match covers the single code from the previous screen. The wrapped
			// contains test finds one list entry: with expectedCode "1234,5678," the haystack is
			// ",1234,5678,,", which contains ",5678,". A code of "567" fails, because ",567," is
			// not present.
			if (code != null && !"".equals(code)) { // 验证码不能为空
				// 验证码须与已获取的某个验证码完全一致（多个验证码以逗号分隔）
				if (code.equals(expectedCode) || ("," + expectedCode + ",").contains("," + code + ",")) { // 2. 验证码必须正确
					if (newPass == null || "".equals(newPass)) { // 4. 新密码不能为空
						ToastUtils
								.show(context,
										getString(R.string.imm_dy_login_pass_new_isnull),
										Toast.LENGTH_LONG);
					} else if (confirmPass == null || "".equals(confirmPass)) { // 5.
																				// 确认密码不能为空
						ToastUtils
								.show(context,
										getString(R.string.imm_dy_login_pass_new_cfg_isnull),
										Toast.LENGTH_LONG);
					} else if (!newPass.equals(confirmPass)) {
						ToastUtils
								.show(context,
										getString(R.string.imm_dy_login_pass_new_cfg_not),
										Toast.LENGTH_LONG);
					} else { // 通过验证
						// The username comes from the intent, not from any field on this screen.
						updatePassword(username, newPass);
					}
				} else {
					ToastUtils.show(context,
							getString(R.string.imm_verify_code_error),
							Toast.LENGTH_LONG);
				}
			} else {
				ToastUtils.show(context,
						getString(R.string.imm_verify_code_isnull),
						Toast.LENGTH_LONG);
			}
		}
	}

	// 此为内部类
	class SmsCountDownTimer extends CountDownTimer {
		public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-enabling the button here is what lets the next onClick request a code and start a
			// new timer.
			getCodeButton.setText(R.string.imm_get_verify_agin);
			getCodeButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the remaining time; for example, 59400 ms shows 59 followed
			// by the suffix text.
			getCodeButton
					.setText(millisUntilFinished
							/ 1000
							+ getString(R.string.imm_get_verify_after_puffix));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering the observer and cancelling the timer keep them from updating this
		// screen's views after it is destroyed.
		getContentResolver().unregisterContentObserver(smsObserver);
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	private void initTitleBar() {
		titleBar.setCommonTitle(0);
		titleBar.setTitleText(R.string.imm_dy_setting_title);
		titleBar.setCommonTitle(0);
		titleBar.setTitleComeBack(0);
		titleBar.setComeBackOnclickListener(backClickListener);
	}

	private void requestVerifyCode() {
		Request request = new Request();
		request.context = this;
		request.requestUrl = R.string.imm_api_method_user_send_dynamic_pass;
		request.jsonParser = new DynamicLoginParser();

		TreeMap<String, String> data = new TreeMap<String, String>();
		data.put("username", username);
		request.requestDataMap = data;

		getDataFromServer(request, new DataCallback<DynamicLoginVo>() {
			@Override
			public void processData(DynamicLoginVo paramObject,
					boolean paramBoolean) {
				if (paramObject != null) {

					int status = paramObject.status;
					String pass = paramObject.dynamicPass;

					// Only a 200 reply changes expectedCode; any other status leaves the accepted
					// codes untouched.
					if (status == 200) {
						// 新获取的验证码追加到已有验证码之后
						if (null != expectedCode && !"".equals(expectedCode)) {
							// Appends with separators on both sides. For example, "1234" plus
							// "5678" becomes "1234,5678,". A further code "9999" gives
							// "1234,5678,,9999,", and the empty entry does not disturb the wrapped
							// contains test in onClick.
							expectedCode = expectedCode + "," + pass + ",";
						} else {
							// For an empty value the result is the new code plus a trailing comma;
							// for example, "" becomes "5678,".
							expectedCode += (pass + ",");
						}
					} else if (400 == status) {
						ToastUtils.show(context,
								getString(R.string.imm_dy_login_user_iserror),
								Toast.LENGTH_LONG);
					} else {
						ToastUtils.show(context,
								getString(R.string.imm_get_data_from_fail),
								Toast.LENGTH_LONG);
					}
				}
			}
		});
	}

	/**
	 * 修改密码
	 * 
	 * @param pass
	 */
	private void updatePassword(final String username, final String pass) {
		Request request = new Request();
		request.context = this;
		request.requestUrl = R.string.imm_api_method_user_edit_pass;
		// IntResultParser yields a status Integer; a null result shows no message.
		request.jsonParser = new IntResultParser();

		TreeMap<String, String> data = new TreeMap<String, String>();
		data.put("username", username);
		data.put("pass", pass);
		request.requestDataMap = data;

		getDataFromServer(request, new DataCallback<Integer>() {
			@Override
			public void processData(Integer paramObject, boolean paramBoolean) {
				if (paramObject != null) {
					int status = paramObject;
					if (200 == status) {
						ToastUtils.show(context,
								getString(R.string.imm_dy_edit_pass_ok),
								Toast.LENGTH_LONG);
						// 密码修改成功后，使用新密码登录
						login(username, pass);
						// login has just been called with the username and the trimmed new
						// password. This screen finishes right away, and login's own success path
						// also calls finish.
						finish();
					} else {
						ToastUtils.show(context,
								getString(R.string.imm_dy_edit_pass_fail),
								Toast.LENGTH_LONG);
					}
				}
			}
		});
	}

	/**
	 * 登录
	 * 
	 * @param username
	 * @param passwd
	 */
	private void login(String username, String passwd) {

		Request request = new Request();
		request.context = context;
		TreeMap<String, String> data = new TreeMap<String, String>();
		data.put("username", username);
		data.put("password", passwd);
		request.requestDataMap = data;
		request.jsonParser = new LoginInfoParser();
		request.requestUrl = R.string.imm_api_method_login;

		getDataFromServer(request, new DataCallback<LoginInfo>() {
			@Override
			public void processData(LoginInfo paramObject, boolean paramBoolean) {

				// Defaults to 0, so a null reply falls through to the generic failure message
				// instead of dereferencing paramObject.
				int requestCode = 0;
				if (paramObject != null) {
					requestCode = paramObject.requestCode;
				}

				if (requestCode == 200) {
					// commit() writes synchronously before JoinRoomActivity starts. MainActivity
					// later treats a stored userId above 0 as signed in.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("userId", paramObject.userId);
					editor.putInt("deptId", paramObject.deptId);
					editor.putString("loginname", paramObject.loginname);
					editor.putString("username", paramObject.username);
					editor.putString("password", paramObject.password);
					editor.putString("nickname", paramObject.nickname);
					editor.putString("email", paramObject.mailaddr);
					editor.putString("mphone", paramObject.mphone); // 手机号
					editor.commit();

					Intent intent = new Intent(context, JoinRoomActivity.class);
					startActivity(intent);
					finish();
				} else if (requestCode == 405) {
					ToastUtils.show(context,
							getString(R.string.imm_login_password_error),
							Toast.LENGTH_LONG);
				} else if (requestCode == 400) {
					ToastUtils.show(context,
							getString(R.string.imm_login_user_notexist),
							Toast.LENGTH_LONG);
				} else if (requestCode == 406 || requestCode == 407) {
					ToastUtils.show(context,
							getString(R.string.imm_login_user_isnotvalid),
							Toast.LENGTH_LONG);
				} else {
					ToastUtils.show(context,
							getString(R.string.imm_get_data_from_fail),
							Toast.LENGTH_LONG);
				}
			}
		});

	}

}
