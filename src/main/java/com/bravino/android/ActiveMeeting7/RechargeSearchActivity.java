/*
 * Collects a start and end date for a recharge history search and, when they pass validation,
 * opens RechargeRecordActivity with both as extras. Tapping either date field opens
 * CalendarActivity for a pick, with request code 1 for the start and 2 for the end.
 * onActivityResult writes the chosen text back into the matching field. processLogic prefills both
 * fields, so the default search covers the 30 days up to now.
 */
package com.bravino.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.solvobex.calendar.CalendarActivity;
import cn.com.solvobex.utils.DateUtils;
import cn.com.solvobex.view.TitleBarView;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.Date;

public class RechargeSearchActivity extends BaseActivity{

	private Context context;
	private TitleBarView titleBar;
	private Button searchButton;
	private EditText startDateInput,endDateInput;
	private String startDateText,endDateText;
	
	private void initTitle(){
		titleBar.setCommonTitle(0);
		titleBar.setTitleText(R.string.imm_setting_recharge_sc_title);
		titleBar.setTitleComeBack(0);
		titleBar.setComeBackOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void findViewById() {
		startDateInput = (EditText) findViewById(R.id.imm_startDate);
		endDateInput = (EditText) findViewById(R.id.imm_endDate);
		searchButton = (Button) findViewById(R.id.imm_recharge_search_btn);
		
		titleBar = (TitleBarView) findViewById(R.id.imm_title_bar);
		initTitle();
	}

	@Override
	protected void loadViewLayout() {
		context = this;
		setContentView(R.layout.imm_activity_recharge_search);
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void processLogic() {
		// The start date is now shifted by -30 days through DateUtils.addDays and the end date is
		// now; both are formatted as text for the fields.
		long now = new Date().getTime();
        String startDate = DateUtils.formatDate(DateUtils.addDays(now,-30));
        String endDate = DateUtils.formatDate(now);
        startDateInput.setText(startDate);
        endDateInput.setText(endDate);
	}

	@Override
	protected void setListener() {
		searchButton.setOnClickListener(this);
		startDateInput.setOnClickListener(this);
		endDateInput.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 100 is used. The date returned under imm.date.rt goes to the start
		// field for request 1 and to the end field for request 2; any other outcome leaves both
		// fields unchanged.
		if (resultCode == 100) {
			String dateStr = data.getStringExtra("imm.date.rt");
			if(requestCode == 1){
				startDateInput.setText(dateStr);
			}
			if(requestCode == 2){
				endDateInput.setText(dateStr);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imm_recharge_search_btn) {
			startDateText = startDateInput.getText().toString().trim();
			endDateText = endDateInput.getText().toString().trim();
			
			if(startDateText == null || "".equals(startDateText)){
				ToastUtils.showToast(context, getString(R.string.imm_setting_recharge_sc_startdate_hint), Toast.LENGTH_LONG);
				return;
			}
			if(endDateText == null || "".equals(endDateText)){
				ToastUtils.showToast(context, getString(R.string.imm_setting_recharge_sc_enddate_hint), Toast.LENGTH_LONG);
				return;
			}
			
			// Both texts are parsed with DateUtils.parseDate and compared as longs, and an end
			// before the start is rejected before the span is checked.
			long s = DateUtils.parseDate(startDateText);
			long e = DateUtils.parseDate(endDateText);
			
			if(s > e){
				ToastUtils.showToast(context, getString(R.string.imm_setting_recharge_sc_ebs), Toast.LENGTH_LONG);
				return;
			}
			// The limit is 30L*24*60*60*1000 = 2,592,000,000 ms and the test is strictly greater,
			// so a span of exactly 30 days passes while 31 days is rejected.
			if((e - s) > 30L*24*60*60*1000){
				ToastUtils.showToast(context, getString(R.string.imm_setting_recharge_sc_time_big), Toast.LENGTH_LONG);
				return;
			}
			
			Intent intent = new Intent(context,RechargeRecordActivity.class);
			intent.putExtra("recharge.s.startdate", startDateText);
			intent.putExtra("recharge.s.enddate", endDateText);
			startActivity(intent);
		} else if (id == R.id.imm_startDate) {//开始日期
			startDateText = startDateInput.getText().toString().trim();
			Intent intent1 = new Intent(context, CalendarActivity.class);
			intent1.putExtra("imm.create.room.startdate" , startDateText);
			startActivityForResult(intent1, 1);
		} else if (id == R.id.imm_endDate) {//结束日期
			endDateText = endDateInput.getText().toString().trim();
			Intent intent2 = new Intent(context, CalendarActivity.class);
			intent2.putExtra("imm.create.room.startdate" , endDateText);
			startActivityForResult(intent2, 2);
		}
	}
	

}
