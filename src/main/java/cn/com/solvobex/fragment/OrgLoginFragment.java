/*
 * Runs the organisation login screen, where the user enters a firm name, a username and a
 * password. On a tap, the input is checked, the firm name is saved to preferences, the login is
 * sent as "firm|user", and LoginTask runs the request behind a progress dialog. On code 200 the
 * task writes the profile to preferences and swaps the content area for the fragment chosen by
 * loginType; any other code shows a toast. The click handler sets the username, password and
 * savedLoginName fields, and the task reads them; preferences is loaded in onCreateView before any
 * click can happen. Title bar buttons switch to personal login, reload this screen, or go back to
 * the room list.
 */
package cn.com.solvobex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

import app.parser2.LoginInfoParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.solvobex.utils.RequestSender;
import cn.com.solvobex.utils.StringUtils;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.LoginInfo;

import com.bravino.android.ActiveMeeting7.R;

import java.util.TreeMap;

/**
 * 组织登陆View
 * */
public class OrgLoginFragment extends Fragment{

	/** Fragment 根View */
	private View rootView;

	/** 组织登陆按钮 */
	private Button loginButton;
	
	private TitleBarView titleBar;
	private EditText firmNameEdit;
	private EditText firmUsernameEdit;
	private EditText firmPasswordEdit;

	private TextView versionText;

	private SharedPreferences preferences;

	private int loginType = 0;
	private String firmName ;
	private String username ;
	private String password ;
	private String loginName = "";
	/**
	 * Holds the typed username without the firm prefix; it is set only when a firm name was given,
	 * and onPostExecute uses it to choose which login name to store.
	 */
	private String savedLoginName;

	private ProgressDialog progressDialog;
	private Context context;
	
	private ViewStateListener listener;

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement ViewStateListener, the cast fails, the exception
			// is swallowed and listener stays null, so each later use checks for null first.
			listener = (ViewStateListener)activity;
		} catch (Exception e) {
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.imm_activity_org_login, null);
		initViews();
		loadSettings();
		setListener();
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses any progress dialog still showing, so it does not outlive the fragment.
		closeProgressDialog();
	}
	
	/**
	 * 切换键盘显示与影藏
	 */
	private void toggleKeyboard() {
		Context context = this.context.getApplicationContext();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only hides the soft keyboard, using the root view's window token, so the progress dialog
		// is not hidden behind it.
		imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void setListener(){
		loginButton.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// Fields are read again on every tap, so a retry after a failed login starts from
				// the plain username, not from the earlier "firm|user" value.
				firmName = firmNameEdit.getText().toString().trim();
				username = firmUsernameEdit.getText().toString().trim();
				password = firmPasswordEdit.getText().toString().trim();

				if(StringUtils.isEmpty(firmName)){
					ToastUtils.showToast(context, getString(R.string.imm_login_firm_name_isnull), Toast.LENGTH_LONG);
				}else if(username == null || "".equals(username)){
					ToastUtils.showToast(context, getString(R.string.imm_login_firm_username_hint), Toast.LENGTH_LONG);
				}else if(password == null || "".equals(password)){
					ToastUtils.showToast(context, getString(R.string.imm_login_pass_isnull), Toast.LENGTH_LONG);
				}else {//		发送登陆请求
					Editor editor = preferences.edit();
					try {
						String firmname = firmName;
						String username2 = username;
						// With firm "f1" and user "u1", savedLoginName becomes "u1", the request
						// username becomes "f1|u1", and "f1" is stored as enterprisename.
						if(firmname != null && !"".equals(firmname)){
							savedLoginName = username;
							username = firmname + "|" + username2 ;
							editor.putString("enterprisename", firmname);
						}else{
							editor.putString("enterprisename", "");
						}
					} catch (Exception e) {
						editor.putString("enterprisename", "");
					}
					// Commits before the task starts, so the firm name is saved whether or not the
					// login succeeds.
					editor.commit();
					toggleKeyboard();
					new LoginTask().execute(1);
				}
			}
		});
	}
	private void initTitleBar(){
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setCenterBtn(0);
		titleBar.setTitleComeBack(0);
		// Back leaves login for the join room list and resets the listener's checked count to 0.
		titleBar.setComeBackOnclickListener(backListener);
		titleBar.setCenterLeftBtnText(R.string.imm_setting_login_person);
		titleBar.setCenterRightBtnText(R.string.imm_setting_login_firm);
		titleBar.setCenterLeftBtnOnclickListener(leftBtnListener);
		titleBar.setCenterRightBtnOnclickListener(rightBtnListener);
		titleBar.setCenterBtnSelected(1);
	}
	
	private OnClickListener backListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			JoinRoomListFragment fragment = new JoinRoomListFragment();
			transaction.replace(R.id.imm_fl_content, fragment, "JoinRoomListFragment");
			transaction.commit();
			
			if(listener!=null){
				listener.setCheckedCount(0);
			}
		}
	};
	
	private OnClickListener leftBtnListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			titleBar.setCenterBtnSelected(0);
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			LoginFragment fragment = new LoginFragment();
			// Passes loginType on, so the post-login destination is kept when the user switches to
			// personal login.
			fragment.setLoginType(loginType);
			transaction.replace(R.id.imm_fl_content, fragment, "LoginFragment");
			transaction.commit();
		}
	};
	
	private OnClickListener rightBtnListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			titleBar.setCenterBtnSelected(1);
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// Replaces this screen with a new instance, which clears the typed fields while
			// keeping loginType.
			OrgLoginFragment fragment = new OrgLoginFragment();
			fragment.setLoginType(loginType);
			transaction.replace(R.id.imm_fl_content, fragment, "FirmLoginFragment");
			transaction.commit();
		}
	};
	
	
	/**
	 * 读取保存的登录名并显示版本号
	 */
	private void loadSettings() {
		// Also sets the preferences field that the click handler and onPostExecute write to, so
		// this must run before the listeners are attached.
		preferences = PrefsHelper.getPreferences(context);
		loginName = preferences.getString("loginname", "");
		if(loginName != null || "".equals(loginName)){
			
		}
		versionText.setText(context.getString(R.string.imm_setting_version)  + ToastUtils.getVersionName(context));
	}

	/**
	 * 根据ID(R.xxx.xx)查找对应的View
	 */
	private void initViews() {
		loginButton = (Button) rootView.findViewById(R.id.imm_firm_login);

		firmNameEdit = (EditText) rootView.findViewById(R.id.imm_firmName);
		firmUsernameEdit = (EditText) rootView.findViewById(R.id.imm_firmUsername);
		firmPasswordEdit = (EditText) rootView.findViewById(R.id.imm_firmPassword);
		titleBar = (TitleBarView) rootView.findViewById(R.id.imm_title_bar);
		versionText = (TextView)rootView.findViewById(R.id.imm_tv_login_version);
		initTitleBar();

	}
	
	/** 显示进度条Dialog */
	private void showProgressDialog() {
		closeProgressDialog();
		if (null == progressDialog) {
			progressDialog = new ProgressDialog(context,R.style.imm_dialog_light);
		}
		progressDialog.setMessage(getString(R.string.imm_LoginLoadContent));
		progressDialog.show();
	}

	/** 关闭进度条Dialog */
	private void closeProgressDialog() {
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	private void requestLogin(String username, String password,final Response response) {
		Request request = new Request();
		request.context = context;
		// A TreeMap keeps the request keys in sorted order.
		TreeMap<String, String> requestData = new TreeMap<String, String>();
		requestData.put("username", username);
		requestData.put("password", password);
		request.requestDataMap = requestData;
		request.jsonParser = new LoginInfoParser();
		// requestUrl takes a string resource id, not URL text; RequestSender resolves it.
		request.requestUrl = R.string.imm_api_method_login;
		RequestSender sender = new RequestSender();
		sender.sendRequest(request, new RequestSender.ResultCallback<LoginInfo>() {
			@Override
			public void onResult(LoginInfo result, int status, String message) {

				// The callback copies message, status and parsed result into the caller's
				// Response, which is how doInBackground gets the outcome.
				response.info = message;
				response.status = status;
				response.result = result;
			}
		});
	}
	
	/**
	 * 组织登录Task
	 */
	private class LoginTask extends AsyncTask<Integer, Integer, Integer> {
		LoginInfo loginInfo = null;

		@Override
		protected Integer doInBackground(Integer... params) {

			Response response = new Response();
			requestLogin(username,password,response);

			// If the callback stored nothing, loginInfo stays null and onPostExecute treats the
			// code as 0, so the generic failure toast is shown.
			loginInfo = (LoginInfo) response.result;

			return 1;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request; showProgressDialog first closes any old
			// dialog, so a new one is made each time.
			showProgressDialog();
		}

		@Override
		protected void onPostExecute(Integer result) {
			closeProgressDialog();
			int code = 0;
			if (loginInfo != null) {
				code = loginInfo.requestCode;
			}

			if (code == 200) {
				Editor editor = preferences.edit();
				editor.putInt("userId", loginInfo.userId);
				editor.putInt("deptId", loginInfo.deptId);
				editor.putInt("userType", 1);// 1 表示组织登陆
				// After a firm login, savedLoginName is "u1": "u1" is stored as loginname and
				// username, and the server's login name goes under orgloginname. Otherwise both
				// come from the server's response.
				if(savedLoginName == null || "".equals(savedLoginName)){//如果输入的登录名为空,则取返回的真实登录名
					editor.putString("loginname", loginInfo.loginname);// 登陆名
					editor.putString("username", loginInfo.username);// 用户名
				}else{
					editor.putString("orgloginname", loginInfo.loginname);
					editor.putString("loginname", savedLoginName);// 登陆名
					editor.putString("username", savedLoginName);// 用户名
				}
				editor.putString("password", loginInfo.password);//密码
				editor.putString("nickname", loginInfo.nickname);
				editor.putString("email", loginInfo.mailaddr);// 邮箱地址
				editor.putString("mphone", loginInfo.mphone);//手机号码
				editor.commit();
				FragmentManager fragmentManager = getFragmentManager();
				if(fragmentManager!=null){
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					Fragment fragment = null;				
					// loginType picks the destination: 1 opens the organisation room creation
					// list, 2 the organisation contacts, 3 the join room list with the checked
					// count reset, and anything else, including the default 0, the join room list.
					switch (loginType) {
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
							if(listener!=null){
								listener.setCheckedCount(0);
							}
						break;
					default:
							fragment = new JoinRoomListFragment();
							fragmentTransaction.replace(R.id.imm_fl_content, fragment, "JoinRoomListFragmentFromLogin");
						break;
					}
					// Allows state loss because onPostExecute can run after the activity has saved
					// its state, when a plain commit would throw.
					fragmentTransaction.commitAllowingStateLoss();
				}
				if(listener!=null){
					// Tells the host activity to change its visibility state to 1 after a
					// successful login, even if the fragment manager was null.
					listener.setVisibility(1);
				}
			} else if (code == 405) {
				ToastUtils.showToast(context, context.getString(R.string.imm_login_password_error), Toast.LENGTH_LONG);
			} else if (code == 400) {
				ToastUtils.showToast(context, context.getString(R.string.imm_login_org_user_notexist), Toast.LENGTH_LONG);
			} else if (code == 406 || code == 407) {
				ToastUtils.showToast(context, context.getString(R.string.imm_login_user_isnotvalid), Toast.LENGTH_LONG);
			} else {
				ToastUtils.showToast(context, context.getString(R.string.imm_get_data_from_fail), Toast.LENGTH_LONG);
			}
		}
	}
	
	/**
	 * Meant to be called before the fragment is shown; the value is read only when a login
	 * succeeds or a title bar button is pressed.
	 */
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
	
}
