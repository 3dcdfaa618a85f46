/*
 * Lets a logged-in user view and edit their nickname, password and email, and shows the login name
 * plus either the balance or the organization number, depending on the stored user type.
 * initLayout and initView bind the views, initData reads the user id and type from preferences,
 * hides rows by type and fetches the profile, and initListener wires the submit button. On submit,
 * onClick validates the three inputs in a fixed order. It skips the request when nothing differs
 * from the savedPassword, savedEmail and savedNickname snapshot, and otherwise calls saveUserInfo,
 * whose success callback refreshes preferences and that snapshot.
 */
package com.rennonix.android.ActiveMeeting7;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.parser.IntResultParser;
import app.net.parser.UserSetParser;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.Request;
import cn.com.weldetix.utils.StringUtils;
import cn.com.weldetix.view.TitleBarView;
import cn.com.weldetix.vo.UserSetData;

import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.Map;
import java.util.TreeMap;

/**
 * 个人信息设置界面
 */
public class UserInfoSettingActivity extends BaseActivity {
	private TitleBarView titleBar;
	private TextView usernameText;
	private TextView balanceText;
	private EditText nicknameInput;
	private EditText passwordInput;
	private EditText emailInput;
	private Button submitButton;
	private String loginName; // 登录时的用户名
	private TextView orgNumberText;
	private SharedPreferences preferences;
	private Context context;
	private int userId;
	private LinearLayout balanceLayout;
	private View lineView;
	private TextView orgNameText;
	private String enterpriseName;
	private LinearLayout orgNumberLayout;
	private LinearLayout orgNameLayout;
	private View orgNumberView;
	private View orgNameView;
	private int userType;
	/**
	 * Last known values of the three editable fields. isUnchanged compares input against them, and
	 * they are replaced after a profile load and after a successful save.
	 */
	private String savedPassword="";
	private String savedEmail="";
	private String savedNickname="";
	
	
	@Override
	public void onClick(View v) {
		int itemId = v.getId();
		// Checks stop at the first failure and show one toast, in this order: empty password,
		// empty email, bad email format, empty nickname, special characters in the nickname, then
		// a password that is not only digits or letters.
		if (itemId == R.id.edit_userinfo_btn) {
			// 提交修改
			String newpass = passwordInput.getText().toString().trim();
			String mail = emailInput.getText().toString().trim();
			String nick = nicknameInput.getText().toString().trim();
			if (newpass == null || "".equals(newpass)) {
				ToastUtils.showToast(context, R.string.setting_userinfo_pass_isnull, 1);
				return;
			}
			if (mail == null || "".equals(mail)) {
				ToastUtils.showToast(context, R.string.setting_userinfo_email_isnull, 1);
				return;
			}
			if (!StringUtils.isEmail(mail)) {
				ToastUtils.showToast(context, R.string.setting_userinfo_email_error, 1);
				return;
			}
			if (nick == null || "".equals(nick)) {
				ToastUtils.showToast(context, R.string.setting_userinfo_nickname_isnull, 1);
				return;
			}
			
			if(StringUtils.containsSpecialChar(nick)){
				ToastUtils.showToast(context, R.string.setting_userinfo_nickname_not_specialcharl, 1);
				return;
			}
			if(!StringUtils.isNumberOrChar(newpass)){
				ToastUtils.showToast(UserInfoSettingActivity.this,getString(R.string.login_pass_is_only_number_or_char), 1);
				return;
			}
			
			// When all three values match the snapshot the click ends silently, with no request
			// and no toast.
			if (isUnchanged(newpass, mail, nick)) {
				return;
			}
			
			saveUserInfo(newpass, nick, mail);
		}
	}

	private void initTitleBar() {
		titleBar.setCommonTitle(0);
		titleBar.setTitleText(R.string.setting_userinfo_title);
		titleBar.setTitleComeBack(0);
		titleBar.setComeBackOnclickListener(new View.OnClickListener() {
			/**
			 * 返回
			 */
			@Override
			public void onClick(View v) {
				UserInfoSettingActivity.this.finish();
			}
			
		});

	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_edit_user_info);
		context = this;
	}

	@Override
	protected void initData() {
		preferences = PrefsHelper.getPreferences(context);
		// A missing userId reads as 0 and is still sent as "0" in the profile request; a missing
		// userType reads as -1 and takes the non-type-1 branch below.
		userId = preferences.getInt("userId", 0);
		loginName = preferences.getString("loginname", "");
		userType = preferences.getInt("userType", -1);
		enterpriseName = preferences.getString("enterprisename", "");
		
		
		// The organization name row is hidden for every user type, even though its text is still
		// filled in below.
		orgNameLayout.setVisibility(View.GONE);
		orgNameView.setVisibility(View.GONE);
		// Type 1 users see the organization number but not the balance; all other types see the
		// balance but not the organization number.
		if(userType==1){
			balanceLayout.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}else{
			orgNumberLayout.setVisibility(View.GONE);
			orgNumberView.setVisibility(View.GONE);
		}
		
		
		orgNameText.setText(enterpriseName);

		Request request = new Request();
		request.jsonParser = new UserSetParser();
		Map<String, String> map = new TreeMap<String, String>();
		request.requestDataMap = map;
		request.context = baseContext;
		map.put("userId", userId + "");
		request.requestUrl = R.string.api_method_user_get;

		showLoading();
		sendRequest(request, new DataCallback<UserSetData>() {
			// A null result or any code other than 200 returns early, leaving the fields and the
			// snapshot as they were.
			@Override
			public void processData(UserSetData data, boolean flag) {
				if (data == null || data.code != 200){
					return;
				}
				savedPassword = data.password;
				savedNickname = data.nickname;
				
				nicknameInput.setText(savedNickname);
				
				String email = data.email;
				if (email != null) {
					savedEmail = email;
				}

				emailInput.setText(savedEmail);
				passwordInput.setText(savedPassword);
				
				// The login name stored in preferences takes priority; the server username is
				// shown only when the stored one is null or empty.
				if (loginName != null && !loginName.equals("")) {
					usernameText.setText(loginName);
				} else {
					usernameText.setText(data.username);
				}
				
				if(userType==1){
					// For type 1, a name in the form "a|b" is shown as "b@a", using the first two
					// pipe-separated parts.
					if(usernameText.getText().toString().contains("|")){
						String[] split = usernameText.getText().toString().split("\\|");
						usernameText.setText(split[1]+"@"+split[0]);
					}
				}
				balanceText.setText("\uffe5" + data.balance);

				/*
				 * 将userNumber格式化 例：20000000 格式化成： 2 0 000000
				 */
				String userNumber = data.usernumber;
				// Spaces are put around the first "0" only when it is not the first character. For
				// "20000000" the index is 1, so the result is "2" + " 0 " + "000000". A leading
				// zero or no zero at all leaves the number unchanged.
				if(userNumber.indexOf("0", 0)>0){
					String substring1 = userNumber.substring(0, userNumber.indexOf("0", 0));
					String substring2 = userNumber.substring(userNumber.indexOf("0", 0) + 1, userNumber.length());
					userNumber = substring1 + " 0 " + substring2;
				}
				orgNumberText.setText(userNumber); 
			}
		});
		// These lines run as soon as sendRequest returns, so they hold whatever the inputs contain
		// at that moment; whether that is before or after the callback fills them depends on when
		// the callback runs.
		savedPassword = passwordInput.getText().toString().trim();
		savedEmail = emailInput.getText().toString().trim();
		savedNickname = nicknameInput.getText().toString().trim();
	}

	@Override
	protected void initListener() {
		submitButton.setOnClickListener(this);
	}

	/**
	 * 判断昵称、邮箱、密码中有没有改变
	 * @param newpass 新密码
	 * @param mail 邮箱
	 * @param nick 昵称
	 * @return true，没有改变，false，有改变
	 */
	private boolean isUnchanged(String newpass, String mail, String nick) {
		// Returns false as soon as any of the three trimmed inputs differs from its saved value.
		if(!newpass.equals(savedPassword)||!mail.equals(savedEmail)||!nick.equals(savedNickname)){
			return false;
		}
		return true;
	}

	@Override
	protected void initView() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		usernameText = (TextView) findViewById(R.id.user_info_username);
		balanceText = (TextView) findViewById(R.id.user_info_banlance);
		nicknameInput = (EditText) findViewById(R.id.user_info_nickname);
		passwordInput = (EditText) findViewById(R.id.user_info_pass);
		emailInput = (EditText) findViewById(R.id.user_info_email);
		submitButton = (Button) findViewById(R.id.edit_userinfo_btn);
		balanceLayout = (LinearLayout) findViewById(R.id.tab_user_info_banlance);
		lineView = findViewById(R.id.user_info_line);
		orgNameText = (TextView) findViewById(R.id.user_info_orgname);
		orgNumberText = (TextView) findViewById(R.id.user_info_setting_userinfo_orgnumber);
		orgNumberView = findViewById(R.id.user_info_setting_userinfo_orgnumber_view);
		orgNumberLayout = (LinearLayout) findViewById(R.id.user_info_setting_userinfo_orgnumber_layout);
		orgNameLayout = (LinearLayout) findViewById(R.id.user_info_setting_userinfo_orgname_layout);
		orgNameView = findViewById(R.id.user_info_setting_userinfo_orgname_view);
		initTitleBar();
	}

	/**
	 * 保存信息
	 * @param password 密码
	 * @param nickname 昵称
	 * @param email 邮箱
	 */
	private void saveUserInfo(final String password, final String nickname,final String email) {
		// Sends all three fields together, even if only one changed, and acts only on a parsed
		// result of 200; any other result gives no feedback.
		Request request = new Request();
		request.jsonParser = new IntResultParser();
		Map<String, String> map = new TreeMap<String, String>();
		request.requestDataMap = map;
		request.context = this.baseContext;
		request.requestUrl = R.string.api_method_user_edit;
		map.put("userId", userId + "");
		map.put("nickname", nickname);
		map.put("email", email);
		map.put("password", password);

		sendRequest(request, new DataCallback<Integer>() {
			@Override
			public void processData(Integer result, boolean flag) {
				if (result != null && 200 == result.intValue()) {
					// Stores the new values in preferences first, then updates the snapshot so
					// that an identical resubmit is treated as unchanged.
					SharedPreferences.Editor edit = preferences.edit();
					edit.putString("email", email);
					edit.putString("password", password);
					edit.putString("nickname", nickname);
					edit.commit();
					
					savedPassword = password;
					savedEmail = email;
					savedNickname = nickname;
					
					 /*
					 * 提示保存成功
					 */
					ToastUtils.showToast(context, R.string.setting_ok, 1);
				}
			}
		});

	}

}
