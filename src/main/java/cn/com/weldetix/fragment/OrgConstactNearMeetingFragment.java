/*
 * Shows the parent meeting fragment's nearby contacts as a checkable list so the user can pick
 * invitees. The parent, found by fragment tag, supplies the contact list and the canCreateMeeting
 * flag, owns the title text, back button and bottom bar, and holds the selection collections this
 * fragment edits. Each tap flips a contact's isChecked, updates the parent's collections and asks
 * the parent to redraw its bottom bar.
 */
package cn.com.weldetix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.meeting.adapter.NearContactAdapter;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.weldetix.view.LoadingView;
import cn.com.weldetix.vo.OrgContact;

import com.rennonix.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.List;

public class OrgConstactNearMeetingFragment extends Fragment{
	private Context context;
	private View rootView;
	private OrgContactFatherMeetingFragment parentFragment;
	
	private ListView contactList;

	
	NearContactAdapter adapter;
	/**
	 * Holds the same element references as the parent's nearContacts, so flipping isChecked on an
	 * element here changes the object the parent holds too.
	 */
	List<OrgContact> contacts = new ArrayList<OrgContact>();
	
	private void showRoomInvitedHint(){
		parentFragment.titleText.setVisibility(View.VISIBLE);
		parentFragment.titleText.setText(R.string.room_invited);
		parentFragment.backButton.setVisibility(View.GONE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.fragment_org_contact_near, null);
		// The parent must be found before the hint and initData, which both read its fields, and
		// bindViews must run before initData puts the adapter on contactList.
		findParentFragment();
		bindViews();
		
		showRoomInvitedHint();
		initData();
		return rootView;
	}
	
	private void findParentFragment(){
		parentFragment = (OrgContactFatherMeetingFragment) getActivity().getSupportFragmentManager().findFragmentByTag("OrgContactMeetingActivity");
	}
	
	private void refreshParent(){
		if (parentFragment!=null) {
			parentFragment.updateBottomBar();
		}
	}
	
	/**
	 * Refills from the parent's current nearContacts; the notify is skipped while the adapter has
	 * not been created yet.
	 */
	public void refreshContacts(){
		contacts.clear();
		contacts.addAll(parentFragment.nearContacts);
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	public void bindViews(){
		contactList = (ListView)rootView.findViewById(R.id.constact_list);
		LoadingView loadingView = (LoadingView)rootView.findViewById(R.id.loading);
	}
	
	private void initData(){
		contacts.clear();
		contacts.addAll(parentFragment.nearContacts);
		adapter = new NearContactAdapter(context, contacts);
		contactList.setAdapter(adapter);
		contactList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				OrgContact contact = contacts.get(position);
				
				if(!parentFragment.canCreateMeeting){  //暂不可邀请
					ToastUtils.show(context, getString(R.string.org_not_start_room), 1);
					return;
				}
				
				// toggle the selection and keep the parent's selection in step
				int cid = contact.id;
				contact.isChecked = !contact.isChecked;
				adapter.notifyDataSetChanged();
				// Checking adds the contact to allContacts and to selectedContacts under its id;
				// unchecking removes it from selectedContacts only, by that same id.
				if(contact.isChecked){
					parentFragment.allContacts.add(contact);
					parentFragment.selectedContacts.put(cid,contact);
				}else{
					parentFragment.selectedContacts.remove(Integer.valueOf(cid));
				}
				refreshParent();
			}
		});
	}

}
