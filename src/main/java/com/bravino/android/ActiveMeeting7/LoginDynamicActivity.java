/*
 * Lets a user request an SMS verification code for a username, then hands off to
 * LoginDynamicVerifyActivity to reset the password. The base class drives setup through
 * loadViewLayout, findViewById, setListener and processLogic. initTitleBar, called from
 * processLogic, uses the title bar looked up in findViewById, so that lookup has to happen first.
 * A click on the login button trims the username and rejects empty input; otherwise it posts the
 * username to the send-dynamic-pass API. A 200 reply forwards the returned code and username to
 * the next screen as intent extras.
 */
package com.bravino.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.parser2.DynamicLoginParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.solvobex.view.TitleBarViewWhite;
import cn.com.solvobex.vo.DynamicLoginVo;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.Map;
import java.util.TreeMap;

/**
 * 找回密码界面
 */
public class LoginDynamicActivity extends BaseActivity {

    private Button loginButton;

    private EditText usernameInput;

    private String username;

    private Context context;

    private TitleBarViewWhite titleBar;

    private String fetchedUsername; // 获取的用户名

    private String dynamicPass; // 动态验证码

    private String userPass; // 用户密码


    @Override
    protected void loadViewLayout() {
        this.context = this;

        setContentView(R.layout.imm_activity_login_dynamic);
        // Runs full screen and keeps the screen on while shown; each flag is passed as its own
        // mask, so only that bit of the window flags changes.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void processLogic() {
        PrefsHelper.getPreferences(context);
        initTitleBar();
    }

    @Override
    protected void findViewById() {
        usernameInput = (EditText) findViewById(R.id.imm_dy_login_username);
        loginButton = (Button) findViewById(R.id.imm_dy_login_btn);
        titleBar = (TitleBarViewWhite) findViewById(R.id.imm_title_bar);
    }

    @Override
    protected void setListener() {
        loginButton.setOnClickListener(this);
    }

    /**
     * 返回键的响应
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first KEYCODE_BACK event finishes; held-key repeats (repeat count above 0) do
        // nothing here.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            goBack();
        }
        // Back is always reported as handled, so the default back behaviour never runs; every
        // other key goes to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化 TitleBar
     */
    private void initTitleBar() {
        titleBar.setCommonTitle(0);
        titleBar.setTitleText(R.string.imm_dy_login_title);
        titleBar.setTitleComeBack(0);
        titleBar.setComeBackOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    @Override
    public void onClick(View view) {

        // 获取用户名
        if (view.getId() == R.id.imm_dy_login_btn) {
            // Trimming turns input of only spaces into "", which is then rejected below like an
            // empty field.
            username = usernameInput.getText().toString().trim();

            // 1. 用户名不允许为空
            if (username == null || "".equals(username)) {
                ToastUtils.show(context,
                        getString(R.string.imm_dy_login_user_isnull),
                        Toast.LENGTH_LONG);
            } else { // 发送短信
                requestDynamicPass();
            }
        }
    }

    // 请求发送动态验证码
    private void requestDynamicPass() {

        Request request = new Request();
        request.context = this;
        request.requestUrl = R.string.imm_api_method_user_send_dynamic_pass;
        request.jsonParser = new DynamicLoginParser();

        TreeMap<String, String> data = new TreeMap<String, String>();
        data.put("username", username);
        request.requestDataMap = data;

        // The reply is parsed by DynamicLoginParser into a DynamicLoginVo; a null result shows no
        // message at all.
        getDataFromServer(request, new DataCallback<DynamicLoginVo>() {
            @Override
            public void processData(DynamicLoginVo paramObject,
                    boolean paramBoolean) {
                if (paramObject != null) {
                    int status = paramObject.status;
                    String login_pass = paramObject.userPass;
                    String pass = paramObject.dynamicPass;
                    String fetchedUsernameCall = paramObject.username;
                    // Cleared before the status check, so any non-200 reply leaves no code from an
                    // earlier request in this field.
                    dynamicPass = "";
                    if (status == 200) {
                        dynamicPass = pass;
                        userPass = login_pass;
                        // The username returned by the server, not the typed one, is what the next
                        // step receives.
                        fetchedUsername = fetchedUsernameCall; // 正式的用户名
                    	// The extra keys must match those read in
                    	// LoginDynamicVerifyActivity.processLogic: "dynamic.find.pass" and
                    	// "dynamic.find.username".
                    	Intent intent = new Intent(context,LoginDynamicVerifyActivity.class);
                        intent.putExtra("dynamic.find.pass", dynamicPass);
                        intent.putExtra("dynamic.find.username", fetchedUsername);
                        context.startActivity(intent);
                    } else if (400 == status) {
                    	ToastUtils.show(context, getString(R.string.imm_dy_login_user_iserror), Toast.LENGTH_LONG);
                    } else{
                    	ToastUtils.show(context, getString(R.string.imm_get_data_from_fail), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    // 返回
    private void goBack() {
        // Both the back key and the title bar's back arrow end here, so neither sends any request.
        finish();
    }
}
