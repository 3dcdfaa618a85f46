/*
 * Password login screen: the user types a name and password, the entry is checked locally, and a
 * name that is not a phone number and splits into exactly two parts around @ is rewritten from
 * user@domain to domain|user and flagged as an enterprise login. The credentials go to the login
 * API through requestData. Its asynchronous callback reads the status code: on 200 it stores the
 * account profile in shared preferences and closes the screen, and on any other code it shows a
 * toast. The lifecycle hooks depend on each other: initWindow sets context and the layout,
 * initViews finds the views, and initData loads the preferences that the login callback later
 * writes. The register links and the forgot-password link open other screens.
 */
package com.rennonix.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.net.parser.LoginInfoParser;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.VersionType;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.Request;
import cn.com.weldetix.utils.StringUtils;
import cn.com.weldetix.view.TitleBarViewWhite;
import cn.com.weldetix.vo.LoginInfo;

import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.TreeMap;

public class LoginActivity extends BaseActivity {

    private Button loginButton;
    private TextView registerText;
    private EditText usernameEdit, passwordEdit;
    private Context context;
    private SharedPreferences preferences;
    private LinearLayout forgetPassLayout, registerLayout;
    private TextView versionText;
    private Button titleConfirmButton;
    private TitleBarViewWhite titleBar;
    /**
     * Set by onClick just before login is called and read later in the login callback to choose
     * which enterprise keys to write or remove; it is 1 only when the typed name split into
     * exactly two parts around @.
     */
    private int loginType = 0; // 0:是个人登录,1:是企业登录
    /**
     * Domain part of an enterprise name, saved as enterprisename on an enterprise login; a
     * personal login leaves it unchanged, and the callback writes an empty string instead.
     */
    String enterpriseName = "";

    @Override
    protected void initViews() {
        loginButton = (Button) findViewById(R.id.login);
        usernameEdit = (EditText) findViewById(R.id.username);
        passwordEdit = (EditText) findViewById(R.id.password);
		TextView forgetPasswordText = (TextView) findViewById(R.id.tv_forget_password);
        registerText = (TextView) findViewById(R.id.tv_reg);
        titleBar = (TitleBarViewWhite) findViewById(R.id.title_bar);
		// The confirm button sits inside the title bar, so it is looked up through titleBar rather
		// than the activity; onClick sends it to registration.
		titleConfirmButton = (Button)titleBar.findViewById(R.id.title_cfm_btn);
		forgetPassLayout = (LinearLayout) findViewById(R.id.forget_pass_ll);
		registerLayout = (LinearLayout) findViewById(R.id.reg_ll);
		versionText = (TextView) findViewById(R.id.tv_login_version);
		initTitleBar();
    }

    @Override
    protected void initWindow() {
        // context must be set here because initData, the click handler and the login callback all
        // use it.
        context = this;
        VersionType.isEnterprise();
        setContentView(R.layout.activity_login);
        // Full-screen hides the status bar, and KEEP_SCREEN_ON stops the display from sleeping
        // while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
    }

    @Override
    protected void setListeners() {
        loginButton.setOnClickListener(this);
        titleConfirmButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        registerLayout.setOnClickListener(this);
        forgetPassLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Preferences are held in a field because the asynchronous login callback writes the
        // profile through them, so a login must not be started before this runs.
        preferences = PrefsHelper.getPreferences(context);
        versionText.setText(getString(R.string.setting_version) + ToastUtils.getAppVersion(this));
        // Prefills the name exactly as it was last typed, which is the raw field text saved on
        // success, not the domain|user form sent to the server; it is empty on first use.
        usernameEdit.setText(preferences.getString("login_username", ""));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.login:
                String username = usernameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                if(username == null || "".equals(username)) {
                    ToastUtils.showToast(this, getString(R.string.login_username_isnull), Toast.LENGTH_LONG);
                    return;
                }
                if(password == null || "".equals(password)) {
                    ToastUtils.showToast(this, getString(R.string.login_pass_isnull), Toast.LENGTH_LONG);
                    return;
                }
                // This check runs after both emptiness tests, so an empty password gets its own
                // message; any password that StringUtils.isNumberOrLetter rejects stops here
                // without a request.
                if(!StringUtils.isNumberOrLetter(password)) {
                	ToastUtils.showToast(this, getString(R.string.login_pass_is_only_number_or_char), Toast.LENGTH_LONG);
                    return;
                }
                // 用户名不是手机号码且含有@时，视为企业用户，转换为：企业域名|用户名
                if (!StringUtils.isPhoneNumber(username) && username.contains("@")) {
                	// Example: "user@domain" splits into ["user", "domain"] and becomes
                	// "domain|user". "a@b@c" gives three parts, and "x@" gives one because Java
                	// drops the trailing empty part, so both stay personal logins and are sent
                	// unchanged.
                	String[] unames = username.split("@");
                	if (unames.length == 2) {
                		username = unames[1] + "|" + unames[0];
                		loginType = 1;
                		enterpriseName = unames[1];
                	} else {
                		loginType = 0;
                	}
                } else {
                	loginType = 0;
                }
                login(username, password);
                break;
            // The title-bar confirm button, the register text and the register layout all lead to
            // the same registration screen.
            case R.id.title_cfm_btn:
                openRegister();
                break;
			case R.id.tv_reg:
                openRegister();
				break;
			case R.id.reg_ll:
				openRegister();
				break;
			case R.id.forget_pass_ll:
				startActivity(new Intent(context, LoginDynamicActivity.class));
				break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isCallSuper = true;
        // Only the first key-down of a back press closes the screen and consumes the event;
        // repeats from a held key, and all other keys, go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitActivity();
            isCallSuper = false;
        }
        return isCallSuper ? super.onKeyDown(keyCode, event) : true;
    }

    private void login(String username, String password) {
        Request request = new Request();
        request.context = context;
        TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
        requestDataMap.put("username", username);
        requestDataMap.put("password", password);
        request.requestDataMap = requestDataMap;
        request.jsonParser = new LoginInfoParser();
        request.requestUrl = R.string.api_method_login;

        requestData(request, new DataCallback<LoginInfo>() {
            @Override
            public void processData(LoginInfo paramObject, boolean paramBoolean) {
                // A null response is mapped to 0, which falls through to the generic failure
                // toast.
                int state = paramObject != null ? paramObject.requestCode: 0;
                if(state == 200) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("userId", paramObject.userId);
                    editor.putInt("deptId", paramObject.deptId);
                    editor.putString("loginname", paramObject.loginname);
                    editor.putString("username", paramObject.username);
                    editor.putString("password", paramObject.password);
                    editor.putString("nickname", paramObject.nickname);
                    editor.putString("email", paramObject.mailaddr);
                    editor.putString("mphone", paramObject.mphone);
                    // Enterprise logins record userType 1 and the organisation fields;
                    // orgloginname repeats the returned loginname.
                    if (loginType == 1) {
                    	editor.putInt("userType", 1);
                    	editor.putString("orgloginname", paramObject.loginname);
                    	editor.putString("enterprisename", enterpriseName);
                    	editor.putString("orgnumber", paramObject.orgnumber);
                    	editor.putString("usernumber", paramObject.usernumber);
                    } else {
                    	// A personal login removes the enterprise keys, so values left by an
                    	// earlier enterprise login on this device do not carry over.
                    	editor.remove("userType");
                    	editor.remove("orgnumber");
                    	editor.remove("usernumber");
                    	editor.putString("enterprisename", "");
                    }
                    // Saves the name as typed in the field, which initData shows next time.
                    editor.putString("login_username", usernameEdit.getText().toString().trim());
                    // commit writes synchronously, so the profile is stored before finish closes
                    // the screen.
                    editor.commit();
                    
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

    private void openRegister() {
        Intent intent = new Intent(context, RegisterActivity.class);
        startActivity(intent);
    }

    private void exitActivity() {
        finish();
    }
    
	private void initTitleBar() {
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setCommonTitle(View.VISIBLE);
		titleBar.setTitleText(R.string.login_memu_title);
		titleBar.setComeBackOnclickListener(backClickListener);
		titleBar.setTitleComeBack(View.VISIBLE);
	}

	/** 标题栏返回监听器 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View paramView) {
			exitActivity();
		}
	};
	
	
}
