/*
 * Lists the stored user's phone-recharge records for a date range. processLogic reads the user id
 * from preferences and the start and end dates from the intent extras that RechargeSearchActivity
 * puts, then sends them through getDataFromServer. On reply it either fills the list through a
 * RechargeRecordAdapter or shows the empty-state text. The callback uses listView and emptyView,
 * which initViews finds.
 */
package com.rennonix.android.ActiveMeeting7;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.meeting.adapter.RechargeRecordAdapter;
import app.net.parser.RechargeInfoListParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.Request;
import cn.com.weldetix.view.TitleBarView;
import cn.com.weldetix.vo.RechargeInfoVo;

import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.List;
import java.util.TreeMap;

/**
 * 话费充值记录
 *
 */
public class RechargeRecordActivity extends BaseActivity
{
	/** 标题栏 */
	private TitleBarView		titleBar;
	/** 记录列表 */
	private ListView			listView;
	/** 没有充值记录 */
	private TextView			emptyView;
	/** 上下文 */
	private Context				context;
	/** prefs */
	private SharedPreferences	prefs;
	/** 用户ID */
	private int					userId;

	private void initTitleBar()
	{
		titleBar.setCommonTitle(0);

		// 中间标题
		titleBar.setTitleText(R.string.setting_recharge_record_title);

		// 返回按钮
		titleBar.setTitleComeBack(0);
		// Back only closes this screen and returns to whichever screen opened it.
		titleBar.setComeBackOnclickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	protected void loadViewLayout()
	{
		context = this;
		setContentView(R.layout.activity_recharge_list);
	}


	@Override
	protected void processLogic()
	{
		prefs = PrefsHelper.getPreferences(context);
		userId = prefs.getInt("userId", 0);
		// These are the keys RechargeSearchActivity sets. If either extra is absent, the value is
		// null and goes into the map as is, since TreeMap accepts null values.
		final String startdate = getIntent().getStringExtra("recharge.s.startdate");
		final String enddate = getIntent().getStringExtra("recharge.s.enddate");
		Request request = new Request();
		request.jsonParser = new RechargeInfoListParser();
		// TreeMap orders the fields as endDate, startDate, userId.
		TreeMap<String, String> dataMap = new TreeMap<String, String>();
		request.requestDataMap = dataMap;
		request.context = context;
		// userId is 0 when no "userId" is stored.
		dataMap.put("userId", userId + "");
		dataMap.put("startDate", startdate);
		dataMap.put("endDate", enddate);
		request.requestUrl = R.string.api_method_user_fee_recharge_get;
		getDataFromServer(request, new DataCallback<List<RechargeInfoVo>>()
		{
			@Override
			public void processData(List<RechargeInfoVo> rechargeInfoList, boolean paramBoolean)
			{
				// A null or empty list leaves the list without an adapter and shows emptyView
				// instead.
				if(rechargeInfoList != null && rechargeInfoList.size() > 0)
				{
					// Hiding emptyView keeps the empty notice from overlapping the filled list.
					emptyView.setVisibility(View.GONE);
					// Each reply builds a new adapter over the returned list.
					RechargeRecordAdapter adapter = new RechargeRecordAdapter(context,
							rechargeInfoList);
					listView.setAdapter(adapter);
				}
				else
				{
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void initViews()
	{
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		listView = (ListView) findViewById(R.id.recharge_list);
		emptyView = (TextView) findViewById(R.id.recharge_none);
		initTitleBar();
	}

	@Override
	protected void setListener()
	{
	}

	@Override
	public void onClick(View paramView)
	{
	}

}
