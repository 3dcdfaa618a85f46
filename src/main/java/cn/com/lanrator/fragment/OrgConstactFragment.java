/*
 * Shows one level of an organization's contact tree inside a parent OrgContactFatherFragment and
 * lets the user pick people for a room. The root level is copied from the parent's orgContacts.
 * Tapping a department row starts a LoadContactsTask that fetches that department through
 * loadDepartment, and the backRecords stack together with levelIndex lets the back button climb up
 * again. Checked users are mirrored into the parent's selectedContacts map, so a selection
 * survives level changes and is reapplied after each load. Status broadcasts go from
 * OnlineStatusReceiver through a Handler to updateUserStatus, which moves a user who comes online
 * to the head of the user rows.
 */
package cn.com.lanrator.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.server.api.ResponseParser2;
import app.meeting.userlist.ContactListAdapter2;

import cn.com.lanrator.utils.CommonUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.RequestSender2;
import cn.com.lanrator.view.LoadingView;
import cn.com.lanrator.vo.CallBackUserStatus;
import cn.com.lanrator.vo.ContactBackRecord;
import cn.com.lanrator.vo.OrgContact;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;

import com.belrelor.android.Natives.NativeFuncs;
import com.bravino.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgConstactFragment extends Fragment{

    /**
     * Rows currently shown. The adapter is built on this same list object, and the code never
     * reassigns it; every level change clears and refills it in place.
     */
    List<OrgContact> contacts=new ArrayList<OrgContact>();
    private SharedPreferences prefs;
    private ListView listView;
    private LoadingView loadingView ;
    private ContactListAdapter2 adapter;
    private Context context;
    private View rootView;

    private int userId;
    /**
     * Depth of the level shown: 0 at the root, and equal to backRecords.size() right after
     * descending into a department.
     */
    private int levelIndex;
    /**
     * One record per department entered, in order from the root; the last entry describes the
     * department currently shown.
     */
    private List<ContactBackRecord> backRecords=new ArrayList<ContactBackRecord>();

    private OrgContactFatherFragment parentFragment;
    private boolean pendingRefresh= false;
    /**
     * Timestamps of the two latest clicks, shared by the list listener and the back button, so a
     * list tap right after a back tap also counts as too fast.
     */
    private long previousClickTime =  new Date().getTime();
    private long lastClickTime = new Date().getTime();

    /**
     * Index of the row flagged isSetUserHead. allCheckedFrom and updateUserStatus only look at
     * rows from here to the end.
     */
    private int firstOnlineIndex = 0;
    private boolean atRoot;

    private LocalBroadcastManager broadcastManager = null;
    private OnlineStatusReceiver statusReceiver = null;
    /**
     * True while a LoadContactsTask runs; both click listeners drop input until its onPostExecute
     * resets it.
     */
    private boolean busy = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        rootView = inflater.inflate(R.layout.imm_fragment_org_contact, null);
        // initViews must run before setupTitle and setupList, because it sets prefs and
        // parentFragment, which both of them dereference.
        initViews();
        this.broadcastManager = LocalBroadcastManager.getInstance(this.context);
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("Imm.LocalBroadCast.Action.OnlineInfo.UserStatus");
        statusReceiver = new OnlineStatusReceiver();
        // Because the receiver is already non-null after this, the first onStart skips registering
        // it a second time.
        this.broadcastManager.registerReceiver(statusReceiver, filter2);
        setupTitle();
        setupList();
        // When setPendingRefresh(true) was called before the view existed, the parent is told
        // about the selection once the list is ready.
        if (pendingRefresh){
            notifyParent();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers only after an onStop has unregistered and nulled the receiver.
        if (this.broadcastManager != null && this.statusReceiver == null) {
            IntentFilter filter2 = new IntentFilter();
            filter2.addAction("Imm.LocalBroadCast.Action.OnlineInfo.UserStatus");
            statusReceiver = new OnlineStatusReceiver();
            this.broadcastManager.registerReceiver(statusReceiver, filter2);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The receiver is nulled after unregistering, so a second onStop does not unregister
        // twice. It is registered again in onStart or onCreateView.
        if (this.broadcastManager != null && this.statusReceiver != null) {
            this.broadcastManager.unregisterReceiver(this.statusReceiver);
            this.statusReceiver = null;
        }
    }

    private void findParentFragment() {
        // parentFragment stays null when no fragment has this tag; setupTitle, setupList and
        // setInteractive dereference it, while notifyParent and canSelectMore check for null
        // first.
        FragmentManager fm = this.getActivity().getSupportFragmentManager();
        String parentTag = "OrgContactFatherFragment";
        parentFragment = (OrgContactFatherFragment) fm.findFragmentByTag(parentTag);
    }

    /**
     * Returns the first flagged row, or 0 when none is flagged; for example flags [no, no, yes]
     * give 2 and no flags give 0.
     */
    private int findHeadIndex(){
        int index=0;
        for(int i=0;i<contacts.size();i++){
            if(contacts.get(i).isSetUserHead){
                index=i;
                break;
            }
        }
        return index;
    }

    private void setupList(){
        // Replaces this fragment's list with a copy of the parent's root list.
        this.contacts.clear();
        this.contacts.addAll(this.parentFragment.orgContacts);
        this.firstOnlineIndex = this.findHeadIndex();
        if (this.adapter==null){
            this.adapter = new ContactListAdapter2(this.context,this.contacts);
            this.adapter.setAllSelected(allCheckedFrom(firstOnlineIndex));
            this.adapter.setOnUserListClickListener(this.userClickListener);
            this.listView.setAdapter(this.adapter);
        }else {
            this.adapter.setAllSelected(allCheckedFrom(firstOnlineIndex));
            this.listView.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
        }

        // indexOf > 0 only counts a match after the first character; no match (-1) or a match at
        // index 0 both let the online-status query go out.
        if (this.prefs.getString("join_et_server1", "").indexOf("liveuc.net") <= 0) {
            this.requestOnlineStatus();
        }
    }

    private void setupTitle() {
        this.parentFragment.titleBar.setCommonTitle(0);
        // Same test as in setupList: a match forces the fixed title, otherwise the parent's
        // organization title is used, falling back to the fixed title when it is empty.
        if (this.prefs.getString("join_et_server1", "").indexOf("liveuc.net")>0){
            this.parentFragment.titleBar.setTitleText(R.string.imm_constact_org_title);
        }else {
            String eventTitle =  this.parentFragment.getOrgTitle();
            if (CommonUtils.isEmpty(eventTitle)){
                this.parentFragment.titleBar.setTitleText(R.string.imm_constact_org_title);
            }else {
                this.parentFragment.titleBar.setTitleText(eventTitle);
            }
        }
        this.parentFragment.titleBar.setComeBackOnclickListener(this.backClickListener);
        // The root level has nothing to go back to, so the back arrow is hidden.
        this.parentFragment.titleBar.setTitleComeBack(View.GONE);
    }

    private void notifyParent(){
        if(this.parentFragment!=null){
            this.parentFragment.onSelectionChanged();
        }
    }

    public void initViews() {
        this.prefs = PrefsHelper.getPrefs(this.context);
        this.userId = this.prefs.getInt("userId", 0);
        this.listView = (ListView) rootView.findViewById(R.id.imm_constact_list);
        this.loadingView = (LoadingView) rootView.findViewById(R.id.imm_loading);
        this.findParentFragment();
    }

    /**
     * Unchecks every checked row and clears the adapter's select-all flag. Entries in the parent's
     * selectedContacts are left as they are.
     */
    public void clearChecks(){
        Iterator<OrgContact> iterator1 = this.contacts.iterator();
        // The inner do-while skips unchecked rows and the outer loop unchecks each checked one;
        // the method returns only once the iterator is exhausted.
        while(true) {
            OrgContact contact;
            do {
                if(!iterator1.hasNext()) {
                    if(this.adapter != null) {
                        this.adapter.setAllSelected(false);
                        this.adapter.notifyDataSetChanged();
                    }
                    return;
                }

                contact = iterator1.next();
            } while(!contact.isChecked);

            contact.isChecked = false;
        }
    }

    public void requestOnlineStatus() {
        // Runs only when the preference m_bGkInno equals 1. It sends one JSON object with a reqNo
        // from nativeGetMsgId and arrUserId holding the ids of the user rows shown, e.g. rows
        // [dept 5, user 7, user 9] give [7, 9].
        if (this.prefs.getInt("m_bGkInno", 0)==1){
            int reqId =  NativeFuncs.nativeGetMsgId();
            try {
                JSONObject json = new JSONObject();
                json.put("reqNo", reqId);
                JSONArray ids = new JSONArray();
                // only users are queried, departments (type 0) are skipped
                for (int i = 0; i < contacts.size(); i++) {
                    if (this.contacts.get(i).type != 0) {
                        ids.put(contacts.get(i).id);
                    }
                }
                json.put("arrUserId", ids);
                NativeFuncs.nativeAskUserOnlineStatus(json.toString());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Locks or unlocks the back button and the list together; LoadContactsTask turns them off in
     * its constructor and back on in onPostExecute.
     */
    private void setInteractive(boolean enable) {
        this.parentFragment.titleBar.setComeBackOnclickEnable(enable);
        this.listView.setClickable(enable);
        this.listView.setEnabled(enable);
    }

    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }
    public void restoreSelection(ArrayList<Integer> checkedUserIds) {
        // Acts only when pendingRefresh is set and ids were given. Each id is stored with a null
        // value, and onPostExecute tests only containsKey, so those users show as checked after
        // the next department load.
        if(this.pendingRefresh && checkedUserIds.size()>0){
            Iterator i=checkedUserIds.iterator();
            while (i.hasNext()){
                this.parentFragment.selectedContacts.put((Integer)i.next(),null);
            }
        }
    }

    private ContactListAdapter2.OnUserListClickListener userClickListener = new ContactListAdapter2.OnUserListClickListener() {
        @Override
        public void onUserListClick(int itemType, int position, View btn) {
            if(btn == null) {
                return;
            }
            if(adapter == null){
                return;
            }
            // ignore clicks that follow each other too quickly
            previousClickTime = lastClickTime;
            lastClickTime = System.currentTimeMillis();
            // lastClickTime is updated even when a click is dropped, so taps at 1000, 1400 and
            // 1800 ms give intervals of 400 and 400 and every tap after the first is ignored while
            // the tapping continues.
            long interval = lastClickTime - previousClickTime;
            if(interval < 500L) {
                return;
            }
            // While a load is running, every click is dropped, though the timestamps above were
            // still updated.
            if(!busy) {
                // ImageView taps go to the select-all branch, RelativeLayout taps of the user-item
                // type to the row branch, and any other view does nothing.
                if(!(btn instanceof ImageView)) {
                    if(btn instanceof RelativeLayout) {
                        if(itemType == ContactListAdapter2.ClickType.ClickType_ReLayout_UserItem.ordinal()) {
                            try {
                                OrgContact contact = contacts.get(position);
                                // The record describes the department being entered;
                                // backClickListener later reads its oId and pid to reload the
                                // level above it.
                                ContactBackRecord record = new ContactBackRecord();
                                record.oId = contact.orgId;
                                record.pid = contact.pid;
                                record.dId = contact.id;
                                record.deptName = contact.name ;
                                if(contact.type == 0) {
                                    // a department: open it one level deeper
                                    setInteractive(false);
                                    backRecords.add(record);
                                    parentFragment.titleBar.setTitleText(record.deptName);
                                    // Setting levelIndex to the stack size means the next back
                                    // press decrements it to the index of this record.
                                    levelIndex = backRecords.size();
                                    atRoot = false;
                                    // The Integer argument is not read by doInBackground; the
                                    // department comes from the constructor.
                                    new LoadContactsTask(loadingView, contact.orgId, contact.id).execute(new Integer[]{Integer.valueOf(1)});
                                } else {
                                    if(!parentFragment.canStartRoom) {
                                        CommonUtils.showToast(context, getString(R.string.imm_org_not_start_room), 1);
                                        return;
                                    }

                                    if(userId == contact.id) {
                                        CommonUtils.showToast(context, R.string.imm_not_check_self, 0);
                                        return;
                                    }

                                    // Checks run in order: room permission, own row, then the
                                    // selection limit, which applies only when checking, so
                                    // unchecking is never refused.
                                    boolean checked = !contact.isChecked;
                                    if(checked && !canSelectMore()) {
                                        CommonUtils.showToast(context, getString(R.string.imm_contact_count_too_more), 1);
                                        return;
                                    }

                                    int userId = contact.id;
                                    contact.isChecked = checked;
                                    // Unchecking always clears the select-all flag; checking sets
                                    // it only when every row from firstOnlineIndex except the
                                    // user's own is checked, e.g. head rows [self, A checked, B]
                                    // become all checked once B is checked.
                                    if(!contact.isChecked) {
                                        adapter.setAllSelected(false);
                                    }

                                    if(allCheckedFrom(firstOnlineIndex)) {
                                        adapter.setAllSelected(true);
                                    }

                                    adapter.notifyDataSetChanged();
                                    if(contact.isChecked) {
                                        // The parent's map, keyed by user id, holds the selection
                                        // across levels and is read back in
                                        // LoadContactsTask.onPostExecute.
                                        parentFragment.selectedContacts.put(userId, contact);
                                    } else {
                                        parentFragment.selectedContacts.remove(Integer.valueOf(userId));
                                    }

                                    notifyParent();
                                }
                            } catch (Exception e) {
                                Log.e("OrgConstactFragment","OrgContact Click Exception");
                                e.printStackTrace();
                                Log.e("OrgConstactFragment","OrgContact Click Exception");
                            }
                        }
                    }
                } else if(itemType == ContactListAdapter2.ClickType.ClickType_Img_All_Selected_Users.ordinal()) {
                    try {
                        if(!parentFragment.canStartRoom) {
                            CommonUtils.showToast(context, getString(R.string.imm_org_not_start_room), 1);
                            return;
                        }
                        // The button's current state sets the direction: not selected means select
                        // all, selected means deselect all.
                        boolean wasSelected = btn.isSelected();

                        // Starts at the row of the tapped button, not at firstOnlineIndex;
                        // department rows and the user's own row are never changed.
                        for(int index = position; index < contacts.size(); ++index) {
                            OrgContact item = contacts.get(index);
                            // When selecting, the loop stops at the first unchecked user the limit
                            // rejects, keeping rows checked so far; the button and the adapter
                            // flag are switched after the loop in either case.
                            if(!wasSelected && item.type != 0 && item.id != userId && !item.isChecked && !canSelectMore()) {
                                CommonUtils.showToast(context, getString(R.string.imm_contact_count_too_more), 1);
                                break;
                            }
                            if(item.id != userId && item.type != 0) {
                                item.isChecked = !wasSelected;
                                if(item.isChecked) {
                                    parentFragment.selectedContacts.put(item.id, item);
                                } else {
                                    parentFragment.selectedContacts.remove(Integer.valueOf(item.id));
                                }
                            }
                        }

                        btn.setSelected(!wasSelected);
                        if(btn.isSelected()) {
                            adapter.setAllSelected(true);
                        } else {
                            adapter.setAllSelected(false);
                        }

                        adapter.notifyDataSetChanged();
                        notifyParent();
                    } catch (Exception e) {
                        Log.e("OrgConstactFragment","OrgContact AllSelect Exception");
                        e.printStackTrace();
                        Log.e("OrgConstactFragment","OrgContact AllSelect Exception");
                    }
                }

            }
        }
    };

    private boolean canSelectMore() {
        // Without a parent no limit applies.
        return this.parentFragment != null ?this.parentFragment.canSelectMore():true;
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            previousClickTime = lastClickTime;
            lastClickTime = System.currentTimeMillis();
            long duration = lastClickTime - previousClickTime;
            // The back button uses a 300 ms threshold that includes equality, while the list uses
            // 500 ms; both read the same shared timestamps.
            if(duration <= 300L) {
                return;
            }
            if(!busy) {
                // At the root levelIndex goes from 0 to -1 and nothing else happens; the next
                // descent sets it again from backRecords.size().
                --levelIndex;
                if(levelIndex >= 0) {
                    // Trace root, then A, then B: backRecords [A, B], levelIndex 2. Back gives
                    // levelIndex 1 and record B: title from A, B removed, B.pid of org B.oId
                    // loaded. Back again gives 0 and record A: A removed and the root list
                    // restored.
                    ContactBackRecord record = backRecords.get(levelIndex);
                    int organizationId = record.oId;
                    int parentDeptId = record.pid;
                    int deptId = record.dId;
                    if(levelIndex == 0) {
                        // back at the top level: restore the root contact list
                        backRecords.remove(levelIndex);
                        OrgConstactFragment.this.contacts.clear();
                        OrgConstactFragment.this.contacts.addAll(OrgConstactFragment.this.parentFragment.orgContacts);
                        // Same server test as setupTitle; only when it fails are the head flags
                        // reset and an online-status query sent.
                        if(OrgConstactFragment.this.prefs.getString("join_et_server1", "").indexOf("liveuc.net") > 0) {
                            OrgConstactFragment.this.parentFragment.titleBar.setTitleText(R.string.imm_constact_org_title);
                        } else {
                            String orgTitle = OrgConstactFragment.this.parentFragment.getOrgTitle();
                            if(CommonUtils.isEmpty(orgTitle)) {
                                OrgConstactFragment.this.parentFragment.titleBar.setTitleText(R.string.imm_constact_org_title);
                            } else {
                                OrgConstactFragment.this.parentFragment.titleBar.setTitleText(orgTitle);
                            }

                            // Clears the head flag on the user rows and sets it on the row at
                            // firstUserIndex, so findHeadIndex below returns that row.
                            int firstUserIndex = -1;

                            for(int i = 0; i < OrgConstactFragment.this.contacts.size(); ++i) {
                                if( OrgConstactFragment.this.contacts.get(i).type != 0) {
                                    if(firstUserIndex == -1) {
                                        firstUserIndex = i;
                                    }

                                    ( OrgConstactFragment.this.contacts.get(i)).isSetUserHead = false;
                                }
                            }
                            OrgConstactFragment.this.contacts.get(firstUserIndex >= 0 ? firstUserIndex : 0).isSetUserHead = true;
                            OrgConstactFragment.this.requestOnlineStatus();
                        }

                        OrgConstactFragment.this.parentFragment.titleBar.setTitleComeBack(View.GONE);
                        // The head index is recomputed after the flags change, so allCheckedFrom
                        // and updateUserStatus start at the new first user row.
                        OrgConstactFragment.this.firstOnlineIndex = OrgConstactFragment.this.findHeadIndex();
                        OrgConstactFragment.this.adapter.setAllSelected(OrgConstactFragment.this.allCheckedFrom(firstOnlineIndex));
                        OrgConstactFragment.this.adapter.setData(contacts);
                        OrgConstactFragment.this.atRoot = true;
                    } else {
                        OrgConstactFragment.this.parentFragment.titleBar.setTitleComeBack(View.VISIBLE);
                        OrgConstactFragment.this.parentFragment.titleBar.setTitleText(OrgConstactFragment.this.backRecords.get(OrgConstactFragment.this.levelIndex - 1).deptName);
                        backRecords.remove(levelIndex);
                        // The list is emptied at once and stays empty until onPostExecute fills it
                        // with the loaded department.
                        OrgConstactFragment.this.contacts.clear();
                        new LoadContactsTask(OrgConstactFragment.this.loadingView,organizationId,parentDeptId).execute(new Integer[]{Integer.valueOf(1)});
                    }

                }
            }
        }
    };

    /**
     * Clears the given list, then requests a department's contacts with userId and, unless deptId
     * is -2, deptId, both sent as strings. The callback copies status and info into response and
     * appends any returned contacts; doInBackground reads response.status as soon as this method
     * returns.
     */
    private void loadDepartment(int deptId, final List<OrgContact> contacts, final Response response) {
        contacts.clear();

        Request request = new Request();
        request.context = this.context;
        request.requestUrl = R.string.imm_api_method_contacts_depart_get;
        request.jsonParser = new ResponseParser2();
        // The TreeMap keeps the parameters sorted by key.
        TreeMap requestDataMap = new TreeMap();
        request.requestDataMap = requestDataMap;
        requestDataMap.put("userId", "" + this.userId);
        // -2 means no department filter
        if(deptId != -2) {
            requestDataMap.put("deptId", "" + deptId);
        }

        RequestSender2 sender = new RequestSender2();
        sender.sendRequestWithCallback(request,new RequestSender2.ResponseCallback<List<OrgContact>>() {
            @Override
            public synchronized void onResponse(List<OrgContact> apiResponse, int status, String info) {
                response.info = info;
                response.status = status;
                if(apiResponse != null) {
                    contacts.addAll(apiResponse);
                }

            }
        });
    }

    /**
     * Returns false on an empty list or an index past the end; otherwise true when every row from
     * fromIndex whose id is not the user's own is checked, whatever its type. With own id 3, rows
     * [3 unchecked, 8 checked] give true; [8 checked, 9 unchecked] give false.
     */
    public boolean allCheckedFrom(int fromIndex) {
        if(this.contacts.size()==0 || fromIndex >= this.contacts.size() ){
            return false ;
        }
        for (int i = fromIndex; i < this.contacts.size(); i++) {
            if(contacts.get(i).id != this.userId && !contacts.get(i).isChecked){
                return false;
            }
        }
        return true;
    }

    /**
     * Searches from firstOnlineIndex for the status's user id and stores its online value. If no
     * row matches, index stays at firstOnlineIndex, the head row is examined and nothing moves.
     */
    public synchronized void updateUserStatus(CallBackUserStatus callBackUserStatus){
        if(contacts.size()==0 || firstOnlineIndex >= this.contacts.size()) return;
        int index = firstOnlineIndex;
        for(int i=firstOnlineIndex;i<this.contacts.size();i++){
            if(contacts.get(i).id == callBackUserStatus.m_uid){
                contacts.get(i).gk_online = callBackUserStatus.m_online ;
                index = i;
                break;
            }
        }
        // move a user who came online to the head of the user list
        OrgContact onlineContact = contacts.get(index);
        // Trace with rows [D0, D1, U2 head, U3, U4] and firstOnlineIndex 2: U4 coming online loses
        // U2's flag to U4, removing index 4 and inserting at 2 gives [D0, D1, U4, U2, U3].
        if(onlineContact.gk_online == 1 && index != firstOnlineIndex){
            contacts.get(firstOnlineIndex).isSetUserHead = false ;
            onlineContact.isSetUserHead = true ;
            contacts.remove(index);
            contacts.add(firstOnlineIndex,onlineContact);
        }

        if(adapter!=null){
            // The select-all flag is recomputed because the row order and head row may have
            // changed.
            adapter.setAllSelected(OrgConstactFragment.this.allCheckedFrom(firstOnlineIndex));
            adapter.setData(contacts);
            Log.e("NOTIFY", "Notify UserStatus userId="+callBackUserStatus.m_uid+" ,online="+callBackUserStatus.m_online+" ,name="+callBackUserStatus.m_nickName);
        }
    }


    /**
     * Created with the no-argument constructor, so it runs posted work on the looper of the thread
     * that constructed the fragment; handleMessage adds nothing to the default.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    class OnlineStatusReceiver extends BroadcastReceiver {
        OnlineStatusReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The bundle extra and the parcelable inside it use the same key as the action; a
            // missing bundle or status ends handling without any change.
            if(intent.getAction().equals("Imm.LocalBroadCast.Action.OnlineInfo.UserStatus")) {
                Bundle bundle = intent.getBundleExtra("Imm.LocalBroadCast.Action.OnlineInfo.UserStatus");
                if(bundle == null) {
                    return;
                }

                final CallBackUserStatus status = bundle.getParcelable("Imm.LocalBroadCast.Action.OnlineInfo.UserStatus");
                if(status == null) {
                    return;
                }

                // firstOnlineIndex is recomputed when the broadcast arrives, before the posted
                // update runs.
                OrgConstactFragment.this.firstOnlineIndex = OrgConstactFragment.this.findHeadIndex();
                String msg = "BroadCastReceived UserStatus userId=" + status.m_uid + " ,online=" + status.m_online + " ,name=" + status.m_nickName;

                OrgConstactFragment.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        OrgConstactFragment.this.updateUserStatus(status);
                    }
                });
            }

        }
    }

    /**
     * Loads one department's contacts. The constructor locks the UI and sets busy before execute,
     * doInBackground fills loaded through loadDepartment, and onPostExecute swaps the result into
     * the shown list and unlocks.
     */
    class LoadContactsTask extends LoadingAsyncTask {
        int deptId ;
        /**
         * Filled during doInBackground and copied into contacts only in onPostExecute, so the
         * shown list is not touched during the fetch.
         */
        final List<OrgContact> loaded = new ArrayList<OrgContact>();
        public LoadContactsTask(LoadingView loadingView,int orgId,int deptId) {
            super(loadingView);
            List contacts = new ArrayList();
            this.deptId = deptId;
            OrgConstactFragment.this.setInteractive(false);
            OrgConstactFragment.this.busy = true;
            // A deptId below 1 is treated as the top level, so the back arrow is hidden; any other
            // id shows it.
            if(deptId < 1) {
                OrgConstactFragment.this.parentFragment.titleBar.setTitleComeBack(View.GONE);
            } else {
                OrgConstactFragment.this.parentFragment.titleBar.setTitleComeBack(View.VISIBLE);
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            final Response response = new Response();
            loadDepartment(deptId,this.loaded, response);
            // The result is whatever status the callback had written before loadDepartment
            // returned.
            return response.status;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            OrgConstactFragment.this.contacts.clear();
            OrgConstactFragment.this.contacts.addAll(this.loaded);
            Iterator iterator = OrgConstactFragment.this.contacts.iterator();

            // keep the selection made on other levels
            while(iterator.hasNext()) {
                OrgContact contact = (OrgContact)iterator.next();
                // Ids stored by restoreSelection with null values also match here, so they come
                // back checked.
                if(parentFragment.selectedContacts.containsKey(Integer.valueOf(contact.id))) {
                    contact.isChecked = true;
                }
            }
            OrgConstactFragment.this.firstOnlineIndex = OrgConstactFragment.this.findHeadIndex();
            if(OrgConstactFragment.this.adapter == null) {
                adapter = new ContactListAdapter2(OrgConstactFragment.this.context, OrgConstactFragment.this.contacts);
                OrgConstactFragment.this.adapter.setAllSelected(allCheckedFrom(firstOnlineIndex));
                OrgConstactFragment.this.listView.setAdapter(OrgConstactFragment.this.adapter);
            } else {
                OrgConstactFragment.this.adapter.setAllSelected(allCheckedFrom(firstOnlineIndex));
                OrgConstactFragment.this.adapter.setData(OrgConstactFragment.this.contacts);
            }

            // The UI is unlocked only after the adapter holds the new rows, and busy is cleared
            // last, after the status request.
            OrgConstactFragment.this.setInteractive(true);
            if( OrgConstactFragment.this.prefs.getString("join_et_server1", "").indexOf("liveuc.net") <= 0) {
                OrgConstactFragment.this.requestOnlineStatus();
            }

            OrgConstactFragment.this.busy = false;
        }
    }

}
