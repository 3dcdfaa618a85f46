/*
 * Submits a phone-fee recharge for the stored user, using a code and password typed on screen.
 * loadViewLayout sets the layout, initViews finds the views, processLogic reads the user id from
 * preferences, and setListener wires the button. A click validates both fields and stores them in
 * sid and pass; submitRecharge then sends them with the user id through getDataFromServer and
 * turns the returned status into a message. Only a 200 status closes the screen.
 */
package com.rennonix.android.ActiveMeeting7;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.net.parser.RechargeParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.weldetix.view.TitleBarView;
import cn.com.weldetix.vo.RechargeVo;

import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.TreeMap;

/**
 * 话费充值
 *
 */
public class RechargeActivity extends BaseActivity
{
	/** 充值码输入框 */
	private EditText				sidInput;
	/** 充值密码输入框 */
	private EditText				passInput;
	/** 提交充值 */
	private Button					rechargeButton;
	/** 标题栏 */
	private TitleBarView			titleBar;
	/** 上下文 */
	private Context					context;
	/** prefs */
	private SharedPreferences		prefs;
	/** 用户ID */
	private int						userId;
	/** 充值码 */
	private String					sid;
	/** 充值密码 */
	private String					pass;

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar()
	{
		titleBar.setCommonTitle(0);

		// 中间标题
		titleBar.setTitleText(R.string.setting_recharge_title);

		// 返回按钮
		titleBar.setTitleComeBack(0);
		// The title-bar back arrow only closes the screen; nothing is submitted.
		titleBar.setComeBackOnclickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * 提交充值
	 */
	private void submitRecharge()
	{
		Request request = new Request();
		request.jsonParser = new RechargeParser();
		// TreeMap keeps the request fields in key order: pass, sid, userId.
		TreeMap<String, String> dataMap = new TreeMap<String, String>();
		request.requestDataMap = dataMap;
		request.context = context;
		// userId is 0 when processLogic found no stored "userId"; the value is sent as its decimal
		// text, for example "0".
		dataMap.put("userId", userId + "");
		dataMap.put("sid", sid);
		dataMap.put("pass", pass);
		// requestUrl holds a string resource id, not the address text itself.
		request.requestUrl = R.string.api_method_user_fee_recharge;
		getDataFromServer(request, new DataCallback<RechargeVo>()
		{
			@Override
			public void processData(RechargeVo rechargeInfo, boolean paramBoolean)
			{
				// A null response shows the same generic failure text as an unknown status.
				if(rechargeInfo != null)
				{
					int status = rechargeInfo.status;
					float balance = rechargeInfo.balance;
					// Each status picks its message. 200 shows success with the balance and closes
					// the screen. 400, 405, 406 and 407 each show their own string (noexist,
					// novalid, passd, passerror). Any other status shows setting_recharge_fail.
					if(200 == status)
					{
						// The float is appended as text; for example, a balance of 12.5 adds
						// "12.5" after the success string.
						String mess = getString(R.string.setting_recharge_ok) + balance;
						ToastUtils.showToast(context, mess, Toast.LENGTH_LONG);
						// Only the success branch closes the screen; on any failure the user stays
						// and can edit the inputs.
						finish();

					}
					else if(400 == status)
					{
						ToastUtils.showToast(context, getString(R.string.setting_recharge_noexist),
								Toast.LENGTH_LONG);
					}
					else if(405 == status)
					{
						ToastUtils.showToast(context, getString(R.string.setting_recharge_novalid),
								Toast.LENGTH_LONG);
					}
					else if(406 == status)
					{
						ToastUtils.showToast(context, getString(R.string.setting_recharge_passd),
								Toast.LENGTH_LONG);
					}
					else if(407 == status)
					{
						ToastUtils.showToast(context, getString(R.string.setting_recharge_passerror),
								Toast.LENGTH_LONG);
					}
					else
					{
						ToastUtils.showToast(context, getString(R.string.setting_recharge_fail),
								Toast.LENGTH_LONG);
					}
				}
				else
				{
					ToastUtils.showToast(context, getString(R.string.setting_recharge_fail),
							Toast.LENGTH_LONG);
				}
			}
		});
	}

	@Override
	protected void initViews()
	{
		// findViewById finds these views only after loadViewLayout has set activity_recharge.
		sidInput = (EditText) findViewById(R.id.recharge_sid);
		passInput = (EditText) findViewById(R.id.recharge_pass);
		rechargeButton = (Button) findViewById(R.id.recharge_btn);
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		initTitleBar();

	}

	@Override
	protected void loadViewLayout()
	{
		context = this;
		setContentView(R.layout.activity_recharge);
	}

	@Override
	protected void processLogic()
	{
		prefs = PrefsHelper.getPreferences(context);
		// Defaults to 0 when no "userId" is stored.
		userId = prefs.getInt("userId", 0);
	}

	@Override
	protected void setListener()
	{
		// The activity itself is the listener, so clicks arrive in its onClick.
		rechargeButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		if(id == R.id.recharge_btn)
		{
			// Both inputs are trimmed before the empty checks, so input made only of spaces counts
			// as empty. The code is checked before the password, so one click shows at most one
			// hint.
			sid = sidInput.getText().toString().trim();
			pass = passInput.getText().toString().trim();
			if(sid == null || "".equals(sid))
			{
				ToastUtils.showToast(context, getString(R.string.setting_recharge_sid_hint),
						Toast.LENGTH_LONG);
				return;
			}
			if(pass == null || "".equals(pass))
			{
				ToastUtils.showToast(context, getString(R.string.setting_recharge_pass_hint),
						Toast.LENGTH_LONG);
				return;
			}

			// submitRecharge reads the sid and pass fields assigned just above, so it must run
			// after them.
			submitRecharge();
		}
	}

}
