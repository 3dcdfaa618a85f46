/*
 * Second step of the dynamic-password flow: the user enters the received code and a new password
 * twice. The codes the server has issued are kept in receivedCode, seeded from the intent extra
 * and extended on each resend, and the typed code is accepted if it matches any one of them. After
 * the local checks, changePassword calls the edit-pass API. On 200 it starts loginWithPassword
 * with the new password, and that callback stores the profile and opens JoinRoomActivity. A
 * 60-second CountdownTimer drives the text and enabled state of the resend button, and an
 * SmsObserver on the SMS provider is registered in initData and removed in onDestroy.
 */
package com.rennonix.android.ActiveMeeting7;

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

import app.net.parser.DynamicLoginParser;
import app.net.parser.LoginInfoParser;
import app.parser.IntResultParser;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.Request;
import cn.com.weldetix.utils.SmsObserver;
import cn.com.weldetix.view.TitleBarView;
import cn.com.weldetix.vo.DynamicLoginVo;
import cn.com.weldetix.vo.LoginInfo;

import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.Arrays;
import java.util.TreeMap;

public class LoginDynamicVerifyActivity extends BaseActivity{
	private EditText verifyCodeEdit,newPassEdit,newPassConfirmEdit;
	private Button getCodeButton,confirmButton;
	private TitleBarView titleBar;
	private Context context;
	private SharedPreferences preferences;
	/**
	 * Comma-separated list of every code issued in this session; it only grows, so an older code
	 * stays valid after a resend.
	 */
	private String receivedCode;
	private String username;
	private SmsObserver smsObserver;
	/**
	 * Only one timer is kept; onClick cancels the old one before replacing it, so two timers never
	 * write the button text.
	 */
	private CountdownTimer countdownTimer;

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View paramView) {
			finish();
		}
	};

	/** 请求验证码 */
	private void sendDynamicPass() {
		Request request = new Request();
		request.context = this;
		request.requestUrl = R.string.api_method_user_send_dynamic_pass;
		request.jsonParser = new DynamicLoginParser();

		TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
		requestDataMap.put("username", username);
		request.requestDataMap = requestDataMap;

		requestData(request, new DataCallback<DynamicLoginVo>() {
			@Override
			public void processData(DynamicLoginVo paramObject, boolean paramBoolean) {
				if (paramObject != null) {
					int status = paramObject.status;
					String dynamicPass = paramObject.dynamicPass;

					if (status == 200) {
						if (receivedCode != null && !"".equals(receivedCode)) {
							// Example: "1234" from the intent plus a resent "5678" gives
							// "1234,5678,", and a further "9012" gives "1234,5678,,9012,". The
							// split in onClick drops the trailing empty part, and the empty middle
							// part can never match because an empty code is rejected first.
							receivedCode += "," + dynamicPass + ",";
						} else {
							receivedCode += dynamicPass + ",";
						}
					} else if (400 == status) {
						ToastUtils.showToast(context, getString(R.string.dy_login_user_iserror), Toast.LENGTH_LONG);
					} else {
						ToastUtils.showToast(context, getString(R.string.get_data_from_fail), Toast.LENGTH_LONG);
					}
				}
			}
		});
	}

	private void initTitleBar() {
		titleBar.setCommonTitle(View.VISIBLE);
		titleBar.setTitleText(R.string.dy_setting_title);
		titleBar.setCommonTitle(View.VISIBLE);
		titleBar.setTitleComeBack(View.VISIBLE);
		titleBar.setComeBackOnclickListener(backClickListener);
	}

	@Override
	protected void initData() {
		receivedCode = getIntent().getStringExtra("dynamic.find.pass");
		username = getIntent().getStringExtra("dynamic.find.username");
		// A 60-second countdown ticking once a second, started as soon as the screen opens.
		countdownTimer = new CountdownTimer(60 * 1000, 1 * 1000);
		countdownTimer.start();
		preferences = PrefsHelper.getPreferences(context);
		// The observer is given the code field and watches the SMS URI including its descendants,
		// so initViews must have found verifyCodeEdit first; onDestroy unregisters it.
		smsObserver = new SmsObserver(this, new Handler(), verifyCodeEdit);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
	}

	@Override
	protected void setListeners() {
		getCodeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pass_verify_get_next:
				// The button stays disabled until the countdown's onFinish enables it again, so no
				// new code can be requested from it for 60 seconds.
				getCodeButton.setText(R.string.get_verify_after_sixth);
				getCodeButton.setEnabled(false);
				if (countdownTimer != null) {
					countdownTimer.cancel();
				}
				countdownTimer = new CountdownTimer(60 * 1000, 1 * 1000);
				countdownTimer.start();
				//下一步，获取验证码
				sendDynamicPass();
				break;
			case R.id.dy_login_btn:
				//确定
				String verifyCode = verifyCodeEdit.getText().toString().trim();
				String newPass = newPassEdit.getText().toString().trim();
				String newPassConfirm = newPassConfirmEdit.getText().toString().trim();
				if(verifyCode==null||"".equals(verifyCode)){
					ToastUtils.showToast(context, getString(R.string.verify_code_isnull),Toast.LENGTH_LONG);
					return;
				}
				// The typed code must equal one whole entry of the list; a prefix or a substring
				// of an issued code does not match.
				if(receivedCode == null || !(Arrays.asList(receivedCode.split(",")).contains(verifyCode))){
					ToastUtils.showToast(context, getString(R.string.verify_code_error),Toast.LENGTH_LONG);
					return;
				}
				if(newPass==null||"".equals(newPass)){
					ToastUtils.showToast(context, getString(R.string.dy_login_pass_new_isnull),Toast.LENGTH_LONG);
					return;
				}
				if(newPassConfirm==null||"".equals(newPassConfirm)){
					ToastUtils.showToast(context, getString(R.string.dy_login_pass_new_cfg_isnull),Toast.LENGTH_LONG);
					return;
				}
				// Both values were trimmed, so leading and trailing spaces in either field are
				// ignored in this comparison.
				if(!(newPass.equals(newPassConfirm))){
					ToastUtils.showToast(context, getString(R.string.dy_login_pass_new_cfg_not),Toast.LENGTH_LONG);
					return;
				}
				// username is the name passed in from the first step, not anything typed on this
				// screen.
				changePassword(username, newPass);
				break;
		}
	}

	private void loginWithPassword(String username, String newPass) {
		Request request = new Request();
		request.context = context;
		TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
		requestDataMap.put("username", username);
		requestDataMap.put("password", newPass);
		request.requestDataMap = requestDataMap;
		request.jsonParser = new LoginInfoParser();
		request.requestUrl = R.string.api_method_login;

		requestData(request, new DataCallback<LoginInfo>() {
			@Override
			public void processData(LoginInfo paramObject, boolean paramBoolean) {
				// A null response maps to 0 and shows the generic failure toast.
				int state = paramObject != null ? paramObject.requestCode: 0;
				if(state == 200) {
					// Unlike the password login screen, this writes and removes no userType or
					// organisation keys, so any values already stored stay as they are.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("userId", paramObject.userId);
					editor.putInt("deptId", paramObject.deptId);
					editor.putString("loginname", paramObject.loginname);
					editor.putString("username", paramObject.username);
					editor.putString("password", paramObject.password);
					editor.putString("nickname", paramObject.nickname);
					editor.putString("email", paramObject.mailaddr);
					editor.putString("mphone", paramObject.mphone);
					editor.commit();

					Intent intent = new Intent(context, JoinRoomActivity.class);
					startActivity(intent);
					finish();
				} else if(state == 405) {//密码错误
					ToastUtils.showToast(context, getString(R.string.login_password_error), Toast.LENGTH_LONG);
				} else if(state == 400) {//用户不存在
					ToastUtils.showToast(context, getString(R.string.login_user_notexist), Toast.LENGTH_LONG);
				} else if(state == 406 || state == 407) {//用户不具有效性
					ToastUtils.showToast(context, getString(R.string.login_user_isnotvalid), Toast.LENGTH_LONG);
				} else {//请求失败
					ToastUtils.showToast(context, getString(R.string.get_data_from_fail), Toast.LENGTH_LONG);
				}
			}
		});
	}

	/**
	 * The parameters are final because the anonymous callback reads them to log in after the
	 * change.
	 */
	private void changePassword(final String username, final String newPass) {
		Request request = new Request();
		request.context = this;
		request.requestUrl = R.string.api_method_user_edit_pass;
		request.jsonParser = new IntResultParser();

		TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
		requestDataMap.put("username", username);
		requestDataMap.put("pass", newPass);
		request.requestDataMap = requestDataMap;

		requestData(request, new DataCallback<Integer>() {
			@Override
			public void processData(Integer status, boolean paramBoolean) {
				// A null result shows nothing.
				if (status != null) {
					if (200 == status.intValue()) {
						ToastUtils.showToast(context, getString(R.string.dy_edit_pass_ok), Toast.LENGTH_LONG);
						// The login request is started before finish closes this screen; its
						// callback then saves the profile and opens JoinRoomActivity.
						loginWithPassword(username, newPass);
						finish();
					} else {
						ToastUtils.showToast(context, getString(R.string.dy_edit_pass_fail), Toast.LENGTH_LONG);
					}
				}
			}
		});

	}

	/** 倒计时 */
	class  CountdownTimer extends CountDownTimer{
		/** *countDownInterval倒计时的间隔时间 */
		public CountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Runs once the full 60 seconds pass without a cancel, and enables the button again so
			// another code can be requested.
			getCodeButton.setText(R.string.get_verify_agin);
			getCodeButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division turns the remaining milliseconds into whole seconds; for example,
			// 42,700 ms shows 42 followed by the suffix text.
			getCodeButton.setText(millisUntilFinished/1000+getString(R.string.get_verify_after_puffix));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countdownTimer != null) {
			// Cancelling stops further ticks from writing to the button of a destroyed screen; the
			// SMS observer registered in initData is removed next.
			countdownTimer.cancel();
		}
		getContentResolver().unregisterContentObserver(smsObserver);
	}

	@Override
	protected void initViews() {
		getCodeButton = (Button) findViewById(R.id.pass_verify_get_next);
		confirmButton = (Button)findViewById(R.id.dy_login_btn);
		verifyCodeEdit = (EditText) findViewById(R.id.pass_verifycode);
		newPassEdit = (EditText) findViewById(R.id.pass_new);
		newPassConfirmEdit = (EditText) findViewById(R.id.pass_new_cfg);
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		initTitleBar();
	}

	@Override
	protected void initWindow() {
		// context is used by the toasts and by the login callback.
		context = this;
		setContentView(R.layout.activity_login_dynamic_verify);
	}

}
