/*
 * Lists recharge records, showing time, a type label, amount and balance for each row. The adapter
 * holds the caller's list by reference, and getCount treats a null list as empty. Rows are
 * recycled through a view holder.
 */
package app.meeting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.weldetix.vo.RechargeInfoVo;

import com.rennonix.android.ActiveMeeting7.R;

import java.util.List;

public class RechargeRecordAdapter extends BaseAdapter {
	private List<RechargeInfoVo>  rechargeInfos;
	private Context context;
	
	public RechargeRecordAdapter(Context cts,List<RechargeInfoVo>  rechargeInfos){
		this.rechargeInfos=rechargeInfos;
		context  = cts;
	}
	
	@Override public int getCount()
	{
		// With a null list the count is 0, so getItem and getView are not asked for rows.
		if(rechargeInfos!=null){
			return rechargeInfos.size();
		}
		return 0;
	}

	@Override public Object getItem(int position)
	{
		return rechargeInfos.get(position);
	}

	@Override public long getItemId(int position)
	{
		return position;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent)
	{
		RechargeInfoVo rechargeInfoVo=rechargeInfos.get(position);
		RechargeViewHolder holder;
		if (convertView == null) {
			convertView=View.inflate(context, R.layout.activity_recharge_list_item,null);
			holder=new RechargeViewHolder();
			holder.timeText=(TextView) convertView.findViewById(R.id.recharge_time);
			holder.typeText=(TextView) convertView.findViewById(R.id.recharge_type);
			holder.moneyText=(TextView) convertView.findViewById(R.id.recharge_money);
			holder.balanceText=(TextView) convertView.findViewById(R.id.recharge_balance);
			convertView.setTag(holder);
			
		}else{
			holder=(RechargeViewHolder)convertView.getTag();
		}
		holder.timeText.setText(rechargeInfoVo.rechareTime);
		// A value of 0 means no label, which works because Android resource ids are non-zero.
		// Codes 1 to 5 map to string resources, for example rechareType 3 gives
		// setting_recharge_type_3, and any other code such as 7 clears the text.
		int type=0;
		switch (rechargeInfoVo.rechareType) {
		case 1:
			type=R.string.setting_recharge_type_1;
			break;
		case 2:
			type=R.string.setting_recharge_type_2;
			break;
		case 3:
			type=R.string.setting_recharge_type_3;
			break;
		case 4:
			type=R.string.setting_recharge_type_4;
			break;
		case 5:
			type=R.string.setting_recharge_type_5;
			break;
		default:
			break;
		}
		// The empty-string branch clears a label left over from a recycled row.
		if (type != 0)
			holder.typeText.setText(type);
		else
			holder.typeText.setText("");
		// Concatenating with an empty string makes a String, so the CharSequence setText is used
		// and not the int resource-id overload.
		holder.moneyText.setText(""+rechargeInfoVo.rechareMoney);
		holder.balanceText.setText(""+rechargeInfoVo.rechareBalance);
		return convertView;
	}
	
	class RechargeViewHolder{
		TextView timeText,typeText,moneyText,balanceText;
	}

}
