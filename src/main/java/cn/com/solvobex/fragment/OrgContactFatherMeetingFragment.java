/*
 * Runs a contact picker for inviting people to a meeting. It holds the selection map that child
 * list fragments read and change, swaps those children into one content frame, and sets the footer
 * buttons from the size of the selection. onCreateView inflates the layout and wires the
 * listeners, then starts two background tasks: one fetches the user's permission rule, and the
 * other fetches the department tree that fills the department, outer and nearby lists before the
 * organization tab is shown. Selections can also come back from a search screen, and confirming
 * hands the map to the invite screen and finishes the host activity. setFinishOnCancel and
 * setSelectedContacts affect the first footer refresh only when they are called before
 * onCreateView.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import cn.com.solvobex.utils.StringUtils;
import cn.com.solvobex.view.LoadingView;
import cn.com.solvobex.vo.OrgContact;
import cn.com.solvobex.vo.UserRule;

import com.gyf.immersionbar.ImmersionBar;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.bravino.android.ActiveMeeting7.InventOrgMeetingUserActivity;
import com.bravino.android.ActiveMeeting7.OrgContactSearchActivity;
import com.bravino.android.ActiveMeeting7.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 组织架构父fragment，负责存储已选联系人
 */
public class OrgContactFatherMeetingFragment extends Fragment {

    /**
     * Set to the hosting activity in onCreateView, so it is null until the view is created. Every
     * request and toast made here uses it.
     */
    private Context context;
    private View rootView;

    /**
     * Never assigned in this class, so it keeps its default of 0, which canSelectMore treats as no
     * cap on the selection.
     */
    private int maxCount;
    private LinearLayout contactContainer, inviteLayout;

    private TextView roomInfoView;
    public TextView titleView;

    private Button cancelButton, confirmButton;

    private OrgConstactMeetingFragment meetingFragment;
    private OrgConstactOuterMeetingFragment outerMeetingFragment;

    private OrgConstactNearMeetingFragment nearMeetingFragment;
    private OrgConstactOuterAddMeetingFragment outerAddMeetingFragment;

    /**
     * Chooses which footer layout refreshButtons builds, and whether a cancel click with tag 1
     * finishes the activity or only refreshes the buttons.
     */
    private boolean finishOnCancel = false;
    /**
     * Only when this flag is true does showMeetingFragment hand selectedIds and the ready flag to
     * the new organization child fragment.
     */
    private boolean hasPreSelect = false;
    private ArrayList<Integer> selectedIds = new ArrayList<>();

    private LinearLayout searchLayout;

    /**
     * Read from preferences in initViews with a default of 0, then sent as a decimal string in
     * both the rule request and the tree request.
     */
    private int userId = 0;

    /**
     * Filled from slot 0 of the department tree result. getMeetingInfo returns "" in place of an
     * empty value.
     */
    String meetingInfo = "";

    //部门人员数据
    List<OrgContact> departContacts = new ArrayList<>(), outerContacts = new ArrayList<>()
            , nearContacts = new ArrayList<>();
    public List<OrgContact> pendingContacts = new ArrayList<>();
    //选中联系人存储数据
    public Map<Integer, OrgContact> selectedContacts = new HashMap<>();

    //用户是否能发起组织会议
    public boolean canMeeting = false;

    /**
     * Replaced only when the rule request returns a non-null result with code 200. Otherwise the
     * default object stays, and its values decide canMeeting and the outer tab.
     */
    private UserRule userRule = new UserRule();

    /**
     * Set from outside through setCheckSendSms and passed to the invite screen as an extra by
     * goToCreateRoom.
     */
    private boolean checkSendSms = false;

    private LinearLayout outerLayout;

    private SharedPreferences preferences;

    //顶部tab页分割线与内容
    View line1, line2, line3;
    LinearLayout titleItemsLayout;
    private LinearLayout orgContactLayout, nearLayout;
    private FrameLayout titleBar;
    private LoadingView loadingView;
    /**
     * False from the moment a LoadContactsTask is constructed until its onPostExecute has applied
     * the tree result and shown the organization tab.
     */
    public boolean dataLoaded;
    public ImageView backButton;

    //进入部门搜索
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes the current selection so the search screen starts from it. The screen's
            // result returns under request code 2601 and is merged in onActivityResult.
            Intent intent = new Intent(context, OrgContactSearchActivity.class);
            intent.putExtra("Intent_String_Extra_Key", OrgContactFatherMeetingFragment.class.getName());
            intent.putExtra("Intent_Serializable_Object_Extra_Key", (Serializable)selectedContacts);
            startActivityForResult(intent, 2601);
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                // After the activity handles back, the main meeting activity is also brought
                // forward. Any exception, for example a NullPointerException when the fragment is
                // detached and getActivity returns null, is swallowed.
                getActivity().onBackPressed();
                backToMain();
            }catch (Exception e){
            }
        }
    };

    //组织架构、邻近人员、外部联系人按钮事件的监听
    private View.OnClickListener tabClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Each tab id leads to a show method that marks its own underline: organization 1,
            // outer 2, nearby 3.
            final int id = v.getId();
            if(id == R.id.imm_org_constact){
                showMeetingFragment();
            }else if(id == R.id.imm_org_constact_outer){
                showOuterFragment();
            }else if(id == R.id.imm_org_constact_near){
                showNearFragment();
            }
        }
    };

    //取消和清空按钮的监听
    private View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is set by refreshButtons: 1 means a plain cancel and 2 means clear the
            // selection. The Integer cast needs a tag to have been set before the click.
            final int type = (Integer) v.getTag();
            if(type == 1){
                if(finishOnCancel){
                    getActivity().finish();
                }else{
                    refreshButtons();
                }
            }else if(type == 2){
                // The shared map and list flags are cleared first, so each child fragment that is
                // refreshed next reads an empty selection.
                clearSelection();
                if (meetingFragment != null)
                    meetingFragment.clearCheckedContacts();
                if(outerMeetingFragment != null)
                    outerMeetingFragment.refreshList();
                if (nearMeetingFragment != null)
                    nearMeetingFragment.refreshContacts();
            }
        }
    };

    //发起会议按钮监听
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty selection shows a hint toast instead of opening the invite screen.
            if(selectedContacts.size() == 0){
                ToastUtils.showToast(context, getString(R.string.imm_create_org_room_select_user_hint), Toast.LENGTH_SHORT);
            }else{
                goToCreateRoom();
            }
        }
    };

    private void initViews() {
        // Kept in a field because showMeetingFragment and LoadContactsTask later read the saved
        // server address from it.
        preferences = PrefsHelper.getPreferences(context);
        userId = preferences.getInt("userId", 0);
        loadingView = rootView.findViewById(R.id.imm_loading);
        titleBar = rootView.findViewById(R.id.imm_title_bar);
        FrameLayout contentLayout = rootView.findViewById(R.id.imm_fl_org_content);
        contactContainer = rootView.findViewById(R.id.imm_ll_org_contact);
        inviteLayout = rootView.findViewById(R.id.imm_meeting_invite_llayout);
        roomInfoView = rootView.findViewById(R.id.imm_meeting_roominfo);
        cancelButton = rootView.findViewById(R.id.imm_org_selectcancel);
        confirmButton = rootView.findViewById(R.id.imm_org_select_contact_btn);
        orgContactLayout = rootView.findViewById(R.id.imm_org_constact);
        outerLayout = rootView.findViewById(R.id.imm_org_constact_outer);
        nearLayout = rootView.findViewById(R.id.imm_org_constact_near);
        line1 = rootView.findViewById(R.id.imm_org_constact_line1);
        line2 = rootView.findViewById(R.id.imm_org_constact_line2);
        line3 = rootView.findViewById(R.id.imm_org_constact_line3);

        titleItemsLayout = rootView.findViewById(R.id.imm_org_contact_title_items);
        backButton = rootView.findViewById(R.id.imm_back);
        titleView = rootView.findViewById(R.id.imm_title);
        searchLayout = rootView.findViewById(R.id.imm_meeting_contact_search_layout);
        orgContactLayout.setOnClickListener(tabClickListener);
        outerLayout.setOnClickListener(tabClickListener);
        nearLayout.setOnClickListener(tabClickListener);
        cancelButton.setOnClickListener(footerClickListener);
        confirmButton.setOnClickListener(confirmClickListener);
        backButton.setOnClickListener(backClickListener);
        searchLayout.setOnClickListener(searchClickListener);
        titleBar.setVisibility(View.VISIBLE);
        // Room id and password come from static fields of the main meeting activity, not from this
        // fragment's arguments.
        String roomId = ActiveMeeting7Activity.roomId;
        String roomPwd = ActiveMeeting7Activity.lastRoomPassword;
        // When lastRoomPassword is empty, the password falls back to the current room's roomPass,
        // provided a current room exists.
        if (StringUtils.isEmpty(roomPwd) && ActiveMeeting7Activity.currentRoom != null)
            roomPwd = ActiveMeeting7Activity.currentRoom.roomPass;
        // Builds the text as id label, room id, one space, password label, then password. When no
        // password can be found, the password part is whatever roomPwd holds.
        String roomInfo = context.getString(R.string.imm_create_room_list_item_copyinfo_roomid) + roomId + " " + context.getString(R.string.imm_create_room_list_item_copyinfo_roompwd) + roomPwd;
        roomInfoView.setText(roomInfo);
        // Switches the status bar to dark icons for this screen through the ImmersionBar library.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    private void showMeetingFragment() {

        // When the saved server address contains a specific host name at an index greater than
        // zero, the tab strip is shown with the first underline; otherwise index 0 hides the
        // strip.
        if (preferences.getString("join_et_server1", "").indexOf("liveuc.net") > 0) {
            setTabIndex(1);
        } else {
            setTabIndex(0);
        }
        try {
            // A fresh child fragment is created on every call, so the child's state comes from the
            // shared lists and map, not from an earlier instance.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            meetingFragment = new OrgConstactMeetingFragment();
            if (hasPreSelect) {
                meetingFragment.setReady(hasPreSelect);
                meetingFragment.restoreChecked(selectedIds);
            }
            transaction.replace(R.id.imm_fl_org_content, meetingFragment,
                    "OrgConstactMeetingFragment");
            // Each child swap is pushed onto the back stack under the same name, so back pops the
            // child before it leaves this screen.
            transaction.addToBackStack("OrgContactFatherMeeting");
            // This method also runs from LoadContactsTask.onPostExecute, which may arrive after
            // state has been saved. There a plain commit would throw IllegalStateException, so
            // loss of state is allowed and any other failure is swallowed.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 2601){
            if(data == null){
                return;
            }
            // Unchecked cast of the map the search screen sent back, keyed by contact id just like
            // selectedContacts.
            Map<Integer, OrgContact> onActivityResultMap=(Map<Integer, OrgContact>)data.getSerializableExtra("Intent_Serializable_Object_Extra_Key");
            String deptKeyStr=data.getStringExtra("Intent_String_Extra_Key");
            // New picks from search are merged into the shared selection. A contact id already
            // present is overwritten by the returned object.
            if(onActivityResultMap!=null&&onActivityResultMap.size()>0){
                selectedContacts.putAll(onActivityResultMap);
            }
            //筛数据
            if(!TextUtils.isEmpty(deptKeyStr)){
                // Each comma-separated key has the form deptId_id. For example, "3_17,5_8" removes
                // the contact with deptId 3 and id 17 and the one with deptId 5 and id 8, if they
                // are selected.
                String[] deptKeyArray=deptKeyStr.split(",");
                if(onActivityResultMap==null){
                    onActivityResultMap=new HashMap<>();
                }
                // The returned map is refilled with a copy of the merged selection and then
                // iterated. Entries can then be removed from selectedContacts inside the loop
                // without changing the map being walked.
                onActivityResultMap.clear();
                //重新赋值
                onActivityResultMap.putAll(selectedContacts);
                if(deptKeyArray!=null&&deptKeyArray.length>0){
                    for(int i=0;i<deptKeyArray.length;i++){
                        for (Map.Entry<Integer, OrgContact> entry : onActivityResultMap.entrySet()) {
                            String deptKey=entry.getValue().deptId+"_"+entry.getValue().id;
                            if(deptKeyArray[i].equals(deptKey)){
                                // Removal is by contact id, which is the key used across the
                                // selection map.
                                selectedContacts.remove(entry.getValue().id);
                            }
                        }
                    }
                }
            }
            //刷新页面
            if (meetingFragment != null)
                meetingFragment.refreshCheckState();
            // The footer is rebuilt because the selection count may have changed in either
            // direction.
            refreshButtons();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // Inflated with a null parent, so the root's layout params from the XML are not applied
        // against the container.
        rootView = inflater.inflate(R.layout.imm_fragment_org_contact_father_meeting, null);
        initViews();
        // The first footer refresh runs before any data loads, using whatever finishOnCancel and
        // selectedContacts were set before this call.
        refreshButtons();
        // Both tasks use AsyncTask.execute, which runs tasks one after another on the shared
        // serial executor, so the rule task runs before the tree task.
        CheckUserRuleTask checkUserRuleTask = new CheckUserRuleTask();
        checkUserRuleTask.execute(0);
        LoadContactsTask task = new LoadContactsTask(loadingView);
        task.execute(1);
        return rootView;
    }

    /**
     * Empties the map first, so refreshButtons shows the no-selection footer, then unchecks every
     * contact in all three loaded lists.
     */
    private void clearSelection() {
        selectedContacts.clear();
        refreshButtons();
        for(OrgContact contact:departContacts){
            if(contact.isChecked){
                contact.isChecked = false;
            }
        }
        for(OrgContact contact:outerContacts){
            if(contact.isChecked){
                contact.isChecked = false;
            }
        }
        for(OrgContact contact:nearContacts){
            if(contact.isChecked){
                contact.isChecked = false;
            }
        }
    }

    public void showNearFragment(){
        // Index 3 keeps the tab strip visible and shows only the third underline.
        setTabIndex(3);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        nearMeetingFragment = new OrgConstactNearMeetingFragment();
        transaction.replace(R.id.imm_fl_org_content, nearMeetingFragment,
                "OrgConstactNearMeetingFragment");
        transaction.addToBackStack("OrgContactFatherMeeting");
        // A plain commit, unlike showMeetingFragment, so calling this after state has been saved
        // throws IllegalStateException.
        transaction.commit();
    }

    public void showOuterFragment(){
        setTabIndex(2);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        outerMeetingFragment = new OrgConstactOuterMeetingFragment();
        transaction.replace(R.id.imm_fl_org_content, outerMeetingFragment,
                "OrgConstactOuterMeetingFragment");
        transaction.addToBackStack("OrgContactFatherMeeting");
        transaction.commit();
    }

    public String getMeetingInfo(){
        // Returns the stored info unless ToastUtils.isEmpty reports it empty, in which case it
        // returns an empty string.
        if(!ToastUtils.isEmpty(meetingInfo)){
            return meetingInfo;
        }
        return "";
    }

    public void goToCreateRoom() {
        // Sends the selection map and the SMS flag to the invite screen, then finishes the
        // picker's activity so back does not return here.
        Intent intent = new Intent(context, InventOrgMeetingUserActivity.class);
        intent.putExtra("Intent_String_Extra_Key", InventOrgMeetingUserActivity.class.getName());
        intent.putExtra("imm.goto.create.org.room", (Serializable) selectedContacts);
        intent.putExtra("imm.invite.check_send_smd", isCheckSendSms());
        startActivity(intent);
        getActivity().finish();
    }

    public void hideContacts(){
        contactContainer.setVisibility(View.GONE);
    }

    /**
     * Marks as checked each loaded contact whose id is a key in the selection, but never unchecks
     * any. For example, with keys {17}, a contact with id 17 in any of the three lists gets
     * isChecked set to true.
     */
    public void restoreChecks() {
        refreshButtons();
        for(OrgContact contact:departContacts){
            if(selectedContacts.containsKey(contact.id)){
                contact.isChecked = true;
            }
        }
        for(OrgContact contact:outerContacts){
            if(selectedContacts.containsKey(contact.id)){
                contact.isChecked = true;
            }
        }
        for(OrgContact contact:nearContacts){
            if(selectedContacts.containsKey(contact.id)){
                contact.isChecked = true;
            }
        }
        refreshButtons();
    }

    /**
     * With maxCount 5 and five selected, the result is false. With maxCount 0 the result is true
     * at any size.
     */
    public boolean canSelectMore(){
        boolean result = true;
        if(maxCount>0&&selectedContacts.size()>=maxCount){
            result = false;
        }
        return result;
    }

    public boolean isCheckSendSms(){
        return checkSendSms;
    }

    /**
     * In finish-on-cancel mode the footer always shows. With nothing selected it shows the plain
     * confirm and cancel labels, tag 1 and the room info. With a selection it shows a count label
     * and tag 2, which clears the selection. In the other mode the footer appears only when
     * something is selected.
     */
    public void refreshButtons() {
        int size = selectedContacts.size();
        if(finishOnCancel){
            if(size>=0){
                contactContainer.setVisibility(View.VISIBLE);
                if(size == 0){
                    confirmButton.setText(getString(R.string.imm_btn_confirm));
                    cancelButton.setText(getString(R.string.imm_btn_cancel));
                    cancelButton.setTag(1);
                    inviteLayout.setVisibility(View.GONE);
                    roomInfoView.setVisibility(View.VISIBLE);
                }else{
                    // With three selected, the label is the confirm string, then "（3）", then the
                    // person string.
                    String str = getString(R.string.imm_btn_confirm)+"（"+size + "）"+getString(R.string.imm_person);
                    confirmButton.setText(str);
                    cancelButton.setText(getString(R.string.imm_cancel));
                    cancelButton.setTag(2);
                    inviteLayout.setVisibility(View.VISIBLE);
                    roomInfoView.setVisibility(View.GONE);
                }
            }
        }else{
            // In this mode, a cancel button that has never seen a selection keeps no tag, because
            // tag 2 is set only here.
            if(size>0){
                contactContainer.setVisibility(View.VISIBLE);
                inviteLayout.setVisibility(View.GONE);
                roomInfoView.setVisibility(View.VISIBLE);
                String str = getString(R.string.imm_btn_confirm)+"（"+size + "）"+getString(R.string.imm_person);
                confirmButton.setText(str);
                cancelButton.setText(getString(R.string.imm_cancel));
                cancelButton.setTag(2);
            }else{
                contactContainer.setVisibility(View.GONE);
                inviteLayout.setVisibility(View.VISIBLE);
                roomInfoView.setVisibility(View.GONE);
            }
        }
    }

    public void showOuterAddFragment(OrgContact org, int identity) {
        // Index 0 hides the tab strip while the add-outer-contact child is shown. The contact and
        // identity are passed to its constructor.
        setTabIndex(0);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        outerAddMeetingFragment = new OrgConstactOuterAddMeetingFragment(org, identity);
        transaction.replace(R.id.imm_fl_org_content, outerAddMeetingFragment,
                "ConstactOuterAddMeetingFragment");
        transaction.addToBackStack("OrgContactFatherMeeting");
        transaction.commit();
    }

    public void setCheckSendSms(boolean checkSendSms) {
        this.checkSendSms = checkSendSms;
    }

    public void backToMain() {
        // Brings the main meeting activity forward only when its static instance is non-null.
        // FLAG_ACTIVITY_NEW_TASK is set on the intent.
        if(ActiveMeeting7Activity.instance != null){
            Intent intent = new Intent(context, ActiveMeeting7Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    //切换顶部tab分割线，0时隐藏tab栏
    public void setTabIndex(int index) {
        // The strip is made visible first, so cases 1 to 3 show it, and only case 0 hides it
        // again. Any other index leaves the underlines as they were.
        titleItemsLayout.setVisibility(View.VISIBLE);
        switch (index) {
            case 0:
                titleItemsLayout.setVisibility(View.GONE);
                break;
            case 1:
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.INVISIBLE);
                break;
            case 2:
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.INVISIBLE);
                break;
            case 3:
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 是否显示取消按钮
     */
    public void setFinishOnCancel(boolean finish) {
        finishOnCancel = finish;
    }

    /**
     * 设置选中存储的联系人
     */
    public void setSelectedContacts(Map<Integer, OrgContact> selectedContactMap) {
        // Stores the caller's map itself, not a copy, so later selections and clears here change
        // the caller's map too.
        this.selectedContacts = selectedContactMap;
    }

    //加载部门树
    private void loadDepartTree(final Object[] results, final Response response){
        // The request carries only the user id. DeptUserParser turns the reply into the array
        // whose slots the callback copies.
        Request request = new Request();
        request.context = this.context;
        request.requestUrl = R.string.imm_api_method_contacts_depart_root_get;
        request.jsonParser = new DeptUserParser();
        request.requestDataMap = new TreeMap<>();
        request.requestDataMap.put("userId", userId + "");
        RequestSender sender = new RequestSender();
        sender.send(request, new RequestSender.ResultCallback<Object[]>() {
            @Override
            public synchronized void onResult(Object[] result, int code, String message) {
                response.info = message;
                response.status = code;
                if (result != null) {
                    results[0] = result[0];
                    results[1] = result[1];//联系人
                    results[2] = result[2];//外部联系人
                    results[3] = result[3];//附近联系人
                }
            }
        });
    }

    /**
     * response.result receives the reply code whether or not parsing succeeded, and userRule
     * changes only on a non-null result with code 200.
     */
    private synchronized void loadUserRule(final Response response){
        Request request = new Request();
        request.context = this.context;
        request.requestUrl = R.string.imm_api_method_org_user_cancmt;
        request.jsonParser = new UserRuleParser();
        request.requestDataMap = new TreeMap<>();
        request.requestDataMap.put("userId", userId + "");
        RequestSender sender = new RequestSender();
        sender.send(request, new RequestSender.ResultCallback<UserRule>() {
            @Override
            public void onResult(UserRule result, int code, String message) {
                response.result = code;
                if (result == null) {
                    ToastUtils.showToast(context, getString(R.string.imm_get_data_from_fail));
                } else {
                    if (200 == code) {
                        userRule = result;
                    } else {
                        ToastUtils.showToast(context, getString(R.string.imm_get_data_from_fail));
                    }
                }
            }
        });
    }
    //获取用户权限
    class CheckUserRuleTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            Response response = new Response();
            loadUserRule(response);
            // Returns whatever code the callback stored in response.result by the time send
            // returns. onPostExecute compares it with 200.
            return (Integer) response.result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (200 == result) {
                //设置是否可以发起会议
                if (userRule.getCanMt() == 1) {
                    canMeeting = true;
                }

                // A limit mode of 1 reveals the outer contacts tab. Any other value leaves its
                // visibility as the layout set it.
                if (userRule.getMtLimitMode() == 1) {
                    outerLayout.setVisibility(View.VISIBLE);
                }
            } else {
                ToastUtils.showToast(context, getString(R.string.imm_get_data_from_fail));
            }
        }
    }
    //获取部门树
    class LoadContactsTask extends LoadingTask{

        /**
         * Four slots, filled by loadDepartTree's callback: meeting info, then department, outer
         * and nearby contacts.
         */
        Object[] departData = new Object[4];

        public LoadContactsTask(LoadingView loadingView) {
            super(loadingView);
            // Runs on the thread that constructs the task, onCreateView here, so dataLoaded is
            // false before the background work starts.
            dataLoaded = false;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            Response response = new Response();
            loadDepartTree(departData, response);
            return response.status;
        }

        @Override
        protected void onPostExecute(Integer code) {
            // Slot 0 is cast to String. If the callback never filled it, meetingInfo becomes null,
            // and getMeetingInfo then falls back to "" depending on ToastUtils.isEmpty.
            meetingInfo = (String) departData[0];
            if(departContacts == null){
                departContacts = new ArrayList<>();
            }else{
                departContacts.clear();
            }
            // Each list is emptied first, so a slot left null by the response leaves that list
            // empty instead of keeping stale contacts.
            if (outerContacts == null) {
                outerContacts = new ArrayList<>();
            } else {
                outerContacts.clear();
            }
            if (nearContacts == null) {
                nearContacts = new ArrayList<>();
            } else {
                nearContacts.clear();
            }
            // A non-null slot replaces the list reference with the parsed list, not with a copy.
            if (departData[1] != null)
                departContacts = (List<OrgContact>) departData[1];
            if (departData[2] != null)
                outerContacts = (List<OrgContact>) departData[2];
            if (departData[3] != null)
                nearContacts = (List<OrgContact>) departData[3];
            // A selection passed in through setSelectedContacts, or merged earlier, is applied to
            // the fresh lists as checked flags.
            if (selectedContacts.size() > 0)
                restoreChecks();
            super.onPostExecute(code);
            // The organization tab is shown only after the lists and checks are in place.
            showMeetingFragment();
            dataLoaded = true;
            titleBar.setVisibility(View.VISIBLE);
            // Repeats the host-name test from showMeetingFragment, so the tab strip ends up
            // visible exactly when that test passes.
            if(preferences.getString("join_et_server1", "").indexOf("liveuc.net")>0){
                titleItemsLayout.setVisibility(View.VISIBLE);
            } else{
                titleItemsLayout.setVisibility(View.GONE);
            }
        }

    }
}
