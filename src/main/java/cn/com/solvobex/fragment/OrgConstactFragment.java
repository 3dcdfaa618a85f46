/*
 * Shows an organization's contact tree as one list that the user drills into. Tapping a department
 * (type 0) pushes a ContactBackRecord and loads its members in a ContactLoadTask. The title bar's
 * back button pops records until the top level is rebuilt from the father fragment's deptContacts.
 * Selection lives in the father fragment's selectedContacts map keyed by contact id, and each
 * OrgContact's isChecked flag is recomputed from that map whenever the list is replaced, so
 * choices survive navigation. Online status is requested in batches on a background thread and
 * arrives by local broadcast; an online user is then moved to headIndex, the first row flagged
 * isSetUserHead. The father fragment must already be attached under the tag
 * OrgContactFatherFragment when the view is created, since nearly every step dereferences it.
 */
package cn.com.solvobex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.parser2.OrgContactParser;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.Logger;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.CallBackUserStatus;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.solvobex.adapter.ContactOrgAdapter;
import cn.com.solvobex.utils.RequestSender;
import cn.com.solvobex.view.LoadingView;
import cn.com.solvobex.vo.ContactBackRecord;
import cn.com.solvobex.vo.OrgContact;

import com.belrelor.android.Natives.NativeFuncs;
import com.bravino.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgConstactFragment extends Fragment {
    private View rootView;

    private int userId;

    private SharedPreferences prefs;

    private LoadingView loadingView;

    private ListView listView;
    private ContactOrgAdapter adapter;
    /**
     * Current rows, departments and people mixed; the first load, the task, the back handler and
     * the status updates all rewrite this one list, and headIndex and click positions index into
     * it.
     */
    List<OrgContact> contacts = new ArrayList<>();
    private boolean isTopLevel;

    /**
     * Stack of visited departments, pushed on each department tap and popped by the back button;
     * backDepth equals its size right after a push.
     */
    private List<ContactBackRecord> backRecords = new ArrayList<>();
    private int backDepth;//当前返回深度
    private boolean checkMode = false;
    /**
     * Both click handlers share these two timestamps, so a back tap also counts against the
     * item-click gate and the other way round; starting at construction time drops a tap made
     * within the gate after creation.
     */
    private long prevClickTime = new Date().getTime();
    private long clickTime = new Date().getTime();
    /**
     * Falls back to 0 when no row carries isSetUserHead; it is where select-all checks and online
     * reordering start.
     */
    private int headIndex = 0;//联系人列表中非公司的开始index
    private OrgContactFatherFragment fatherFragment;

    private Context context;

    private LocalBroadcastManager broadcastManager = null;
    private StatusReceiver statusReceiver = null;
    /**
     * Set in a ContactLoadTask's constructor and cleared at the end of its onPostExecute; while
     * set, item and back clicks are ignored.
     */
    private boolean loading = false;

    private void findFatherFragment() {
        FragmentActivity activity = getActivity();
        // Yields null when no fragment has that tag, and later steps dereference it.
        fatherFragment = (OrgContactFatherFragment) activity.getSupportFragmentManager().findFragmentByTag("OrgContactFatherFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.imm_fragment_org_contact, null);
        initViews();


        // onStart registers a new receiver only after onStop has unregistered and nulled this one.
        broadcastManager = LocalBroadcastManager.getInstance(context);//获取实例
        IntentFilter filter = new IntentFilter();//创建IntentFilter对象
        filter.addAction("Imm.LocalBroadCast.Action.OnlineInfo.UserStatus");//用户在线状态广播
        statusReceiver = new StatusReceiver();
        broadcastManager.registerReceiver(statusReceiver, filter);//动态注册广播

        setupTitle();

        initData();
        // In check mode the father's buttons are refreshed at once, so they reflect ids placed in
        // the map earlier by restoreChecked.
        if (checkMode) {
            notifyFatherChanged();
        }
        return rootView;
    }

    private void initData() {
        // The top level starts from the father's department list, and headIndex must be found
        // before the select-all state is computed.
        // A recreated view keeps the current contacts; only the first creation fills the list.
        if (adapter == null)
            contacts.addAll(fatherFragment.deptContacts);
        headIndex = findHeadIndex();
        // A kept adapter is reattached because the freshly inflated ListView has none.
        if (adapter == null) {
            adapter = new ContactOrgAdapter(context, contacts);
            adapter.setAllSelected(allCheckedFrom(headIndex));
            adapter.setOnUserListClickListener(itemClickListener);
            listView.setAdapter(adapter);
        } else {
            adapter.setAllSelected(allCheckedFrom(headIndex));
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        // indexOf gives -1 when the marker is absent, so status is requested unless the marker
        // appears after the first character; "a.conference.example" gives 2 and skips the request.
        String server1 = prefs.getString("join_et_server1", "");
        if (server1.indexOf("conference.example") <= 0)
            requestOnlineStatus();
    }

    private boolean canCheckMore() {
        // With no father fragment there is no limit to enforce.
        return fatherFragment != null ? fatherFragment.canSelectMore() : true;
    }

    /**
     * Handles the two click kinds the adapter reports: the select-all image, and a row that is
     * either a department to open or a person to toggle.
     */
    private ContactOrgAdapter.UserListClickListener itemClickListener = new ContactOrgAdapter.UserListClickListener() {

        @Override
        public void onUserListClick(int clickType, final int position, final View v) {

            if (v == null)
                return;

            if (adapter == null)
                return;

            // clickTime advances even for rejected taps, so taps at 0, 400 and 800 ms are all
            // dropped, each being under 500 ms after the previous one.
            prevClickTime = clickTime;
            clickTime = System.currentTimeMillis();
            if (clickTime - prevClickTime < 500 || loading)
                return;

            if (v instanceof ImageView) {
                if (clickType == ContactOrgAdapter.ClickType.ClickType_Img_All_Selected_Users.ordinal()) {
                    try {

                        if (!fatherFragment.canMt) {
                            ToastUtils.showToast(context, getString(R.string.imm_org_not_start_room), Toast.LENGTH_LONG);
                            return;
                        }
                        boolean isSelected = v.isSelected();
                        // Runs from the reported position to the end, skipping the user's own id
                        // and departments; when selecting, it stops at the first unchecked contact
                        // the father's limit refuses, leaving later ones unchanged.
                        for (int i = position; i < contacts.size(); i++) {
                            OrgContact contact = contacts.get(i);

                            if (contact.id == userId || contact.type == 0)
                                continue;
                            if (!isSelected && !contact.isChecked && !canCheckMore()) {
                                ToastUtils.showToast(context, getString(R.string.imm_contact_count_too_more), Toast.LENGTH_LONG);
                                break;
                            }

                            // The father's map is the selection of record; isChecked mirrors it
                            // for drawing.
                            contact.isChecked = !isSelected;
                            if (contact.isChecked)
                                fatherFragment.selectedContacts.put(contact.id, contact);
                            else
                                fatherFragment.selectedContacts.remove(Integer.valueOf(contact.id));
                        }
                        // The header image flips and the adapter's select-all flag follows it.
                        v.setSelected(!isSelected);
                        if (v.isSelected())
                            adapter.setAllSelected(true);
                        else
                            adapter.setAllSelected(false);

                        adapter.notifyDataSetChanged();
                        notifyFatherChanged();
                    } catch (Exception e) {
                        Logger.logDebug("OrgConstactFragment", "OrgContact AllSelect Exception");
                        e.printStackTrace();
                        Logger.logDebug("OrgConstactFragment", "OrgContact AllSelect Exception");
                    }
                }
            } else if (v instanceof RelativeLayout) {
                if (clickType == ContactOrgAdapter.ClickType.ClickType_ReLayout_UserItem.ordinal()) {
                    try {
                        OrgContact contact = contacts.get(position);

                        // The record keeps the org, parent and department ids so the back button
                        // can reload the parent later.
                        ContactBackRecord contactBackRecord = new ContactBackRecord();
                        contactBackRecord.oId = contact.orgId;
                        contactBackRecord.pid = contact.pid;
                        contactBackRecord.dId = contact.id;
                        contactBackRecord.deptName = contact.name;//部门名称

                        // For a department the list and back button are locked, the record pushed
                        // and the title switched before its members load by department id; the
                        // task's onPostExecute unlocks them.
                        if (contact.type == 0) {
                            setListEnabled(false);
                            backRecords.add(contactBackRecord);
                            fatherFragment.titleBar.setTitleText(contactBackRecord.deptName);//设置部门名称
                            backDepth = backRecords.size();
                            isTopLevel = false;
                            //加载部门联系人
                            new ContactLoadTask(loadingView, contact.orgId, contact.id).execute(1);
                        } else {
                            if (!fatherFragment.canMt) {
                                ToastUtils.showToast(context, getString(R.string.imm_org_not_start_room), Toast.LENGTH_LONG);
                                return;
                            }
                            if (userId == contact.id) {//不选择自己
                                ToastUtils.showToast(context, R.string.imm_not_check_self, Toast.LENGTH_SHORT);//提示时长是短时长
                                return;
                            }
                            //人员
                            int position1 = contact.id;
                            boolean isChecked = !contact.isChecked;
                            // The limit is checked only when adding, so unchecking always
                            // succeeds.
                            if (isChecked) {
                                if (!canCheckMore()) {
                                    ToastUtils.showToast(context, getString(R.string.imm_contact_count_too_more), Toast.LENGTH_LONG);
                                    return;
                                }
                            }
                            contact.isChecked = isChecked;
                            if (!isChecked) {//点击后，有一个没有选中就一定没全选
                                adapter.setAllSelected(false);
                            }
                            // Rescans from headIndex so the last missing check turns select-all
                            // on; with rows 2 to 4 and rows 3 and 4 checked, checking row 2 makes
                            // allCheckedFrom(2) true.
                            if (allCheckedFrom(headIndex))
                                adapter.setAllSelected(true);
                            adapter.notifyDataSetChanged();
                            if (contact.isChecked)
                                fatherFragment.selectedContacts.put(position1, contact);
                            else
                                fatherFragment.selectedContacts.remove(Integer.valueOf(position1));
                            notifyFatherChanged();
                        }

                    } catch (Exception e) {
                        Logger.logDebug("OrgConstactFragment", "OrgContact Click Exception");
                        e.printStackTrace();
                        Logger.logDebug("OrgConstactFragment", "OrgContact Click Exception");
                    }
                }
            }

        }
    };

    //标题区域返回按钮点击监听
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            prevClickTime = clickTime;
            clickTime = System.currentTimeMillis();
            // A shorter 300 ms gate than item clicks, on the same timestamps.
            if (clickTime - prevClickTime <= 300 || loading)
                return;

            // After the decrement backDepth indexes the department being left; with records [A, B]
            // and B shown it goes 2 to 1, the title becomes A's name, B is dropped and B.pid is
            // loaded; a second back gives 0 and rebuilds the top level. At the top level it goes
            // negative and nothing happens.
            backDepth--;
            if (backDepth < 0)
                return;

            ContactBackRecord contactBackRecord = backRecords.get(backDepth);
            int oId = contactBackRecord.oId;
            int pid = contactBackRecord.pid;
            int dId = contactBackRecord.dId;

            // Leaving the first level shows the father's cached department list again, with no
            // network load.
            if (backDepth == 0)//部门根目录
            {
                backRecords.remove(backDepth);
                //加载公司成员
                contacts.clear();
                contacts.addAll(fatherFragment.deptContacts);//一级目录 数据添加到组织机构适配器
                String server1 = prefs.getString("join_et_server1", "");
                if (server1.indexOf("conference.example") > 0)
                    fatherFragment.titleBar.setTitleText(R.string.imm_constact_org_title);
                else {
                    String compName = fatherFragment.getRootName();
                    if (ToastUtils.isEmpty(compName))//获取根目录名称失败
                        fatherFragment.titleBar.setTitleText(R.string.imm_constact_org_title);
                    else
                        fatherFragment.titleBar.setTitleText(compName);

                    // Only the first non-department row keeps the head flag, or row 0 when there
                    // are no people, before status is asked for the rebuilt list.
                    int newIndex = -1;
                    for (int i = 0; i < contacts.size(); ++i) {
                        if (contacts.get(i).type == 0)
                            continue;
                        if (newIndex == -1)
                            newIndex = i;
                        contacts.get(i).isSetUserHead = false;
                    }
                    contacts.get(newIndex >= 0 ? newIndex : 0).isSetUserHead = true;
                    requestOnlineStatus();
                }
                fatherFragment.titleBar.setTitleComeBack(View.GONE);
                // headIndex must be recomputed before select-all is evaluated from it.
                headIndex = findHeadIndex();
                adapter.setAllSelected(allCheckedFrom(headIndex));
                adapter.setContacts(contacts);
                isTopLevel = true;
            } else {
                // Deeper levels show the arrow, take the title from the record below, and reload
                // by the left department's pid.
                fatherFragment.titleBar.setTitleComeBack(View.VISIBLE);
                //根据前一个记录得到title的文本
                String parentDeptName = backRecords.get(backDepth - 1).deptName;
                fatherFragment.titleBar.setTitleText(parentDeptName);
                backRecords.remove(backDepth);
                // The list is emptied at once; the task refills it and re-enables clicks when the
                // load ends.
                contacts.clear();
                //加载部门联系人
                new ContactLoadTask(loadingView, oId, pid).execute(1);
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void notifyFatherChanged() {
        // Without a father fragment there are no buttons to update.
        if (fatherFragment != null)
            fatherFragment.updateButtons();
    }

    /**
     * Handler() binds to the looper of the constructing thread; it is only used through post, so
     * posted work runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * Rebuilds every isChecked flag from the father's map, so changes made elsewhere show here;
     * entries stored with a null value still count as checked because only containsKey is tested.
     */
    public void refreshCheckState() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OrgContact contact : contacts) {
                    contact.isChecked = false;
                    if (fatherFragment.selectedContacts.containsKey(contact.id))
                        contact.isChecked = true;
                }
                adapter.setAllSelected(allCheckedFrom(headIndex));
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-registers only after onStop has nulled the receiver.
        if (broadcastManager != null && statusReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("Imm.LocalBroadCast.Action.OnlineInfo.UserStatus");
            statusReceiver = new StatusReceiver();
            broadcastManager.registerReceiver(statusReceiver, filter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Nulling the receiver keeps a second onStop from unregistering it again; onStart
        // registers it again.
        if (broadcastManager != null && statusReceiver != null) {
            broadcastManager.unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
    }

    /*组织结构的广播接收*/
    class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action string is also the key of the Bundle extra and of the parcelable inside
            // it; a missing one ends handling. headIndex is recomputed here and the update posted
            // to the handler.
            if (intent.getAction().equals("Imm.LocalBroadCast.Action.OnlineInfo.UserStatus")) {
                final Bundle extra = intent.getBundleExtra("Imm.LocalBroadCast.Action.OnlineInfo.UserStatus");
                if (extra == null)
                    return;

                final CallBackUserStatus uStatus = extra.getParcelable("Imm.LocalBroadCast.Action.OnlineInfo.UserStatus");
                if (uStatus == null)
                    return;
                headIndex = findHeadIndex();
                Logger.logInfo("NOTIFY", "BroadCastReceived UserStatus userId=" + uStatus.m_uid + " ,online=" + uStatus.m_online + " ,name=" + uStatus.m_nickName);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateUserStatus(uStatus);
                    }
                });
            }
        }
    }

    /*查询所有的在线状态*/
    public void requestOnlineStatus() {
        // Runs only when the preference m_bGkInno is 1; the snapshot lets the worker thread
        // iterate while the UI thread replaces contacts.
        if (prefs.getInt("m_bGkInno", 0) == 1) {
            final List<OrgContact> snapshot = new ArrayList<>(contacts);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONArray array = new JSONArray();

                        // Department rows are skipped and ids go out in batches of 300, each with
                        // a fresh request number; 650 people give batches of 300, 300 and 50.
                        for (int i = 0; i < snapshot.size(); ++i) {
                            if (snapshot.get(i).type == 0)
                                continue;
                            array.put(snapshot.get(i).id);
                            //query user online status,each 300 count for each query
                            if (array.length() >= 300) {
                                int msgId = NativeFuncs.nativeGetMsgId();
                                JSONObject jb = new JSONObject();
                                jb.put("reqNo", msgId);
                                jb.put("arrUserId", array);
                                NativeFuncs.nativeAskUserOnlineStatus(jb.toString());
                                // A 20 ms pause separates each full batch from the next.
                                Thread.sleep(20);
                                array = new JSONArray();
                            }
                        }

                        // The last partial batch is sent without a pause; any exception ends the
                        // requests silently.
                        if (array.length() > 0) {
                            JSONObject jb = new JSONObject();
                            jb.put("reqNo", NativeFuncs.nativeGetMsgId());
                            jb.put("arrUserId", array);
                            NativeFuncs.nativeAskUserOnlineStatus(jb.toString());
                        }
                    } catch (Exception e) {

                    }
                }
            }).start();
        }
    }

    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
    }

    private void setListEnabled(boolean isEnabled) {
        // Locks or unlocks both the title's back button and the list, so no navigation can start
        // during a load.
        fatherFragment.titleBar.setComeBackOnclickEnable(isEnabled);
        listView.setClickable(isEnabled);
        listView.setEnabled(isEnabled);
    }

    public void restoreChecked(ArrayList<Integer> contactIds) {
        // Ignored outside check mode or for an empty list.
        if (!checkMode || contactIds.size() <= 0)
            return;

        for (Integer id : contactIds) {
            // A null value marks the id as selected; checks elsewhere use containsKey, so the row
            // shows checked once loaded.
            fatherFragment.selectedContacts.put(id, null);//此时并没有用户的详细信息
        }
    }

    /**
     * 加载部门及用户
     */
    private void loadDepartment(int parentId, final List<OrgContact> dcContact, final Response result) {
        // Clears the caller's list first, so on failure it stays empty.
        dcContact.clear();

        Request request = new Request();
        request.context = context;
        request.requestUrl = R.string.imm_api_method_contacts_depart_get;
        request.jsonParser = new OrgContactParser();

        TreeMap<String, String> requestDataMap = new TreeMap<>();
        request.requestDataMap = requestDataMap;
        requestDataMap.put("userId", userId + "");
        // -2 means the top level: the request then carries no deptId.
        if (parentId != -2)
            requestDataMap.put("deptId", parentId + "");

        RequestSender requestSender = new RequestSender();
        // The callback stores status and message in the caller's Response and appends any data to
        // the caller's list.
        requestSender.send(request, new RequestSender.ResultCallback<List<OrgContact>>() {
            @Override
            public synchronized void onResult(List<OrgContact> data, int successCode, String message) {
                result.info = message;
                result.status = successCode;
                if (data != null)
                    dcContact.addAll(data);
            }
        });
    }

    class ContactLoadTask extends LoadingTask {
        int deptId;
        List<OrgContact> departContacts = new ArrayList<>();

        /**
         * Constructing the task already locks the UI and sets loading; the back arrow shows only
         * for department ids of 1 or more.
         */
        public ContactLoadTask(LoadingView loadingView, int orgId, final int deptId) {
            super(loadingView);
            this.deptId = deptId;
            setListEnabled(false);
            loading = true;
            if (deptId < 1)
                fatherFragment.titleBar.setTitleComeBack(View.GONE);
            else
                fatherFragment.titleBar.setTitleComeBack(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            Response response = new Response();
            // Loads into the task's own list; onPostExecute copies it on the UI thread.
            loadDepartment(deptId, departContacts, response);
            // Returns whatever status the callback has stored when send returns.
            return response.status;
        }

        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);
            // Runs on the UI thread, so replacing the shared list here cannot race the click
            // handlers.
            contacts.clear();
            contacts.addAll(departContacts);

            // Flags are rebuilt from the father's map, so people chosen in another department
            // appear checked here.
            for (OrgContact contact : contacts) {
                contact.isChecked = false;
                if (fatherFragment.selectedContacts.containsKey(contact.id))
                    contact.isChecked = true;
            }

            headIndex = findHeadIndex();
            // This path builds the adapter only if none exists yet.
            if (adapter == null) {
                adapter = new ContactOrgAdapter(context, contacts);
                adapter.setAllSelected(allCheckedFrom(headIndex));
                listView.setAdapter(adapter);
            } else {
                adapter.setAllSelected(allCheckedFrom(headIndex));
                adapter.setContacts(contacts);
            }
            // A new department always starts scrolled to the top.
            listView.smoothScrollToPosition(0);
            setListEnabled(true);

            String server1 = prefs.getString("join_et_server1", "");
            if (server1.indexOf("conference.example") <= 0)
                requestOnlineStatus();

            // Cleared last, so clicks stay blocked until the list, adapter and status request are
            // all in place.
            loading = false;
        }


    }

    /**
     * Returns false for an empty list or a start past the end; otherwise every row from start
     * onward except the user's own must be checked, so rows [self, checked] from 0 give true.
     */
    public boolean allCheckedFrom(int start) {
        if (contacts.size() == 0 || start >= contacts.size())
            return false;

        for (int i = start; i < contacts.size(); i++) {
            if (contacts.get(i).id == userId)
                continue;
            else if (!contacts.get(i).isChecked)
                return false;
        }
        return true;
    }

    public void initViews() {
        // Reads prefs and userId (0 when absent) and finds the father fragment; onCreateView runs
        // this before setupTitle and initData, which use them.
        prefs = PrefsHelper.getPreferences(context);
        userId = prefs.getInt("userId", 0);

        listView = rootView.findViewById(R.id.imm_constact_list);
        loadingView = rootView.findViewById(R.id.imm_loading);

        findFatherFragment();
    }

    public void clearChecked() {
        // Only local flags are cleared; the father's map is left as is.
        for (OrgContact contact : contacts) {
            if (contact.isChecked) {
                contact.isChecked = false;
            }
        }
        if (adapter != null) {
            adapter.setAllSelected(false);
            adapter.notifyDataSetChanged();
        }
    }

    public synchronized void updateUserStatus(CallBackUserStatus uStatus) {
        // Nothing happens when headIndex is past the end of the list.
        if (contacts.size() == 0 || headIndex >= contacts.size())
            return;

        // If the uid is not found, updateIndex stays at headIndex and nothing moves.
        int updateIndex = headIndex;

        for (int i = headIndex; i < contacts.size(); ++i) {
            if (contacts.get(i).id == uStatus.m_uid) {
                contacts.get(i).gk_online = uStatus.m_online;
                updateIndex = i;
                break;
            }
        }

        //加入队首头像的，要移到第一个位置
        OrgContact contact = contacts.get(updateIndex);
        // An online user after the head takes the head flag and moves to headIndex, shifting the
        // others down; with headIndex 2, a user at 5 moves to 2 and the former row 2 becomes row 3
        // without the flag. Users who go offline are not moved.
        if (contact.gk_online == 1 && updateIndex != headIndex) {//user online
            //先原来的位置取消
            contacts.get(headIndex).isSetUserHead = false;

            //将在线的人放到第一个位置
            contact.isSetUserHead = true;
            contacts.remove(updateIndex);//移除自己
            contacts.add(headIndex, contact);//加到队头
        }
        if (adapter != null) {
            adapter.setAllSelected(allCheckedFrom(headIndex));
            adapter.setContacts(contacts);
            Logger.logDebug("NOTIFY", "Notify UserStatus userId=" + uStatus.m_uid + " ,online=" + uStatus.m_online + " ,name=" + uStatus.m_nickName);
        }
    }

    private int findHeadIndex() {
        // The first flagged row wins; with none flagged the result is 0.
        int newIndex = 0;
        for (int i = 0; i < contacts.size(); ++i) {
            if (contacts.get(i).isSetUserHead) {
                newIndex = i;
                break;
            }
        }
        return newIndex;
    }

    private void setupTitle() {
        // Sets the top-level title to the root name, or the default title when that name is empty
        // or the server matches the marker, and hides the back arrow.
        fatherFragment.titleBar.setCommonTitle(0);

        String server1 = prefs.getString("join_et_server1", "");
        if (server1.indexOf("conference.example") > 0)
            fatherFragment.titleBar.setTitleText(R.string.imm_constact_org_title);
        else {
            String compName = fatherFragment.getRootName();
            if (ToastUtils.isEmpty(compName))//获取根目录名称失败
                fatherFragment.titleBar.setTitleText(R.string.imm_constact_org_title);
            else
                fatherFragment.titleBar.setTitleText(compName);//刚开始是公司名称
        }
        // Back clicks from the title bar are routed to backClickListener.
        fatherFragment.titleBar.setComeBackOnclickListener(backClickListener);
        fatherFragment.titleBar.setTitleComeBack(View.GONE);
    }
}
