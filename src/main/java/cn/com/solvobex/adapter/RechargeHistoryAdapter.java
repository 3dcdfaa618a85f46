/*
 * Displays recharge history rows, each showing a time, a type label, an amount and a balance from
 * one RechargeInfoVo, with a view holder caching the four text views.
 */
package cn.com.solvobex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.solvobex.vo.RechargeInfoVo;

import com.bravino.android.ActiveMeeting7.R;

import java.util.List;


public class RechargeHistoryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference. getCount tolerates null, but getItem and getView expect a list.
	 */
	private List<RechargeInfoVo> rechargeList;

	public RechargeHistoryAdapter(Context context, List<RechargeInfoVo> rechargeList) {
		super();
		this.rechargeList = rechargeList;
		this.context = context;
	}

	@Override
	public int getCount() {
		if (null != rechargeList)
			return rechargeList.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return rechargeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final RechargeInfoVo recharge = rechargeList.get(position);

		RechargeViewHolder rechargeViewHolder;
		if (convertView == null) {
			// The holder is stored in the tag so recycled rows skip the findViewById calls.
			convertView = View.inflate(context, R.layout.imm_activity_recharge_list_item, null);
			rechargeViewHolder = new RechargeViewHolder();
			rechargeViewHolder.time = (TextView) convertView.findViewById(R.id.imm_recharge_time);
			rechargeViewHolder.type = (TextView) convertView.findViewById(R.id.imm_recharge_type);
			rechargeViewHolder.money = (TextView) convertView.findViewById(R.id.imm_recharge_money);
			rechargeViewHolder.balance = (TextView) convertView.findViewById(R.id.imm_recharge_balance);
			convertView.setTag(rechargeViewHolder);
		} else {
			rechargeViewHolder = (RechargeViewHolder) convertView.getTag();
		}
		rechargeViewHolder.time.setText(recharge.rechareTime);
		// 0 stands for no label, since Android resource ids are never 0. Types 1 to 5 map to their
		// string resources; any other value, such as 6, leaves the type text empty.
		int type = 0;
		switch (recharge.rechareType) {
			case 1:
				type = R.string.imm_setting_recharge_type_1;
				break;
			case 2:
				type = R.string.imm_setting_recharge_type_2;
				break;
			case 3:
				type = R.string.imm_setting_recharge_type_3;
				break;
			case 4:
				type = R.string.imm_setting_recharge_type_4;
				break;
			case 5:
				type = R.string.imm_setting_recharge_type_5;
				break;
		}
		if (type != 0)
			rechargeViewHolder.type.setText(type);
		else
			rechargeViewHolder.type.setText("");
		// Appending an empty string turns the value into text, so the CharSequence overload of
		// setText is used; a bare int would be taken as a string resource id.
		rechargeViewHolder.money.setText(recharge.rechareMoney + "");
		rechargeViewHolder.balance.setText(recharge.rechareBalance+"");
		return convertView;
	}

	class RechargeViewHolder {
		TextView time;
		TextView type;
		TextView money;
		TextView balance;
	}
}
