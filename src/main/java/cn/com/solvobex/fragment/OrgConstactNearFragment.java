/*
 * Lists the parent fragment's extraContacts and lets the user toggle each one, recording ticks in
 * the parent's selectedContacts map keyed by contact id. The parent is found by tag before the
 * views and title bar are set up. The parent can call refreshList to copy a new extraContacts into
 * the same list the adapter shows.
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
import androidx.fragment.app.FragmentActivity;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.solvobex.adapter.NearContactAdapter;
import cn.com.solvobex.view.LoadingView;
import cn.com.solvobex.vo.OrgContact;

import com.bravino.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.List;

public class OrgConstactNearFragment extends Fragment {
	private Context context;
	private View rootView;
	private ListView listView;
	private OrgContactFatherFragment parentFragment;
	
	List<OrgContact> contacts = new ArrayList<OrgContact>();
	NearContactAdapter contactAdapter;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		context = this.getActivity();
		rootView = inflater.inflate(R.layout.imm_fragment_org_contact_near, null);
		
		// Must run first, because setupTitleBar and initData both use parentFragment.
		findParentFragment();
		findViews();
		setupTitleBar();
		initData();
	
		return rootView;
	}
	
	private void setupTitleBar() {
		parentFragment.titleBar.setCommonTitle(View.VISIBLE);
		parentFragment.titleBar.setTitleText(R.string.imm_constact_org_title);
		parentFragment.titleBar.setTitleComeBack(View.GONE);
	}
	
	private void refreshParent() {
		if (parentFragment != null) {
			parentFragment.updateButtons();
		}
	}
	
	private void initData() {
		// The adapter shows this copy of the parent's list, not the parent's list itself.
		contacts.clear();
		contacts.addAll(parentFragment.extraContacts);
		
		contactAdapter = new NearContactAdapter(context, contacts);
		listView.setAdapter(contactAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				OrgContact contact = contacts.get(position);
				
				// Nothing is toggled unless the parent's canMt is set.
				if (!parentFragment.canMt) {
					ToastUtils.showToast(context, getString(R.string.imm_org_not_start_room), 1);
					return;
				}
				
				int userID = contact.id;
				// Unlike the meeting list, there is no cap on how many people can be ticked here.
				contact.isChecked = !contact.isChecked;
				contactAdapter.notifyDataSetChanged();

				if (contact.isChecked) {
					parentFragment.selectedContacts.put(userID, contact);
				} else {
					parentFragment.selectedContacts.remove(userID);
				}

				refreshParent();
			}
		});
	}

	private void findParentFragment() {
		FragmentActivity activityFragment = getActivity();
		parentFragment = (OrgContactFatherFragment)activityFragment.getSupportFragmentManager()
				.findFragmentByTag("OrgContactFatherFragment");
	}
	
	public void refreshList() {
		contacts.clear();
		contacts.addAll(parentFragment.extraContacts);
		// The adapter exists only after initData, so an earlier call just refills the list.
		if (contactAdapter != null) {
			contactAdapter.notifyDataSetChanged();
		}
	}

	public void findViews() {
		listView = (ListView) rootView.findViewById(R.id.imm_constact_list);

		LoadingView loadingView = (LoadingView) rootView.findViewById(R.id.imm_loading);
	}
}
