/*
 * Shows a mixed list of departments (type 0) and people (type 1). A department row shows its name
 * and a department icon, with a section title and divider when isDepartHead is set. A person row
 * shows a nickname, a user icon and a select icon whose selected state follows isChecked, with a
 * title when isSetUserHead is set. The adapter keeps its own copy of the entries, and setContacts
 * refills that copy in place and then redraws.
 */
package app.meeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.weldetix.vo.OrgContact;

import com.rennonix.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.List;

public class OrgContactAdapter extends BaseAdapter {
	private Context		  context;
	private List<OrgContact> contacts;

	public OrgContactAdapter(Context c, List<OrgContact> contactLs)
	{
		context = c;
		// Copy, so edits to the caller's list stay hidden until setContacts is called.
		contacts = new ArrayList<OrgContact>();
		contacts.addAll(contactLs);
	}

	@Override public int getCount()
	{
		if (contacts != null)
			return contacts.size();
		return 0;
	}

	@Override public Object getItem(int position)
	{
		if (contacts != null)
			return contacts.get(position);
		return null;
	}

	@Override public long getItemId(int position)
	{
		return position;
	}

	public void setContacts(List<OrgContact> contactLs)
	{
		// Clears and refills the existing list instead of replacing it, then notifies the view to
		// redraw.
		if (contacts != null) {
			contacts.clear();
			contacts.addAll(contactLs);
		}
		else {
			contacts = new ArrayList<OrgContact>();
			contacts.addAll(contactLs);
		}
		this.notifyDataSetChanged();
	}

	@Override public View getView(int position, View convertView, ViewGroup parent)
	{
		OrgContact contact;
		OrgViewHolder holder;
		// A position past the end returns convertView unchanged, and any other exception is logged
		// and yields null.
		try {
			if (position > getCount() - 1)
				return convertView;
			contact = contacts.get(position);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		if (convertView == null) {
			holder = new OrgViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_contact_org_listitem, null);

			holder.nameText = (TextView) convertView.findViewById(R.id.tv_contact_org_deptName);
			holder.titleText = (TextView) convertView.findViewById(R.id.contact_title);
			holder.deptIcon = (ImageView) convertView.findViewById(R.id.img_contact_org_deptInfo);
			holder.userIcon = (ImageView) convertView.findViewById(R.id.img_departuserIcon);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.img_contact_org_deptuser_select);
			holder.dividerView = convertView.findViewById(R.id.line);
			switch (contact.type) {
			case 0:
				/** 部门 **/
				break;
			case 1:
				/** 人 **/
				break;
			}

			convertView.setTag(holder);
		}
		else {
			holder = (OrgViewHolder) convertView.getTag();
		}

		// Each branch sets the visibility of every view it relies on, because rows are recycled.
		// For example, a person row reused for a department gets its user and select icons hidden.
		// A type other than 0 or 1 leaves the recycled row's old contents.
		switch (contact.type) {
		case 0:
			/** 部门 **/
			if (contact.isDepartHead) {
				holder.titleText.setVisibility(View.VISIBLE);
				holder.titleText.setText(R.string.contact_depart);
				holder.dividerView.setVisibility(View.VISIBLE);
			}
			else {
				holder.titleText.setVisibility(View.GONE);
				// Clears the text as well as hiding it, so no stale title survives reuse.
				holder.titleText.setText("");
				holder.dividerView.setVisibility(View.GONE);
			}
			holder.nameText.setVisibility(View.VISIBLE);
			holder.deptIcon.setVisibility(View.VISIBLE);
			holder.userIcon.setVisibility(View.GONE);
			holder.selectIcon.setVisibility(View.GONE);
			holder.nameText.setText(contact.name);
			break;
		case 1:
			/** 人 **/
			if (contact.isSetUserHead) {
				holder.titleText.setVisibility(View.VISIBLE);
				holder.titleText.setText(R.string.contact_depart_user);
				holder.dividerView.setVisibility(View.VISIBLE);
			}
			else {
				holder.titleText.setVisibility(View.GONE);
				holder.titleText.setText("");
				holder.dividerView.setVisibility(View.GONE);
				holder.deptIcon.setVisibility(View.GONE);
			}
			holder.nameText.setVisibility(View.VISIBLE);
			holder.userIcon.setVisibility(View.VISIBLE);
			holder.selectIcon.setVisibility(View.VISIBLE);

			holder.deptIcon.setVisibility(View.GONE);
			holder.nameText.setText(contact.nickname);
			// The selected state, not the visibility, shows whether this person is chosen.
			holder.selectIcon.setSelected(contact.isChecked);
			break;
		}

		return convertView;
	}

	public class OrgViewHolder {
		private TextView  nameText, titleText;
		private ImageView deptIcon, userIcon, selectIcon;
		private View	  dividerView;
	}
}
