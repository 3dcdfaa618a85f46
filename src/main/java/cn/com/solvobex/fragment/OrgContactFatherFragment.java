/*
 * Hosts an organization contact picker: creating the view binds the tab strip, content frame and
 * bottom button bar, then starts two background tasks, one fetching the user's permissions and one
 * fetching the organization tree. When the contact load completes, the department page is placed
 * in the content frame, and the tabs swap child fragments in the same frame. Selection state lives
 * in selectedContacts, keyed by contact id, which child fragments and the search screen read and
 * update; updateButtons turns its size into the bottom bar's labels and visibility. The setters
 * configure the mode and are read by later updateButtons and showContactPage calls.
 */
package cn.com.solvobex.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.parser2.DeptUserParser;
import app.parser2.UserRuleParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.solvobex.utils.RequestSender;
import cn.com.solvobex.view.LoadingView;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.OrgContact;
import cn.com.solvobex.vo.UserRule;

import com.bravino.android.ActiveMeeting7.CreateOrgRoomActivity;
import com.bravino.android.ActiveMeeting7.OrgContactSearchActivity;
import com.bravino.android.ActiveMeeting7.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 通讯录父Fragment
 */
public class OrgContactFatherFragment extends Fragment {

    /**
     * Set to the hosting activity in onCreateView and used for preferences, requests, toasts and
     * intents.
     */
    private Context context;

    private View rootView;

    private LoadingView loadingView;

    /** 标题栏 */
    public TitleBarView titleBar;
    View tabLine1;
    View tabLine2;
    View tabLine3;
    LinearLayout tabItems;
    private FrameLayout contentFrame;
    /** 是否选择模式（用于区分是查看人员，还是选择人员） */
    private boolean selectMode = false;
    /** 是否标记群组中已有的人员 */
    private boolean keepSelection = false;
    /** 群组中已有人员的Id */
    private ArrayList<Integer> preselectedIds = new ArrayList<>();
    /** 用户Id */
    private int userId = 0;
    /** 是否能创建混屏会议 */
    private boolean canMixScreen = false;
    /** 是否为邀请模式 */
    private boolean createMode = false;

    /** 底部按钮栏 */
    private LinearLayout bottomBar;
    private Button cancelButton;
    private Button confirmButton;

    /** 部门和用户的Tab切换界面 */
    private LinearLayout contactTab;
    private LinearLayout outerTab;
    private LinearLayout nearTab;
    private LinearLayout searchLayout;

    /** 单位名称及三组联系人列表 */
    String rootName = "";
    /**
     * Filled from slots 1 to 3 of the load result; never null after a load completes, because null
     * slots become empty lists.
     */
    List<OrgContact> deptContacts = new ArrayList<>(), memberContacts = new ArrayList<>(), extraContacts = new ArrayList<>();

    /** 已选中的用户 */
    public Map<Integer, OrgContact> selectedContacts = new HashMap<>();

    /** 缓存进来时的用户选择 */
    public Map<Integer, OrgContact> initialSelected = new HashMap<>();

    /** 是否能发起Mt会议 */
    public boolean canMt = false;
    /** 是否已经加载结束 */
    public boolean dataLoaded = true;

    /** 外部联系人Fragment */
    private OrgConstactOuterFragment outerFragment;
    /**
     * Like outerFragment and contactFragment, replaced by a new instance each time its tab is
     * shown, so it points at the latest page created.
     */
    private OrgConstactNearFragment nearFragment;
    /** 部门通讯录Fragment */
    private OrgConstactFragment contactFragment;
    private OrgConstactOuterAddFragment outerAddFragment;
    /**
     * Kept so onDestroyView can cancel a load that is still running.
     */
    private ContactsLoadTask contactsLoadTask;
    /** 个人信息sp */
    private SharedPreferences preferences;
    /** 最大选择数量，小于等于零表示不限制 */
    private int maxCount;
    /** 用户的权限业务 */
    private UserRule userRule = new UserRule();

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2601 is the request code used when the search screen is opened, so only its result is
        // handled here.
        if (requestCode == 2601) {
            if (data == null) return;
            // The search screen returns contacts to add under the serializable key and a comma
            // separated list of removals under the string key.
            Map<Integer, OrgContact> resultContacts = (Map<Integer, OrgContact>) data.getSerializableExtra("Intent_Serializable_Object_Extra_Key");
            String removeIds = data.getStringExtra("Intent_String_Extra_Key");
            if (resultContacts != null && resultContacts.size() > 0) {
                selectedContacts.putAll(resultContacts);
            }
            if (!TextUtils.isEmpty(removeIds)) {
                // Each removal id has the form deptId_id, e.g. "3_17,5_9" removes the contact in
                // department 3 with id 17 and the one in department 5 with id 9.
                String[] ids = removeIds.split(",");
                if (resultContacts == null) {
                    resultContacts = new HashMap<>();
                }
                // resultContacts is reused as a snapshot of selectedContacts, so entries can be
                // removed from selectedContacts while this copy is iterated without a concurrent
                // modification error.
                resultContacts.clear();
                resultContacts.putAll(selectedContacts);
                if (ids != null && ids.length > 0) {
                    for (int index = 0; index < ids.length; index++) {
                        for (Map.Entry<Integer, OrgContact> entry : resultContacts.entrySet()) {
                            String dis = entry.getValue().deptId + "_" + entry.getValue().id;
                            if (ids[index].equals(dis)) {
                                selectedContacts.remove(entry.getValue().id);
                            }
                        }
                    }
                }
            }
            // The department page keeps its own check marks, so it is told to reread the selection
            // before the bottom bar is updated.
            if (null != contactFragment) {
                contactFragment.refreshCheckState();
            }
            updateButtons();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        rootView = inflater.inflate(R.layout.imm_fragment_org_contact_father, null);
        /** 初始化视图 */
        bindViews();
        // Must follow bindViews, because updateButtons writes to the buttons, bar and frame that
        // bindViews looks up.
        updateButtons();

        /** 初始化权限 */
        new UserRuleTask().execute(0);
        /** 加载用户数据 */
        contactsLoadTask = new ContactsLoadTask(loadingView);
        contactsLoadTask.execute(1);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // A cancelled AsyncTask skips onPostExecute, so a load finishing after the view is gone
        // will not touch released views or commit a fragment.
        if (contactsLoadTask != null) {
            contactsLoadTask.cancel(true);
            contactsLoadTask = null;
        }
        super.onDestroyView();
    }

    private void clearSelection() {
        // Only the flags on the three cached lists are reset here; child pages are refreshed
        // separately by the cancel handler.
        selectedContacts.clear();
        updateButtons();
        /** 清空UI上的已选勾选标识 */
        for (OrgContact oc : deptContacts) {
            if (oc.isChecked) {
                oc.isChecked = false;
            }
        }
        for (OrgContact oc : memberContacts) {
            if (oc.isChecked) {
                oc.isChecked = false;
            }
        }
        for (OrgContact oc : extraContacts) {
            if (oc.isChecked) {
                oc.isChecked = false;
            }
        }
    }

    /** 初始化视图 */
    private void bindViews() {
        preferences = PrefsHelper.getPreferences(context);

        // userId defaults to 0 when absent and is sent with both the contact request and the
        // permission request.
        userId = preferences.getInt("userId", 0);

        loadingView = (LoadingView) rootView.findViewById(R.id.imm_loading);

        contentFrame = (FrameLayout) rootView.findViewById(R.id.imm_fl_org_content);

        bottomBar = (LinearLayout) rootView.findViewById(R.id.imm_ll_org_contact);
        cancelButton = (Button) rootView.findViewById(R.id.imm_org_selectcancel);
        confirmButton = (Button) rootView.findViewById(R.id.imm_org_select_contact_btn);


        /** 联系人展示类型 */
        contactTab = (LinearLayout) rootView.findViewById(R.id.imm_org_constact);
        outerTab = (LinearLayout) rootView.findViewById(R.id.imm_org_constact_outer);
        nearTab = (LinearLayout) rootView.findViewById(R.id.imm_org_constact_near);

        titleBar = (TitleBarView) rootView.findViewById(R.id.imm_title_bar);

        tabLine1 = rootView.findViewById(R.id.imm_org_constact_line1);
        tabLine2 = rootView.findViewById(R.id.imm_org_constact_line2);
        tabLine3 = rootView.findViewById(R.id.imm_org_constact_line3);

        tabItems = (LinearLayout) rootView.findViewById(R.id.imm_org_contact_title_items);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.imm_contact_search_layout);

        // One listener serves all three tabs and tells them apart by view id.
        contactTab.setOnClickListener(tabClickListener);
        outerTab.setOnClickListener(tabClickListener);
        nearTab.setOnClickListener(tabClickListener);

        /** 设置按钮点击事件 */
        cancelButton.setOnClickListener(cancelClickListener);
        // Both buttons change meaning with selectMode; updateButtons sets their labels and the
        // cancel button's tag.
        confirmButton.setOnClickListener(confirmClickListener);
        searchLayout.setOnClickListener(searchClickListener);
    }

    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, OrgContactSearchActivity.class);
            intent.putExtra("Intent_String_Extra_Key", OrgContactFatherFragment.class.getName());
            // The current selection is passed by value through the intent, so the search screen's
            // changes come back only through onActivityResult.
            intent.putExtra("Intent_Serializable_Object_Extra_Key", (Serializable) selectedContacts);
            startActivityForResult(intent, 2601);
        }
    };

    /** TAB页跳转 */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.imm_org_constact) {
                showContactPage();
            } else if (id == R.id.imm_org_constact_outer) {
                showOuterPage();
            } else if (id == R.id.imm_org_constact_near) {
                showNearPage();
            }
        }
    };

    /**
     * 展示当前公司部门和人员
     */
    private void showContactPage() {
        // indexOf must be greater than zero, so "x.liveuc.net" (index 2) selects tab 1 with the
        // tab strip shown, while a server string that starts with "liveuc.net" (index 0) or lacks
        // it selects tab 0 and hides the strip.
        if (preferences.getString("join_et_server1", "").indexOf("liveuc.net") > 0) {
            /** liveuc域名 */
            selectTab(1);
        } else {
            selectTab(0);
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // A fresh department fragment is created on each call; with keepSelection set it gets
        // check mode and the ids already in the group.
        contactFragment = new OrgConstactFragment();
        if (keepSelection) {
            contactFragment.setCheckMode(keepSelection);
            contactFragment.restoreChecked(preselectedIds);
        }
        ft.replace(R.id.imm_fl_org_content, contactFragment, "OrgConstactFragment");
        ft.addToBackStack("OrgFatherContact");
        // This runs from the load task's completion, which may come after the activity state is
        // saved, so a state-loss-tolerant commit is used here, unlike the other tabs.
        ft.commitAllowingStateLoss();
    }

    public void onTabIndexChanged(int index) {
    }

    /**
     * 加载外围视图
     */
    public void showOuterPage() {
        selectTab(2);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        outerFragment = new OrgConstactOuterFragment();
        ft.replace(R.id.imm_fl_org_content, outerFragment, "OrgConstactOuterFragment");
        ft.addToBackStack("OrgFatherContact");
        ft.commit();
    }

    /**
     * 加载附近的视图
     */
    public void showNearPage() {
        selectTab(3);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        nearFragment = new OrgConstactNearFragment();
        ft.replace(R.id.imm_fl_org_content, nearFragment, "OrgConstactNearFragment");
        ft.addToBackStack("OrgFatherContact");
        ft.commit();
    }

    public void selectTab(int index) {
        // The strip is made visible first; index 0 then hides it, and indexes 1 to 3 show only
        // that tab's underline. Any other index leaves the underlines unchanged.
        tabItems.setVisibility(View.VISIBLE);
        switch (index) {
            case 0:
                tabItems.setVisibility(View.GONE);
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

    public void showOuterAddPage(OrgContact contact, int index) {
        // Index 0 hides the tab strip while the add-contact page occupies the content frame.
        selectTab(0);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        outerAddFragment = new OrgConstactOuterAddFragment(contact, index);
        ft.replace(R.id.imm_fl_org_content, outerAddFragment, "constactOuterAddFragment");
        ft.addToBackStack("OrgFatherContact");
        ft.commit();
    }

    /**
     * 加载用户权限
     */
    class UserRuleTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            /** 获取用户权限 */
            Response response = new Response();
            // The task's result is whatever status code the request callback stored in
            // response.result.
            loadUserRule(response);
            return (Integer) response.result;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // On 200 the fields copied from userRule change what later screens allow; canMt is
            // only ever set to true here, never reset.
            if (200 == integer) {
                /** 获取成功，则设置是否能发起Mt会议 */
                if (userRule.getCanMt() == 1) {
                    canMt = true;
                }
                /** 允许时显示外部联系人Tab */
                if (userRule.getMtLimitMode() == 1) {
                    // The outer contacts tab is shown only when mtLimitMode is 1; this code never
                    // hides it.
                    outerTab.setVisibility(View.VISIBLE);
                }

                if (userRule.getCanMixScreen() == 1) {
                    canMixScreen = true;
                } else {
                    // canMixScreen is sent to the room creation screen as isCreatScreenRoom.
                    canMixScreen = false;
                }
            } else {
                ToastUtils.showToast(context, getString(R.string.imm_get_data_from_fail));
            }
        }
    }

    /**
     * 加载用户的数据
     */
    class ContactsLoadTask extends LoadingTask {

        /**
         * 4部份：单位名称及三组联系人列表
         */
        Object[] results = new Object[4];

        public ContactsLoadTask(LoadingView loadingView) {
            super(loadingView);
            // dataLoaded stays false from construction until onPostExecute finishes building the
            // pages.
            dataLoaded = false;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // The status copied from the request callback becomes the task's result.
            Response response = new Response();
            loadContacts(results, response);
            return response.status;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            rootName = (String) results[0];

            // The old lists are emptied before the fields are replaced with the freshly loaded
            // lists.
            deptContacts.clear();
            memberContacts.clear();
            extraContacts.clear();

            deptContacts = (List<OrgContact>) results[1];
            memberContacts = (List<OrgContact>) results[2];
            extraContacts = (List<OrgContact>) results[3];
            // A failed request leaves the result slots null; replacing them with empty lists keeps
            // the later loops in clearSelection and restoreChecks safe.
            if (deptContacts == null) {
                deptContacts = new ArrayList<OrgContact>();
            }
            if (memberContacts == null) {
                memberContacts = new ArrayList<OrgContact>();
            }
            if (extraContacts == null) {
                extraContacts = new ArrayList<OrgContact>();
            }

            //如果初始时已经有选中
            if (selectedContacts.size() > 0) {
                // A selection passed in through setSelected before loading is marked on the newly
                // loaded contacts.
                restoreChecks();
            }
            super.onPostExecute(integer);

            // The department page is shown only after the lists are in place.
            showContactPage();
            dataLoaded = true;

            // Repeats the same server string test as showContactPage to set the tab strip
            // visibility after the page is shown.
            if (preferences.getString("join_et_server1", "").indexOf("liveuc.net") > 0) {
                tabItems.setVisibility(View.VISIBLE);
            } else {
                tabItems.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 根据已选人员恢复勾选状态
     */
    public void restoreChecks() {
        updateButtons();
        // Contacts are matched only by id against the selection keys; contacts not in the
        // selection keep whatever flag they already had.
        for (OrgContact oc : deptContacts) {
            if (selectedContacts.containsKey(oc.id)) oc.isChecked = true;
        }
        for (OrgContact oc : memberContacts) {
            if (selectedContacts.containsKey(oc.id)) oc.isChecked = true;
        }
        for (OrgContact oc : extraContacts) {
            if (selectedContacts.containsKey(oc.id)) oc.isChecked = true;
        }
        updateButtons();
    }

    /**
     * @param response 从服务器请求联系人数据
     */
    private void loadContacts(final Object[] results, final Response response) {
        // The request's URL is given as a string resource id, and DeptUserParser turns the
        // response into the four part array.
        Request request = new Request();
        request.context = context;
        request.requestUrl = R.string.imm_api_method_contacts_depart_root_get;
        request.jsonParser = new DeptUserParser();

        TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
        requestDataMap.put("userId", userId + "");
        request.requestDataMap = requestDataMap;
        RequestSender requestSender = new RequestSender();
        requestSender.send(request, new RequestSender.ResultCallback<Object[]>() {
            @Override
            public synchronized void onResult(Object[] objects, int code, String message) {
                response.info = message;
                response.status = code;

                // The four slots are copied only when the parser produced data; otherwise results
                // keeps nulls, and rootName ends up null, which getRootName turns into an empty
                // string.
                if (objects != null) {
                    results[0] = objects[0];
                    results[1] = objects[1];
                    results[2] = objects[2];
                    results[3] = objects[3];
                }
            }
        });
    }


    public boolean canSelectMore() {
        // maxCount at zero or below means no limit; with maxCount 5 and 5 contacts selected this
        // returns false.
        return maxCount <= 0 || selectedContacts.size() < maxCount;
    }

    /**
     * 选择联系人完毕后的处理
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //如果是选择模式
            if (selectMode) {
                // In invite mode the starting selection is merged back before finishing.
                // selectedContacts may be the caller's own map from setSelected, so the caller
                // sees this result.
                if (createMode) {
                    selectedContacts.putAll(initialSelected);
                    getActivity().finish();
                } else {
                    // Outside invite mode, selection mode refuses to finish with nothing selected
                    // and shows a hint instead.
                    if (selectedContacts.size() == 0) {
                        ToastUtils.showToast(context, getString(R.string.imm_create_org_room_select_user_hint), Toast.LENGTH_SHORT);
                        return;
                    }
                    getActivity().finish();
                }
            } else {
                //不是选择模式，则直接创建群组
                startCreateRoom();
            }
        }
    };

    /** 跳转到创建群组的界面 */
    public void startCreateRoom() {
        Intent intent = new Intent(context, CreateOrgRoomActivity.class);
        intent.putExtra("imm.is.from.org.contact", true);
        // The selection is copied before clearSelection empties selectedContacts, so the intent
        // carries the chosen contacts and not the cleared map.
        HashMap<Integer, OrgContact> ListType = new HashMap<Integer, OrgContact>();
        ListType.putAll(selectedContacts);
        intent.putExtra("imm.create.org_room.info_user", ListType);
        clearSelection();
        hideBottomBar();
        intent.putExtra("isCreatScreenRoom", canMixScreen);
        startActivity(intent);

        // The contact screen closes once the room creation screen is started.
        getActivity().finish();
    }

    /** 隐藏底部栏 */
    public void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
    }


    /**
     * 取消选择
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is set by updateButtons: 1 in selection mode and 2 otherwise, so
            // updateButtons must have run before this click.
            int tag = (Integer) v.getTag();
            switch (tag) {
                case 1:
                    if (selectMode) {
                        //选择模式下，恢复选择之前状态
                        selectedContacts.clear();
                        selectedContacts.putAll(initialSelected);
                        getActivity().finish();
                    } else {
                        updateButtons();
                    }
                    break;
                case 2:
                    // Clearing empties the selection and resets the cached flags, then each
                    // existing child page redraws its checks.
                    clearSelection();

                    if (contactFragment != null) {
                        contactFragment.clearChecked();
                    }
                    if (outerFragment != null) {
                        outerFragment.refreshList();
                    }
                    if (nearFragment != null) {
                        nearFragment.refreshList();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /** 设置当前选中人员 */
    public void setSelected(Map<Integer, OrgContact> selected) {
        //同时缓存进来时的选择
        selectedContacts = selected;
        initialSelected.putAll(selected);
    }

    /** 选择模式 */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /** 是否标记群组中已有的人员 */
    public void setKeepSelection(boolean keepSelection) {
        this.keepSelection = keepSelection;
    }

    /** 群组中已经有的用户 */
    public void setPreselected(ArrayList<Integer> preselected) {
        // An empty list is ignored and keeps the previous ids; otherwise the caller's list
        // replaces the stored one.
        if (preselected.size() > 0) {
            this.preselectedIds.clear();
            this.preselectedIds = preselected;
        }
    }

    /** 更新底部按钮样式 */
    public void updateButtons() {

        int size = selectedContacts.size();

        if (selectMode) {
            //选择模式下，按钮显示为返回
            cancelButton.setText(getString(R.string.imm_org_create_room_comeback));
            cancelButton.setTag(1);

            String str = "";
            // size is a map size and so never negative, which means selection mode always shows
            // the bar.
            if (!(size < 0)) {
                bottomBar.setVisibility(View.VISIBLE);
                // Bottom padding of 50dp keeps the last rows of the content frame from being
                // covered by the visible bar.
                contentFrame.setPadding(0, 0, 0, ToastUtils.dip2px(context, 50.0F));
                if (size == 0) {
                    str = createMode ? getString(R.string.imm_create_room_list_item_invite) :
                            getString(R.string.imm_org_contact_goto_create);
                    confirmButton.setText(str);
                } else {
                    // For example, with createMode false and 3 selected, the label is the
                    // go-to-create text followed by full-width parentheses around 3 and the person
                    // unit.
                    str = createMode ? getString(R.string.imm_create_room_list_item_invite) + "（" + size + "）" + getString(R.string.imm_person) :
                            getString(R.string.imm_org_contact_goto_create) + "（" + size + "）" + getString(R.string.imm_person);
                    confirmButton.setText(str);
                }
            }
        } else {
            //非选择模式
            cancelButton.setText(getString(R.string.imm_cancel));
            cancelButton.setTag(2);

            // Outside selection mode the bar appears only when at least one contact is selected,
            // with a label such as confirm（2）person for two.
            if (size > 0) {
                bottomBar.setVisibility(View.VISIBLE);
                contentFrame.setPadding(0, 0, 0, ToastUtils.dip2px(context, 50.0F));
                String str = getString(R.string.imm_btn_confirm) + "（" + size + "）" + getString(R.string.imm_person);
                confirmButton.setText(str);
            } else {
                bottomBar.setVisibility(View.GONE);//没有选择用户时隐藏底部栏
                contentFrame.setPadding(0, 0, 0, 0);
            }
        }


    }

    public String getRootName() {
        // Returns an empty string instead of rootName when ToastUtils.isEmpty reports it empty.
        return ToastUtils.isEmpty(rootName) ? "" : rootName;
    }

    public void setCreateMode(boolean createMode) {
        this.createMode = createMode;
    }

    /**
     * 请求用户权限
     */
    private synchronized void loadUserRule(final Response response) {
        Request request = new Request();
        request.context = context;
        request.requestUrl = R.string.imm_api_method_org_user_cancmt;
        request.jsonParser = new UserRuleParser();

        TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
        requestDataMap.put("userId", userId + "");
        request.requestDataMap = requestDataMap;
        RequestSender requestSender = new RequestSender();
        // The permission result is stored only for a non-null result with code 200; every other
        // outcome records the code and shows a failure toast, and UserRuleTask shows the same
        // message again for any code other than 200.
        requestSender.send(request, new RequestSender.ResultCallback<UserRule>() {
            @Override
            public void onResult(UserRule result, int code, String message) {
                if (result == null) {
                    response.result = code;
                    ToastUtils.showToast(context, getString(R.string.imm_get_data_from_fail));
                } else {
                    response.result = code;
                    /** 请求用户权限成功 */
                    if (code == 200) {
                        userRule = result;
                    } else {
                        ToastUtils.showToast(context, getString(R.string.imm_get_data_from_fail));
                    }
                }
            }
        });
    }

}
