/*
 * Binds a list of Contact rows to a list view and provides the section lookups used for alphabetic
 * jumping. Contacts with a non-zero contactGroupId get a header carrying their group name, while
 * the others get a letter header on the first row whose sort letter matches. A row shows a check
 * box when the contact is checked, or else an edit icon. Clicking the edit icon opens
 * EditContactActivity for that row's contact. The adapter holds the caller's list itself rather
 * than a copy, so later changes to that list appear on the next redraw.
 */
package app.meeting.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.weldetix.vo.Contact;

import com.rennonix.android.ActiveMeeting7.EditContactActivity;
import com.rennonix.android.ActiveMeeting7.R;

import java.util.List;

public class ContactListAdapter extends BaseAdapter implements SectionIndexer {
	private Context		      context;
	private List<Contact> contacts = null;
	private boolean editable;

	public ContactListAdapter(Context c, List<Contact> cts)
	{
		context = c;
		contacts = cts;
	}

	@Override public int getCount()
	{
		return contacts.size();
	}

	@Override public Object getItem(int position)
	{
		return contacts.get(position);
	}

	@Override public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Scans from the top and returns the index of the first row with group id 0 whose upper-cased
	 * first sort letter equals section as a char code. For example, section 65 matches the first
	 * ungrouped row starting with "a" or "A". Returns -1 when nothing matches.
	 */
	@Override public int getPositionForSection(int section)
	{
		for (int i = 0; i < getCount(); i++) {
			String sortStr = contacts.get(i).sortLetters;
			// 自定义分组不分类
			if (contacts.get(i).contactGroupId != 0)
				continue;
			// charAt(0) needs a non-empty sortLetters on each ungrouped row that is scanned before
			// a match.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override public int getSectionForPosition(int position)
	{
		// Returns the first letter's char code as stored, without upper-casing it.
		return contacts.get(position).sortLetters.charAt(0);
	}

	@Override public View getView(int position, View convertView, ViewGroup parent)
	{
		Contact contact = contacts.get(position);
		ContactViewHolder holder;
		if (convertView == null) {
			holder = new ContactViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_phone_constacts_item, null);

			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			holder.catalogText = (TextView) convertView.findViewById(R.id.catalog);
			holder.phoneText = (TextView) convertView.findViewById(R.id.phoneNum);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.constact_item_cb);
			holder.editIcon = (ImageView) convertView.findViewById(R.id.img_edit);

			convertView.setTag(holder);
		}
		else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		// 根据position获取分类的首字母的Char ascii值
		if (contact.contactGroupId != 0) {
			int lastContactGroupId = 0;
			if (position - 1 >= 0) {
				lastContactGroupId = contacts.get(position - 1).contactGroupId;
			}
			if (lastContactGroupId != contact.contactGroupId) {
				holder.catalogText.setVisibility(View.VISIBLE);
				holder.catalogText.setText(contact.contactGroupName);
			}
			else {
				holder.catalogText.setVisibility(View.GONE);
			}
		}
		else {
			// Each bind reruns the linear scan in getPositionForSection, so the letter header
			// appears only on the first ungrouped row with that letter.
			int section = contact.sortLetters.toUpperCase().charAt(0);
			// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if (position == getPositionForSection(section)) {
				holder.catalogText.setVisibility(View.VISIBLE);
				holder.catalogText.setText(contact.sortLetters);
			}
			else {
				holder.catalogText.setVisibility(View.GONE);
			}
		}
		holder.titleText.setText(contact.contactName);
		holder.phoneText.setText(contact.contactNumber);
		// INVISIBLE keeps the edit icon's space in the row, while GONE removes it; editable
		// decides which of the two an unchecked row uses.
		if (contact.isCheck) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.editIcon.setVisibility(View.GONE);
		}
		else {
			if (editable) {
				holder.editIcon.setVisibility(View.VISIBLE);
			}
			else {
				holder.editIcon.setVisibility(View.INVISIBLE);
			}
			holder.checkBox.setVisibility(View.GONE);
		}
		// Set on every bind because recycled views keep the previous row's checked state.
		holder.checkBox.setChecked(contact.isCheck);
		holder.editIcon.setOnClickListener(itemClickListener);
		// The listener reads the row index back from this tag.
		holder.editIcon.setTag(position);
		return convertView;
	}

	public void setContacts(List<Contact> cts)
	{
		this.contacts = cts;
		// Swaps in the new list by reference and redraws.
		notifyDataSetChanged();
	}

	@Override public Object[] getSections()
	{
		return null;
	}

	public void setEditable(boolean editable)
	{
		// Does not notify, so the change shows only after the next redraw.
		this.editable = editable;
	}
	
	// 每个ITEM中内容控件
	final static class ContactViewHolder {
		TextView  titleText;
		TextView  catalogText;
		TextView  phoneText;
		CheckBox  checkBox;
		ImageView editIcon;
	}

	/**
	 * One listener is shared by every row. It recovers the position by parsing the view's tag, and
	 * passes the contact's id, name and number as extras.
	 */
	public View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override public void onClick(View v)
		{
			int position = -1;
			try {
				position = Integer.parseInt(v.getTag().toString());
			}
			catch (Exception e) {
			}
			Contact contact = contacts.get(position);
			Intent intent = new Intent(context, EditContactActivity.class);
			intent.putExtra("contactId", contact.contactId);
			intent.putExtra("contactName", contact.contactName);
			intent.putExtra("contactMphone", contact.contactNumber);
			context.startActivity(intent);
		}
	};
}
