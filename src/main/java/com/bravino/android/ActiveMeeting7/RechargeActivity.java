/*
 * Lets the signed-in user submit a recharge using a sid and pass typed into two fields, then
 * reports the server's answer as a toast. loadViewLayout sets the layout and context, findViewById
 * looks up the inputs and sets up the title bar, processLogic reads userId from preferences, and
 * setListener routes the button to onClick. onClick validates the input and stores it in the sid
 * and pass fields, which submitRecharge sends together with userId. The activity closes itself
 * only when the server reports success.
 */
package com.bravino.android.ActiveMeeting7;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.parser2.RechargeParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.RechargeVo;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.Map;
import java.util.TreeMap;

public class RechargeActivity extends BaseActivity{

	private Context context;
	private TitleBarView titleBar;
	private Button rechargeButton;
	private EditText sidInput,passInput;
	private String sid,pass;
	private SharedPreferences prefs;
	/**
	 * Read from preferences in processLogic, falling back to 0 when nothing is stored, and sent as
	 * text, so 0 becomes "0".
	 */
	private int userId;
	
	private void initTitle(){
		titleBar.setCommonTitle(0);
		titleBar.setTitleText(R.string.imm_setting_recharge_title);
		titleBar.setTitleComeBack(0);
		titleBar.setComeBackOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Builds a Request whose parser turns the reply into a RechargeVo; sid and pass must already
	 * be set by onClick. The TreeMap keeps parameters sorted by key: pass, sid, userId.
	 */
	private void submitRecharge(){
		Request request = new Request();
		request.jsonParser = new RechargeParser();
		TreeMap<String, String> data = new TreeMap<String, String>();
		request.requestDataMap = data;
		request.context = context;
		data.put("userId", userId+"");
		data.put("sid", sid);
		data.put("pass", pass);
		request.requestUrl = R.string.imm_api_method_user_fee_recharge;
		getDataFromServer(request, new DataCallback<RechargeVo>() {
			
			@Override
			public void processData(RechargeVo paramObject, boolean paramBoolean) {
				String message = null;
				if(paramObject!=null){
					int status = paramObject.status;
					float balance = paramObject.balance;
					// Status 200 appends the returned balance to the success text (a balance of
					// 12.5 yields that text followed by 12.5) and closes the screen. 400, 405, 406
					// and 407 each pick their own message, and any other status gets the generic
					// failure text.
					if(200 == status){
						message = getString(R.string.imm_setting_recharge_ok)+balance;
						ToastUtils.showToast(context, message,Toast.LENGTH_LONG);
						finish();
					}else if(400 == status){
						ToastUtils.showToast(context, getString(R.string.imm_setting_recharge_noexist),Toast.LENGTH_LONG);
					}else if(405 == status){
						ToastUtils.showToast(context, getString(R.string.imm_setting_recharge_novalid),Toast.LENGTH_LONG);
					}else if(406 == status){
						ToastUtils.showToast(context, getString(R.string.imm_setting_recharge_passd),Toast.LENGTH_LONG);
					}else if(407 == status){
						ToastUtils.showToast(context, getString(R.string.imm_setting_recharge_passerror),Toast.LENGTH_LONG);
					}else{
						ToastUtils.showToast(context, getString(R.string.imm_setting_recharge_fail),Toast.LENGTH_LONG);
					}
				}else{
					// A null result shows the same failure text as an unknown status.
					ToastUtils.showToast(context, getString(R.string.imm_setting_recharge_fail),Toast.LENGTH_LONG);
				}
			}
		});
	}
	@Override
	protected void findViewById() {
		sidInput = (EditText) findViewById(R.id.imm_recharge_sid);
		passInput = (EditText)findViewById(R.id.imm_recharge_pass);
		rechargeButton = (Button) findViewById(R.id.imm_recharge_btn);
		
		titleBar = (TitleBarView) findViewById(R.id.imm_title_bar);
		initTitle();
	}

	@Override
	protected void loadViewLayout() {
		context = this;
		setContentView(R.layout.imm_activity_recharge);
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void processLogic() {
		prefs = PrefsHelper.getPreferences(context);
		userId = prefs.getInt("userId", 0);
	}

	@Override
	protected void setListener() {
		rechargeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimmed input is checked in order, sid then pass, so at most one hint shows per tap. A
		// field holding only spaces counts as empty, and no request is sent.
		if(v.getId() == R.id.imm_recharge_btn){
			sid = sidInput.getText().toString().trim();
			pass = passInput.getText().toString().trim();
			
			if(sid == null || "".equals(sid)){
				ToastUtils.showToast(context, getString(R.string.imm_setting_recharge_sid_hint), Toast.LENGTH_LONG);
				return;
			}
			if(pass == null || "".equals(pass)){
				ToastUtils.showToast(context, getString(R.string.imm_setting_recharge_pass_hint), Toast.LENGTH_LONG);
				return;
			}
			
			submitRecharge();
		}
	}
	


}
