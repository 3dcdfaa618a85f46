/*
 * Runs the personal-account login screen inside the activity's content frame. onCreateView finds
 * the views, fills in a saved personal login name and wires the click handlers. A login click
 * checks the input and rewrites a "name@org" entry into "org|name" form. It then starts LoginTask,
 * which shows a progress dialog and calls login() on a background thread. On success the task
 * saves the returned profile to shared preferences and swaps in the fragment chosen by pageType;
 * otherwise it shows a toast for the status code. The username, password, originalUsername and
 * clientId fields are set on the UI thread and read by the task.
 */
package cn.com.lanrator.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.server.api.JsonParser;

import cn.com.lanrator.utils.CommonUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.PushHelper;
import cn.com.lanrator.utils.RequestSender2;
import cn.com.lanrator.utils.StringUtils;
import cn.com.lanrator.view.TitleBarView;
import cn.com.lanrator.vo.LoginInfo;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;

import com.bravino.android.ActiveMeeting7.LoginDynamicActivity;
import com.bravino.android.ActiveMeeting7.R;
import com.bravino.android.ActiveMeeting7.RegisterActivity;

import java.util.TreeMap;

/**
 * Title-bar tabs swap between this fragment and OrgLoginFragment, and each swap builds a fresh
 * instance carrying the same pageType.
 */
public class LoginFragment extends Fragment {
    /**
     * 登录按钮
     */
    private Button loginButton;
    /**
     * 登录名
     */
    private EditText usernameEdit;
    /**
     * 登录密码
     */
    private EditText passwordEdit;
    /**
     * One of three views, with regLayout and titleConfirmButton, whose clicks all go to
     * openRegister.
     */
    private TextView registerText;
    /**
     * 标题栏右边按钮
     */
    private Button titleConfirmButton;

    /**
     * Set in loadPreferences. Both the login click handler and LoginTask edit it, so it must be
     * loaded before any login click.
     */
    private SharedPreferences preferences;

    /**
     * Host activity captured in onCreateView. It is used for toasts, the dialog, intents, the
     * keyboard service and the request.
     */
    private Context context;

    /**
     * Null whenever no dialog is held, because dismissDialog clears it after dismissing.
     */
    private ProgressDialog progressDialog;

    private String username;
    /**
     * Keeps the text as typed only when the login click rewrote it into "org|name" form, and null
     * otherwise. onPostExecute uses it to decide which names to save.
     */
    private String originalUsername;
    private String password;
    /**
     * Filled in doInBackground from PushHelper and sent as the clientId field of the login
     * request.
     */
    private String clientId;

    /**
     * Saved loginname from preferences. It is shown in the username box only when the saved
     * userType is 0.
     */
    private String loginName = "";
    /**
     * 用户类型，0是个人用户
     */
    private int userType;

    private View rootView;

    private LinearLayout forgetPassLayout;
    private LinearLayout regLayout;
    /**
     * title栏
     */
    private TitleBarView titleBar;
    //1：来自创建会议，2：来自于联系人，3：来自于设置
    private int pageType;
    /**
     * Tip text whose string is picked by pageType in updateTipText.
     */
    private TextView tsText;

    private TextView versionText;
    /**
     * Stays null when the host activity does not implement TabSelectListener, so every use is
     * guarded by a null check.
     */
    private TabSelectListener callback;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is swallowed, so hosts without the interface still work and simply get
            // no tab or login-state callbacks.
            this.callback = (TabSelectListener) activity;
        } catch (Exception e) {

        }
    }

    /**
     * Must be called before the view is created, because updateTipText reads it during
     * onCreateView and LoginTask reads it later to choose the next screen.
     */
    public void setPageType(int pageType){
        this.pageType = pageType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        // Order matters: initViews fills the view fields that loadPreferences and bindListeners
        // both use.
        rootView = inflater.inflate(R.layout.imm_activity_login, null);
        initViews();
        loadPreferences();
        bindListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any dialog still showing, so it does not outlive the fragment when a login is in
        // progress.
        dismissDialog();
    }

    /**
     * 更新文本内容
     */
    private void updateTipText(){
        // Any pageType other than 1, 2 or 3, including the default 0, leaves the tip text from the
        // layout unchanged.
        switch (this.pageType) {
            case 1:
            tsText.setText(R.string.imm_login_ts_create);
                break;
            case 2:
                tsText.setText(R.string.imm_login_ts_contact);
                break;
            case 3:
                tsText.setText(R.string.imm_login_ts_setting);
                break;
            default:
                break;
        }
    }

    /**
     * 设置标题栏
     */
    private void setupTitleBar() {
        // Marks tab 0, the personal tab, as selected and attaches the back and tab listeners
        // defined below.
        titleBar.setTitleComeBack(TitleBarView.VISIBLE);
        titleBar.setCenterBtnSelected(0);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setCenterBtn(0);

        titleBar.setComeBackOnclickListener(backClickListener);
        titleBar.setCenterLeftBtnText(R.string.imm_setting_login_person);
        titleBar.setCenterRightBtnText(R.string.imm_setting_login_firm);

        titleBar.setCenterLeftBtnOnclickListener(personTabListener);
        titleBar.setCenterRightBtnOnclickListener(orgTabListener);
    }

    /**
     * Replaces this fragment with a new LoginFragment and passes pageType on, so the tip text and
     * the screen shown after login are kept.
     */
    private View.OnClickListener personTabListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            titleBar.setCenterBtnSelected(0);
            FragmentTransaction tran = getActivity()
                    .getSupportFragmentManager().beginTransaction();
            LoginFragment loginFragment = new LoginFragment();
            loginFragment.setPageType(pageType);
            tran.replace(R.id.imm_fl_content, loginFragment,
                    "LoginFragment");
            tran.commit();
        }
    };

    /**
     * Switches to organisation login by putting OrgLoginFragment in the same container, with the
     * same pageType passed as its fragment type.
     */
    private View.OnClickListener orgTabListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            titleBar.setCenterBtnSelected(1);
            FragmentTransaction tran = getActivity()
                    .getSupportFragmentManager().beginTransaction();
            OrgLoginFragment orgLoginFragment = new OrgLoginFragment();
            orgLoginFragment.setFragmentType(pageType);
            tran.replace(R.id.imm_fl_content, orgLoginFragment,
                    "OrgLoginFragment");
            tran.commit();
        }
    };

    /**
     * Leaves login by showing JoinRoomListFragment and asking the host to select tab 0.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            FragmentTransaction tran = getActivity()
                    .getSupportFragmentManager().beginTransaction();
            JoinRoomListFragment jlf = new JoinRoomListFragment();
            tran.replace(R.id.imm_fl_content, jlf,
                    "JoinRoomListFragment");
            tran.commit();
            if (callback != null) {
                callback.selectTab(0);
            }
        }
    };

    private void loadPreferences(){
        preferences = PrefsHelper.getPrefs(this.context);
        // 从本地加载用户信息
        loginName = preferences.getString("loginname", "");

        // -1 is the default when no type is saved. Only 0, written by a successful personal login
        // in onPostExecute, prefills the name.
        userType = preferences.getInt("userType", -1);

        if (userType == 0 && !StringUtils.isEmpty(loginName)) {
            // 显示用户名
            usernameEdit.setText(loginName);
        }

        // Shows the version label followed by the app version name from CommonUtils.
        versionText.setText(context.getString(R.string.imm_setting_version) + CommonUtils.getVersionName(context));
    }

        /**
         * Attaches every click handler. It needs the views from initViews and the preferences from
         * loadPreferences.
         */
        private void bindListeners(){
            // 登录按钮的监听事件
            loginButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    username = usernameEdit.getText().toString().trim();
                    password = passwordEdit.getText().toString().trim();

                    // The text is trimmed first, so input made only of spaces is rejected here
                    // with a toast and no request is sent.
                    if (username == null || "".equals(username)) {
                        CommonUtils.showToast(context, getString(R.string.imm_login_username_isnull),1);
                        return;
                    }

                    if (password == null || "".equals(password)) {
                        CommonUtils.showToast(context, getString(R.string.imm_login_pass_isnull),1);
                        return;
                    }

                    originalUsername = null;

                    // 登录时判断如果带有@机构名之类的去特殊处理
                    int rIndex = username.indexOf("@");
                    // Checks for the full-width ＠ only when no ASCII @ was found, so either form
                    // marks an organisation suffix.
                    if (rIndex < 0) {
                        rIndex = username.indexOf("＠");
                    }

                    SharedPreferences.Editor editor = preferences.edit();
                    // Example: "user01@orgA" gives rIndex 6, appName "orgA" and uName "user01".
                    // The request then uses "orgA|user01", originalUsername becomes "user01@orgA"
                    // and enterprisename becomes "orgA".
                    if (rIndex >= 0) {
                        // 找到机构名之类的
                        try {
                            String appName = username.substring(rIndex + 1);
                            String uName = username.substring(0, rIndex);
                            if( appName != null
                                    && (!"".equals(appName))
                                    && (!appName.contains("."))){
                                originalUsername = username;
                                username = appName
                                        + "|"
                                        + uName;
                                editor.putString("enterprisename", appName);
                            } else {
                                editor.putString("enterprisename", "");
                            }
                        } catch (Exception e) {
                            // 登陆时应用名称字符串截取异常处理，特殊定义
                            editor.putString("enterprisename", "");
                        }
                        // commit writes synchronously, so enterprisename is stored before
                        // LoginTask starts.
                        editor.commit();
                    }else{
                        // 没有机构名时清空
                        editor.putString("enterprisename", "");
                        editor.commit();
                    }
                    hideKeyboard();
                    // The task shows the dialog on the UI thread, then runs the request off it.
                    new LoginTask()
                            .execute(1);
                }
            });

            titleConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 用一般注册方式(注册页面)
                    openRegister();
                }
            });

            // 注册按钮监听事件
            registerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRegister();
                }

            });

            regLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRegister();
                }
            });

            forgetPassLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The forgot-password row opens LoginDynamicActivity instead of a password
                    // reset inside this fragment.
                    Intent intent = new Intent(context, LoginDynamicActivity.class);
                    startActivity(intent);
                }
            });
        }

    private void showProgressDialog(){
        // Closes and drops any earlier dialog before showing one with the login message.
        dismissDialog();
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context, R.style.imm_dialog_light);
        }
        progressDialog.setMessage(getString(R.string.imm_LoginLoadContent));
        progressDialog.show();
    }
    /**
     * 绑定所有的View
     */
    private void initViews() {
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.imm_login_body);
        loginButton = (Button) rootView.findViewById(R.id.imm_login);
        usernameEdit = (EditText) rootView.findViewById(R.id.imm_username);
        // Puts the cursor in the username box when the screen opens.
        usernameEdit.requestFocus();
        passwordEdit = (EditText) rootView.findViewById(R.id.imm_password);
        TextView forgetPassText = (TextView) rootView
                .findViewById(R.id.imm_tv_forget_password);
        registerText = (TextView) rootView.findViewById(R.id.imm_tv_reg);
        titleBar = (TitleBarView) rootView.findViewById(R.id.imm_title_bar);
        // The confirm button is looked up inside the title bar view, not the fragment layout.
        titleConfirmButton = (Button) titleBar.findViewById(R.id.imm_title_cfm_btn);

        forgetPassLayout = (LinearLayout) rootView.findViewById(R.id.imm_forget_pass_ll);
        regLayout = (LinearLayout) rootView.findViewById(R.id.imm_reg_ll);

        tsText = (TextView) rootView.findViewById(R.id.imm_tv_login_ts);
        versionText = (TextView) rootView.findViewById(R.id.imm_tv_login_version);
        // Both calls need titleBar and tsText, which are found just above.
        setupTitleBar();
        updateTipText();
    }

    private void openRegister() {
        Intent intent = new Intent(context, RegisterActivity.class);
        startActivity(intent);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context
                .getApplicationContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the window holding rootView before the dialog appears.
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void dismissDialog() {
        // Does nothing when no dialog is held. Setting the field back to null lets onDestroy and
        // onPostExecute both call it without trouble.
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * @Description 登录线程
     */
    private class LoginTask extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Carries the parsed reply from doInBackground to onPostExecute on the UI thread.
         */
        LoginInfo loginInfo = null;

        @Override
        protected Integer doInBackground(Integer... params) {
            Response response = new Response();
            // Stores the push client id in the field that login() reads when building the request.
            clientId = PushHelper.getClientId(context);

            login(username, password, response);

            // Holds whatever the callback put into response by the time login returns. If nothing
            // was put there, this stays null.
            loginInfo = (LoginInfo) response.result;

            // The return value is always 1; onPostExecute decides the outcome from loginInfo
            // alone.
            return 1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(Integer result) {
            dismissDialog();

            // A null loginInfo becomes type 0, which falls through to the generic failure toast
            // and shows "--0".
            int type = loginInfo != null ? loginInfo.requestCode : 0;

            if (type == 200) {
                SharedPreferences.Editor editor = preferences.edit();

                editor.putInt("userId", loginInfo.userId);
                // userType 0 marks a personal login, which loadPreferences checks before
                // prefilling the name next time.
                editor.putInt("userType", 0);

                // For organisation logins, loginname keeps the typed "user01@orgA" for prefill,
                // and orgloginname keeps the server's "orgA|user01" form.
                if(originalUsername != null && !"".equals(originalUsername)){
                    editor.putString("orgloginname",
                            loginInfo.loginname); //企业登录名，机构名称｜登录名
                    editor.putString("loginname",
                            originalUsername);   //个人登录名，登录名@机构名
                    editor.putString("username", originalUsername);   //显示名
                }else {
                    editor.putString("loginname",
                            loginInfo.loginname);
                    editor.putString("username", loginInfo.username);
                }

                editor.putString("password", loginInfo.password);
                editor.putString("nickname", loginInfo.nickname);
                // 邮箱地址
                editor.putString("email", loginInfo.mailaddr);
                editor.putString("mphone", loginInfo.mphone);
                editor.commit();
                // getFragmentManager can return null once the fragment is detached. Navigation is
                // then skipped, but the preferences above are still saved.
                FragmentManager manager = getFragmentManager();
                if(manager != null){
                    FragmentTransaction transaction = manager.beginTransaction();
                    Fragment fragment = null;
                    // 1 leads to the create-room list, 2 to contacts, and 3 or any other value to
                    // the joined-room list. Only 3 also asks the host to select tab 0.
                    switch (pageType) {
                        case 1:
                            fragment = new CreateRoomListFragment();
                            transaction.replace(R.id.imm_fl_content, fragment,
                                    "CreateRoomListFragment");
                            break;
                        case 2:
                            fragment = new ConstactFatherFragment();
                            transaction.replace(R.id.imm_fl_content, fragment,
                                    "ConstactFatherFragment");
                            break;
                        case 3:
                            fragment = new JoinRoomListFragment();
                            transaction.replace(R.id.imm_fl_content, fragment,
                                    "JoinRoomListFragmentFromLogin");
                            if (callback != null) {
                                callback.selectTab(0);
                            }
                            break;
                        default:
                            fragment = new JoinRoomListFragment();
                            transaction.replace(R.id.imm_fl_content, fragment,
                                    "JoinRoomListFragmentFromLogin");
                            break;
                    }
                    // Allows state loss because the task can finish after the activity has saved
                    // its state, where a plain commit would throw.
                    transaction.commitAllowingStateLoss();
                }
                if(callback != null){
                    // Tells the host that login state is now 1. Only the 200 branch makes this
                    // call.
                    callback.onLoginStateChanged(1);
                }
            } else if (type == 405) {
                // 405 means a wrong password.
                CommonUtils.showToast(context, context.getString(R.string.imm_login_password_error),1);
            } else if (type == 400) {
                // 400 means the organisation user does not exist.
                CommonUtils.showToast(context, context.getString(R.string.imm_login_org_user_notexist),1);
            } else if (type == 406 ||
                    type == 407) {
                // 406 and 407 both mean the account is not valid.
                CommonUtils.showToast(context, context.getString(R.string.imm_login_user_isnotvalid),1);
            } else {
                // Any other code, including 0 from a missing reply, shows a generic failure
                // message with the code appended.
                CommonUtils.showToast(context, context.getString(R.string.imm_get_data_from_fail) + "--" + type, 1);
            }
        }
    }

    /**
     * Fills the given Response through a callback instead of returning a value, and reads the
     * clientId field, so it must run after doInBackground sets it.
     */
    private void login(String username, String password, final Response result) {
        Request request = new Request();
        request.context = context;
        // TreeMap keeps the three fields in key order: clientId, password, username.
        TreeMap<String, String> requestDataMap = new TreeMap<>();
        requestDataMap.put("username", username);
        requestDataMap.put("password", password);
        requestDataMap.put("clientId", clientId);
        request.requestDataMap = requestDataMap;
        request.jsonParser = new JsonParser();
        // requestUrl holds a string resource id, not the address text itself.
        request.requestUrl = R.string.imm_api_method_login;

        String clientIdLog = "clientId===" + clientId;

        RequestSender2 requestSender = new RequestSender2();
        requestSender
                .sendRequestWithCallback(
                        request,
                        new RequestSender2.ResponseCallback<LoginInfo>() {

                            @Override
                            public void onResponse(
                                    LoginInfo loginInfo,
                                    int statusCode,
                                    String requestExceptionMessage) {
                                // Copies the status, error message and parsed LoginInfo into the
                                // shared Response, which doInBackground reads after login returns.
                                result.info = requestExceptionMessage;
                                result.status = statusCode;
                                result.result = loginInfo;
                            }
                        });
    }
}
