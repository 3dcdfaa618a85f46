/*
 * Shows a personal-account login screen, checks and reshapes what the user types, and sends it to
 * the login API from a background task. Views are bound and the saved account is loaded in
 * onCreateView. A login click then fills the username, password and fullLoginName fields that
 * LoginTask reads on the background thread. A successful reply is saved to the shared preferences,
 * and the content frame is replaced by a screen chosen from loginType. The title bar's left and
 * right buttons swap this fragment with a fresh personal or organisation login fragment, passing
 * loginType along.
 */
package cn.com.solvobex.fragment;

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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.parser2.LoginInfoParser;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.solvobex.utils.RequestSender;
import cn.com.solvobex.utils.StringUtils;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.LoginInfo;

import com.bravino.android.ActiveMeeting7.LoginDynamicActivity;
import com.bravino.android.ActiveMeeting7.R;
import com.bravino.android.ActiveMeeting7.RegisterActivity;

import java.util.TreeMap;

public class LoginFragment extends Fragment {
    
    private Context context;
    private View rootView;
    private Button loginButton;           
    private EditText usernameEdit;  
    private EditText passwordEdit;  
    private Button titleConfirmButton;
    /** 忘记密码 */
    private LinearLayout forgetPassLayout;
    /** 注册 */
    private LinearLayout registerLayout;
    private TitleBarView titleBar;
    private String username;
    private String password;
    /**
     * Account name read back from preferences; the username box is filled with it only when the
     * stored userType is 0.
     */
    private String loginName = "";
    private TextView registerText;
    /** 提示说明 */
    private TextView tipText;
    /** 版本号 */
    private TextView versionText;
    
    /** 用户类型标识（0-》个人用户） */
    private int userType;    
    /** 登录后跳转目标 1-》创建会议 2-》联系人 3-》设置 其他-》加入会议 */
    private int loginType;
    /**
     * Set in loadSavedLogin and used both when the login button is clicked and when LoginTask
     * finishes, so it must be loaded before either runs.
     */
    private SharedPreferences prefs;
    /**
     * Stays null when the host activity does not implement ViewStateListener; each use checks for
     * null first.
     */
    private ViewStateListener listener;
    /**
     * Holds the raw "name@enterprise" text only when the input was turned into enterprise form;
     * otherwise null, which tells onPostExecute to store the server's own login name.
     */
    private String fullLoginName;
    
    private ProgressDialog progressDialog;
    
    /**
     * Must be called before the view is created, because setTipText reads loginType once while
     * binding views.
     */
    public void setLoginType(int type){
        loginType = type;
    }
    
    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    /**
     * Dismisses any dialog still open first, so repeated logins never stack two dialogs; after
     * that call the field is always null, so a new dialog is built each time.
     */
    private void showProgressDialog() {
        closeProgressDialog();

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context, R.style.imm_dialog_light);
        }
        progressDialog.setMessage(getString(R.string.imm_LoginLoadContent));
        progressDialog.show();
    }
    
    @Override
    public void onAttach(Activity activity) {
        // The cast fails for hosts that do not implement ViewStateListener; the exception is
        // dropped and the listener is simply left unset.
        super.onAttach(activity);
        try {
            listener = (ViewStateListener) activity;
        }catch (Exception e) {
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so it takes no layout parameters from the
        // container.
        context = getActivity();
        rootView = inflater.inflate(R.layout.imm_activity_login, null);
        // Order matters: bindViews must run before loadSavedLogin, which writes into the username
        // and version views, and before setListener, which attaches handlers to them.
        bindViews();
        loadSavedLogin();
        setListener();
        return rootView;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing if the fragment is destroyed while a login is running.
        closeProgressDialog();
    }
    
    private void setTipText() {
        // Values other than 1, 2 or 3 leave the layout's default tip text in place.
        switch (loginType) {
        case 1:
            tipText.setText(R.string.imm_login_ts_create);
            break;
        case 2:
            tipText.setText(R.string.imm_login_ts_contact);
            break;
        case 3:
            tipText.setText(R.string.imm_login_ts_setting);
            break;
        }
    }
    
    private void setupTitleBar(){
        titleBar.setTitleComeBack(0);
        titleBar.setCenterBtnSelected(0);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setCenterBtn(0);
        titleBar.setComeBackOnclickListener(backClickListener);
        titleBar.setCenterLeftBtnText(R.string.imm_setting_login_person);
        titleBar.setCenterRightBtnText(R.string.imm_setting_login_firm);
        titleBar.setCenterLeftBtnOnclickListener(titleLeftClickListener);
        titleBar.setCenterRightBtnOnclickListener(titleRightClickListener);
    }
    
    private void loadSavedLogin() {
        prefs = PrefsHelper.getPreferences(context);
        // 用户账号
        loginName = prefs.getString("loginname", "");
        // 用户类型标识（0-》个人用户）
        userType = prefs.getInt("userType", -1);
        // The saved name is restored only for personal accounts (type 0); a missing key gives -1,
        // which leaves the box empty.
        if (userType == 0) {
            if (!StringUtils.isEmpty(loginName)) {
                usernameEdit.setText(loginName);
            }
        }
        String version = ToastUtils.getVersionName(context);
        versionText.setText(context.getString(R.string.imm_setting_version) + version);
    }
    
    private void openRegister() {
        startActivity(new Intent(context, RegisterActivity.class));
    }
    
    /**
     * Hides the soft keyboard for the root view's window before the login request starts.
     */
    private void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    /**
     * 控件监听设置
     */
    private void setListener() {
        
        loginButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so surrounding spaces in the password are not sent.
                username = usernameEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                if(username == null || "".equals(username)){
                    ToastUtils.showToast(context, getString(R.string.imm_login_username_isnull), Toast.LENGTH_LONG);
                }else if(password == null || "".equals(password)){
                    ToastUtils.showToast(context, getString(R.string.imm_login_pass_isnull), Toast.LENGTH_LONG);
                }else{
                    // Looks for an ASCII '@' first and falls back to the full-width '＠' so that
                    // either one typed on a CJK keyboard counts.
                    int index = username.indexOf("@");
                    if(index < 0){
                        index = username.indexOf("＠");
                    }
                    fullLoginName = null;
                    SharedPreferences.Editor editor = prefs.edit();
                    try {
                        if (index >= 0) {
                            String ename = username.substring(index + 1);
                            String shortName = username.substring(0, index);
                            if (ename != null && !"".equals(ename) && !ename.contains(".")) {
                                fullLoginName = username;
                                username = ename + "|" + shortName;
                                editor.putString("enterprisename", ename);
                                editor.commit();
                            } else {
                                editor.putString("enterprisename", "");
                                editor.commit();
                            }
                        } else {
                            editor.putString("enterprisename", "");
                            editor.commit();
                        }
                    } catch (Exception e) {
                    	editor.putString("enterprisename", "");
                        editor.commit();
                    }
                    showSoftKeyboard();
                    // LoginTask reads the username and password fields, so they must be set before
                    // execute is called here.
                    new LoginTask().execute(1);
                }
            }
        });
        titleConfirmButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                openRegister();
            }
        });
        registerText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                openRegister();
            }
        });
        registerLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                openRegister();
            }
        });
        forgetPassLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Opens the dynamic-login screen, which is reached from the forgot-password row.
                Intent intent = new Intent(context, LoginDynamicActivity.class);
                startActivity(intent);
            }
        });
    }
    
    /**
     * 绑定控件
     */
    private void bindViews() {
        LinearLayout bodyLayout = (LinearLayout) rootView.findViewById(R.id.imm_login_body);
        loginButton = (Button) rootView.findViewById(R.id.imm_login);//登录按钮
        usernameEdit = (EditText) rootView.findViewById(R.id.imm_username);//账号
        // Gives the account field focus as soon as the screen appears.
        usernameEdit.requestFocus();
        passwordEdit = (EditText) rootView.findViewById(R.id.imm_password);//密码
        TextView forgetPassText = (TextView) rootView.findViewById(R.id.imm_tv_forget_password);
        registerText = (TextView) rootView.findViewById(R.id.imm_tv_reg);
        titleBar = (TitleBarView) rootView.findViewById(R.id.imm_title_bar);
        /** 标题栏上确认按钮 **/
        titleConfirmButton = (Button) titleBar.findViewById(R.id.imm_title_cfm_btn);
        forgetPassLayout = (LinearLayout) rootView.findViewById(R.id.imm_forget_pass_ll);
        registerLayout = (LinearLayout) rootView.findViewById(R.id.imm_reg_ll);
        tipText = (TextView) rootView.findViewById(R.id.imm_tv_login_ts);
        versionText = (TextView) rootView.findViewById(R.id.imm_tv_login_version);
        // Both calls need titleBar and tipText, so they run only after every view lookup above.
        setupTitleBar();
        setTipText();
    }
    
    /**
     * Re-selects the personal tab and replaces the content frame with a fresh LoginFragment that
     * carries the same loginType.
     */
    private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            titleBar.setCenterBtnSelected(0);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction tran = fm.beginTransaction();
            LoginFragment login = new LoginFragment();
            login.setLoginType(loginType);
            tran.replace(R.id.imm_fl_content, login, "LoginFragment");
            tran.commit();
        }
    };
    /**
     * Switches to the organisation tab by putting an OrgLoginFragment with the same loginType in
     * the content frame.
     */
    private View.OnClickListener titleRightClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            titleBar.setCenterBtnSelected(1);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction tran = fm.beginTransaction();
            OrgLoginFragment login = new OrgLoginFragment();
            login.setLoginType(loginType);
            tran.replace(R.id.imm_fl_content, login, "OrgLoginFragment");
            tran.commit();
        }
    };
    
    /**
     * Back leaves the login screen for the join-room list and tells the host to reset its checked
     * count to 0.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction tran = fm.beginTransaction();
            JoinRoomListFragment fragment = new JoinRoomListFragment();
            tran.replace(R.id.imm_fl_content, fragment, "JoinRoomListFragment");
            tran.commit();
            if (listener != null) {
                listener.setCheckedCount(0);
            }
        }
    };
    
    /**
     * Runs one login per click: onPreExecute shows the dialog, doInBackground calls the API, and
     * onPostExecute acts on the reply's requestCode.
     */
    private class LoginTask extends AsyncTask<Integer, Integer, Integer> {
        LoginInfo mLoginInfo = null;

        @Override
        protected Integer doInBackground(Integer... params) {
            Response response = new Response();
            requestLogin(username, password, response);
            // Takes whatever the callback has written into response by the time requestLogin
            // returns; if nothing has been written this is null.
            mLoginInfo = (LoginInfo)response.result;
            // The return value is not read; onPostExecute decides everything from mLoginInfo.
            return 1;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(Integer result) {
            closeProgressDialog();
            // A missing reply leaves the code at 0, so it falls through to the generic failure
            // toast, which then ends in "--0".
            int requestCode = 0;
            if (mLoginInfo != null) {
                requestCode = mLoginInfo.requestCode;
            }
            if (requestCode == 200) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("userId", mLoginInfo.userId);
                editor.putInt("deptId", mLoginInfo.deptId);
                editor.putInt("userType",0);//0表示个人账户登录
                // For a plain login the server's login name is stored. In enterprise form the
                // server's name goes to orgloginname, and the typed "name@enterprise" text is
                // stored as both loginname and username, so it is what loadSavedLogin later
                // restores.
                if(fullLoginName == null || "".equals(fullLoginName)){
                	editor.putString("loginname", mLoginInfo.loginname);
                	editor.putString("username", mLoginInfo.username);
                }else{
                	editor.putString("orgloginname", mLoginInfo.loginname);
                	editor.putString("loginname", fullLoginName);
                	editor.putString("username", fullLoginName);
                }
                editor.putString("password", mLoginInfo.password);
                editor.putString("nickname", mLoginInfo.nickname);
                editor.putString("email", mLoginInfo.mailaddr);
                editor.putString("mphone", mLoginInfo.mphone);
                editor.commit();
                // Can be null if the fragment has been detached while the request ran; the screen
                // change is then skipped, but preferences are still saved.
                FragmentManager manager = getFragmentManager();
                if (manager != null) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    switch (loginType) {
                    case 1:
                        CreateRoomListFragment room = new CreateRoomListFragment();
                        transaction.replace(R.id.imm_fl_content, room, "CreateRoomListFragment");
                        break;
                    case 2:
                        ConstactFatherFragment constactFatherFragment = new ConstactFatherFragment();
                        transaction.replace(R.id.imm_fl_content, constactFatherFragment, "ConstactFatherFragment");
                        break;

                    // Only this branch resets the host's checked count; the default branch opens
                    // the same list without doing so.
                    case 3:
                        JoinRoomListFragment join = new JoinRoomListFragment();
                        transaction.replace(R.id.imm_fl_content, join, "JoinRoomListFragmentFromLogin");
                        if (listener != null) {
                            listener.setCheckedCount(0);
                        }
                        break;
                    default:
                        JoinRoomListFragment join1 = new JoinRoomListFragment();
                        transaction.replace(R.id.imm_fl_content, join1, "JoinRoomListFragmentFromLogin");
                        break;
                    }
                    // Allows the commit even after the activity has saved its state, since the
                    // reply can arrive at any time.
                    transaction.commitAllowingStateLoss();
                }
                if (listener != null) {
                    // Passes 1 to the host's setVisibility, whatever screen was chosen above.
                    listener.setVisibility(1);
                }
            } else if(requestCode == 405){
                ToastUtils.showToast(context, context.getString(R.string.imm_login_password_error), Toast.LENGTH_LONG);
            } else if (requestCode == 400) {// 机构用户不存在 
                ToastUtils.showToast(context, context.getString(R.string.imm_login_org_user_notexist), Toast.LENGTH_LONG);
            } else if (requestCode == 406 || requestCode == 407) {//登录用户无效
                ToastUtils.showToast(context, context.getString(R.string.imm_login_user_isnotvalid), Toast.LENGTH_LONG);
            } else {
                // Any code not handled above is shown with the generic message and the numeric
                // code appended after "--".
                ToastUtils.showToast(context, context.getString(R.string.imm_get_data_from_fail)+"--"+requestCode, Toast.LENGTH_LONG);
            }
        }
    }
    
    /**
     * Fills the given Response from the RequestSender callback, copying the message, the status
     * code and the parsed LoginInfo into it.
     */
    private void requestLogin(String username, String password, final Response out) {
        Request request = new Request();
        request.context = context;
        // The username sent here is the value set by the click handler, so enterprise logins send
        // the "enterprise|name" form.
        TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
        requestDataMap.put("username", username);//用户的账号
        requestDataMap.put("password", password);//用户密码
        request.requestDataMap = requestDataMap;
        request.jsonParser = new LoginInfoParser();
        // Holds a string resource ID that names the API method, not a literal URL.
        request.requestUrl = R.string.imm_api_method_login;
        new RequestSender().sendRequest(request, new RequestSender.ResultCallback<LoginInfo>() {
            @Override
            public void onResult(LoginInfo success, int code, String msg) {
                out.info = msg;
                out.status = code;
                out.result = success;
            }
        });
    }
}
