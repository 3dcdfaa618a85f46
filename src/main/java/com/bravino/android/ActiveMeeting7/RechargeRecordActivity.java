/*
 * Shows the user's recharge history for a date range passed in through the intent. processLogic
 * reads userId from preferences and the start and end dates from the extras recharge.s.startdate
 * and recharge.s.enddate. It sends them to the server and fills the list from the parsed result.
 * No listeners are set and clicks do nothing; the title bar's back action closes the screen.
 */
package com.bravino.android.ActiveMeeting7;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.parser2.RechargeInfoParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.Request;
import cn.com.solvobex.adapter.RechargeHistoryAdapter;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.RechargeInfoVo;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RechargeRecordActivity extends BaseActivity{
	
	private Context context;
	private TitleBarView titleBar;
	private ListView listView;
	private TextView emptyView;
	private SharedPreferences prefs;
	private int userId;
	
	private void initTitle(){
		titleBar.setCommonTitle(0);
		titleBar.setTitleText(R.string.imm_setting_recharge_record_title);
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
		titleBar = (TitleBarView) findViewById(R.id.imm_title_bar);
		listView = (ListView) findViewById(R.id.imm_recharge_list);
		emptyView = (TextView) findViewById(R.id.imm_recharge_none);
		initTitle();
	}

	@Override
	protected void loadViewLayout() {
		context = this;
		setContentView(R.layout.imm_activity_recharge_list);
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void processLogic() {
		// The query is sent as soon as this method runs, so the list and empty views looked up in
		// findViewById must already exist. A missing extra leaves its date null in the request
		// map.
		prefs = PrefsHelper.getPreferences(context);
		userId = prefs.getInt("userId", 0);
		String start = getIntent().getStringExtra("recharge.s.startdate");
		String end = getIntent().getStringExtra("recharge.s.enddate");
		
		Request request = new Request();
		request.jsonParser = new RechargeInfoParser();
		TreeMap<String, String> data = new TreeMap<String, String>();
		request.requestDataMap = data;
		request.context = context;
		data.put("userId", userId+"");
		data.put("startDate", start);
		data.put("endDate", end);
		request.requestUrl = R.string.imm_api_method_user_fee_recharge_get;
		getDataFromServer(request, new DataCallback< List<RechargeInfoVo> >() {

			@Override
			public void processData(List<RechargeInfoVo> paramObject, boolean paramBoolean) {
				// A null or empty list only makes the empty text visible and leaves the list view
				// as it is. A non-empty list hides that text and gets a new adapter over the
				// returned items.
				if(paramObject!=null && paramObject.size() > 0){
					emptyView.setVisibility(View.GONE);
					RechargeHistoryAdapter adapter = new RechargeHistoryAdapter(context, paramObject);
					listView.setAdapter(adapter);
				}else{
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
	}

}
