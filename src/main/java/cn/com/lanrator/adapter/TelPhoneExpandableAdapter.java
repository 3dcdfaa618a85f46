/*
 * Backs a two-level expandable list of phone contacts: each TelPhoneGroup is a header showing its
 * cls_name, and its m_ArrayTelPhone entries are the child rows. Child rows show the contact's name
 * and number, an online or offline label whose color is also applied to the name and number, and a
 * mark when the entry's isSelect flag is set. Groups only accumulate through addGroups, which does
 * not notify the view, so callers must call notifyDataSetChanged afterwards for new groups to
 * show.
 */
package cn.com.lanrator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lanrator.vo.TelPhoneGroup;
import cn.com.lanrator.vo.TelPhoneInfo;

import com.gallelor.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.List;

public class TelPhoneExpandableAdapter extends BaseExpandableListAdapter{
	private LayoutInflater inflater;
	private List<TelPhoneGroup> groups;
	Context context;
	
	
	public TelPhoneExpandableAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Starts empty, so the list shows nothing until addGroups is called.
		groups = new ArrayList<TelPhoneGroup>();
	}
	
	public void addGroups(List<TelPhoneGroup> itemList){
		// Appends to the groups already held; adding the same list twice shows its groups twice.
		groups.addAll(itemList);
	}

	
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).m_ArrayTelPhone.get(childPosition);
	}

	
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, which is why hasStableIds returns false.
		return childPosition;
	}

	
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		// Inflates once per row and caches the child views in a holder kept in the tag; recycled
		// rows reuse it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.imm_group_list_item, null);
			holder = new ChildViewHolder(convertView);
			convertView.setTag(holder);
		}
		else{
			holder = (ChildViewHolder) convertView.getTag();
		}
		final TelPhoneInfo info = groups.get(groupPosition).m_ArrayTelPhone.get(childPosition);
		holder.nameText.setText(info.cls_phone_name);
		holder.phoneText.setText(info.cls_phone);
		// Only is_onLine 1 counts as online and is shown in yellow; any other value shows the
		// offline label in gray.
		if(info.is_onLine == 1){
			holder.onlineText.setText("在线");
			holder.onlineText.setTextColor(context.getResources().getColor(R.color.imm_yellow));
			holder.nameText.setTextColor(context.getResources().getColor(R.color.imm_yellow));
			holder.phoneText.setTextColor(context.getResources().getColor(R.color.imm_yellow));
		}else{
			holder.onlineText.setText("离线");
			holder.onlineText.setTextColor(context.getResources().getColor(R.color.imm_gray_dialog_text));
			holder.nameText.setTextColor(context.getResources().getColor(R.color.imm_gray_dialog_text));
			holder.phoneText.setTextColor(context.getResources().getColor(R.color.imm_gray_dialog_text));
		}
		// The mark is set visible or gone on every bind, so a recycled row never keeps the
		// previous entry's mark.
		if(info.isSelect){
			holder.selectIcon.setVisibility(View.VISIBLE);
		}else{
			holder.selectIcon.setVisibility(View.GONE);
		}
		return convertView;
	}


	
	public int getChildrenCount(int groupPosition) {
		// A group whose contact list is null reports zero children.
		if(groups.get(groupPosition).m_ArrayTelPhone != null){
			return groups.get(groupPosition).m_ArrayTelPhone.size();
		}
		return 0;
	}


	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	
	public int getGroupCount() {
		return groups.size();
	}

	
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.imm_group_list_item_tag,
					null);
			holder = new GroupViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (GroupViewHolder) convertView.getTag();
		}
		TelPhoneGroup group = groups.get(groupPosition);
		holder.titleText.setText(group.cls_name);
		convertView.setClickable(true);
		return convertView;
	}

	
	public boolean hasStableIds() {
		return false;
	}

	
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be clicked or selected through the list.
		return true;
	}

	private class GroupViewHolder {
		TextView titleText;
		public GroupViewHolder(View convertView) {
			titleText = (TextView) convertView.findViewById(R.id.imm_group_list_item_text);
		}
	}
	
	private class ChildViewHolder{
		TextView nameText;
		TextView phoneText;
		TextView onlineText;
		ImageView selectIcon;
		public ChildViewHolder(View convertView) {
			nameText = (TextView) convertView.findViewById(R.id.imm_group_list_item_name);
			phoneText = (TextView) convertView.findViewById(R.id.imm_group_list_item_phone);
			onlineText = (TextView) convertView.findViewById(R.id.imm_group_list_item_online);
			selectIcon = (ImageView) convertView.findViewById(R.id.imm_group_list_item_select);
		}
	}
}
