/*
 * Lets the user walk an organisation's department tree and tick people while setting up a meeting,
 * with the host fragment found under the tag "OrgContactMeetingActivity". Tapping a department
 * (type 0) pushes a ContactBackRecord and starts a DeptLoadTask for its children. The back button
 * pops the stack and either restores the host's deptContacts or reloads the level above. Ticked
 * people go into the host's selectedContacts map, keyed by contact id, and are re-ticked whenever
 * a department list loads. initViews must bind the host before setupTitleBar and initData, which
 * both use its title view, back button and lists.
 */
package cn.com.weldetix.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.meeting.adapter.OrgContactAdapter;
import app.net.parser.OrgContactListParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.weldetix.utils.RequestSender;
import cn.com.weldetix.view.LoadingView;
import cn.com.weldetix.vo.ContactBackRecord;
import cn.com.weldetix.vo.OrgContact;

import com.rennonix.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 企业通讯录列表
 */
public class OrgConstactMeetingFragment extends Fragment {
    private Context context;
    private View rootView;
    private ListView listView;
    /** 用户id **/
    private int userId;
    private SharedPreferences preferences;

    private OrgContactAdapter contactAdapter;

    /**
     * The same list instance the adapter displays; the back handler and DeptLoadTask clear and
     * refill it rather than assigning a new list.
     */
    List<OrgContact> contacts = new ArrayList<OrgContact>();
    // 回退栈
    private List<ContactBackRecord> backRecords = new ArrayList<ContactBackRecord>();
    // 加载通讯录的等级
    private int level;
    // 是否为多选模式
    private boolean multiSelect = false;

    /** 返回按钮的点击时间，用于过滤快速连续点击 **/
    private long previousClickTime = new Date().getTime();
    /**
     * Both stamps begin at construction time, so a back press within 300 ms of the fragment being
     * created is ignored too.
     */
    private long lastClickTime = new Date().getTime();

    private LoadingView loadingView;

    private boolean atRoot;

    private OrgContactFatherMeetingFragment parentFragment;

    public OrgConstactMeetingFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity();
        rootView = inflater.inflate(R.layout.fragment_org_contact, null);
        initViews();
        setupTitleBar();
        initData();

        if(multiSelect){
            notifyParentChanged();
        }
        return rootView;
    }

    private boolean canAddContact(){
        if(parentFragment!=null){
            return parentFragment.canSelectMore();
        }
        return true;
    }

    private void bindParentFragment(){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        parentFragment = (OrgContactFatherMeetingFragment) fm
                .findFragmentByTag("OrgContactMeetingActivity");
    }

    /**
     * 初始化标题栏
     */
    private void setupTitleBar() {
        parentFragment.titleText.setVisibility(View.VISIBLE);
        parentFragment.titleText.setText(R.string.imm_room_invent);
        parentFragment.backButton.setOnClickListener(backClickListener);
        parentFragment.backButton.setVisibility(View.GONE);
    }

    private void initData() {
        // First build copies the host's deptContacts. If the view is recreated while the adapter
        // survives, that adapter is simply attached to the new ListView, keeping the department
        // being viewed.
        if(contactAdapter==null){
            contacts.addAll(parentFragment.deptContacts);
            contactAdapter = new OrgContactAdapter(context, contacts);
            listView.setAdapter(contactAdapter);
        }
        else{
            listView.setAdapter(contactAdapter);
            contactAdapter.notifyDataSetChanged();
        }
    }

    private void notifyParentChanged(){
        if(parentFragment!=null){
            parentFragment.updateBottomBar();
        }
    }

    public void initViews() {
        preferences = PrefsHelper.getPreferences(context);
        userId = preferences.getInt("userId", 0);

        listView = (ListView) rootView.findViewById(R.id.constact_list);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading);	// 加载动画

        bindParentFragment();

        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Affects only the rows on screen; the host's selectedContacts map is untouched, so a later
     * DeptLoadTask re-ticks any id still in it.
     */
    public void clearSelection(){
        for(OrgContact contact:contacts){
            if(contact.isChecked){
                contact.isChecked = false;
            }
        }
        if(contactAdapter!=null){
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 列表点击事件监听 回调方法
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        // contacts is the adapter's list, so position maps directly to a row. People can only be
        // ticked while the host's canCreateMeeting is true.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // 如果adapter为空，说明还未加载出数据
            if (contactAdapter == null)
                return;

            OrgContact contact = contacts.get(position);
            ContactBackRecord record = new ContactBackRecord();

            record.oId = contact.orgId;
            record.pid = contact.pid;
            record.dId = contact.id;
            record.deptName = contact.name;

            if (contact.type == 0) { // 部门
                // 加载
                setListEnabled(false);
                backRecords.add(record);
                new DeptLoadTask(loadingView, contact.orgId,
                        contact.id).execute(1);
                parentFragment.titleText.setText(record.deptName);
                // Depth after the push, e.g. 1 after the first department and 2 after one of its
                // sub-departments.
                level = backRecords.size();
                atRoot = false;
            } else {
                if(!parentFragment.canCreateMeeting){
                    ToastUtils.show(context, getString(R.string.org_not_start_room), 1);
                    return;
                }
                int contactId = contact.id;
                // isCheck is the new state; canAddContact is consulted only when ticking, so
                // unticking is never refused.
                boolean isCheck = !contact.isChecked;
                if(isCheck&&!canAddContact()){
                    ToastUtils.show(context, getString(R.string.contact_count_too_more), 1);
                    return;
                }
                contact.isChecked = isCheck;
                contactAdapter.notifyDataSetChanged();
                if(contact.isChecked){
                    // A ticked contact is also appended to the host's allContacts; unticking
                    // removes it from selectedContacts only, not from allContacts.
                    parentFragment.allContacts.add(contact);
                    parentFragment.selectedContacts.put(contactId, contact);
                }
                else{
                    parentFragment.selectedContacts.remove(contactId);
                }
                notifyParentChanged();
            }
        }

    };

    /**
     * Disabled at the start of each load and re-enabled in onPostExecute, so neither the back
     * button nor the list reacts mid-load.
     */
    private void setListEnabled(boolean enabled) {
        parentFragment.backButton.setClickable(enabled);
        listView.setClickable(enabled);// 正在加载数据时，禁止点击
        listView.setEnabled(enabled);
    }

    /**
     * 返回按钮 回调方法
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            previousClickTime = lastClickTime;
            lastClickTime = System.currentTimeMillis();
            // Every press, accepted or not, updates lastClickTime. For presses at 5000, 5250 and
            // 5600 ms, the second is only 250 ms after the first and is skipped, while the third
            // is 350 ms after the second and runs.
            if (lastClickTime - previousClickTime > 300) {
                // 减少一个等级
                level--;
                if (level < 0) { // 等级不应小于0
                    return;
                }
                // With backRecords [A, B] at level 2, level drops to 1, record is B, the title
                // becomes A's name, B is removed and department B.pid is fetched. With [A] at
                // level 1, level drops to 0 and deptContacts is restored locally.
                ContactBackRecord record = backRecords.get(level);
                int oId = record.oId;
                int pid = record.pid;
                int dId = record.dId;
                if (level == 0) { // 查看母企业
                    parentFragment.backButton.setVisibility(View.GONE);
                    parentFragment.titleText
                            .setText(R.string.imm_room_invent);
                    backRecords.remove(level);
                    contacts.clear();
                    contacts.addAll(parentFragment.deptContacts);
					contactAdapter.setContacts(contacts);
                    atRoot = true;
                } else { // 查看上一级部门
                    parentFragment.backButton.setVisibility(View.VISIBLE);
                    parentFragment.titleText
                            .setText(backRecords.get(level - 1).deptName);
                    backRecords.remove(level);
                    contacts.clear();
                    contactAdapter.notifyDataSetChanged();
                    new DeptLoadTask(loadingView, oId, pid).execute(1);
                }
            }
        }
    };

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void restoreSelection(ArrayList<Integer> ids){
        // DeptLoadTask only tests containsKey, so storing null against each id is enough to
        // re-tick those contacts. Ignored unless multi-select is on and ids has entries.
        if(multiSelect&&ids.size()>0){
            for(Integer id:ids){
                parentFragment.selectedContacts.put(id, null);
            }
        }
    }

    private void loadContacts(int deptId, List<OrgContact> contacts,
                              final Response response) {
        contacts.clear();

        Request request = new Request();
        request.context = context;
        request.requestUrl = R.string.api_method_contacts_depart_get;
        request.jsonParser = new OrgContactListParser();

        Map<String, String> requestDataMap = new TreeMap<String, String>();
        requestDataMap.put("userId", userId+"");
        if(deptId!=-2){
            requestDataMap.put("deptId", ""+deptId);/*0根目录 other部门树层级查找*/
        }
        request.requestDataMap = requestDataMap;
        RequestSender requestSender = new RequestSender();
        requestSender.send(request, new RequestSender.ResultCallback<List<OrgContact>>() {

            @Override
            public synchronized void onResult(List<OrgContact> result, int status,
                                           String info) {
                response.info = info;
                response.status = status;
                if (result != null) {
                    contacts.addAll(result);
                }
            }
        });
    }

    /**
     * 异步加载部门下的通讯录
     */
    class DeptLoadTask extends LoadingAsyncTask {
        int deptId;
        List<OrgContact> contacts=new ArrayList<OrgContact>();;

        public DeptLoadTask(LoadingView loadingView, int oId, int deptId) {
            super(loadingView);
            this.deptId = deptId;
            setListEnabled(false);
            if (deptId < 1) {
                parentFragment.backButton.setVisibility(View.GONE);
            } else {
                parentFragment.backButton.setVisibility(View.VISIBLE);
            }


        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            // The status returned here is whatever response holds once loadContacts returns, so it
            // comes from the server only if the callback has run by then.
            Response response = new Response();
            contacts.clear();
            // Results go into this task's contacts field and are copied into the fragment's own
            // list, the instance the adapter shows, in onPostExecute.
            loadContacts(deptId, contacts, response);
            return response.status;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Refills the fragment's own list in place and ticks rows whose ids are in
            // selectedContacts, so earlier picks from other departments show again. The adapter is
            // built here if initData did not make one.
            OrgConstactMeetingFragment.this.contacts.clear();
            OrgConstactMeetingFragment.this.contacts.addAll(contacts);
            for(OrgContact contact:OrgConstactMeetingFragment.this.contacts){
                if(parentFragment.selectedContacts.containsKey(contact.id)){
                    contact.isChecked = true;
                }
            }
            if(contactAdapter==null){
                contactAdapter = new OrgContactAdapter(context, OrgConstactMeetingFragment.this.contacts);
                listView.setAdapter(contactAdapter);
            }
            else{
                contactAdapter.setContacts(OrgConstactMeetingFragment.this.contacts);
            }
            super.onPostExecute(result);
            setListEnabled(true);
        }
    }
}
