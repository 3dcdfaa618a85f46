/*
 * Lets the signed-in user view and edit their nickname, email and password against the server.
 * processLogic reads the stored user from PrefsHelper preferences and hides rows depending on
 * userType and on whether the join_et_server1 setting contains a particular host. It then fetches
 * the profile and fills the inputs in the callback. onClick validates the inputs, skips the
 * request when nothing differs from the password, email and nickname fields, and otherwise calls
 * submitEdit to post the change. Both server callbacks write email, password and nickname back to
 * preferences and to those fields, which serve as the baseline for the unchanged check.
 */
package com.bravino.android.ActiveMeeting7;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.parser.IntResultParser;
import app.parser2.UserSetDataParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.solvobex.utils.StringUtils;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.UserSetData;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.TreeMap;

public class UserInfoSettingActivity extends BaseActivity {

    private TextView usernameText;
    private TextView balanceText;
    private EditText nicknameInput;
    private EditText passwordInput;
    private EditText emailInput;
    private Button submitButton;
    private int userId;
    private LinearLayout balanceLayout;
    private View lineView;
    private int userType;

    private TextView orgNumberText;
    private TextView orgNameText;
    private String enterpriseName;
    private String loginName;
    private LinearLayout orgNumberLayout;
    private LinearLayout orgNameLayout;
    private View orgNumberView;
    private View orgNameView;
    private LinearLayout passwordLayout;

    private SharedPreferences prefs;
    /**
     * password, email and nickname hold the last known saved values; isUnchanged compares the
     * inputs against them.
     */
    private String password="";
    private String email="";
    private String nickname="";

    private TitleBarView titleBar;
    private Context context;

    @Override
    protected void loadViewLayout() {
        this.setContentView(R.layout.imm_activity_edit_user_info); // 用户信息设置界面
        context = this;
    }

    @Override
    protected void processLogic() {
        AppManager.getInstance().addActivity(this);
        // 获取登录用户的Id
        prefs = PrefsHelper.getPreferences(context);
        // 0 and -1 are the fallbacks when no user or type has been stored. The userId is sent
        // as-is in both requests.
        userId = prefs.getInt("userId", 0);
        loginName=prefs.getString("loginname", "");
        userType=prefs.getInt("userType",-1);
        password=prefs.getString("password","");
        enterpriseName=prefs.getString("enterprisename","");

        // indexOf(...) > 0 is true only when the host text appears after the first character of
        // join_et_server1. The same test repeats in the callback, onClick and submitEdit to pick
        // the branch.
        if(prefs.getString("join_et_server1","").indexOf("confhost.example") > 0) {
            // On the host branch, userType 1 loses the balance row and its divider. Any other type
            // loses the organisation number and name rows with their dividers.
            if (userType == 1) {
                balanceLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            } else {
                orgNumberLayout.setVisibility(View.GONE);
                orgNameLayout.setVisibility(View.GONE);
                orgNumberView.setVisibility(View.GONE);
                orgNameView.setVisibility(View.GONE);
            }
        } else {
            orgNumberLayout.setVisibility(View.GONE);
            orgNameLayout.setVisibility(View.GONE);
            orgNumberView.setVisibility(View.GONE);
            orgNameView.setVisibility(View.GONE);
            balanceLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);

            String versionType = PrefsHelper.getStringOrImmDefault(prefs, "iactive_phone_version_type");
            // The password row is hidden only when the value PrefsHelper returns is exactly cug.
            if(versionType.equals("cug")) {
                passwordLayout.setVisibility(View.GONE);
            } else {
                passwordLayout.setVisibility(View.VISIBLE);
            }
        }
        // Set unconditionally, even when the organisation name row has been hidden above.
        orgNameText.setText(enterpriseName);

        // 获取用户的信息
        Request req = new Request();
        req.jsonParser = new UserSetDataParser();

        TreeMap<String, String> pm = new TreeMap<String, String>();
        req.requestDataMap = pm;
        req.context = context;
        pm.put("userId", "" + userId);
        req.requestUrl = R.string.imm_api_method_user_get;
        showProgressDialog();
        // The request carries only userId and is parsed by UserSetDataParser into a UserSetData.
        getDataFromServer(req, new DataCallback<UserSetData>() {

            @Override
            public void processData(UserSetData paramObj, boolean paramBoolean) {
                // Only a non-null result with code 200 fills the screen; anything else leaves the
                // inputs as they were.
                if(paramObj != null && paramObj.code == 200){
                    nickname=((UserSetData) paramObj).nickname;
                    //获取password
                    if(prefs.getString("join_et_server1","").indexOf("confhost.example") > 0) {
                        // Password comes from the server only on the host branch; elsewhere the
                        // locally stored one is kept.
                        password = ((UserSetData) paramObj).password;
                    } else {
                        password = prefs.getString("password", "");
                    }
                    nicknameInput.setText(nickname);
                    String newEmail = ((UserSetData) paramObj).email;
                    // A null email from the server keeps the previous value, which starts as an
                    // empty string.
                    if (newEmail != null) {
                        email = newEmail;
                    }

                    emailInput.setText(email);
                    passwordInput.setText(password);
                    if(loginName==null || loginName.equals("")){
                        usernameText.setText(((UserSetData) paramObj).username);
                    }else{
                        // A login name such as abc|john shows john. A | at index 0, or no | at
                        // all, shows the whole name.
                        int separatorIndex=loginName.indexOf("|");
                        if(separatorIndex>0){
                            String s=loginName.substring(separatorIndex+1,loginName.length());
                            usernameText.setText(s);
                        }else{
                            usernameText.setText(loginName);
                        }
                    }

                    //账号密码更新到本地存储
                    SharedPreferences.Editor et = prefs.edit();
                    et.putString("email", email);
                    et.putString("password", password);
                    et.putString("nickname", nickname);
                    // commit writes synchronously, so the stored values match the inputs before
                    // the callback returns.
                    et.commit();

                    if(prefs.getString("join_et_server1","").indexOf("confhost.example") > 0) {
                        balanceText.setText("￥" + ((UserSetData) paramObj).balance);
                        String usernumber = ((UserSetData) paramObj).usernumber;
                        // Only the first 0 is spaced, and only when it is not the first character:
                        // a1023 becomes a1 0 23, while 0123 is left unchanged.
                        if (usernumber.indexOf("0", 0) > 0) {
                            usernumber = usernumber.substring(0, usernumber.indexOf("0", 0)) + " 0 " + usernumber.substring(usernumber.indexOf("0", 0) + 1, usernumber.length());
                        }
                        orgNumberText.setText(usernumber);
                    }

                }
            }
        });

        //初始化显示数据
        password = passwordInput.getText().toString().trim();
        email = emailInput.getText().toString().trim();
        nickname = nicknameInput.getText().toString().trim();

    }

    @Override
    protected void setListener() {
        //注册监听
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View paramView){
        if(paramView.getId()==R.id.imm_edit_userinfo_btn){

            String password_temp = passwordInput.getText().toString().trim();
            String email_temp = emailInput.getText().toString().trim();
            String nickname_temp = nicknameInput.getText().toString().trim();

            // Checks run in a fixed order and stop at the first failure with a toast: empty
            // password, empty nickname, special characters, then length.
            if(password_temp == null || "".equals(password_temp)){
                ToastUtils.showToast(context, R.string.imm_setting_userinfo_pass_isnull, Toast.LENGTH_LONG);
                return;
            }

            if(nickname_temp == null || "".equals(nickname_temp)){
                ToastUtils.showToast(context, R.string.imm_setting_userinfo_nickname_isnull, Toast.LENGTH_LONG);
                return;
            }

            //判断当前昵称是否包含特殊字符
            if(StringUtils.containsSpecialChars(nickname_temp)){
                ToastUtils.showToast(context, R.string.imm_setting_userinfo_nickname_not_specialcharl, Toast.LENGTH_LONG);
                return;
            }

            // Up to 15 characters pass; a 16-character nickname is rejected.
            if(nickname_temp.length()>15){
                ToastUtils.showToast(context, R.string.imm_setting_userinfo_nickname_max15, Toast.LENGTH_LONG);
                return;
            }

            // On the host branch no password format check is made. Elsewhere
            // ToastUtils.isValidPassword applies only when the password differs from the saved
            // one, so an unchanged password that fails the format still passes.
            if(prefs.getString("join_et_server1","").indexOf("confhost.example") > 0) {
            } else {
                if(!password.equals(password_temp)) {
                    if (!ToastUtils.isValidPassword(password_temp)) {
                        ToastUtils.showToast(context, R.string.imm_setting_roominfo_pass_format_error, Toast.LENGTH_LONG);
                        return;
                    }
                }
            }

            // Returns silently, with no toast, when all three values match the saved baseline.
            if(isUnchanged(password_temp, email_temp, nickname_temp)) {
                // 不需要更新
                return;
            }

            // Argument order is password, nickname, email, unlike isUnchanged's password, email,
            // nickname.
            submitEdit(password_temp, nickname_temp, email_temp);

        }

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    protected void onResume(){
        super.onResume();
            // Sets JoinRoomActivity's static sCounter to 1 every time this screen comes to the
            // front.
            JoinRoomActivity.sCounter = 1;
    }

    private void initTitleBar() {
        //title bar
        titleBar.setCommonTitle(0);
        titleBar.setTitleText(R.string.imm_setting_userinfo_title);
        titleBar.setTitleComeBack(0);
        titleBar.setComeBackOnclickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void findViewById() {
        usernameText = (TextView) this.findViewById(R.id.imm_user_info_username);
        balanceText = (TextView) this.findViewById(R.id.imm_user_info_banlance);
        nicknameInput = (EditText) this.findViewById(R.id.imm_user_info_nickname);
        passwordInput = (EditText) this.findViewById(R.id.imm_user_info_pass);
        emailInput = (EditText) this.findViewById(R.id.imm_user_info_email);
        submitButton = (Button) this.findViewById(R.id.imm_edit_userinfo_btn);
        balanceLayout=(LinearLayout) this.findViewById(R.id.imm_tab_user_info_banlance);
        lineView=this.findViewById(R.id.imm_user_info_line);

        orgNameText = (TextView) this.findViewById(R.id.imm_user_info_orgname);
        orgNumberText = (TextView) this.findViewById(R.id.imm_user_info_setting_userinfo_orgnumber);
        orgNumberView= this.findViewById(R.id.imm_user_info_setting_userinfo_orgnumber_view);
        orgNumberLayout = (LinearLayout) this.findViewById(R.id.imm_user_info_setting_userinfo_orgnumber_layout);
        orgNameLayout = (LinearLayout) this.findViewById(R.id.imm_user_info_setting_userinfo_orgname_layout);
        orgNameView = this.findViewById(R.id.imm_user_info_setting_userinfo_orgname_view);
        passwordLayout = this.findViewById(R.id.imm_user_info_pass_lilayout);

        titleBar = findViewById(R.id.imm_title_bar);

        // The title bar is configured here, right after its view is looked up.
        initTitleBar();
    }

    private boolean isUnchanged(String p, String e, String n) {
        // Exact, case-sensitive comparison of all three values; a single difference is enough to
        // send an update.
        return (p.equals(password) && e.equals(email) && n
                .equals(nickname));
    }

    private void submitEdit(final String p, final String n, final String e) {
        try {
            // type is 1 on the host branch and 0 elsewhere. Both branches send the same nickname,
            // and only type 0 also sets is_Encode to m_updatepass on the request.
            int type = 0;
            if(prefs.getString("join_et_server1","").indexOf("confhost.example") > 0) {
                type = 1;
            }
            Request req = new Request();
            req.jsonParser = new IntResultParser();

            TreeMap<String, String> pm = new TreeMap<String, String>();
            req.requestDataMap = pm;
            req.context = context;
            req.requestUrl = R.string.imm_api_method_user_edit;
            pm.put("userId", "" + userId);
            if (type != 0) {
                pm.put("nickname", n);
            } else {
                req.is_Encode = "m_updatepass";
                pm.put("nickname", n);
            }
            pm.put("email", e);
            pm.put("password", p);
            getDataFromServer(req, new DataCallback<Integer>() {

                @Override
                public void processData(Integer paramObj, boolean paramBoolean) {
                    // On code 200 the new values become both the stored preferences and the
                    // baseline. Pressing submit again without edits is then treated as unchanged.
                    if (200 == paramObj){
                        //把以上可修改记录进行本地更新
                        SharedPreferences.Editor et = prefs.edit();
                        et.putString("email", e);
                        et.putString("password", p);
                        et.putString("nickname", n);
                        et.commit();
                        password=p;
                        email=e;
                        nickname=n;
                        ToastUtils.showToast(context, R.string.imm_setting_ok, Toast.LENGTH_LONG);
                    }
                }
            });
        } catch (Exception e1) {

        }
    }

}
