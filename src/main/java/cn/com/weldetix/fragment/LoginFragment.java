/*
 * Logs a user in by name and password. On success it stores the account in shared preferences and
 * moves fl_content to the screen chosen by loginMode. A login click checks both fields and detects
 * an enterprise account typed as name@org, with a half-width or full-width at sign. It rewrites
 * that account to org|name and records the enterprise name, then runs LoginTask, which calls
 * login() in the background and, on the UI thread, saves the result or shows an error toast. The
 * title bar switches between this form and OrgLoginFragment, and a host implementing
 * LayoutVisibilityListener is told when to show its header or footer.
 */
package cn.com.weldetix.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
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

import com.rennonix.android.ActiveMeeting7.LoginDynamicActivity;
import com.rennonix.android.ActiveMeeting7.R;
import com.rennonix.android.ActiveMeeting7.RegisterActivity;

import java.util.TreeMap;

public class LoginFragment extends Fragment{

	private TextView registerText, tipText,versionText;
	private LinearLayout forgetPassLayout, regLayout;
	private EditText usernameInput;
	private EditText passwordInput;
	private Button loginButton, registerButton;

	private Context context;

	private String username;                //用户名称
	private String password;                //用户密码
	private SharedPreferences preferences;

	private View rootView;
	private TitleBarView titleBar;
	/**
	 * 1 leads to CreateRoomListFragment, 2 to ConstactFatherFragment, and 3 or any other value to
	 * JoinRoomListFragment; 1 to 3 also pick the tip text.
	 */
	private int loginMode;
	private String savedLoginName = "";
	/**
	 * Read from preferences as -1 when absent; only 0 lets the saved login name be filled in.
	 */
	private int userType;

	private ProgressDialog progressDialog = null;
	/**
	 * Set only for a valid enterprise entry such as alice@acme and null otherwise; onPostExecute
	 * uses it to choose which keys the login result is saved under.
	 */
	private String fullLoginName; //@组成的企业账号登录名
	private LayoutVisibilityListener listener;

	/**
	 * Builds a new LoginFragment instead of keeping this one, passes loginMode on, and marks the
	 * left center button as selected.
	 */
	private OnClickListener personLoginListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			titleBar.setCenterBtnSelected(0);
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			LoginFragment loginFragment = new LoginFragment();
			loginFragment.setLoginMode(loginMode);
			transaction.replace(R.id.fl_content, loginFragment, "LoginFragment");
			transaction.commit();
		}
	};

	/**
	 * Moves to OrgLoginFragment with the same loginMode and marks the right center button as
	 * selected.
	 */
	private OnClickListener orgLoginListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			titleBar.setCenterBtnSelected(1);
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			OrgLoginFragment orgLoginFragment = new OrgLoginFragment();
			orgLoginFragment.setLoginMode(loginMode);
			transaction.replace(R.id.fl_content, orgLoginFragment, "OrgLoginFragment");
			transaction.commit();
		}
	};

	/**
	 * Returns to the join list and asks the host to show its footer, when a listener is present.
	 */
	private OnClickListener comeBackListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			JoinRoomListFragment joinRoomListFragment = new JoinRoomListFragment();
			transaction.replace(R.id.fl_content, joinRoomListFragment, "JoinRoomListFragment");
			transaction.commit();
			if(listener != null){
				listener.setFooterVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * The null check lets this run when no dialog is open, and clearing the field makes the next
	 * showProgressDialog build a new dialog.
	 */
	private void closeProgressDialog() {
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void setListener(){

		loginButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// These fields are read later by LoginTask.doInBackground, so the task sends the
				// rewritten enterprise form.
				username = usernameInput.getText().toString().trim();
				password = passwordInput.getText().toString().trim();
				if(null == username || "".equals(username)){
					ToastUtils.showToast(context, getString(R.string.login_username_isnull), Toast.LENGTH_LONG);
					return;
				}
				if(null == password || "".equals(password)){
					ToastUtils.showToast(context, getString(R.string.login_pass_isnull), Toast.LENGTH_LONG);
					return;
				}
				// The half-width @ is searched first, the full-width ＠ only when none is found,
				// and the first match splits the name.
				int indexForHalfAngle = username.indexOf("@");  //  企业登录标识：@  （半角）
				if(indexForHalfAngle <0){
					indexForHalfAngle = username.indexOf("＠");//  企业登录标识：＠ （全角）;
				}
				fullLoginName = null;
				SharedPreferences.Editor editor = preferences.edit();
				if(indexForHalfAngle >=0){
					try{
						String enterprisename = username.substring(indexForHalfAngle+1);
						String loginname = username.substring(0,indexForHalfAngle);
						if(enterprisename == null || "".equals(enterprisename) || enterprisename.contains(".")){//以防用户名中含有@
							editor.putString("enterprisename", "");
						}else{
							fullLoginName = username;
							username = enterprisename+"|"+loginname;//企业名称|loginname 为企业用户登录标识
							editor.putString("enterprisename", enterprisename);
						}
					}catch(Exception e){
						editor.putString("enterprisename", "");
					}
					// The enterprise name is committed before the request is sent;
					// JoinRoomOthersFragment reads it later to choose how to join.
					editor.commit();
				}else{
					editor.putString("enterprisename", "");
					editor.commit();
				}

				// Hides the soft keyboard before the task shows its progress dialog.
				showKeyboard(); 
				new LoginTask().execute(1);
			}
		});

		registerButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openRegister();
			}
		});
		
		registerText.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openRegister();
			}
		});

		regLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openRegister();
			}
		});
		
		// The forgot-password row opens LoginDynamicActivity.
		forgetPassLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent registerIntent = new Intent(context, LoginDynamicActivity.class);
				startActivity(registerIntent);
			}
		});
		
		
	}

	/**
	 * The old dialog is closed first, so at most one is on screen and a repeated login replaces
	 * it.
	 */
	private void showProgressDialog() {
		closeProgressDialog();
		if (null == progressDialog) {
			progressDialog = new ProgressDialog(context, R.style.dialog_light);
		}
		progressDialog.setMessage(getString(R.string.LoginLoadContent));
		progressDialog.show();
	}

	/**
	 * If the host does not implement LayoutVisibilityListener, listener stays null, and each use
	 * checks for null.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (LayoutVisibilityListener) activity;
		}catch (Exception e){

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.activity_login, null);
		// initViews must come first, because loadSavedLogin writes into usernameInput and
		// versionText and setListener binds the buttons found there.
		initViews();
		loadSavedLogin();
		setListener();

		return rootView;
	}




	/**
	 * Runs login() off the UI thread and keeps the parsed LoginInfo in a field for onPostExecute;
	 * the Integer result is always 1 and carries no status.
	 */
	private class LoginTask extends AsyncTask<Integer, Integer, Integer> {

		LoginInfo loginInfo = null;

		@Override
		protected Integer doInBackground(Integer... arg0) {
			Response response = new Response();
			login(username, password, response);
			// Holds only what the callback set before login() returned.
			loginInfo = (LoginInfo) response.result;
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

			int requestCode = 0;
			// With no LoginInfo the code stays 0, which ends in the generic failure toast with --0
			// appended.
			if (null != loginInfo) 
				requestCode = loginInfo.requestCode;

			if (200 == requestCode) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("userId", loginInfo.userId);
				editor.putInt("deptId", loginInfo.deptId);
				// userType 0 marks a personal login, which loadSavedLogin needs before it fills in
				// the name next time.
				editor.putInt("userType", 0);
				// A personal login saves the server's loginname. An enterprise login saves the
				// server's name as orgloginname and the typed alice@acme form as loginname and
				// username.
				if(null == fullLoginName || "".equals(fullLoginName)){//loginname设置为原生登录名
					editor.putString("loginname", loginInfo.loginname);
					editor.putString("username", loginInfo.username);
				}else{//loginname设置为xx@xx机构全名
					editor.putString("orgloginname", loginInfo.loginname);
					editor.putString("loginname", fullLoginName);
					editor.putString("username", fullLoginName);
				}
				editor.putString("password", loginInfo.password);
				editor.putString("nickname", loginInfo.nickname);
				editor.putString("email", loginInfo.mailaddr);
				editor.putString("mphone", loginInfo.mphone);
				editor.commit();

				// When no fragment manager is available, navigation is skipped, but preferences
				// are already saved and the header update still runs.
				FragmentManager fm = getFragmentManager();
				if (null != fm) {
					FragmentTransaction transaction = fm
							.beginTransaction();

					switch (loginMode) {
					case 1:
						CreateRoomListFragment createRoomListFragmen = new CreateRoomListFragment();
						transaction.replace(R.id.fl_content, createRoomListFragmen, "CreateRoomListFragment");
						break;
					case 2:
						ConstactFatherFragment constactFatherFragment = new ConstactFatherFragment();
						transaction.replace(R.id.fl_content, constactFatherFragment, "ConstactFatherFragment");	
						break;
					case 3:
						JoinRoomListFragment settingUrlFragment = new JoinRoomListFragment();
						transaction.replace(R.id.fl_content, settingUrlFragment, "JoinRoomListFragmentFromLogin");
						if(listener != null){
							listener.setFooterVisibility(View.VISIBLE);
						}
						break;
					default:
						JoinRoomListFragment joinRoomListFragmentDefault = new JoinRoomListFragment();
						transaction.replace(R.id.fl_content, joinRoomListFragmentDefault, "JoinRoomListFragmentFromLogin");
						break;
					}
					// commitAllowingStateLoss lets the switch go through even if the activity's
					// state was saved while the request was running.
					transaction.commitAllowingStateLoss();
				}
				if(listener != null){
					listener.setHeaderVisibility(1);
				}
			} else {
				if (requestCode == 405) { //密码错误
					ToastUtils.showToast(context,context.getString(R.string.login_password_error),Toast.LENGTH_LONG);
				}else if(requestCode == 400){//用户不存在
					ToastUtils.showToast(context,context.getString(R.string.login_org_user_notexist),Toast.LENGTH_LONG);
				}else if(requestCode == 406 || 
						requestCode == 407){
					ToastUtils.showToast(context,context.getString(R.string.login_user_isnotvalid),Toast.LENGTH_LONG);
				}else{
					// Any other code shows the failure text, then -- and the code, e.g. text--500.
					ToastUtils.showToast(context,context.getString(R.string.get_data_from_fail)+"--"+requestCode,Toast.LENGTH_LONG);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses any dialog still open if the fragment is destroyed while the task is running.
		closeProgressDialog();
	}



	private void updateLoginTip(){

		// Modes outside 1 to 3 leave the layout's own tip text.
		switch (loginMode) {
		case 1:
			tipText.setText(R.string.login_ts_create);
			break;
		case 2:
			tipText.setText(R.string.login_ts_contact);
			break;
		case 3:
			tipText.setText(R.string.login_ts_setting);
			break;
		default:
			break;
		}
	}

	private void setupTitleBar(){
		titleBar.setTitleComeBack(0);
		titleBar.setCenterBtnSelected(0);
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setCenterBtn(0);
		titleBar.setComeBackOnclickListener(comeBackListener);
		titleBar.setCenterLeftBtnText(R.string.setting_login_person);
		titleBar.setCenterRightBtnText(R.string.setting_login_firm);
		titleBar.setCenterLeftBtnOnclickListener(personLoginListener);
		titleBar.setCenterRightBtnOnclickListener(orgLoginListener);
	}

	private void loadSavedLogin(){
		preferences = PrefsHelper.getPreferences(context);
		savedLoginName = preferences.getString("loginname", "");
		userType = preferences.getInt("userType", -1);
		// Only a saved personal login with a non-empty name is filled in; after an enterprise
		// login this is the typed name@org form.
		if(userType == 0 && !StringUtils.isEmpty(savedLoginName)){
			usernameInput.setText(savedLoginName);
		}
		versionText.setText(context.getString(R.string.setting_version) + ToastUtils.getVersionName(context));
	}

	private void openRegister(){
		startActivity(new Intent(context, RegisterActivity.class));
	}

	private void showKeyboard(){
		InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless it was forced open.
		imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * registerButton is looked up inside the title bar rather than the root. setupTitleBar and
	 * updateLoginTip run last because they need titleBar and tipText, which are found above.
	 */
	private void initViews(){
		LinearLayout loginBody = (LinearLayout) rootView.findViewById(R.id.login_body);
		loginButton = (Button) rootView.findViewById(R.id.login);
		usernameInput = (EditText) rootView.findViewById(R.id.username);
		usernameInput.requestFocus();
		passwordInput = (EditText) rootView.findViewById(R.id.password);
		TextView forgetPassText = (TextView) rootView.findViewById(R.id.tv_forget_password);
		registerText = (TextView) rootView.findViewById(R.id.tv_reg);
		titleBar = (TitleBarView) rootView.findViewById(R.id.title_bar);
		registerButton = (Button) titleBar.findViewById(R.id.title_cfm_btn);
		forgetPassLayout = (LinearLayout) rootView.findViewById(R.id.forget_pass_ll);
		regLayout = (LinearLayout) rootView.findViewById(R.id.reg_ll);
		tipText = (TextView) rootView.findViewById(R.id.tv_login_ts);
		versionText = (TextView) rootView.findViewById(R.id.tv_login_version);
		setupTitleBar();
		updateLoginTip();
	}

	/**
	 * Posts username and password to the login API with a LoginInfoParser; the callback copies the
	 * message, status code and parsed LoginInfo into the caller's Response.
	 */
	private void login(String username, String password, final Response response){
		Request request = new Request();
		request.context = context;
		TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
		requestDataMap.put("username", username);
		requestDataMap.put("password", password);
		request.requestDataMap = requestDataMap;
		request.jsonParser = new LoginInfoParser();
		request.requestUrl = R.string.api_method_login;
		new RequestSender().execute(request, new RequestSender.ResultCallback<LoginInfo>() {
			@Override
			public void onResult(LoginInfo result, int requestCode, String message) {
				response.info = message;
				response.status = requestCode;
				response.result = result;
			}
		});
	}

	/**
	 * The tip text is set only in initViews, so call this before the view is created; the
	 * post-login switch reads the value when the task ends.
	 */
	public void setLoginMode(int loginMode) {
		this.loginMode = loginMode;

	}

}
