/*
 * Completes registration: the user enters the received code and a password, the code is compared
 * locally with the one the server returned, and the account is created on the server. processLogic
 * reads the code and phone from the extras set by RegisterActivity and starts a 60-second
 * countdown that keeps the resend button disabled. It also registers an SMS content observer that
 * is given the code field. A resend restarts the countdown and replaces serverCode, and a
 * successful registration stores the login details in preferences and opens JoinRoomActivity.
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

import app.parser2.RegisterParser;
import app.parser2.VerifyCodeParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.solvobex.utils.SmsContentObserver;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.RegisterVo;
import cn.com.solvobex.vo.StringVo;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.Map;
import java.util.TreeMap;

public class RegisterVerifyActivity extends BaseActivity{

	private Context context;
	private TitleBarView titleBar;
	private Button resendButton,submitButton;
	/**
	 * serverCode is what the entered code is compared with. It starts from the intent extra and is
	 * overwritten by each resend that returns 200.
	 */
	private String phone,serverCode;
	private EditText codeInput,passInput;
	private SmsContentObserver smsObserver;
	private SharedPreferences prefs;
	private CodeCountDownTimer countDownTimer;
	
	/**
	 * Sends the same request as RegisterActivity, but a 200 reply only updates serverCode instead
	 * of opening a screen.
	 */
	private void requestCode(){
		Request request = new Request();
		request.context = this;
		request.requestUrl = R.string.imm_api_method_verifycode_get;
		request.jsonParser = new VerifyCodeParser();
		TreeMap<String, String> data = new TreeMap<String, String>();
		data.put("mphone", phone);
		request.requestDataMap = data;
		getDataFromServer(request, new DataCallback<StringVo>() {
			
			@Override
			public void processData(StringVo paramObject, boolean paramBoolean) {
				if(paramObject!=null){
					int status = paramObject.status;
					String verifyCode = paramObject.returnInfo;
					if(status == 200){
						serverCode = verifyCode;
					}else if(400 == status){
						ToastUtils.showToast(context, getString(R.string.imm_user_is_reg));
					}else{
						ToastUtils.showToast(context, getString(R.string.imm_get_data_from_fail));
					}
				}
			}
		});
	}
	
	private void initTitle(){
		titleBar.setCommonTitle(0);
		titleBar.setTitleText(R.string.imm_reg_verify_title);
		titleBar.setCommonTitle(0);
		titleBar.setTitleComeBack(0);
		titleBar.setComeBackOnclickListener(backClickListener);
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.imm_activity_register_verify);
		context = this;
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void findViewById() {
		titleBar = (TitleBarView) findViewById(R.id.imm_title_bar);
		resendButton = (Button) findViewById(R.id.imm_verify_get_next);
		codeInput = (EditText) findViewById(R.id.imm_verifycode);
		passInput = (EditText) findViewById(R.id.imm_loginpass);
		submitButton = (Button) findViewById(R.id.imm_reg_btn);
		initTitle();
	}

	@Override
	protected void processLogic() {
		serverCode = getIntent().getStringExtra("imm.user.verifycode");
		phone = getIntent().getStringExtra("imm.user.reg.mphone");
		//倒计时
		resendButton.setEnabled(false);
		(countDownTimer = new CodeCountDownTimer(60 * 1000, 1000)).start();
		
		prefs = PrefsHelper.getPreferences(context);
		
		smsObserver = new SmsContentObserver(this, new Handler(), codeInput);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
	}

	@Override
	protected void setListener() {
		resendButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imm_verify_get_next) {
			// The button is disabled before the new timer starts, so further taps do nothing until
			// onFinish enables it again. Keeping the new timer in the field lets onDestroy cancel
			// the latest one.
			resendButton.setText(R.string.imm_get_verify_after_sixth);
			resendButton.setEnabled(false);
			(countDownTimer = new CodeCountDownTimer(60 * 1000, 1000)).start();
			requestCode();
		} else if (id == R.id.imm_reg_btn) {
			String code = codeInput.getText().toString().trim();
			String pass = passInput.getText().toString().trim();
			
			if(code == null || "".equals(code)){
				ToastUtils.showToast(context, getString(R.string.imm_verify_code_isnull), Toast.LENGTH_LONG);
				return;
			}
			
            if(pass == null || "".equals(pass)){
                ToastUtils.showToast(context, getString(R.string.imm_user_login_pass_isnull), Toast.LENGTH_LONG);
                return;
            }
			
			// The trimmed code is compared with serverCode only after both fields are non-empty,
			// using plain string equality. A mismatch stops before any request is sent.
			if(!code.equals(serverCode)){
				ToastUtils.showToast(context, getString(R.string.imm_verify_code_error), Toast.LENGTH_LONG);
				return;
			}
			
			register(phone,pass);
		}
	}


	private View.OnClickListener backClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, RegisterActivity.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		// The superclass runs first; then the SMS observer is unregistered and any running
		// countdown is cancelled so its callbacks no longer update the button.
		super.onDestroy();
		getContentResolver().unregisterContentObserver(smsObserver);
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
	
	 class CodeCountDownTimer extends CountDownTimer {

	        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
	            super(millisInFuture, countDownInterval);
	        }

	        @Override
	        public void onFinish() {
	            resendButton.setText(R.string.imm_get_verify_agin);
	            resendButton.setEnabled(true);
	        }
	        @Override
	        public void onTick(long millisUntilFinished) {
	            // The remaining seconds come from integer division, so 42,700 ms shows 42 followed
	            // by the suffix text.
	            resendButton.setText("" + millisUntilFinished / 1000 + getString(R.string.imm_get_verify_after_puffix));
	        }
	        
	    }
	 
	 /**
	  * The parameters are final so the anonymous callback can read them, and they shadow the phone
	  * field. The request sends mphone, password and an empty email.
	  */
	 private void register(final String phone,final String pass){
		 	
	        Request request = new Request();
	        request.context = this;
	        request.requestUrl = R.string.imm_api_method_user_register_rt;
	        RegisterParser jsonParser = new RegisterParser();
	        request.jsonParser = jsonParser;
	        TreeMap<String, String> data = new TreeMap<String, String>();
	        data.put("mphone", phone);
	        data.put("email", "");
	        data.put("password",pass);
	        request.requestDataMap = data;
	        getDataFromServer(request , new DataCallback<RegisterVo>() {

				@Override
				public void processData(RegisterVo vo, boolean paramBoolean) {
					if(vo != null){
						int status = vo.status;
						long userId = vo.userId;
						// On 200 the long userId is narrowed to int under the userId key that the
						// recharge screens read. The phone fills the login, user, nick and mphone
						// entries, and commit writes synchronously before JoinRoomActivity opens
						// and this screen closes. Other statuses show a failure toast, and a null
						// result shows nothing.
						if(200 == status){
							//SharedPreferences 保存登录信息
							SharedPreferences.Editor editor = prefs.edit();
							editor.putInt("userId", (int) userId);
							editor.putString("loginname", phone);
							editor.putString("username", phone);
							editor.putString("password", pass);
							editor.putString("nickname", phone);
							editor.putString("email", "");
							editor.putString("mphone", phone);
							editor.commit();

							Intent intent = new Intent(context, JoinRoomActivity.class);

							startActivity(intent);
							finish();
						}else{
							ToastUtils.showToast(context,getString(R.string.imm_reg_faild));
						}
					}
				}
	        	
	        });
	    }
}
