/*
 * Lists the parent fragment's nearContacts and lets the user tick them for a meeting. The parent
 * is found by the tag "OrgContactFatherFragment" before anything else. The title bar, the source
 * list and the selectedContacts map, which this screen shares with the department list, all belong
 * to that parent. Each tick or untick updates the map and asks the parent to refresh its buttons.
 */
package cn.com.weldetix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.meeting.adapter.NearContactAdapter;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.weldetix.view.LoadingView;
import cn.com.weldetix.vo.OrgContact;

import com.rennonix.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业通讯录列表
 */
public class OrgConstactNearFragment extends Fragment {
    private Context context;
    private View rootView;
    private ListView listView;
    NearContactAdapter nearAdapter;

    List<OrgContact> contacts = new ArrayList<OrgContact>();

    private OrgContactFatherFragment parentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity();
        rootView = inflater.inflate(R.layout.fragment_org_contact_near, null);
        // Bound first here, because initViews does not bind the parent and both setupTitleBar and
        // initData read it.
        bindParentFragment();
        initViews();
        setupTitleBar();
        initData();
        return rootView;
    }

    private void bindParentFragment(){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        parentFragment = (OrgContactFatherFragment) fm
                .findFragmentByTag("OrgContactFatherFragment");
    }

    /**
     * 初始化标题栏
     */
    private void setupTitleBar() {
        parentFragment.titleBar.setCommonTitle(0);
        parentFragment.titleBar.setTitleText(R.string.constact_org_title);
        parentFragment.titleBar.setTitleComeBack(View.GONE);
    }

    private void initData() {
        contacts.clear();
        // addAll copies references, so the isChecked flags set on click land on the same objects
        // the parent holds in nearContacts.
        contacts.addAll(parentFragment.nearContacts);
        nearAdapter = new NearContactAdapter(context, contacts);
        listView.setAdapter(nearAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Unlike the department list, ticking here is not checked against any selection
                // limit; only the parent's canMeeting flag can block it.
                OrgContact contact = contacts.get(position);
                if(!parentFragment.canMeeting){
                    ToastUtils.show(context, getString(R.string.org_not_start_room), 1);
                    return;
                }
                int contactId = contact.id;
                contact.isChecked = !contact.isChecked;
                nearAdapter.notifyDataSetChanged();
                if(contact.isChecked){
                    parentFragment.selectedContacts.put(contactId, contact);
                }
                else{
                    parentFragment.selectedContacts.remove(contactId);
                }
                notifyParentChanged();
            }
        });
    }

    private void notifyParentChanged(){
        if(parentFragment!=null){
            parentFragment.updateButtons();
        }
    }

    /**
     * Picks up a changed nearContacts from the parent; the adapter is notified only if initData
     * has already built it.
     */
    public void refreshContacts(){
        contacts.clear();
		contacts.addAll(parentFragment.nearContacts);
        if(nearAdapter!=null){
            nearAdapter.notifyDataSetChanged();
        }
    }

    public void initViews() {
        listView = (ListView) rootView.findViewById(R.id.constact_list);
        LoadingView loadingView = (LoadingView) rootView.findViewById(R.id.loading);	// 加载动画

    }
}
