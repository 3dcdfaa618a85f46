/*
 * Shows a flat list of organisation contacts drawn from a map, each row with a nickname and a
 * delete button. Deleting removes the contact both from the map, which is shared with whoever
 * passed it in, and from the row list. It then toggles the empty view and refreshes. setContacts
 * swaps in a new map and rebuilds the rows from its values.
 */
package cn.com.solvobex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solvobex.vo.OrgContact;

import com.bravino.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgContactAdapter extends BaseAdapter {
	private Context			context;
	/**
	 * Holds the caller's map after construction or setContacts, so removals here change that map.
	 */
	public Map<Integer, OrgContact>	contacts	= new HashMap<Integer, OrgContact>();
	List<OrgContact>		items;

	LinearLayout			emptyView	=	null;

	public OrgContactAdapter(Context context, Map<Integer, OrgContact> orgContacts,
	        LinearLayout emptyView, int startInviteIndex) {
		super();
		this.context = context;
		this.contacts = orgContacts;
		// Row order is the map's value iteration order, so it depends on the map type the caller
		// supplies.
		items = new ArrayList<OrgContact>(orgContacts.values());
		this.emptyView = emptyView;
	}

	public void setContacts(Map<Integer, OrgContact> orgContacts) {
		this.contacts = orgContacts;
		items = new ArrayList<OrgContact>(orgContacts.values());
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrgContact item;
		item = items.get(position);

		OrgContactHolder holder;
		if (convertView == null) {
			holder = new OrgContactHolder();

			convertView = LayoutInflater.from(context).inflate(
			        R.layout.imm_org_create_user_list_item, null);

			holder.nicknameView = (TextView) convertView
			        .findViewById(R.id.imm_org_create_user_nickname);
			holder.deleteButton = (ImageView) convertView
			        .findViewById(R.id.imm_delete);
			holder.inviteTypeLayout = (RelativeLayout) convertView
			        .findViewById(R.id.imm_invite_type);

			holder.inviteUserLayout = (RelativeLayout) convertView
			        .findViewById(R.id.imm_invite_user_item);
			
			TextView inviteTypeText = (TextView) convertView.findViewById(R.id.imm_invite_type_text);

			convertView.setTag(holder);
		} else {
			holder = (OrgContactHolder) convertView.getTag();
		}
		// This adapter has no title rows, so the title section of the shared layout is always
		// hidden.
		holder.inviteTypeLayout.setVisibility(View.GONE);
		holder.inviteUserLayout.setVisibility(View.VISIBLE);

		holder.nicknameView.setText(item.nickname);
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the contact by id from the map and by position from the list. The
				// position is the one captured at the latest bind, since the listener is replaced
				// each time.
				contacts.remove(item.id);
				items.remove(position);

				// The empty view appears once the last row is removed and is hidden otherwise.
				if (items.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}

				notifyDataSetChanged();

			}

		});
		return convertView;
	}

	class OrgContactHolder {
		TextView nicknameView;
		ImageView deleteButton;
		RelativeLayout inviteTypeLayout;
		RelativeLayout inviteUserLayout;
	}
}
