/*
 * Hosts a contact picker for starting a meeting. It first loads the user's rule and the
 * organisation's contact lists from the server on background tasks, then swaps one of several
 * child list fragments into a content frame under a row of tabs. Its state is the three contact
 * lists plus the selectedContacts map, keyed by contact id. restoreChecked and clearSelection
 * bring each contact's isChecked flag in line with that map, and updateBottomBar redraws the
 * confirm and cancel buttons from the map's size. Confirming hands the map to the meeting-invite
 * activity and finishes the host activity.
 */
package cn.com.weldetix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.net.parser.OrgTreeParser;
import app.net.parser.UserRuleParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.weldetix.utils.RequestSender;
import cn.com.weldetix.view.LoadingView;
import cn.com.weldetix.vo.OrgContact;
import cn.com.weldetix.vo.UserRule;

import com.rennonix.android.ActiveMeeting7.InventOrgMeetingUserActivity;
import com.rennonix.android.ActiveMeeting7.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OrgContactFatherMeetingFragment extends Fragment {
    private Context context;
    private SharedPreferences prefs;
    private LoadingView loadingView;
    private View rootView;

    private FrameLayout orgContentLayout;
    private LinearLayout bottomBar;
    private Button cancelButton;
    private Button confirmButton;

    LinearLayout titleItems;

    private LinearLayout contactTab;
    private LinearLayout outerTab;
    private LinearLayout nearTab;

    View tabLine1;
    View tabLine2;
    View tabLine3;

    public ImageView backButton;
    public TextView titleText;

    private OrgConstactMeetingFragment contactFragment;
    private OrgConstactOuterMeetingFragment outerFragment;
    private OrgConstactNearMeetingFragment nearFragment;
    private OrgConstactOuterAddMeetingFragment outerAddFragment;

    /**
     * Upper bound on how many contacts may be selected; canSelectMore treats zero or less as no
     * limit.
     */
    private int maxSelect;
    /**
     * Set through setSelectMode. In this mode, an empty selection tags the cancel button so that
     * pressing it finishes the host activity instead of clearing anything.
     */
    private boolean selectMode = false;
    /**
     * When true, showContactFragment hands multi-select and selectedIds to each new contact
     * fragment before it is attached.
     */
    private boolean restoreSelection = false;
    private ArrayList<Integer> selectedIds = new ArrayList<>();

    private int userId = 0;
    String rootDepartName;

    List<OrgContact> deptContacts = new ArrayList<>();
    List<OrgContact> outerContacts = new ArrayList<>();
    List<OrgContact> nearContacts = new ArrayList<>();

    public List<OrgContact> allContacts = new ArrayList<>();

    /**
     * Selected contacts keyed by contact id. Its size drives the bottom bar, and its keys drive
     * restoreChecked. setSelectedContacts can replace it wholesale.
     */
    public Map<Integer, OrgContact> selectedContacts = new HashMap<>();

    /**
     * False from the moment a LoadContactsTask is constructed until that task's onPostExecute has
     * opened the contact tab.
     */
    public boolean dataLoaded;

    /**
     * Only ever switched to true, by LoadUserRuleTask when the rule's canMt is 1.
     */
    public boolean canCreateMeeting = false;
    private UserRule userRule = new UserRule();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_org_contact_father_meeting,null);

        // initViews must run first, because updateBottomBar dereferences the buttons and bar it
        // looks up and sets the cancel tag that bottomClickListener reads.
        initViews();
        updateBottomBar();

        // Neither task's doInBackground reads its integer argument.
        new LoadUserRuleTask().execute(0);

        new LoadContactsTask(loadingView).execute(1);

        return rootView;
    }

    private void initViews(){
        prefs = PrefsHelper.getPreferences(context);
        userId = prefs.getInt("userId", 0);

        // 通讯录列表项、界面加载中视图、通讯录更内容篇幅
        loadingView = (LoadingView) rootView.findViewById(R.id.loading);
        orgContentLayout = (FrameLayout) rootView.findViewById(R.id.fl_org_content);
        // 底部按钮区域
        bottomBar = (LinearLayout) rootView.findViewById(R.id.ll_org_contact);
        cancelButton = (Button) rootView.findViewById(R.id.org_selectcancel);
        confirmButton = (Button) rootView.findViewById(R.id.org_select_contact_btn);

        // 会议分类
        contactTab = (LinearLayout) rootView.findViewById(R.id.org_constact);
        outerTab = (LinearLayout) rootView.findViewById(R.id.org_constact_outer);
        nearTab = (LinearLayout) rootView.findViewById(R.id.org_constact_near);

        // 会议分类标识线
        tabLine1 = (View) rootView.findViewById(R.id.org_constact_line1);
        tabLine2 = (View) rootView.findViewById(R.id.org_constact_line2);
        tabLine3 = (View) rootView.findViewById(R.id.org_constact_line3);

        titleItems = (LinearLayout) rootView.findViewById(R.id.org_contact_title_items);

        // 标题返回键、标题显示文字
        backButton = (ImageView) rootView.findViewById(R.id.back);
        titleText = (TextView) rootView.findViewById(R.id.title);

        // 三类会议监听
        contactTab.setOnClickListener(tabClickListener);
        outerTab.setOnClickListener(tabClickListener);
        nearTab.setOnClickListener(tabClickListener);

        // 底部按钮监听
        cancelButton.setOnClickListener(bottomClickListener);
        confirmButton.setOnClickListener(confirmClickListener);

    }

    /**
     * Fills the caller-owned four-slot results array and the response from the root-department
     * request. Status and info are always copied. The slots are left untouched when the parsed
     * result is null, so they stay null and onPostExecute falls back to empty lists.
     */
    private void loadContacts(final Object[] results,final Response response) {
        Request request = new Request();
        request.context = context;
        request.requestUrl = R.string.api_method_contacts_depart_root_get;
        request.jsonParser = new OrgTreeParser();
        request.requestDataMap = new TreeMap<String, String>();
        request.requestDataMap.put("userId", "" + userId);

        new RequestSender().sendRequest(request, new RequestSender.ResultCallback<Object[]>() {
            @Override
            public synchronized void onResult(final Object[] result, int status, String info) {
                response.info = info;
                response.status = status;
                if (result != null) {
                    results[0] = result[0]; //rootDepartName
                    results[1] = result[1]; //deptContacts
                    results[2] = result[2]; //outerContacts
                    results[3] = result[3]; //nearContacts
                }
            }
        });
    }

    // 初始化创建会议按钮,按钮事件
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Creating a room with nobody selected is refused with a hint toast.
            if(selectedContacts.size()==0){
                ToastUtils.show(context,getString(R.string.create_org_room_select_user_hint),Toast.LENGTH_SHORT);
            }else {
                goToCreateRoom();
            }
        }
    };

    // 选择会议分类监听事件
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int btnId = v.getId();
            if (btnId == R.id.org_constact) {
                showContactFragment();  // 显示企业会议
            } else if (btnId == R.id.org_constact_outer) {
                showOuterFragment();    // 显示对外开放会议
            } else if (btnId == R.id.org_constact_near) {
                showNearFragment(); // 显示附近会议碎片
            }
        }
    };

    // 底部按钮监听事件
    private View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is an Integer written by updateBottomBar: 1 for select mode with nothing
            // selected, and 2 whenever at least one contact is selected.
            int flag = (int) v.getTag();
            if (flag == 1) {
                // With tag 1, select mode leaves the picker entirely, while any other mode only
                // redraws the bar.
                if (selectMode) {
                        getActivity().finish();
                } else {
                    updateBottomBar();
                }
            } else if (flag == 2){
                // Tag 2 clears the local map and flags first. Then each child fragment that has
                // been created refreshes its own list; a null field means that tab was never
                // opened.
                clearSelection();   // 清除已选，刷新界面
                if (contactFragment != null){
                    contactFragment.clearSelection();
                }
                if (outerFragment != null){
                    outerFragment.reloadContacts();
                }
                if (nearFragment != null){
                    nearFragment.refreshContacts();
                }
            }
        }
    };

    /**
     * Empties the map and redraws the bar, then unchecks every contact in all three lists.
     * Afterwards restoreChecked has no keys to re-check.
     */
    private void clearSelection() {
        selectedContacts.clear();
        updateBottomBar();

        for (OrgContact contact : deptContacts){
            if (contact.isChecked){
                contact.isChecked = false;
            }
        }
        for (OrgContact contact : outerContacts){
            if (contact.isChecked){
                contact.isChecked = false;
            }
        }
        for (OrgContact contact : nearContacts){
            if (contact.isChecked){
                contact.isChecked = false;
            }
        }
    }

    public void showOuterFragment(){
        // 更新按钮分类UI
        setTabVisibility(2);

        // Each tab switch builds a fresh child fragment, replaces whatever is in the content
        // frame, and pushes the change onto the back stack under one shared name. The field keeps
        // only the newest instance, for bottomClickListener to refresh.
        FragmentTransaction fr = getFragmentManager().beginTransaction();
        outerFragment = new OrgConstactOuterMeetingFragment();
        fr.replace(R.id.fl_org_content, outerFragment, "OrgConstactOuterMeetingFragment");
        fr.addToBackStack("OrgContactFatherMeeting");
        fr.commit();
    }

    public void showNearFragment(){
        setTabVisibility(3);
        FragmentTransaction fr = getFragmentManager().beginTransaction();
        nearFragment = new OrgConstactNearMeetingFragment();
        fr.replace(R.id.fl_org_content, nearFragment, "OrgConstactNearMeetingFragment");
        fr.addToBackStack("OrgContactFatherMeeting");
        fr.commit();
    }

    private void showContactFragment(){
        setTabVisibility(1);
        FragmentTransaction fr = getFragmentManager().beginTransaction();
        contactFragment = new OrgConstactMeetingFragment();
        // The selection is handed over before the transaction, so the new fragment already holds
        // it when it is attached.
        if (restoreSelection) {
            contactFragment.setMultiSelect(restoreSelection);
            contactFragment.restoreSelection(selectedIds);
        }
        fr.replace(R.id.fl_org_content, contactFragment, "OrgConstactMeetingFragment");
        fr.addToBackStack("OrgContactFatherMeeting");
        // Unlike the other tab switches, this commit does not throw if the activity's state has
        // already been saved. It matters because this method is also reached from LoadContactsTask
        // when the background load finishes.
        fr.commitAllowingStateLoss();
    }

    public void showOuterAddFragment(OrgContact org,int rule){
        // Flag 0 hides the whole tab row while the add-outer-contact screen is shown.
        setTabVisibility(0);
        FragmentTransaction fr = getFragmentManager().beginTransaction();
        outerAddFragment = new OrgConstactOuterAddMeetingFragment(org,rule);
        fr.replace(R.id.fl_org_content, outerAddFragment, "ConstactOuterAddMeetingFragment");
        fr.addToBackStack("OrgContactFatherMeeting");
        fr.commit();
    }

    // 跳转创建会议
    public void goToCreateRoom(){
        Intent in = new Intent(context,InventOrgMeetingUserActivity.class);
        // The cast needs the current map to be Serializable. The default HashMap is, but a map
        // passed to setSelectedContacts must be too.
        in.putExtra("imm.goto.create.org.room", (Serializable) selectedContacts);
        startActivity(in);
        // The picker's activity is finished right after launching the invite screen, so going back
        // does not return here.
        getActivity().finish();
    }

    public void hideBottomBar(){
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Sets isChecked on each contact in the three lists whose id is a key of selectedContacts. It
     * never unchecks, so a contact already checked stays checked even when it is not in the map.
     */
    public void restoreChecked(){
        updateBottomBar();
        for (OrgContact contact : deptContacts){
            if (selectedContacts.containsKey(contact.id)){
                contact.isChecked = true;
            }
        }

        for (OrgContact contact : outerContacts){
            if (selectedContacts.containsKey(contact.id)){
                contact.isChecked = true;
            }
        }

        for (OrgContact contact : nearContacts){
            if (selectedContacts.containsKey(contact.id)){
                contact.isChecked = true;
            }
        }

        updateBottomBar();
    }

    public boolean canSelectMore() {
        // Example: with maxSelect 5, four selections give true and five give false. With maxSelect
        // 0, the result is always true.
        return maxSelect <= 0 || selectedContacts.size() < maxSelect;
    }

    /**
     * Derives the bar from the map size. For example, 3 selected shows the bar with the confirm
     * label plus "（3）" and the person string, and tags cancel with 2.
     */
    public void updateBottomBar() {
        int selectSize = selectedContacts.size();
        if (selectMode) {
            if (selectSize >= 0) {
                bottomBar.setVisibility(View.VISIBLE);
                // Select mode with nothing chosen still resets both labels and sets tag 1, but
                // ends with the bar hidden.
                if (selectSize == 0) {
                    confirmButton.setText(getString(R.string.btn_confirm));
                    cancelButton.setText(getString(R.string.btn_cancel));
                    cancelButton.setTag(1);
                    bottomBar.setVisibility(View.GONE);
                } else {
                    confirmButton.setText(getString(R.string.btn_confirm) + "（" + selectSize + "）" + getString(R.string.person));
                    cancelButton.setText(getString(R.string.cancel));
                    cancelButton.setTag(2);
                }
            }
        } else {
            // Outside select mode the tag is only written when something is selected; otherwise
            // the bar is simply hidden.
            if (selectSize > 0) {
                bottomBar.setVisibility(View.VISIBLE);
                confirmButton.setText(getString(R.string.btn_confirm) + "（" + selectSize + "）" + getString(R.string.person));
                cancelButton.setText(getString(R.string.cancel));
                cancelButton.setTag(2);
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        }
    }

    public void setSelectMode(boolean selectMode){
        this.selectMode = selectMode;
    }

    public void setSelectedContacts(Map<Integer, OrgContact> selectedContacts){
        // Stores the caller's map object itself, so later clears and additions here act on that
        // same object.
        this.selectedContacts = selectedContacts;
    }

    /**
     * 判断点击事件具体功能
     * @param flag   1:企业会议，2：对外开放会议，3：附近会议
     */
    public void setTabVisibility(int flag){
        // 更新连接线
        titleItems.setVisibility(View.VISIBLE);
        // The row is shown first so that only flag 0 hides it. A flag outside 0 to 3 leaves the
        // underlines as they were.
        switch (flag){
            case 0:
                titleItems.setVisibility(View.GONE);
                break;
            case 1:
                tabLine1.setVisibility(View.VISIBLE);
                tabLine2.setVisibility(View.INVISIBLE);
                tabLine3.setVisibility(View.INVISIBLE);
                break;
            case 2:
                tabLine1.setVisibility(View.INVISIBLE);
                tabLine2.setVisibility(View.VISIBLE);
                tabLine3.setVisibility(View.INVISIBLE);
                break;
            case 3:
                tabLine1.setVisibility(View.INVISIBLE);
                tabLine2.setVisibility(View.INVISIBLE);
                tabLine3.setVisibility(View.VISIBLE);
                break;
        }
    }

    class LoadContactsTask extends LoadingAsyncTask {
        /**
         * Slots filled by loadContacts' callback, in order: root department name, department,
         * outer and nearby contact lists.
         */
        Object[] results = new Object[4];

        /**
         * Runs on the thread that builds the task, before execute, so dataLoaded reads false for
         * the whole request.
         */
        public LoadContactsTask(LoadingView loadingView) {
            super(loadingView);
            // 部门数据未加载状态
            dataLoaded = false;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            Response response = new Response();
            loadContacts(results, response);
            return response.status;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // 获取根部门名称
            rootDepartName = (String) results[0];

            // Empties the lists the fields currently reference before the fields are repointed at
            // the newly parsed lists.
            deptContacts.clear();
            outerContacts.clear();
            nearContacts.clear();
            // Chained assignment: the fields take the parsed lists, and the locals are kept only
            // to test for null. A null list is replaced by a new empty one, so later loops never
            // see null.
            List<OrgContact> deptCon = deptContacts = (List<OrgContact>) results[1];
            List<OrgContact> outerCon = outerContacts = (List<OrgContact>) results[2];
            List<OrgContact> nearCon = nearContacts = (List<OrgContact>) results[3];
            if (deptCon == null) {
                deptContacts = new ArrayList<OrgContact>();
            }
            if (outerCon == null) {
                outerContacts = new ArrayList<OrgContact>();
            }
            if (nearCon == null) {
                nearContacts = new ArrayList<OrgContact>();
            }

            if (selectedContacts.size() > 0) { //如果选取过联系人，则返回后恢复选取状态
                restoreChecked();
            }

            super.onPostExecute(result);
            // A fragment that has left its activity has no manager to show the tab with.
            if (!isAdded()) {
                return;
            }
            // The contact tab is opened, and dataLoaded set, only after the lists are replaced and
            // previously selected contacts re-checked.
            showContactFragment();
            dataLoaded = true;

            titleItems.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Requests the user's meeting rule and reports only the status through response.result. A rule
     * is stored only when it parsed and the status is 200; other outcomes show a failure toast and
     * keep the previous rule.
     */
    private synchronized void loadUserRule(Response response) {
        Request request = new Request();
        request.context = context;
        request.requestUrl = R.string.api_method_org_user_cancmt;
        request.jsonParser = new UserRuleParser();
        request.requestDataMap = new TreeMap<>();
        request.requestDataMap.put("userId", "" + userId);

        new RequestSender().sendRequest(request, new RequestSender.ResultCallback<UserRule>() {
            @Override
            public void onResult(UserRule userRule, int status, String msg) {
                // The status is stored even when no rule was parsed, and LoadUserRuleTask decides
                // from it alone.
                response.result = status;
                if (userRule == null) {
                    String tips = getString(R.string.get_data_from_fail);
                    ToastUtils.show(context, tips);
                } else {
                    if (status == 200) {
                        OrgContactFatherMeetingFragment.this.userRule = userRule;
                    } else {
                        String tips = getString(R.string.get_data_from_fail);
                        ToastUtils.show(context, tips);
                    }
                }
            }
        });
    }

    class LoadUserRuleTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            Response response = new Response();
            loadUserRule(response);
            // Returns whatever status the callback wrote into the response.
            return (Integer) response.result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // Only status 200 applies the rule: canMt of 1 enables meeting creation, and
            // mtLimitMode of 1 reveals the outer tab. Other values leave both untouched.
            if (200 == result) {
                if (userRule.getCanMt() == 1) {
                    canCreateMeeting = true;
                }
                if (userRule.getMtLimitMode() == 1) {
                    outerTab.setVisibility(View.VISIBLE);
                }
            } else {
                ToastUtils.show(context, getString(R.string.get_data_from_fail));
            }

        }
    }

}
