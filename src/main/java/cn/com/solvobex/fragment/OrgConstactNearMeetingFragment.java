/*
 * Lists the parent meeting fragment's nearby contacts and lets the user tick them. onCreateView
 * finds the parent by tag, sets its title, then fills a local list from parent.nearContacts behind
 * a NearContactAdapter. A tap flips the contact's isChecked flag, updates the parent's selection
 * collections and asks the parent to refresh its buttons. refreshContacts copies nearContacts
 * again when called.
 */
package cn.com.solvobex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.solvobex.adapter.NearContactAdapter;
import cn.com.solvobex.view.LoadingView;
import cn.com.solvobex.vo.OrgContact;

import com.bravino.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近同事页
 */
public class OrgConstactNearMeetingFragment extends Fragment {
	private Context context;
	private View rootView;
	private ListView listView;
	
	/**
	 * Holds the same OrgContact objects as parent.nearContacts, so flipping isChecked here also
	 * changes them in the parent's list.
	 */
	List<OrgContact> contacts = new ArrayList<OrgContact>();
	NearContactAdapter adapter;
	private OrgContactFatherMeetingFragment parentFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.imm_fragment_org_contact_near, null);
		
		// Must run first: showInvitedHint and initData dereference parentFragment with no null
		// check, and initData also needs listView from initView.
		initParent();//赋父组件
		initView();//初始化组件
		showInvitedHint();//初始化按钮
		
		initData();
		return rootView;
	}
	
	private void initParent() {
		parentFragment = (OrgContactFatherMeetingFragment) getActivity().getSupportFragmentManager().findFragmentByTag("OrgContactMeetingActivity");
	}
	
	private void showInvitedHint(){
		parentFragment.titleView.setVisibility(View.VISIBLE);
		parentFragment.titleView.setText(R.string.imm_room_invited);
		parentFragment.backButton.setVisibility(View.GONE);
	}
	
	private void notifyParentRefresh(){
		if(parentFragment!=null){
			parentFragment.refreshButtons();
		}
	}

	/**
	 * Before initData has run, adapter is null and only the list is refilled.
	 */
	public void refreshContacts(){
		contacts.clear();
		contacts.addAll(parentFragment.nearContacts);
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	public void initView(){
		listView = (ListView) rootView.findViewById(R.id.imm_constact_list);
		LoadingView loadingView = (LoadingView) rootView.findViewById(R.id.imm_loading);
	}

	private void initData() {
		contacts.clear();
		contacts.addAll(parentFragment.nearContacts);
		adapter = new NearContactAdapter(context, contacts);
		listView.setAdapter(adapter);
		
		//选择联系人
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				OrgContact contact = contacts.get(position);
				//会议还未开始
				if(!parentFragment.canMeeting){
					ToastUtils.show(context, getString(R.string.imm_org_not_start_room), 1);
					return;
				}
				//选中/取消选中，通知父组件更新呼叫按钮
				int uid = contact.id;
				// Flipped before the branch, so the first tap on an unticked contact adds it and
				// the next tap removes it.
				contact.isChecked = !contact.isChecked;
				adapter.notifyDataSetChanged();
				if(contact.isChecked){
					//选中联系人，1.添加记录 2.通知父组件更新呼叫按钮
					parentFragment.pendingContacts.add(contact);
					parentFragment.selectedContacts.put(uid, contact);
				}else{
					// Unticking removes only the selectedContacts entry, keyed by the boxed id;
					// pendingContacts keeps what was added.
					parentFragment.selectedContacts.remove(Integer.valueOf(uid));
				}
				notifyParentRefresh();
			};
		});
	}
}
