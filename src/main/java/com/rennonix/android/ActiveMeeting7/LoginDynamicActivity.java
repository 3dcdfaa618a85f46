/*
 * First step of the dynamic-password flow: the user enters an account name, and the name is sent
 * to the send-dynamic-pass API. On status 200 the callback keeps the returned values and opens
 * LoginDynamicVerifyActivity, passing the dynamic password and the returned user name as intent
 * extras. Status 400 and other codes produce toasts. context, set in initWindow, is used by the
 * click handler and the callback.
 */
package com.rennonix.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.net.parser.DynamicLoginParser;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.Request;
import cn.com.weldetix.view.TitleBarViewWhite;
import cn.com.weldetix.vo.DynamicLoginVo;

import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.TreeMap;

public class LoginDynamicActivity extends BaseActivity {
	private EditText usernameEdit;
	private Button dynamicLoginButton;
	private TitleBarViewWhite titleBar;
	/**
	 * The name typed by the user, set in onClick and read by requestDynamicPass as the only
	 * request parameter.
	 */
	private String username;
	/**
	 * The user name as returned by the server, which is the one forwarded to the verify screen.
	 */
	private String foundUsername;
	private Context context;
	private String dynamicPass;
	private String userPass;
	
	private void exitActivity(){
		this.finish();
	}

	// 请求动态密码
	private void requestDynamicPass() {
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
				// A null response shows nothing and leaves the fields untouched.
				if (paramObject != null) {
					int status = paramObject.status;
					String password = paramObject.userPass;
					String dynamicPass = paramObject.dynamicPass;
					String username = paramObject.username;
					// The locals shadow the fields of the same names, so the fields are assigned
					// through LoginDynamicActivity.this; dynamicPass is cleared first, so a
					// non-200 reply leaves it empty.
					LoginDynamicActivity.this.dynamicPass = "";
					if (status == 200) {
						LoginDynamicActivity.this.dynamicPass = dynamicPass;
						LoginDynamicActivity.this.userPass = password;
						LoginDynamicActivity.this.foundUsername = username;
						
						Intent intent = new Intent(context, LoginDynamicVerifyActivity.class);
						// The verify screen reads these two keys in its initData; the server's
						// user name is sent, not the typed one.
						intent.putExtra("dynamic.find.pass", dynamicPass);
						intent.putExtra("dynamic.find.username", foundUsername);
						context.startActivity(intent);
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
		titleBar.setTitleText(R.string.dy_login_title);
		titleBar.setTitleComeBack(View.VISIBLE);
		titleBar.setComeBackOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exitActivity();
			}
		});

	}
	
	@Override
	protected void initData() {
		PrefsHelper.getPreferences(context);
		// initTitleBar uses titleBar, so initViews must have run before this.
		initTitleBar();
	}
	
	@Override
	protected void setListeners() {
		dynamicLoginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.dy_login_btn:
			username = usernameEdit.getText().toString().trim();
			if(username==null||"".equals(username)){
				ToastUtils.showToast(context, getString(R.string.dy_login_user_isnull), Toast.LENGTH_LONG);
				return;
			}
			requestDynamicPass();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with a zero repeat count closes the screen; returning true for every key means no
		// key event reaches the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitActivity();
		}
		return true;
	}

	@Override
	protected void initWindow() {
		context = this;
		setContentView(R.layout.activity_login_dynamic);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void initViews() {
		usernameEdit = (EditText) findViewById(R.id.dy_login_username);
		dynamicLoginButton = (Button)findViewById(R.id.dy_login_btn);
		titleBar = (TitleBarViewWhite) findViewById(R.id.title_bar);
	}
}
