/*
 * Logs the user in with a firm name, username and password, checking the form, building the
 * server's login name and sending it through getDataFromServer. On a 200 reply the account details
 * go into shared preferences, where JoinRoomOthersActivity later reads userId, loginname,
 * orgloginname, password and enterprisename, and the screen closes. Other reply codes show a
 * matching toast. processLogic must run before a click, because onClick and the reply handler both
 * use prefs.
 */
package com.bravino.android.ActiveMeeting7;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.parser2.LoginInfoParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.solvobex.utils.StringUtils;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.LoginInfo;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.TreeMap;

public class LoginActivity extends BaseActivity{
	private SharedPreferences prefs;
	private EditText firmNameEdit,usernameEdit,passwordEdit;
	private Button loginButton;
	private TitleBarView titleBar;

	/**
	 * The typed username when a firm name is given, otherwise null; the reply handler uses it to
	 * decide which names to store.
	 */
	private String enterpriseName;

	private TextView versionText;
	private void goBack() {
		finish();
	}
	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			goBack();
		}
	};
	/**
	 * Uses the decor view's window token, so the keyboard is hidden whichever field has focus.
	 */
	private void hideKeyboard() {
		InputMethodManager inputManager =
				(InputMethodManager)getApplicationContext().
						getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	private void initTitleBar() {
		this.titleBar.setVisibility(View.VISIBLE);
		this.titleBar.setCommonTitle(0);
		this.titleBar.setTitleText(R.string.imm_login_memu_title);
		this.titleBar.setComeBackOnclickListener(backListener);
		this.titleBar.setTitleComeBack(0);
	}


	@Override
	protected void setListener(){
		loginButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.imm_firm_login){
			String firmName = firmNameEdit.getText().toString().trim();
			String username = usernameEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			// An empty firm name only shows a toast and does not stop the login, which then goes
			// on without a firm.
			if(StringUtils.isEmpty(firmName)){
				ToastUtils.showToast(this, this.getString(R.string.imm_login_firm_name_isnull),Toast.LENGTH_LONG);
			}
			if(username == null || "".equals(username)){
				ToastUtils.showToast(this, this.getString(R.string.imm_login_firm_username_hint),Toast.LENGTH_LONG);
				return;
			}
			if(password == null || "".equals(password)){
				ToastUtils.showToast(this, this.getString(R.string.imm_login_pass_isnull),Toast.LENGTH_LONG);
				return;
			}
			// The password must also pass StringUtils.isLettersOrDigits.
			if(!StringUtils.isLettersOrDigits(password)){
				ToastUtils.showToast(this, this.getString(R.string.imm_login_pass_is_only_number_or_char),Toast.LENGTH_LONG);
				return;
			}
			SharedPreferences.Editor editor = prefs.edit();
			enterpriseName = null;
			try{
				// With a firm name, the server login name becomes firm|user (firm1 and user1 give
				// firm1|user1) and the firm is saved as enterprisename; otherwise enterprisename
				// is cleared.
				if(firmName != null && !"".equals(firmName)){
					enterpriseName = username;
					username = firmName+"|"+username;
					editor.putString("enterprisename", firmName);
				}else{
					editor.putString("enterprisename", "");
				}
			}catch(Exception e){
				editor.putString("enterprisename", "");
			}
			// The enterprise name is committed before the request, so it is stored even when the
			// login then fails.
			editor.commit();
			this.hideKeyboard();
			this.doLogin(username,password);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();

		}
		// Back is always reported as handled, so only goBack closes the screen and repeated
		// presses do nothing.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private void doLogin(String username, String password){
		Request reques = new Request();
		reques.context = this;
		TreeMap<String,String> requestDataMap = new TreeMap<String,String>();
		requestDataMap.put("username", username);
		requestDataMap.put("password", password);
		reques.requestDataMap = requestDataMap;
		reques.jsonParser = new LoginInfoParser();
		reques.requestUrl = R.string.imm_api_method_login;
		// processData ignores its boolean; a null result leaves the code at 0, which reaches the
		// last branch and shows the failure text followed by 0.
		this.getDataFromServer(reques, new DataCallback<LoginInfo>(){
			@Override
			public void processData(LoginInfo paramT, boolean paramBoolean) {
				Integer requestCode = 0;
				if(paramT != null){
					requestCode = paramT.requestCode;
				}
				if(requestCode == 200){
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("userId", paramT.userId);
					editor.putInt("deptId", paramT.deptId);
					editor.putInt("userType", 1);
					// For an enterprise login, the server's login name goes to orgloginname and
					// the plain typed username to loginname and username.
					if(enterpriseName != null && !"".equals(enterpriseName)){
						editor.putString("orgloginname", paramT.loginname);
						editor.putString("loginname", enterpriseName);
						editor.putString("username", enterpriseName);
					}else{
						editor.putString("loginname", paramT.loginname);
						editor.putString("username", paramT.username);
					}
					editor.putString("orgnumber", paramT.orgnumber);
					editor.putString("usernumber", paramT.usernumber);
					editor.putString("password", paramT.password);
					editor.putString("nickname", paramT.nickname);
					editor.putString("email", paramT.mailaddr);
					editor.putString("mphone", paramT.mphone);
					// The form's firm name and username are kept so processLogic can prefill them
					// next time.
					editor.putString("login_regname", firmNameEdit.getText().toString().trim());
					editor.putString("login_username", usernameEdit.getText().toString().trim());
					editor.commit();
					finish();
				}else if(requestCode == 405){
					ToastUtils.showToast(LoginActivity.this, LoginActivity.this.getString(R.string.imm_login_password_error),Toast.LENGTH_LONG);
				}else if(requestCode == 400){
					ToastUtils.showToast(LoginActivity.this, LoginActivity.this.getString(R.string.imm_login_user_notexist),Toast.LENGTH_LONG);
				}else if(requestCode == 406 || requestCode == 407){
					ToastUtils.showToast(LoginActivity.this, LoginActivity.this.getString(R.string.imm_login_user_isnotvalid),Toast.LENGTH_LONG);
				}else{
					ToastUtils.showToast(LoginActivity.this, LoginActivity.this.getString(R.string.imm_get_data_from_fail)+requestCode,Toast.LENGTH_LONG);
				}
			}
		});
	}
	@Override
	protected void findViewById() {
		this.loginButton = (Button)findViewById(R.id.imm_firm_login);
		this.firmNameEdit = (EditText)findViewById(R.id.imm_firmName);
		this.usernameEdit = (EditText)findViewById(R.id.imm_firmUsername);
		this.passwordEdit = (EditText)findViewById(R.id.imm_firmPassword);
		titleBar = (TitleBarView)findViewById(R.id.imm_title_bar);
		versionText = (TextView)findViewById(R.id.imm_tv_login_version);
		// initTitleBar runs here because it needs titleBar, which is found just above.
		this.initTitleBar();
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.imm_activity_org_login);
		// Shows this screen full screen and keeps the display on while it is open.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		AppManager.getInstance().addActivity(this);
	}
	@Override
	protected void processLogic() {
		prefs = PrefsHelper.getPreferences(this);
		versionText.setText(getString(R.string.imm_setting_version)+ToastUtils.getVersionName(this));
		// Prefills the form from the last successful login; the fields stay empty when there is
		// none.
		this.firmNameEdit.setText(prefs.getString("login_regname", ""));
		usernameEdit.setText(prefs.getString("login_username", ""));
	}
}
