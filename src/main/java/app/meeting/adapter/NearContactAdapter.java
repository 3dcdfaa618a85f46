/*
 * Shows OrgContact entries by nickname, with a selection mark on each checked entry. The
 * constructor copies the given entries into the adapter's own list, so later changes to the
 * caller's list never reach it, and there is no setter to replace them. Each bind looks up its
 * child views with findViewById again instead of keeping a holder.
 */
package app.meeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.weldetix.vo.OrgContact;

import com.rennonix.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.List;

public class NearContactAdapter extends BaseAdapter {
	private Context		  context;
	List<OrgContact> contacts = new ArrayList<OrgContact>();

	public NearContactAdapter(Context c, List<OrgContact> accs)
	{
		context = c;
		contacts.clear();
		// Copy taken once; the list passed in is not kept.
		contacts.addAll(accs);
	}

	@Override public int getCount()
	{
		return contacts.size();
	}

	@Override public OrgContact getItem(int position)
	{
		return contacts.get(position);
	}

	@Override public long getItemId(int position)
	{
		return position;
	}
	

	@Override public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.slip_list_item_near, null);
		}
		OrgContact item = contacts.get(position); 
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(item.nickname);
		
		LinearLayout delete = (LinearLayout) convertView.findViewById(R.id.contact_out_edit_layout);
		
		ImageView image_user_select = (ImageView) convertView.findViewById(R.id.img_contact_org_deptuser_select);
		ImageView image_user_info = (ImageView) convertView.findViewById(R.id.img_contact_org_outuser_edit);
		// The info icon is always hidden. The select mark is reset and then shown only for checked
		// items, so a recycled row cannot keep a stale mark.
		image_user_info.setVisibility(View.GONE);
		// 设置是否为删除或者 选择状态
		image_user_select.setVisibility(View.GONE);
		if(item.isChecked){
			image_user_select.setVisibility(View.VISIBLE);
		}else{
			image_user_select.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
