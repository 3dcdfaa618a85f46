/*
 * Shows the enterprise login form in the fl_content container, checks its three fields, saves the
 * enterprise name and runs a LoginTask that sends the combined enterprise and user name with the
 * password to the login API. On success the returned account fields are written to shared
 * preferences and the container is replaced with a screen chosen by loginType. On failure a toast
 * maps the result code to a message. The title bar tabs swap between the personal and enterprise
 * login forms and pass loginType on, and the back button returns to the join-room list.
 * onCreateView must run before any click, since it sets context, prefs and every view field.
 */
package cn.com.weldetix.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.net.parser.LoginInfoParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.weldetix.utils.RequestSender;
import cn.com.weldetix.utils.StringUtils;
import cn.com.weldetix.view.TitleBarView;
import cn.com.weldetix.vo.LoginInfo;

import com.rennonix.android.ActiveMeeting7.R;

import java.util.TreeMap;

public class OrgLoginFragment extends Fragment{
	/**
	 * 登陆上下文
	 */
	private Context context;
	/**
	 * Holds the dialog only while it is showing; closeProgressDialog resets it to null, so
	 * repeated closes do nothing.
	 */
	private ProgressDialog progressDialog;
	private Button loginButton;
	private EditText firmNameInput;
	private EditText firmUsernameInput;
	private EditText firmPasswordInput;

	/**
	 * After a click this holds the combined "firm|user" string that LoginTask sends, not the bare
	 * user name.
	 */
	private String loginUsername;
	private String loginPassword;
	/**
	 *  企业登陆用名
	 */
	private String orgLoginName;
	/**
	 * Set from the trimmed enterprise-name field on each click.
	 */
	private String firmName;
	private String loginName = "";
	/**
	 * 登录成功后要进入的页面
	 */
	private int loginType = 0;
	private SharedPreferences prefs;

	private TitleBarView titleBar;
	private TextView versionText;

	/**
	 * Stays null when the host activity does not implement the interface, so every use is
	 * null-checked.
	 */
	private LayoutVisibilityListener listener;

	//标题按钮-进入个人登录
	private OnClickListener loginTabListener =  new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Index 0 highlights the personal tab; the new LoginFragment receives loginType so the
			// post-login destination survives the switch.
			titleBar.setCenterBtnSelected(0);

			FragmentManager fm = getActivity().getSupportFragmentManager();//获取FragmentManager
			FragmentTransaction transaction = fm.beginTransaction();//获取FragmentTransaction开启事务
			LoginFragment loginFragment = new LoginFragment();//创建fragment实例，此时还没有添加进生命周期
			loginFragment.setLoginMode(loginType);
			transaction.replace(R.id.fl_content, loginFragment, "LoginFragment");//将要显示的fragment添加进生命周期
			transaction.commit();//提交事务，让生命周期管理起刚才的fragment
		}
	};
	//标题按钮-进入企业登录
	private OnClickListener firmTabListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			titleBar.setCenterBtnSelected(1);

			FragmentManager fm = getActivity().getSupportFragmentManager();//获取FragmentManager
			FragmentTransaction transaction = fm.beginTransaction();//获取FragmentTransaction开启事务
			// A fresh instance replaces this one, clearing typed fields, and copies loginType
			// across.
			OrgLoginFragment firmLoginFragment = new OrgLoginFragment();//创建fragment实例，此时还没有添加进生命周期
			firmLoginFragment.setLoginType(loginType);
			transaction.replace(R.id.fl_content, firmLoginFragment, "FirmLoginFragment");//将要显示的fragment添加进生命周期
			transaction.commit();//提交事务，让生命周期管理起刚才的fragment
		}
	};
	//标题按钮-返回
	private OnClickListener backListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// 进入加入会议页面
			FragmentManager fm = getActivity().getSupportFragmentManager();//获取FragmentManager
			FragmentTransaction transaction = fm.beginTransaction();//获取FragmentTransaction开启事务
			JoinRoomListFragment joinRoomListFragment = new JoinRoomListFragment();//创建fragment实例，此时还没有添加进生命周期
			transaction.replace(R.id.fl_content, joinRoomListFragment, "JoinRoomListFragment");//将要显示的fragment添加进生命周期
			transaction.commit();//提交事务，让生命周期管理起刚才的fragment
			// The join-room list is shown with the footer, so it is made visible again.
			if(listener != null) {
				listener.setFooterVisibility(View.VISIBLE);
			}
		}
	};
	private View rootView;

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// A host without the interface throws ClassCastException here, which is caught, leaving
		// listener null.
		try {
			listener = (LayoutVisibilityListener)activity;
		}catch (Exception ignored){}
	}

	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		context = getActivity();
		// initViews must run before initData, which writes versionText, and setListener needs
		// loginButton from initViews.
		rootView = inflater.inflate(R.layout.activity_org_login,null);
		initViews();
		initData();
		setListener();
		return rootView;
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Dismisses a dialog left open by a still-running LoginTask.
		closeProgressDialog();
	}
	/**
	 * 隐藏输入法
	 */
	private void hideSoftKeyboard(){
		// Needs rootView to be attached so its window token is valid.
		InputMethodManager im = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		//隐藏软键盘
		im.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	private void closeProgressDialog(){
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void setListener(){
		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Every field is trimmed, so input made only of spaces counts as empty and stops
				// the login with a toast.
				firmName = firmNameInput.getText().toString().trim();
				loginUsername = firmUsernameInput.getText().toString().trim();
				loginPassword = firmPasswordInput.getText().toString().trim();
				if (StringUtils.isEmpty(firmName)){
					ToastUtils.showToast(context, getString(R.string.login_firm_name_isnull), Toast.LENGTH_LONG);
					return;
				}
				if (loginUsername == null || "".equals(loginUsername)){
					ToastUtils.showToast(context, getString(R.string.login_firm_username_hint), Toast.LENGTH_LONG);
					return;
				}
				if (loginPassword == null || "".equals(loginPassword)){
					ToastUtils.showToast(context, getString(R.string.login_pass_isnull), Toast.LENGTH_LONG);
					return;
				}
				// Example: enterprise "east", user "li" gives orgLoginName "li", loginUsername
				// "east|li" and "enterprisename" = "east".
				SharedPreferences.Editor localEditor = prefs.edit();
				try {
					String firm = firmName;
					String firmUser = loginUsername;
					if (firm != null && !"".equals(firm)) {
						orgLoginName = loginUsername;
						loginUsername = (firm + "|" + firmUser);
						localEditor.putString("enterprisename", firm);
					} else {
						localEditor.putString("enterprisename", "");
					}
				} catch (Exception localException) {
					localEditor.putString("enterprisename", "");
				}
				// The write is synchronous, so the enterprise name is stored before the task
				// starts.
				localEditor.commit();
				hideSoftKeyboard();
				new LoginTask().execute(1);
			}
		});
	}

	private void showProgressDialog(){
		// Any earlier dialog is dismissed first, so only one is ever shown.
		closeProgressDialog();
		if(progressDialog == null){
			progressDialog = new ProgressDialog(context, R.style.dialog_light);
		}
		progressDialog.setMessage(getString(R.string.LoginLoadContent));
		progressDialog.show();
	}

	private void initTitleBar() {
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setCenterBtn(View.VISIBLE);
		titleBar.setTitleComeBack(View.VISIBLE);
		titleBar.setComeBackOnclickListener(backListener);
		titleBar.setCenterLeftBtnText(R.string.setting_login_person);
		titleBar.setCenterRightBtnText(R.string.setting_login_firm);
		titleBar.setCenterLeftBtnOnclickListener(loginTabListener);
		titleBar.setCenterRightBtnOnclickListener(firmTabListener);
		// Index 1 marks the enterprise tab as the current one.
		titleBar.setCenterBtnSelected(1);
	}

	private void initData() {
		prefs = PrefsHelper.getPreferences(context);
		loginName = prefs.getString("loginname", "");
		if ((loginName != null) && (!"".equals(loginName))) {
		}

		// The label is the version caption followed by the app's version name.
		versionText.setText(context.getString(R.string.setting_version)+ ToastUtils.getVersionName(context));
	}

	private void initViews() {
		loginButton = rootView.findViewById(R.id.firm_login);
		firmNameInput = rootView.findViewById(R.id.firmName);
		firmUsernameInput = rootView.findViewById(R.id.firmUsername);
		firmPasswordInput = rootView.findViewById(R.id.firmPassword);

		titleBar = rootView.findViewById(R.id.title_bar);
		versionText = rootView.findViewById(R.id.tv_login_version);
		initTitleBar();
	}
	

	
	/**
	 * onPreExecute shows the dialog on the UI thread, doInBackground calls login and keeps the
	 * parsed result, and onPostExecute closes the dialog and either saves and navigates or shows
	 * an error.
	 */
	private class LoginTask extends AsyncTask<Integer, Integer, Integer> {
		LoginInfo loginInfo =null;
		@Override
		protected Integer doInBackground(Integer... params) {
			Response response = new Response();
			login(loginUsername,loginPassword,response);
			// If the callback left no LoginInfo, this stays null and onPostExecute treats it as a
			// generic failure.
			loginInfo =(LoginInfo)response.result;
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
			// Code 0 stands for no response, which falls through to the generic failure toast.
			int requestCode =0;
			if (loginInfo != null) {
				requestCode = loginInfo.requestCode;
			}
			if (requestCode == 200) {
				/**
				 * 登录成功的实现体
				 */
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("userId", loginInfo.userId);
				editor.putInt("deptId", loginInfo.deptId);
				editor.putInt("userType", 1);

				// For an enterprise login the server's login name goes to "orgloginname", while
				// "loginname" and "username" get the bare user typed, e.g. "li".
				if ((orgLoginName != null) && (!"".equals(orgLoginName))) {
					editor.putString("orgloginname", loginInfo.loginname);
					editor.putString("loginname", orgLoginName);
					editor.putString("username", orgLoginName);
				} else {
					editor.putString("loginname", loginInfo.loginname);
					editor.putString("username", loginInfo.username);
				}

				editor.putString("password", loginInfo.password);
				editor.putString("nickname", loginInfo.nickname);
				editor.putString("email", loginInfo.mailaddr);
				editor.putString("mphone", loginInfo.mphone);
				editor.commit();
				// getFragmentManager returns null once the fragment is detached; the preferences
				// are still saved but no navigation happens.
				FragmentManager fm = getFragmentManager();
				if (fm != null) {
					FragmentTransaction transaction = fm.beginTransaction();
					// Cases 1 and 2 open organisation screens; case 3 and the default both open
					// the join-room list, but only case 3 shows the footer.
					switch (loginType) {
					case 1:
						CreateOrgRoomListFragment createOrgRoomListFragment = new CreateOrgRoomListFragment();
						transaction.replace(R.id.fl_content, createOrgRoomListFragment,  "CreateOrgRoomListFragment");
						break;
					case 2:
						OrgContactFatherFragment orgContactFatherFragment = new OrgContactFatherFragment();
						transaction.replace(R.id.fl_content, orgContactFatherFragment,  "OrgContactFatherFragment");
						break;
					case 3:
						JoinRoomListFragment joinRoomFragment = new JoinRoomListFragment();
						transaction.replace(R.id.fl_content, joinRoomFragment,  "JoinRoomListFragmentFromLogin");
						if(listener != null) {
							listener.setFooterVisibility(View.VISIBLE);
						}
						break;
					default:
						JoinRoomListFragment joinRoomListFragment = new JoinRoomListFragment();
						transaction.replace(R.id.fl_content, joinRoomListFragment,  "JoinRoomListFragmentFromLogin");
						break;
					}
					// commitAllowingStateLoss lets the switch go through even if the activity has
					// already saved its state while the task ran.
					transaction.commitAllowingStateLoss();
				}
				// The host is asked to show the header after a successful login.
				if(null != listener)
					listener.setHeaderVisibility(1);
			} else {
				/**
				 * 登录失败的情况展现
				 */
				if (requestCode == 405) {
					// 405 means a wrong password, 400 an unknown organisation user, 406 or 407 an
					// invalid account; any other code, including 0, gets the generic message.
					ToastUtils.showToast(context, context.getString(R.string.login_password_error), Toast.LENGTH_LONG);
				} else if (requestCode == 400) {
					ToastUtils.showToast(context,  context.getString(R.string.login_org_user_notexist), Toast.LENGTH_LONG);
				} else if (requestCode == 406 || requestCode == 407) {
					ToastUtils.showToast(context,  context.getString(R.string.login_user_isnotvalid), Toast.LENGTH_LONG);
				}else{
					ToastUtils.showToast(context, context.getString(R.string.get_data_from_fail), Toast.LENGTH_LONG);
				}
			}
		}
	}
	/**
	 * 
	 * @param loginName
	 * 		登录名
	 * @param password
	 * 		密码
	 */
	private void login(String loginName,String password,final Response response){
		// Fills the caller's Response through the callback; doInBackground reads response.result
		// as soon as this returns.
		Request request = new Request();
		request.context = context;
		// A TreeMap keeps the parameters in key order, so "password" comes before "username".
		TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
		requestDataMap.put("username", loginName);

		requestDataMap.put("password", password);

		request.requestDataMap = requestDataMap;
		LoginInfoParser loginInfoPerser = new LoginInfoParser();
		request.jsonParser =  loginInfoPerser;
		// The endpoint is passed as a string resource id, not as a URL string.
		request.requestUrl = R.string.api_method_login;
		new RequestSender().sendRequest(request,new RequestSender.ResultCallback<LoginInfo>() {
			@Override
			public void onResult(LoginInfo loginInfo,int status,String info) {
				response.info = info;
				response.status = status;
				response.result = loginInfo;
			}
		});
	}
	/**
	 * Read when a login succeeds and passed on when either title tab is pressed.
	 */
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
}
