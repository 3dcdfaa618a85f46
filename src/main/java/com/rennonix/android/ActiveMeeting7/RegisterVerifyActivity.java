/*
 * Second step of phone registration: it takes the phone number and an expected verification code
 * from the launching intent, runs a 60-second resend countdown on the verify button, and can ask
 * the server for a new code, which then replaces the expected one. When the register button is
 * pressed, the typed code is checked against the expected code on the device. The number and
 * password are then sent to the register API, and on status 200 the account fields are written to
 * shared preferences and JoinRoomActivity is opened. The countdown field is shared by initData,
 * onClick and onDestroy, which cancels whichever timer it holds.
 */
package com.rennonix.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.net.parser.RegisterParser;
import app.net.parser.VerifyCodeParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.weldetix.view.TitleBarView;
import cn.com.weldetix.vo.RegisterVo;
import cn.com.weldetix.vo.StringVo;

import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.TreeMap;

/**
 * 验证码页面
 */
public class RegisterVerifyActivity extends BaseActivity {
	private TitleBarView titleBar;
	private Context context;
	private Button verifyButton;
	private Button registerButton;
	private EditText verifyCodeEdit;
	private EditText passwordEdit;
	/**
	 * Expected code: first the intent extra, then overwritten by returnInfo whenever a code
	 * request returns status 200; the typed code must equal it exactly after trimming.
	 */
	private String verifyCode;
	/**
	 * Read from the intent extra and sent as mphone both when requesting a code and when
	 * registering.
	 */
	private String mobilePhone;
	private SharedPreferences preferences;
	/**
	 * Current timer driving the verify button label; onDestroy cancels the instance held here.
	 */
	private VerifyCountdown countdown;

	/**
	 * Back on the title bar explicitly starts RegisterActivity and finishes this screen, rather
	 * than only closing this one.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v){
                        Intent intent = new Intent(context,RegisterActivity.class);
                        startActivity(intent);
                        finish();
                }

        };

	
	private void initTitleBar() {
	        titleBar.setCommonTitle(0);
	        titleBar.setTitleText(R.string.reg_verify_title);
	        titleBar.setCommonTitle(0);
	        titleBar.setTitleComeBack(0);
	        titleBar.setComeBackOnclickListener(backClickListener);
	}

	/*
	 * 获取验证码
	 */

	private void requestVerifyCode() {
                // Only the phone number is sent; a null returnData leaves the expected code and
                // the screen unchanged.
                Request request = new Request();
                request.context = this;
                request.requestUrl = R.string.api_method_verifycode_get;
                request.jsonParser = new VerifyCodeParser();
                TreeMap<String, String> params = new TreeMap<String, String>();
                params.put("mphone", mobilePhone);
                request.requestDataMap = params;
                getDataFromServer(request, new DataCallback<StringVo>() {
                        public void processData(StringVo returnData, boolean paramBoolean) {
                        	if (returnData != null) {
                    			int flag = returnData.status;
                    			String str = returnData.returnInfo;
                    			// Status 200 carries the new code in returnInfo, 400 shows the
                    			// user_is_reg message, and any other status shows a generic
                    			// failure toast.
                    			if (flag == 200) {
                    				verifyCode = str;
                    			} else if (400 == flag) {
                    				ToastUtils.showToast(context, getString(R.string.user_is_reg));
                    			} else {
                    				ToastUtils.showToast(context, getString(R.string.get_data_from_fail));
                    			}
                    		}
                        }
        });
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_register_verify);
		// context is read later by initData for the preferences and by the callbacks for toasts,
		// so it must be set before those run.
		context = this;
	}

	/**
	 * Updates verifyButton on every tick and at the end, so the button must already be looked up
	 * when the first tick fires.
	 */
	class VerifyCountdown extends CountDownTimer {

		/**
		 * 
		 * @param millisInFuture
		 *            倒计时总时间（如60S，120s等）
		 * @param countDownInterval
		 *            渐变时间（每次倒计1s）
		 */
		public VerifyCountdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Re-enabling the button here is what lets the user request another code once the minute
		 * has passed.
		 */
		@Override
		public void onFinish() {
			verifyButton.setText(R.string.get_verify_agin);
			verifyButton.setEnabled(true);
		}

		/**
		 * The label shows whole seconds left, rounded down: 45300 ms remaining gives 45 followed
		 * by the suffix string.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			verifyButton.setText((millisUntilFinished / 1000)
					+ getString(R.string.get_verify_after_puffix));
		}

	}

	@Override
	protected void initData() {
		this.verifyCode = getIntent().getStringExtra("imm.user.verifycode");
		mobilePhone = getIntent().getStringExtra("imm.user.reg.mphone");
		// 60 * 1000 ms in total with one tick every 1000 ms, so the one-minute wait starts as soon
		// as the screen's data is set up.
		countdown = new VerifyCountdown(60 * 1000, 1000);
		countdown.start();

		preferences = PrefsHelper.getPreferences(context);
	}

	@Override
	protected void findViews() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		verifyButton = (Button) findViewById(R.id.verify_get_next);
		verifyCodeEdit = (EditText) findViewById(R.id.verifycode);
		passwordEdit = (EditText) findViewById(R.id.loginpass);
		registerButton = (Button) findViewById(R.id.reg_btn);
		initTitleBar();
	}

	@Override
	protected void bindListeners() {
		verifyButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verify_get_next:
			// The button is disabled and a fresh one-minute countdown is started before the
			// request, so further taps have no effect until onFinish enables it again.
			verifyButton.setText(R.string.get_verify_after_sixth);
			verifyButton.setEnabled(false);
			countdown = new VerifyCountdown(1 * 60 * 1000, 1000);
			countdown.start();
			requestVerifyCode();
			break;
		case R.id.reg_btn:
			// This local verifyCode hides the field; the field is reached as this.verifyCode
			// below.
			String verifyCode = verifyCodeEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			// Checks run in order (code, password, then match), and each failure shows a long
			// toast and returns without contacting the server.
			if (verifyCode == null || "".equals(verifyCode)) {
				ToastUtils.showToast(context, getString(R.string.verify_code_isnull), Toast.LENGTH_LONG);
				return;
			} else if (password == null || "".equals(password)) {
				ToastUtils.showToast(context, getString(R.string.user_login_pass_isnull), Toast.LENGTH_LONG);
				return;
			} else {
				// If no expected code was ever received the field is null, equals returns false,
				// and the error toast is shown.
				if (!verifyCode.equals(this.verifyCode)) {
					ToastUtils.showToast(context, getString(R.string.verify_code_error), Toast.LENGTH_LONG);
					return;
				}
			}
			register(mobilePhone, password);
			break;
		}

	}

	/**
	 * 注册
	 * 
	 * @param userAccount
	 * @param password
	 */
	private void register(final String userAccount, final String password) {
		// Status 200 stores the account and moves on, any other status shows reg_faild, and a null
		// result does nothing.
		Request request = new Request();
		request.context = this;
		request.requestUrl = R.string.api_method_user_register_rt;
		request.jsonParser = new RegisterParser();
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("mphone", userAccount);
		params.put("email", "");
		params.put("password", password);
		request.requestDataMap = params;
		getDataFromServer(request, new DataCallback<RegisterVo>() {
			public void processData(RegisterVo returnData, boolean paramBoolean) {
				if (returnData != null) {
					int n =  returnData.status;
					long id = returnData.userId;
					if (200 == n) {
						SharedPreferences.Editor editor = preferences.edit();
						// The long userId is narrowed to int, keeping its low 32 bits; the phone
						// number is saved as login name, user name, nickname and mphone alike,
						// with an empty email.
						editor.putInt("userId", (int) id);
						editor.putString("loginname", userAccount);
						editor.putString("username", userAccount);
						editor.putString("password", password);
						editor.putString("nickname", userAccount);
						editor.putString("email", "");
						editor.putString("mphone", userAccount);
						// commit writes synchronously, so the values are stored before
						// JoinRoomActivity starts.
						editor.commit();
						Intent intent = new Intent(context, JoinRoomActivity.class);
						startActivity(intent);
						finish();
					} else {
						ToastUtils.showToast(context, getString(R.string.reg_faild));
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks so they no longer touch verifyButton after the activity
		// is gone.
		if (countdown != null) {
			countdown.cancel();
		}
		super.onDestroy();
	}
}
