/*
 * Lists selected contacts with a nickname and a delete icon, backed both by a map keyed by contact
 * id and by a list copied from the map's values. Deleting removes the contact from both, toggles
 * the supplied empty-state view and refreshes. The map is the caller's own object, so deletions
 * here also change it; setSelectedContacts swaps in a new map and rebuilds the list.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectedContactAdapter extends BaseAdapter {

	private Context context;
	LinearLayout emptyView = null ;
	public Map<Integer, OrgContact> selectedContacts = new HashMap<Integer, OrgContact>();
	List<OrgContact> contacts;

	public SelectedContactAdapter(Context context,Map<Integer, OrgContact> selected
			,LinearLayout emptyView) {
		this.context = context;
		this.selectedContacts = selected;
		// Row order follows the iteration order of the map's values.
		this.contacts = new ArrayList<OrgContact>(selectedContacts.values());
		this.emptyView = emptyView;
	}

	public void setSelectedContacts(Map<Integer, OrgContact> selected) {
		this.selectedContacts = selected;
		this.contacts = new ArrayList<OrgContact>(selectedContacts.values());
		notifyDataSetChanged();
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
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		final OrgContact contact = contacts.get(position);
		ViewHolder viewHolder = null;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(
					R.layout.org_create_user_list_item, null);
			viewHolder.nicknameView = (TextView) contentView
					.findViewById(R.id.org_create_user_nickname);
			viewHolder.deleteView = (ImageView) contentView
					.findViewById(R.id.delete);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		viewHolder.nicknameView.setText(contact.nickname);
		viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the contact from the map by its id and from the list by its bound
				// position; the refresh afterwards rebinds every row, so later listeners capture
				// the shifted positions.
				selectedContacts.remove(contact.id);
				contacts.remove(position);
				// The empty view changes only on deletion, not when the adapter is built or given
				// a new map.
				if(contacts.size()==0){
					emptyView.setVisibility(View.VISIBLE);
				}else{
					emptyView.setVisibility(View.GONE);
				}
				notifyDataSetChanged();
			}
		});
		return contentView;
	}

	class ViewHolder {
		TextView nicknameView;
		ImageView deleteView;
	}
}
