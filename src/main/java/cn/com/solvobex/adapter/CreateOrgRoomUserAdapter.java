/*
 * Builds a two-section list for choosing room users from a list of contacts and a map of selected
 * contacts, and shows each entry as either a section title or a deletable user row. The
 * constructor lays out the title rows and entries once. getView then binds rows and wires their
 * delete buttons, which either ask the hosting CreateOrgRoomUserListActivity to remove an invited
 * user or drop a not-invited contact locally. The selected-contacts map is shared with the caller,
 * so deletions show up there. The context must be that activity, because getView casts it for the
 * SMS checkbox and for removals.
 */
package cn.com.solvobex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.solvobex.vo.OrgContact;

import com.bravino.android.ActiveMeeting7.CreateOrgRoomUserListActivity;
import com.bravino.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CreateOrgRoomUserAdapter extends BaseAdapter {
	private Context			context;
	/**
	 * The constructor replaces this with the caller's map, so both sides see the same removals;
	 * the TreeMap created here is discarded.
	 */
	public Map<Integer, OrgContact>	selectedContacts	= new TreeMap<Integer, OrgContact>();
	/**
	 * Rows in display order, mixing title rows (isItemTitle) with contacts; the positions given to
	 * getView and the delete handlers index into this list.
	 */
	ArrayList<OrgContact>			items;
	private SharedPreferences		prefs;
	/**
	 * Logged-in user id from prefs, 0 when absent; it is compared with row ids so a user cannot
	 * remove their own invited row.
	 */
	private int				userId;

	LinearLayout			emptyView	=	null;
	/**
	 * Version type read from prefs; the value "cug" makes the not-invited title row show the
	 * send-SMS checkbox.
	 */
	private String phoneVersionType	=	"";

	public CreateOrgRoomUserAdapter(Context context, List<OrgContact> contacts,
	        Map<Integer, OrgContact> selectedContacts, LinearLayout emptyView) {
		super();
		this.context = context;
		prefs = PrefsHelper.getPreferences(context);
		this.userId = prefs.getInt("userId", 0);
		phoneVersionType = PrefsHelper.getStringOrImmDefault(prefs, "iactive_phone_version_type");
		this.selectedContacts = selectedContacts;
		// The selected contacts seed the list, so they end up after the -2 title. With two
		// contacts and three selected, the list becomes [title -1, c1, c2, title -2, s1, s2, s3]:
		// the first title goes in at 0, the contacts at 1, and the second title at contacts.size()
		// + 1 = 3.
		items = new ArrayList<OrgContact>(selectedContacts.values());
		// Title rows: id -1 heads the invited users, id -2 the ones not invited yet
		if (items != null && contacts != null && contacts.size() > 0) {
			OrgContact hasInviteTitle = new OrgContact();
			hasInviteTitle.id = -1;
			hasInviteTitle.isItemTitle = true;
			items.add(0, hasInviteTitle);
			items.addAll(1, contacts);

			OrgContact notInviteTitle = new OrgContact();
			notInviteTitle.id = -2;
			notInviteTitle.isItemTitle = true;
			items.add(contacts.size() + 1, notInviteTitle);

		} else {
			// With no contacts, only the -2 title is added, ahead of the selected contacts, so the
			// invited section does not appear.
			OrgContact notInviteTitle = new OrgContact();
			notInviteTitle.id = -2;
			notInviteTitle.isItemTitle = true;
			items.add(0, notInviteTitle);
		}
		this.emptyView = emptyView;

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
		// Every row reports id 0, so row ids cannot tell entries apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrgContact item;
		if (items == null || items.size() == 0)
			return null;
		item = items.get(position);

		CreateOrgRoomUserHolder holder;
		// Inflates and caches the child views once per new row view; recycled views reuse the
		// holder stored in their tag.
		if (convertView == null) {
			holder = new CreateOrgRoomUserHolder();
			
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
			
			holder.inviteTypeText = (TextView) convertView.findViewById(R.id.imm_invite_type_text);
			
			holder.sendSmsBox	=	(CheckBox)convertView.findViewById(R.id.imm_org_invite_sendsms_cbox);

			convertView.setTag(holder);
		} else {
			holder = (CreateOrgRoomUserHolder) convertView.getTag();
		}
		// Title rows and user rows share one layout. Each branch therefore sets the visibility of
		// both sections and of the checkbox, because a recycled view may carry the other kind's
		// state.
		if (item.isItemTitle) {
			holder.inviteTypeLayout.setVisibility(View.VISIBLE);
			holder.inviteUserLayout.setVisibility(View.GONE);
			holder.sendSmsBox.setVisibility(View.GONE);
			if(item.id == -1){
				holder.inviteTypeText.setText(R.string.imm_create_room_list_item_invite_has_invite);
			}else if(item.id == -2){
				if(phoneVersionType.equals("cug")){
					holder.sendSmsBox.setVisibility(View.VISIBLE);
					// The checked state is read from the activity before the new listener is set.
					// A listener still attached from an earlier bind of a recycled view therefore
					// only writes the same value back.
					holder.sendSmsBox.setChecked(((CreateOrgRoomUserListActivity)context).isSendSmsChecked());
					holder.sendSmsBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
							((CreateOrgRoomUserListActivity)context).setSendSmsChecked(isChecked);
						}
					});
				}
				holder.inviteTypeText.setText(R.string.imm_create_room_list_item_invite_not_invite);
			}
		} else {
			holder.inviteTypeLayout.setVisibility(View.GONE);
			holder.inviteUserLayout.setVisibility(View.VISIBLE);
			holder.sendSmsBox.setVisibility(View.GONE);
			holder.nicknameView.setText(item.nickname);
			// The listener is replaced on every bind, so it always holds the item and position of
			// the latest binding.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Invited users are removed through the activity, using single-entry position
					// and id lists; a tap on the current user's own row is refused with a toast.
					if (item.isHasInviteUser) {
						if (userId == item.id) {
							ToastUtils.show(context, R.string.imm_create_room_list_item_remove_premuser_not_self, Toast.LENGTH_SHORT);
							return;
						}
						// The row leaves this list before the activity is told, and this branch
						// does not refresh the adapter itself.
						items.remove(position);
						List<Integer> removePositions = new ArrayList<Integer>();
						removePositions.add(0, position);
						
						List<Integer> removeUserIds = new ArrayList<Integer>();
						removeUserIds.add(0, item.id);
						
						((CreateOrgRoomUserListActivity) context).removeUsers(
						        removePositions, removeUserIds);
						
					} else {
						// A not-invited contact leaves both the shared map and the rows. The empty
						// view appears once only title rows remain.
						selectedContacts.remove(item.id);
						items.remove(position);

						if (!hasContactRows()) {
							emptyView.setVisibility(View.VISIBLE);
						} else {
							emptyView.setVisibility(View.GONE);
						}

						notifyDataSetChanged();
					}

				}

			});
		}

		return convertView;
	}

	/**
	 * Reports whether any non-title row remains. Title rows stay in the list, so the list size
	 * alone cannot tell when the contacts have run out.
	 */
	private boolean hasContactRows() {
		for (OrgContact row : items) {
			if (!row.isItemTitle) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes rows and refreshes the list; nothing happens when the list is already empty.
	 */
	public void removeContacts(List<Integer> positions, List<OrgContact> contacts) {
		if (items == null || items.size() <= 0)
			return;
		for (int i = 0; i < positions.size(); i++) {
			items.remove(positions.get(i));
		}
		// When contacts is null or empty, the row at index 0 is also dropped; that is the -1 title
		// when the constructor built the invited section.
		if(contacts==null ||contacts!=null&&contacts.size()==0){
			items.remove(0);
		}
		notifyDataSetChanged();
		return;
	}
	/**
	 * Caches a row's child views in the row view's tag, so the lookups run once per inflated view.
	 */
	class CreateOrgRoomUserHolder {
		TextView nicknameView;
		ImageView deleteButton;
		RelativeLayout inviteTypeLayout;
		RelativeLayout inviteUserLayout;
		TextView inviteTypeText;
		CheckBox sendSmsBox;
	}

}
