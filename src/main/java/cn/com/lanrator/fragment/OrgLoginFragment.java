/*
 * Org (firm) login screen: the user enters a firm name, account and password, and the click
 * handler checks them, saves the firm name to preferences and starts LoginTask. LoginTask shows a
 * progress dialog, calls login() off the main thread, then reads the LoginInfo code. On 200 it
 * stores the account fields in shared preferences, swaps in a page chosen by fragmentType, and
 * notifies the host; other codes show an error toast. Title-bar buttons switch to personal login,
 * reopen this screen, or go back to the join-room list.
 */
package cn.com.lanrator.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.server.api.JsonParser;
import cn.com.lanrator.utils.CommonUtils;
import cn.com.lanrator.utils.PushHelper;
import cn.com.lanrator.utils.RequestSender2;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.StringUtils;
import cn.com.lanrator.view.TitleBarView;
import cn.com.lanrator.vo.LoginInfo;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;

import com.bravino.android.ActiveMeeting7.R;

import java.util.TreeMap;

public class OrgLoginFragment extends Fragment {

	private Context context;
	private View rootView;
	private TextView versionText;
	private Button loginButton;
	private EditText firmNameInput;
	/** 账号输入框 */
	private EditText firmUsernameInput;
	/** 密码输入框 */
	private EditText firmPasswordInput;
	
	private TitleBarView titleBar;
	private String firmName;
	private String username;
	private String password;
	private SharedPreferences preferences;
	private String clientId;//手机的标识码
	private ProgressDialog progressDialog;
	/** 登录名 */
	private String loginName = "";
	private String savedUsername;
	
	/**
	 * Stays null when the host activity does not implement FragmentHostListener, so every use is
	 * null-checked.
	 */
	private FragmentHostListener hostListener;

	/** 登录成功后跳转的页面：1==创建会议室列表；2==机构通讯录；其他==参会会议室列表 */
	private int fragmentType = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A failed cast is swallowed here, leaving hostListener null instead of crashing the
			// attach.
			hostListener = (FragmentHostListener) activity;
		} catch (Exception e) {}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.imm_activity_org_login, null);
		// Views must be bound before loadPreferences, which writes into versionText.
		bindViews();
		loadPreferences();
		setupLoginButton();
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes any dialog still shown by a running LoginTask when the fragment is destroyed.
		dismissProgress();
	}
	
	private void showProgress() {
		// Dismissing first drops any earlier dialog, so a new one is built and at most one is on
		// screen.
		dismissProgress();
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context, R.style.imm_dialog_light);
		}
		progressDialog.setMessage(getString(R.string.imm_LoginLoadContent));
		progressDialog.show();
	}
	
	private void setupLoginButton() {
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				firmName = firmNameInput.getText().toString().trim();
				username = firmUsernameInput.getText().toString().trim();
				password = firmPasswordInput.getText().toString().trim();
				if (StringUtils.isEmpty(firmName)) {
					CommonUtils.showToast(context, getString(R.string.imm_login_firm_name_isnull), 1);
					return;
				}
				// Inputs were trimmed above, so input made only of spaces counts as empty here.
				if (username == null || "".equals(username)) {
					CommonUtils.showToast(context, getString(R.string.imm_login_firm_username_hint), 1);
					return;
				}
				if (password == null || "".equals(password)) {
					CommonUtils.showToast(context, getString(R.string.imm_login_pass_isnull), 1);
					return;
				}
				SharedPreferences.Editor editor = preferences.edit();
				try {
					String firmName = OrgLoginFragment.this.firmName;
					String firmUser = username;
					if (firmName != null && !"".equals(firmName)) {
						savedUsername = username;
						// The firm name and account are joined with a bar before sending, e.g.
						// firm "abc" and account "tom" give "abc|tom"; the bare account is kept in
						// savedUsername for storage after success.
						username = firmName + "|" + firmUser;
						editor.putString("enterprisename", firmName);
					} else {
						editor.putString("enterprisename", "");
					}
				} catch (Exception e) {
					editor.putString("enterprisename", "");
				}
				// Written synchronously before the task starts, so the firm name is already stored
				// whatever the login result.
				editor.commit();
				hideSoftInput();
				// The argument is not read by doInBackground.
				new LoginTask().execute(1);
			}
		});
	}
	
	/** 子线程登陆 */
	private class LoginTask extends AsyncTask<Integer, Integer, Integer> {
		
		/**
		 * Set on the background thread and read in onPostExecute, which AsyncTask runs on the main
		 * thread after doInBackground returns.
		 */
		LoginInfo loginInfo = null;
		
		@Override
		protected Integer doInBackground(Integer... params) {
			Response response = new Response();
			// Read here on the worker thread because login() puts clientId into the request map.
			clientId = PushHelper.getClientId(context);
			login(username, password, response);
			// Takes whatever the callback stored in response.result; if nothing was stored,
			// loginInfo is null and onPostExecute treats the login as failed.
			loginInfo = (LoginInfo) response.result;
			return 1;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			dismissProgress();
			int requestCode = 0;
			// With no LoginInfo the code stays 0, which falls through to the generic data-fetch
			// failure toast.
			if(loginInfo != null) requestCode = loginInfo.requestCode;
			if (requestCode == 200) {
				// 登陆成功
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("userId", loginInfo.userId);
				editor.putInt("userType", 1);
				// Empty savedUsername means no firm prefix was added; otherwise the server's login
				// name goes to orgloginname and the account the user typed is saved as loginname
				// and username.
				if (savedUsername == null || "".equals(savedUsername)) {
					editor.putString("loginname", loginInfo.loginname);
					editor.putString("username", loginInfo.username);
				} else {
					editor.putString("orgloginname", loginInfo.loginname);
					editor.putString("loginname", savedUsername);
					editor.putString("username", savedUsername);
				}
				editor.putString("password", loginInfo.password);
				editor.putString("nickname", loginInfo.nickname);
				editor.putString("email", loginInfo.mailaddr);
				editor.putString("mphone", loginInfo.mphone);
				editor.commit();
				FragmentManager fragmentManager = getFragmentManager();
				// May be null if the fragment is no longer attached when the task ends; navigation
				// is then skipped but the host is still told about the login.
				if (fragmentManager != null) {
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					Fragment fragment;
					// 1 opens the create-room list, 2 the org contacts, 3 the join-room list plus
					// switching the host to tab 0, and any other value the join-room list without
					// a tab change.
					switch (fragmentType) {
					case 1:
						fragment = new CreateOrgRoomListFragment();
						fragmentTransaction.replace(R.id.imm_fl_content, fragment, "CreateOrgRoomListFragment");
						break;

					case 2:
						fragment = new OrgContactFatherFragment();
						fragmentTransaction.replace(R.id.imm_fl_content, fragment, "OrgContactFatherFragment");
						break;
						
					case 3:
						fragment = new JoinRoomListFragment();
						fragmentTransaction.replace(R.id.imm_fl_content, fragment, "JoinRoomListFragmentFromLogin");
						if (hostListener != null) {
							hostListener.showTab(0);
						}
						break;
					
					case 0:
					default:
						fragment = new JoinRoomListFragment();
						fragmentTransaction.replace(R.id.imm_fl_content, fragment, "JoinRoomListFragmentFromLogin");
						break;
					}
					// Allows state loss because this runs from an async callback that may finish
					// after the activity saved its state.
					fragmentTransaction.commitAllowingStateLoss();
				}
				if (hostListener != null) {
					// The argument 1 matches the userType of 1 written to preferences above.
					hostListener.onLoggedIn(1);
				}
			} else if (requestCode == 405) {
				// 密码有误
				CommonUtils.showToast(context, context.getString(R.string.imm_login_password_error), 1);
			} else if (requestCode == 400) {
				// 用户不存在
				CommonUtils.showToast(context, context.getString(R.string.imm_login_org_user_notexist), 1);
			} else if (requestCode == 406 || requestCode == 407) {
				// 用户不合法
				CommonUtils.showToast(context, context.getString(R.string.imm_login_user_isnotvalid), 1);
			} else {
				// 网络数据获取失败
				CommonUtils.showToast(context, context.getString(R.string.imm_get_data_from_fail), 1);
			}
		}
	}
	
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the root view's window token; HIDE_NOT_ALWAYS only closes it if
		// it was not forced open.
		imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private void bindViews() {
		loginButton = (Button) rootView.findViewById(R.id.imm_firm_login);
		firmNameInput = (EditText) rootView.findViewById(R.id.imm_firmName);
		firmUsernameInput = (EditText) rootView.findViewById(R.id.imm_firmUsername);
		firmPasswordInput = (EditText) rootView.findViewById(R.id.imm_firmPassword);
		titleBar = (TitleBarView) rootView.findViewById(R.id.imm_title_bar);
		versionText = (TextView) rootView.findViewById(R.id.imm_tv_login_version);
		initTitleBar();
	}
	
	private void initTitleBar() {
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setCenterBtn(0);
		titleBar.setTitleComeBack(0);
		titleBar.setComeBackOnclickListener(comeBackListener);
		titleBar.setCenterLeftBtnText(R.string.imm_setting_login_person);
		titleBar.setCenterRightBtnText(R.string.imm_setting_login_firm);
		titleBar.setCenterLeftBtnOnclickListener(centerLeftBtnListener);
		titleBar.setCenterRightBtnOnclickListener(centerRightBtnListener);
		// Index 1 marks the firm button as selected, matching this screen; the personal button is
		// index 0.
		titleBar.setCenterBtnSelected(1);
	}
	
	/**
	 * Switches to the personal LoginFragment, passing on fragmentType so the page chosen after
	 * login stays the same.
	 */
	private View.OnClickListener centerLeftBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			titleBar.setCenterBtnSelected(0);
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			LoginFragment fragment = new LoginFragment();
			fragment.setFragmentType(fragmentType);
			ft.replace(R.id.imm_fl_content, fragment, "LoginFragment");
			ft.commit();
		}
	};
	
	/**
	 * Replaces this screen with a fresh OrgLoginFragment that keeps the same fragmentType.
	 */
	private View.OnClickListener centerRightBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			titleBar.setCenterBtnSelected(1);
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			OrgLoginFragment fragment = new OrgLoginFragment();
			fragment.setFragmentType(fragmentType);
			ft.replace(R.id.imm_fl_content, fragment, "FirmLoginFragment");
			ft.commit();
		}
	};
	
	/**
	 * Leaves login without signing in: shows the join-room list and moves the host to tab 0.
	 */
	private View.OnClickListener comeBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Fragment fragment = new JoinRoomListFragment();
			ft.replace(R.id.imm_fl_content, fragment, "JoinRoomListFragment");
			ft.commit();
			if (hostListener != null) {
				hostListener.showTab(0);
			}
		}
	};
	
	private void loadPreferences() {
		preferences = PrefsHelper.getPrefs(context);
		loginName = preferences.getString("loginname", "");
		if (loginName != null && !"".equals(loginName)) {
		}
		// Shows the version label followed by the app's version name.
		versionText.setText(context.getString(R.string.imm_setting_version) + CommonUtils.getVersionName(context));
	}
	
	private void dismissProgress() {
		if(progressDialog != null) {
			progressDialog.dismiss();
			// Nulling the field makes later dismiss calls no-ops and makes showProgress build a
			// new dialog.
			progressDialog = null;
		}
	}
	/**
	 * 登录
	 */
	private void login(String loginname,final String password,final Response response) {
		Request request = new Request();
		request.context = context;
		// A TreeMap sends the parameters in key order: clientId, password, username.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("username", loginname);
		map.put("password", password);
		map.put("clientId", clientId);
		request.requestDataMap = map;
		request.jsonParser = new JsonParser();
		// requestUrl holds a string resource id naming the login API method, not a literal URL.
		request.requestUrl = R.string.imm_api_method_login;
		new RequestSender2().sendRequestWithCallback(request, new RequestSender2.ResponseCallback<LoginInfo>() {
			@Override
			public void onResponse(LoginInfo result, int requestCode, String info) {
				// The callback copies the code, message and parsed LoginInfo into the caller's
				// Response, which is how doInBackground gets the result.
				response.info = info;
				response.status = requestCode;
				response.result = result;
			}
		});
	}

	/** 设置登录成功后跳转的页面 */
	public void setFragmentType(int fragmentType) {
		// Read only in onPostExecute and the title-bar handlers, so it must be set before a login
		// finishes to affect which page opens.
		this.fragmentType = fragmentType;
	}

	
}
