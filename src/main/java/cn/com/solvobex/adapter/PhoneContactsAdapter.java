/*
 * Lists phone-book contacts and grouped contacts with section headers and optional edit icons, and
 * implements SectionIndexer by first letter. The list is held by reference and must already be
 * sorted, since a header appears only where a run of the same letter or group id begins. getView
 * places group headers by comparing a row with the row before it, and phone headers by comparing
 * it with the first row having the same letter. The shared edit listener opens EditContactActivity
 * for the row whose position is stored in the icon's tag.
 */
package cn.com.solvobex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.solvobex.vo.Contact;

import com.bravino.android.ActiveMeeting7.EditContactActivity;
import com.bravino.android.ActiveMeeting7.R;

import java.util.List;

/**
 * 联系人主Adapter
 */
public class PhoneContactsAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;

	private List<Contact> contacts = null;

	/**
	 * Read in getView for unchecked rows: true shows the edit icon, false hides it but keeps its
	 * space (INVISIBLE). Setting it does not redraw by itself.
	 */
	private boolean editable;//判断是否编辑

	/**
	 * 构造器
	 * @param context
	 * @param contacts
	 */
	public PhoneContactsAdapter(Context context, List<Contact> contacts) {
		this.context = context;
		// Keeps the caller's list itself, not a copy, so changes to it appear on the next redraw.
		this.contacts = contacts;
	}
	/**
	 * 设置contacts集合（必须是已排序的集合list）
	 * @param contacts
	 */
	public void setContacts(List<Contact> contacts){
		this.contacts = contacts;
		this.notifyDataSetChanged();
	}
	public void setEditable(boolean editable){
		this.editable = editable;
	}
	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 控件优化
	 */
	static final class ContactViewHolder {
		TextView title;
		TextView catalog;
		TextView phoneNum;
		CheckBox checkBox;
		ImageView editIcon;

	}
	/**
	 * 获取字母表的位置
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		// Scans only phone contacts (contactGroupId 0) and compares the upper-cased first
		// character of sortLetters with sectionIndex as a char code. For example, with rows 3 and
		// 4 sorted under "A", sectionIndex 65 returns 3. Returns -1 when no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = contacts.get(i).sortLetters;
			if(contacts.get(i).contactGroupId==0){
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == sectionIndex) {
					return i;
				}
			}
		}
		return -1;
	}
	/**
	 * 上下滚动时根据pos获取字母表
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Returns the first character of sortLetters as its char code, so 'A' gives 65.
		// sortLetters must therefore be non-empty.
		return contacts.get(position).sortLetters.charAt(0);
	}
	@Override
	public Object[] getSections() {
		return null;
	}
	/**
	 * getView（）给每个item绘制
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final Contact mContent = contacts.get(position);
		ContactViewHolder holder;
		if (convertView == null) {
			holder = new ContactViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.imm_fragment_phone_constacts_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.imm_title);
			holder.catalog = (TextView) convertView.findViewById(R.id.imm_catalog);
			holder.phoneNum = (TextView) convertView.findViewById(R.id.imm_phoneNum);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.imm_constact_item_cb);
			holder.editIcon = (ImageView)convertView.findViewById(R.id.imm_img_edit);
			//设置标记
			convertView.setTag(holder);
		} else {//标记优化
			holder = (ContactViewHolder) convertView.getTag();
		}

		// Group rows show a header with the group name when the previous row's group id differs;
		// the first row compares against 0. For example, group ids 5, 5, 7 show headers on rows 0
		// and 2.
		if (mContent.contactGroupId != 0) {//非手机联系人的group分组	
			int preGroupId = 0;
			if((position-1)>=0){
				preGroupId = contacts.get(position-1).contactGroupId;
			}
			if(preGroupId!=mContent.contactGroupId){
				holder.catalog.setVisibility(View.VISIBLE);
				holder.catalog.setText(mContent.contactGroupName);		
			}else{
				holder.catalog.setVisibility(View.GONE);
			}
		} else {//手机联系人的分组
			/** 
			 * 根据当前的pos 获取它的分类字母的ASCII码 
			 */
			int section =getSectionForPosition(position);
			/**
			 * 如果是第一个出现的就设置visible，否则就GONE（标题机制）
			 */
			if (position == getPositionForSection(section)) {
				// Only the first phone row with a given letter gets the header. Sorting keeps
				// equal letters adjacent, so that first row starts the run.
				holder.catalog.setVisibility(View.VISIBLE);
				holder.catalog.setText(mContent.sortLetters);

			} else {
				holder.catalog.setVisibility(View.GONE);
			}
		}

		holder.title.setText(contacts.get(position).contactName);//实现基本的联系人名
		holder.phoneNum.setText(mContent.contactNumber);

		// A checked row shows its checkbox and hides the edit icon. An unchecked row hides the
		// checkbox and shows or hides the edit icon according to editable.
		if(mContent.isCheck){
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.editIcon.setVisibility(View.GONE);
		}else{
			if(editable){
				holder.editIcon.setVisibility(View.VISIBLE);//设定编辑的可见性
			}else{
				holder.editIcon.setVisibility(View.INVISIBLE);//设定编辑的可见性
			}
			holder.checkBox.setVisibility(View.GONE);
		}
		holder.checkBox.setChecked(mContent.isCheck);
		holder.editIcon.setOnClickListener(editClickListener);

		// The position tag lets the single shared editClickListener know which row's icon was
		// tapped.
		holder.editIcon.setTag(Integer.valueOf(position));


		return convertView;
	}
	/**
	 * 编辑的响应
	 */
	public OnClickListener editClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// If the tag cannot be parsed, the position stays -1 and the lookup below throws. The
			// empty catch then means no activity is started.
			int position = -1;
			try{
				position = Integer.parseInt(arg0.getTag().toString());
			}catch (Exception e) {
			}
			try{
				Contact ct = contacts.get(position);
				// Passes the row's id, name and number as the extras contactId, contactName and
				// contactMphone.
				Intent it = new Intent(context, EditContactActivity.class);
				it.putExtra("contactId", ct.contactId);
				it.putExtra("contactName", ct.contactName);
				it.putExtra("contactMphone", ct.contactNumber);
				context.startActivity(it);
			}catch (Exception e) {
			}
		}
	};
}
