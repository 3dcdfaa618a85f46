/*
 * Starts account registration by asking the server for a verification code for a phone number.
 * processLogic pre-fills the phone field with the last user name when one is stored. The next
 * button trims and checks the number, and requestVerifyCode posts it as "mphone". A 200 reply
 * opens RegisterVerifyActivity with the returned code and the phone number, while other statuses
 * show a message. Both the title-bar back button and the hardware back key close the screen
 * through goBack.
 */
package com.rennonix.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.net.parser.VerifyCodeParser;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.weldetix.view.TextURLView;
import cn.com.weldetix.view.TitleBarViewWhite;
import cn.com.weldetix.vo.StringVo;

import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.TreeMap;

public class RegisterActivity extends BaseActivity
{
	/** 标题栏 */
	private TitleBarViewWhite		titleBar;
	/** 用户协议文本框 */
	private TextURLView		agreementView;
	/** 下一步 */
	private Button			nextButton;
	/** 输入手机 */
	private EditText		phoneInput;
	/** 手机号 */
	private String			phone;
	/** 上下文 */
	private Context			context;

	/**
	 * 返回事件处理
	 */
	private void goBack()
	{
		// This is the one exit path for both back routes, so closing behavior changes in one
		// place.
		finish();
	}

	/**
	 * 向服务器获取验证码
	 */
	private void requestVerifyCode()
	{
		Request request = new Request();
		request.context = this;
		request.requestUrl = R.string.api_method_verifycode_get;
		// 解析器
		request.jsonParser = new VerifyCodeParser();
		TreeMap<String, String> dataMap = new TreeMap<String, String>();
		// phone is the field onClick sets just before this request, already trimmed and checked.
		dataMap.put("mphone", phone);
		request.requestDataMap = dataMap;

		getDataFromServer(request, new DataCallback<StringVo>()
		{
			@Override
			public void processData(StringVo paramObject, boolean paramBoolean)
			{
				// A null response shows nothing and leaves the user on this screen.
				if(paramObject != null)
				{
					int status = paramObject.status;
					// returnInfo is passed to the next screen under "imm.user.verifycode",
					// together with the phone under "imm.user.reg.mphone".
					String verifycode = paramObject.returnInfo;
					// 200 moves on to verification. 400 shows the user_is_reg message, and any
					// other status shows get_data_from_fail; in those cases this screen stays
					// open.
					if(status == 200)
					{
						Intent intent = new Intent(context, RegisterVerifyActivity.class);
						intent.putExtra("imm.user.verifycode", verifycode);
						intent.putExtra("imm.user.reg.mphone", phone);
						startActivity(intent);
					}
					else if(400 == status)
					{
						ToastUtils.showMessage(context, getString(R.string.user_is_reg));
					}
					else
					{
						ToastUtils.showMessage(context, getString(R.string.get_data_from_fail));
					}
				}

			}
		});

	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar()
	{
		titleBar.setCommonTitle(0);

		// 中间标题
		titleBar.setTitleText(R.string.reg_title);

		// 返回按钮
		titleBar.setTitleComeBack(0);
	}

	/**
	 * 初始化用户协议文本框
	 */
	private void initAgreement()
	{
		agreementView.setText(R.string.tv_xieyi_url);
	}

	@Override
	protected void loadViewLayout()
	{
		setContentView(R.layout.activity_register);
		context = this;
		// The fullscreen and keep-screen-on window flags are set after the layout.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void processLogic()
	{
		// Only a non-null name is copied into the field. It is not checked as a phone number here;
		// that check happens when the user presses next.
		String userName = ToastUtils.getLastUserName(context);
		if(userName != null)
		{
			phoneInput.setText(userName);
		}
	}

	@Override
	protected void setListener()
	{
		// 返回监听事件
		titleBar.setComeBackOnclickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				goBack();
			}
		});

		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.btn_next)
		{
			phone = phoneInput.getText().toString().trim();
			// The text is trimmed first, so input made only of spaces gets the empty hint. The
			// empty check runs before the format check by ToastUtils.isPhoneNumber, so each click
			// shows at most one message.
			if(phone == null || phone.equals(""))
			{
				ToastUtils.showToast(context, this.getString(R.string.login_username_hint),
						Toast.LENGTH_SHORT);
				return;
			}

			// 手机号码验证
			if(!ToastUtils.isPhoneNumber(phone))
			{
				ToastUtils.showMessage(context, getString(R.string.phoneNumber_is_notValid));
				return;
			}

			requestVerifyCode();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 按返回键
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initViews()
	{
		titleBar = (TitleBarViewWhite) findViewById(R.id.title_bar);
		agreementView = (TextURLView) findViewById(R.id.tv_url);
		nextButton = (Button) findViewById(R.id.btn_next);
		phoneInput = (EditText) findViewById(R.id.et_phoneNumber);
		initTitleBar();
		// The title and the agreement text are set only after all four views have been found
		// above.
		initAgreement();
	}

}
