/*
 * Takes a phone number, asks the server for a verification code for it, and on success opens
 * RegisterVerifyActivity with the code and the number. onClick checks the input, requestVerifyCode
 * sends it, and the callback chooses what to do by status. This screen is not finished on success,
 * so it stays beneath the next one. The title bar's back action and the hardware back key both
 * close it through goBack.
 */
package com.bravino.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import app.parser2.VerifyCodeParser;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.solvobex.view.TextURLView;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.StringVo;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.Map;
import java.util.TreeMap;

public class RegisterActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

	private Context context;
	private TitleBarView titleBar;
	private Button nextButton;
	private EditText phoneInput;
	private TextURLView agreementView ;
	private String phone;

	private void goBack() {
		finish();
	}

	/**
	 * Sends only the trimmed phone under mphone, so phone must already be set by onClick.
	 */
	private void requestVerifyCode() {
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
				if (paramObject != null) {
					int status = paramObject.status;
					String verifyCode = paramObject.returnInfo;
					// Status 200 forwards the returned code and the number as extras. 400 and
					// other statuses each show their own toast, and a null result shows nothing.
					if (status == 200) {
						Intent intent = new Intent(context, RegisterVerifyActivity.class);
						intent.putExtra("imm.user.verifycode", verifyCode);
						intent.putExtra("imm.user.reg.mphone", phone);
						startActivity(intent);
					} else if (400 == status) {
						ToastUtils.showToast(context, getString(R.string.imm_user_is_reg));
					} else {
						ToastUtils.showToast(context, getString(R.string.imm_get_data_from_fail));
					}
				}
			}
		});
	}

	private void initTitle() {
		titleBar.setCommonTitle(0);
		titleBar.setTitleText(R.string.imm_reg_title);
		titleBar.setTitleComeBack(0);
	}
	
	private void initAgreement(){
		agreementView.setText(R.string.imm_tv_xieyi_url);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.imm_activity_register);
		context = this;
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void findViewById() {
		titleBar = (TitleBarView) findViewById(R.id.imm_title_bar);
		agreementView = (TextURLView) findViewById(R.id.imm_tv_url);
		nextButton = (Button) findViewById(R.id.imm_btn_next);
		phoneInput = (EditText) findViewById(R.id.imm_et_phoneNumber);
		initTitle();
		initAgreement();
	}

	@Override
	protected void setListener() {
		titleBar.setComeBackOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				goBack();
			}
		});
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View paramView) {
		if (paramView.getId() == R.id.imm_btn_next) {
			phone = phoneInput.getText().toString().trim();
			// Checks run in order: an empty number shows the hint text, and a number rejected by
			// ToastUtils.isPhoneNumber shows the invalid text. Only a number passing both checks
			// reaches the server.
			if (phone == null || phone.equals("")) {
				ToastUtils.showToast(context, getString(R.string.imm_login_username_hint),Toast.LENGTH_SHORT);
			} else if(!ToastUtils.isPhoneNumber(phone)){
				ToastUtils.showToast(context, getString(R.string.imm_phoneNumber_is_notValid));
			}else {
				requestVerifyCode();
			}
		}
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Key code 4 is KeyEvent.KEYCODE_BACK. Only the first back event closes the screen, but
		// every back event, repeats included, returns true and is consumed; other keys go to the
		// superclass.
		if ((paramInt == 4 ) && (paramKeyEvent.getRepeatCount() == 0))
			goBack();
		return paramInt == 4 || super.onKeyDown(paramInt, paramKeyEvent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
