/*
 * Collects a start and end date for searching recharge records, then opens RechargeRecordActivity
 * with them. processLogic fills both fields with defaults built from the current time. Tapping a
 * field opens CalendarActivity for a result, and onActivityResult writes the picked date back into
 * that field. The search button checks that both dates are present, in order, and at most 30 days
 * apart before passing them on as text extras.
 */
package com.rennonix.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.weldetix.calendar.CalendarActivity;
import cn.com.weldetix.utils.TimeUtils;
import cn.com.weldetix.view.TitleBarView;

import com.gallelor.android.ActiveMeeting7.BaseActivity;

/**
 * 话费充值记录查询
 *
 */
public class RechargeSearchActivity extends BaseActivity
{
 
	/** 开始时间 */
	private EditText	startDateInput;
	/** 结束时间 */
	private EditText	endDateInput;
	/** 搜索 */
	private Button		searchButton;
	/** 标题栏 */
	private TitleBarView	titleBar;
	/** 上下文 */
	private Context		context;
	/** 开始日期 */
	private String		startDate;
	/** 结束日期 */
	private String		endDate;

	private void initTitleBar()
	{
		titleBar.setCommonTitle(0);

		// 中间标题
		titleBar.setTitleText(R.string.setting_recharge_sc_title);

		// 返回按钮
		titleBar.setTitleComeBack(0);
		titleBar.setComeBackOnclickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	protected void initViews()
	{
		startDateInput = (EditText) findViewById(R.id.startDate);
		endDateInput = (EditText) findViewById(R.id.endDate);
		searchButton = (Button) findViewById(R.id.recharge_search_btn);
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		initTitleBar();
	}

	@Override
	protected void loadViewLayout()
	{
		context = this;
		setContentView(R.layout.activity_recharge_search);
	}

	@Override
	protected void processLogic()
	{
		// 默认时间
		long current = System.currentTimeMillis();
		// 一个月前
		String defStartDate = TimeUtils.formatDate(TimeUtils.addDays(current, -30));
		//今天
		String defEndDate = TimeUtils.formatDate(current);
		// The search reads the field text, so these defaults are sent as they are if the user
		// searches without picking dates.
		startDateInput.setText(defStartDate);
		endDateInput.setText(defEndDate);
	}

	@Override
	protected void setListener()
	{
		searchButton.setOnClickListener(this);
		// Clicks on the date fields also go to onClick, which opens the calendar picker for that
		// field.
		startDateInput.setOnClickListener(this);
		endDateInput.setOnClickListener(this);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only result code 100 carries a date, under "imm.date.rt". Request code 1 belongs to the
		// start field and 2 to the end field, matching the startActivityForResult calls in
		// onClick. Any other result code leaves both fields unchanged.
		if(resultCode == 100)
		{
			String date = data.getStringExtra("imm.date.rt");
			if(requestCode == 1)
			{
			    startDateInput.setText(date);
			}
			if(requestCode == 2)
			{
				endDateInput.setText(date);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if(id == R.id.recharge_search_btn)
		{
			startDate = startDateInput.getText().toString().trim();
			endDate = endDateInput.getText().toString().trim();
			// The text is trimmed, so a field holding only spaces gets the empty hint. The start
			// date is checked before the end date.
			if(startDate == null || "".equals(startDate))
			{
				ToastUtils.showToast(context, getString(R.string.setting_recharge_sc_startdate_hint),
						Toast.LENGTH_LONG);
				return;
			}
			if(endDate == null || "".equals(endDate))
			{
				ToastUtils.showToast(context, getString(R.string.setting_recharge_sc_enddate_hint),
						Toast.LENGTH_LONG);
				return;
			}
			// Both texts become millisecond times through TimeUtils.parseDate, for the order check
			// and the span check.
			long start = TimeUtils.parseDate(startDate);
			long end = TimeUtils.parseDate(endDate);
			// Equal dates pass; only a start later than the end is rejected.
			if(start > end)
			{
                ToastUtils.showToast(context, getString(R.string.setting_recharge_sc_ebs),
						Toast.LENGTH_LONG);
				return;
			}
			// 60L * 60 * 24 * 30 * 1000 = 2,592,000,000 ms, which is 30 days. The L keeps the
			// product in long arithmetic, because it exceeds the int maximum of 2,147,483,647. A
			// span of exactly 30 days passes; one more millisecond is rejected.
			if(end - start > 60L * 60 * 24 * 30 * 1000)
			{
				ToastUtils.showToast(context, getString(R.string.setting_recharge_sc_time_big),
						Toast.LENGTH_LONG);
				return;
			}
			Intent intent = new Intent(context, RechargeRecordActivity.class);
			// The extras carry the trimmed text as typed, not the parsed times;
			// RechargeRecordActivity reads these two keys.
			intent.putExtra("recharge.s.startdate", startDate);
			intent.putExtra("recharge.s.enddate", endDate);
			startActivity(intent);
		}
		else if(id == R.id.startDate)
		{
			startDate = startDateInput.getText().toString().trim();
			Intent intent = new Intent(context, CalendarActivity.class);
			// The current text goes under "imm.create.room.startdate" for both fields. Request
			// code 1 sends the picked date back to the start field.
			intent.putExtra("imm.create.room.startdate", startDate);
			startActivityForResult(intent, 1);
		}
		else if(id == R.id.endDate)
		{
			endDate = endDateInput.getText().toString().trim();
			Intent intent = new Intent(context, CalendarActivity.class);
			intent.putExtra("imm.create.room.startdate", endDate);
			// Request code 2 sends the picked date back to the end field.
			startActivityForResult(intent, 2);
		}

	}

}
