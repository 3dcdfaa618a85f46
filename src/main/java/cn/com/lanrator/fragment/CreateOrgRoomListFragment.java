/*
 * Lists the meeting rooms that the signed-in user created and lets them join, share, invite people
 * to or delete each one. onCreateView builds the views and starts PermissionTask, which fetches
 * the user's rights and then runs RoomRefreshTask to load the rooms; pull-to-refresh runs
 * RoomListTask instead. Both tasks fetch through fetchRooms, keep only rooms whose creatId equals
 * myUserId, and copy them into the shared rooms list that the adapter shows. Swipe actions on a
 * row open the copy dialog, the share dialog, the invite screen or a delete flow, and a successful
 * delete is also pushed out through NativeFuncs to the users fetched for that room.
 */
package cn.com.lanrator.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.meeting.client.adapter.RoomListAdapter;
import app.server.api.OrgContactListParser;
import app.server.api.RemoveRoomParser;
import app.server.api.RoomListParser;
import app.meeting.client.parser.UserRuleParser;

import cn.com.lanrator.utils.CommonUtils;
import cn.com.lanrator.utils.DateUtils;
import cn.com.lanrator.utils.MeetingStarter;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.RequestSender2;
import cn.com.lanrator.utils.StringUtils;
import cn.com.lanrator.view.CustomListView;
import cn.com.lanrator.view.DialogHelper;
import cn.com.lanrator.view.LoadingView;
import cn.com.lanrator.view.ShareMeetingDialog;
import cn.com.lanrator.view.TitleBarView;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.OrgContact;
import cn.com.lanrator.vo.RemoveRoomVo;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.lanrator.vo.Room;
import cn.com.lanrator.vo.UserRule;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.belrelor.android.Natives.NativeFuncs;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.bravino.android.ActiveMeeting7.CreateOrgRoomActivity;
import com.bravino.android.ActiveMeeting7.CreateOrgRoomUserListActivity;
import com.bravino.android.ActiveMeeting7.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A fragment that depends on its host being a support-library activity: setupAdapter and the
 * footer click call getActivity(), and the QQ share casts context to Activity.
 */
public class CreateOrgRoomListFragment extends Fragment {
    private IWXAPI m_wxapi;
    /**
     * App id handed to Tencent.createInstance when a room is shared to QQ.
     */
    private String m_strTencentAppId = "YOUR_QQ_APP_ID";
    /**
     * App id used both to create the WeChat API object and to register the app before each WeChat
     * share.
     */
    private String m_strWxApiAppId = "YOUR_WECHAT_APP_ID";
    /**
     * Read from preferences in initViews (0 when absent), then sent as userId in every request and
     * compared with Room.creatId to decide which rooms are listed and who may delete them.
     */
    private int myUserId;
    private Context context;
    private CustomListView listView;
    /**
     * The list handed to the adapter; the tasks clear it, refill it or remove from it in place and
     * then call notifyDataSetChanged, so the adapter always sees this same object.
     */
    private List<Room> rooms = new ArrayList<>();
    private View rootView;
    private RoomListAdapter adapter;
    private LinearLayout footerLayout;
    private View footerView;
    private TextView profileView;
    private TextView roomNameView;
    private SharedPreferences prefs;

    private String enterpriseName;
    private String loginName;
    private String password;
    private String nickname;

    private LoadingView loadingView;
    private TitleBarView titleBar;
    /**
     * Starts as a default rule and is replaced by fetchUserRule only when the server returns a
     * non-null rule; refreshPermissionView reads it.
     */
    private UserRule userRule = new UserRule();

    // room whose info dialog is shown once the room list has been loaded
    private int m_nPendingRoomId = 0;
    /**
     * A value of 0 or less turns the lookup off; RoomRefreshTask opens the info dialog only for a
     * room whose roomId equals a positive pending id.
     */
    public void setPendingRoomId(int roomId) { m_nPendingRoomId = roomId; }
    public int getPendingRoomId() { return m_nPendingRoomId; }

    private View textFooterView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is taken from the activity before any helper runs, since initViews reads
        // preferences and the swipe menu reads strings through it.
        context = getActivity();
        rootView = inflater.inflate(R.layout.imm_fragment_join_list, null);
        footerView = inflater.inflate(R.layout.imm_create_list_item_footer, null);

        textFooterView = inflater.inflate(R.layout.imm_create_list_item_textviewfooter, null);

        // Order matters: initViews finds footerLayout and profileView inside the footers inflated
        // above, setupListeners then attaches to them, and setupAdapter starts the loading task
        // last.
        initViews();
        initTitleBar();

        setupListeners();
        setupAdapter();
        return rootView;
    }

    /**
     * Base64.encodeToString with flag 0 (DEFAULT) breaks the output into lines of 76 characters
     * and ends it with a newline, which is why the share links strip "\n" from the result; for
     * example, 100 input bytes encode to 136 characters split over two lines.
     */
    public static String encodeBase64(String str){
        String encodeStr="";
        try {
            byte[] bytes=str.getBytes("UTF-8");
            encodeStr= Base64.encodeToString(bytes,0);
            return encodeStr;
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the trace is printed and an empty string is returned.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Called only from RoomRefreshTask.onPostExecute, after the first load; footerView is added as
     * selectable so its click reaches the listener set on footerLayout.
     */
    private void addFooterViews(){
        listView.addFooterView(footerView, null, true);

        listView.addFooterView(textFooterView);
    }

    /**
     * Besides finding views, this caches the account fields that joinRoom and the share text use
     * later, and installs the swipe menu before the adapter is set.
     */
    private void initViews() {
        listView = (CustomListView) rootView.findViewById(R.id.imm_lv_join_roomList);
        loadingView = (LoadingView) rootView.findViewById(R.id.imm_loading);

        titleBar = (TitleBarView) rootView.findViewById(R.id.imm_title_bar);
        footerLayout = (LinearLayout) footerView.findViewById(R.id.imm_create_list_item_footer_layout);
        profileView = (TextView) footerView.findViewById(R.id.imm_create_list_item_others_info);
        roomNameView = (TextView) textFooterView.findViewById(R.id.imm_create_item_room_name);

        prefs = PrefsHelper.getPrefs(context);
        myUserId = prefs.getInt("userId",0);
        enterpriseName = prefs.getString("enterprisename", "");
        loginName = prefs.getString("loginname", "");
        password = prefs.getString("password", "");
        nickname = prefs.getString("nickname", "");
        prefs.getString("join_et_server1", "");

        roomNameView.setText(R.string.imm_create_room_ts_active);

        // The swipe menu reads prefs, so it is installed only after prefs has been assigned above.
        setupSwipeMenu();
    }

    private void initTitleBar(){
        titleBar.setCommonTitle(0);
        titleBar.setTitleText(R.string.imm_create_room_title);
    }

    /**
     * Wires the adapter to the shared rooms list, hooks pull-to-refresh to RoomListTask and starts
     * PermissionTask, which in turn triggers the first room load.
     */
    private void setupAdapter(){
        adapter = new RoomListAdapter(context,rooms);
        if (adapter != null){
            adapter.setFragmentManager(getActivity().getSupportFragmentManager());
        }
        listView.setAdapter(adapter);

        // Each pull starts a fresh RoomListTask; its argument is not read by doInBackground.
        listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            public void onRefresh() {
                new RoomListTask().execute(0);
            }
        });

        profileView.setText(R.string.imm_create_room_profile);

        // Loading more is turned off because the whole room list comes back in one request.
        listView.setCanLoadMore(false);

        // The rooms are not fetched directly here; PermissionTask loads them only after the rights
        // request returns status 200.
        new PermissionTask().execute(0);


    }

    private void setupListeners() {
        // Creating a new room opens the create screen and finishes the host activity, so this list
        // is rebuilt, and reloaded, when the user comes back.
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CreateOrgRoomActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows that are not room rows, such as the footers, are expected to report id -1
                // and are ignored.
                if(id == -1){
                  return;
                } else {
                    // The item id is used as the index into rooms, so the adapter's item ids must
                    // equal list positions.
                    Room room = rooms.get((int)id);
                    if (room == null) {
                        return;
                    }
                    // Marks the user as this room's role 1 before joining; joinRoom passes
                    // userRole on as MeetingInfo.userType.
                    room.userRole = 1;

                    // Only timed rooms are checked; a permanent room, or one with an empty start
                    // time, is joined at once.
                    if(room.isPermanent == 0){
                        if (CommonUtils.isNullOrEmpty(room.startTime)) {
                        } else {
                            long st = 0;

                            // The number of ':' pieces picks the parser: "yyyy-MM-dd HH:mm:ss"
                            // splits into 3 parts, "yyyy-MM-dd HH:mm" into 2; any other form
                            // leaves st at 0, which never counts as the future.
                            String [] s = room.startTime.split(":");
                            if(s.length == 3) {
                                st = DateUtils.parseDateTimeSeconds(room.startTime);
                            } else if(s.length == 2) {
                                st = DateUtils.parseDateWithPattern(room.startTime, "yyyy-MM-dd HH:mm");
                            }

                            // A start time later than now blocks the join and shows a toast that
                            // holds the room's start and end times.
                            if (st > System.currentTimeMillis()) {
                                CommonUtils.showToast(context, context.getString(R.string.imm_join_room_item_time_arrived1)+"\n"+context.getString(R.string.imm_join_room_item_time_arrived2)+room.startTime+"\n"+context.getString(R.string.imm_join_room_item_time_arrived3)+room.endTime);
                                return;
                            }
                        }
                    }

                    joinRoom(room);
                }
            }
        });
    }

    /**
     * Builds the swipe buttons for each row: copy/share (id 0), invite (id 1, only when the
     * contact module is enabled) and delete (id 2).
     */
    private void setupSwipeMenu(){

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem copyInfoItem = new SwipeMenuItem(context.getApplicationContext());
                copyInfoItem.setId(0);
                copyInfoItem.setBackground(new ColorDrawable( Color.rgb(0xf7, 0xbb, 0x2b)));
                copyInfoItem.setWidth(CommonUtils.dipToPx(context, 90.0F));
                copyInfoItem.setTitle(context.getString(R.string.imm_create_room_list_item_copyinfo_share));
                copyInfoItem.setTitleSize(18);
                copyInfoItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(copyInfoItem);

                // 是否具有通讯录权限
                boolean isSupportContact = prefs.getBoolean("is_support_contact_module", true);
                // The preference defaults to true, so the invite button appears unless the flag is
                // stored as false.
                if (isSupportContact){
                    // 邀请
                    SwipeMenuItem shareItem = new SwipeMenuItem(context.getApplicationContext());
                    shareItem.setId(1);
                    shareItem.setBackground(new ColorDrawable( Color.rgb(0xc9, 0xc9, 0xce)));
                    shareItem.setWidth(CommonUtils.dipToPx(context, 90.0F));
                    shareItem.setTitle(context.getString(R.string.imm_create_room_list_item_invite));
                    shareItem.setTitleSize(18);
                    shareItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(shareItem);
                }

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(context.getApplicationContext());
                // Ids, not positions, identify the actions, because the invite button may be
                // missing.
                deleteItem.setId(2);
                // set item background
                deleteItem.setBackground(new ColorDrawable( Color.rgb(0xf9, 0x3f, 0x25)));
                // set item width
                deleteItem.setWidth(CommonUtils.dipToPx(context, 90.0F));
                // set item title
                deleteItem.setTitle(context.getString(R.string.imm_create_room_list_item_delete));
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);

            }
        };
        // set creator
        listView.setMenuCreator(creator);

        // listener item click event
        listView.setSwipeDirection(1);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // A missing menu or item falls through to return false without doing anything.
                if (null == menu || menu.getMenuItem(index) == null){

                }else {
                    // position indexes the same rooms list the adapter shows, so the row and the
                    // room stay in step.
                    final Room room = rooms.get(position);
                    if (room == null){
                        CommonUtils.showToast(context, R.string.imm_create_room_list_item_get_error, 0);
                        return false;
                    }
                    // Switching on the item id keeps actions stable when the invite button is
                    // absent: then delete sits at index 1 but still has id 2.
                    switch (menu.getMenuItem(index).getId()) {

                        case 0:
                            PrefsHelper.getSdkString(prefs, "iactive_phone_version_type");
                            // All package names but one get the copy dialog (empty title, so the
                            // default title is used, mode 0); that one package goes straight to
                            // the share dialog.
                            if (!context.getPackageName().equals("com.jaldevel.android.ActiveMeeting7") ) {
                                showCopyInfoDialog(room,"",0);
                            } else {
                                shareRoom(room);
                            }
                            break;

                        case 1:
                            // An empty contact map is passed so the user list screen starts with
                            // no one selected, while the other extras tell it to invite into this
                            // existing room.
                            HashMap<Integer,OrgContact> userContacts = new HashMap<Integer, OrgContact>();

                            Intent intent = new Intent(context, CreateOrgRoomUserListActivity.class);
                            intent.putExtra("imm.create.org_room.info_user",userContacts);
                            intent.putExtra("imm.create.room.go.on.invite.user",true);
                            intent.putExtra("imm.create.room.go.on.invite.roomid",room.roomId);
                            intent.putExtra("imm.create.room.info.go.on.invite",room);
                            startActivity(intent);
                            break;
                        case 2:
                            // Only the room's creator may delete it; anyone else gets the same
                            // toast as a 401 reply from the server.
                            if (room.creatId == myUserId) {
                                DialogHelper.AlertDialogBuilder abuilder = new DialogHelper.AlertDialogBuilder(context);
                                abuilder.setTitle(R.string.imm_comm_dialog_title);
                                abuilder.setMessage(R.string.imm_create_room_delete_tip);
                                abuilder.setPositiveButton(R.string.imm_tv_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The delete request runs only after the user confirms in
                                        // the dialog.
                                        new RemoveRoomTask().execute(room);
                                        dialog.dismiss();
                                    }
                                });
                                abuilder.setNegativeButton(R.string.imm_tv_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                abuilder.create().show();
                            }else{
                                CommonUtils.showToast(context, R.string.imm_create_room_list_item_remove_error_401, 0);
                            }
                            break;
                    }
                }
                // Every path through this handler returns false.
                return false;
            }
        });
    }

    /**
     * Fetches the members of a room and replaces userIds with their contact ids; RemoveRoomTask
     * calls it so that notifyRoomRemoved has recipients.
     */
    private void loadRoomUserIds(final int roomId){

        Request request = new Request();
        request.context = context;
        request.requestUrl = R.string.imm_api_method_room_prem;
        request.jsonParser = new OrgContactListParser();

        TreeMap<String,String> paramsMap = new TreeMap<String, String>();

        paramsMap.put("roomId",roomId+"");
        request.requestDataMap = paramsMap;
        new RequestSender2().sendRequestWithCallback(request, new RequestSender2.ResponseCallback<List<OrgContact>>() {
            @Override
            public void onResponse(List<OrgContact> result, int status, String message) {
                // The list is cleared first, so an empty or null reply leaves no ids from an
                // earlier room behind.
                userIds.clear();
                if (result != null && result.size() > 0) {
                    for(OrgContact contact : result){
                        userIds.add(contact.id);
                    }
                }
            }
        });
    }

    /**
     * Shared between loadRoomUserIds, which fills it, and RemoveRoomTask.onPostExecute, which
     * passes it to notifyRoomRemoved.
     */
    private List<Integer> userIds = new ArrayList<Integer>();

    /**
     * Runs on pull-to-refresh: fetches the rooms in the background and, on status 200, replaces
     * the fragment's list with the rooms this user created.
     */
    private class RoomListTask extends AsyncTask<Integer, Integer, List<Room>> {
        private int status;
        /**
         * A task-local list that shadows the fragment field; onPostExecute reaches the shown list
         * through CreateOrgRoomListFragment.this.
         */
        private List<Room> rooms = new ArrayList<Room>();
        @Override
        protected List<Room> doInBackground(Integer... params) {
            Response response = new Response();
            fetchRooms(rooms, response);

            // status is read right after fetchRooms returns, so only what the callback has set by
            // then is seen.
            status = response.status;
            return rooms;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<Room> result) {
            super.onPostExecute(result);
            // -1 is treated as a network failure and only produces a toast; the list is left as it
            // was.
            if (status == -1) {
                CommonUtils.showToast(context, context.getString(R.string.imm_net_error));
            }
            if (result != null) {
                // Only a 200 reply replaces the list; any other status keeps the rooms already
                // shown.
                if (status == 200) {
                    CreateOrgRoomListFragment.this.rooms.clear();
                    for (Room room : result) {
                        if (room.creatId == myUserId)
                        {
                            CreateOrgRoomListFragment.this.rooms.add(room);
                        }
                    }
                }
            }
            // These run whatever the status, so the refresh indicator and loading view always
            // stop.
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();

            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the user's id to the host-room request and copies the reply into the caller's list and
     * Response, so both refresh tasks share one fetch path and differ only in what they do
     * afterwards.
     */
    private void fetchRooms(final List<Room> roomList, final Response result) {
        Request request = new Request();
        request.context = this.context;
        request.requestUrl = R.string.imm_api_method_host_room_get;
        request.jsonParser = new RoomListParser();

        TreeMap<String,String> paramsMap = new TreeMap<String, String>();

        paramsMap.put("userId", "" + myUserId);
        request.requestDataMap = paramsMap;
        new RequestSender2().sendRequestWithCallback(request, new RequestSender2.ResponseCallback<List<Room>>() {
            @Override
            public void onResponse(List<Room> rooms, int status, String message) {
                // status and message are set even when the room list is null, letting callers tell
                // a failed request from an empty one.
                result.info = message;
                result.status = status;
                if (rooms != null) {
                    roomList.addAll(rooms);
                }
            }
        });
    }
    /**
     * 验证权限
     */
    private class PermissionTask extends AsyncTask<Integer,Integer,Integer>{

        /**
         * PermissionTask (the "验证权限" task) asks for the user's rights first; its result is the
         * request status, and only a 200 leads on to refreshPermissionView and the first room
         * load.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            Response r = new Response();
            fetchUserRule(r);
            // fetchUserRule stores the status in r.result, which is returned here as the task's
            // value.
            return (Integer)r.result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (200 == integer){
                refreshPermissionView();
                // The room load is chained here, so rights are known before any room is shown; on
                // any other status no rooms or footers are loaded.
                new RoomRefreshTask(loadingView).execute(0);
            }else{
                CommonUtils.showToast(context, context.getString(R.string.imm_get_data_from_fail));
            }

        }
    }

    /**
     * The first room load, passing loadingView to LoadingAsyncTask; besides filling the list it
     * opens the info dialog for a pending room id.
     */
    private class RoomRefreshTask extends LoadingAsyncTask{
        List<Room> rooms = new ArrayList<Room>();
        public RoomRefreshTask(LoadingView loadingView) {
            super(loadingView);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            Response r = new Response();
            // Returns the status the fetch callback stored; the rooms themselves arrive in the
            // task's own list.
            fetchRooms(rooms, r);
            return r.status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // -1 shows a network error toast; the footers below are still added.
            if (integer == -1) {
                CommonUtils.showToast(context, context.getString(R.string.imm_net_error));
            }
            if (integer == 200) {
                Room room = null;
                CreateOrgRoomListFragment.this.rooms.clear();
                for (Room r : rooms) {
                    if (r.creatId == myUserId)
                    {
                        // The list was cleared above, so a view built again lists each room once.
                        CreateOrgRoomListFragment.this.rooms.add(r);
                    }
                    // The pending-id match is checked on every fetched room, not only on the ones
                    // this user created.
                    if ( getPendingRoomId() > 0 && getPendingRoomId() == r.roomId )
                    {
                        room = r;
                    }
                }
                if ( null != room ) {
                    // Mode 0 makes the dialog's button copy the text; mode 1 makes it open the
                    // share dialog, used for one package name.
                    if ( !context.getPackageName().equals("com.jaldevel.android.ActiveMeeting7") ) {
                        showCopyInfoDialog(room, context.getString(R.string.imm_create_room_list_item_copyinfo_share),0);
                    }
                    else {
                        showCopyInfoDialog(room, context.getString(R.string.imm_create_room_list_item_copyinfo_share),1);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            // Footers are added once per first load, whatever its status.
            addFooterViews();
        }
    }

    // 删除房间
    class RemoveRoomTask extends AsyncTask<Room,Void,RemoveRoomVo>{

        /**
         * Kept from doInBackground so onPostExecute knows which room to drop from the list.
         */
        private Room room;

        @Override
        protected RemoveRoomVo doInBackground(Room... params) {
            this.room = params[0];
            // Member ids are requested before the delete request, so userIds is filled by the time
            // onPostExecute hands it to notifyRoomRemoved.
            loadRoomUserIds(room.roomId);

            final Response roomResponse = new Response();
            Request request = new Request();
            request.context = context;
            request.requestUrl = R.string.imm_api_method_remove_create_room;
            request.jsonParser = new RemoveRoomParser();

            TreeMap<String, String> paramsMap = new TreeMap<String, String>();
            request.requestDataMap = paramsMap;
            paramsMap.put("roomId",""+params[0].roomId);
            paramsMap.put("userId",""+myUserId);
            // The room and the requesting user are both sent; the callback stores the reply only
            // when the status is 200.
            new RequestSender2().sendRequestWithCallback(request, new RequestSender2.ResponseCallback<RemoveRoomVo>() {
                @Override
                public void onResponse(RemoveRoomVo result, int status, String message) {
                    if (status==200) {
                        roomResponse.result = result;
                        roomResponse.status = status;
                        roomResponse.info = message;
                    }
                }
            });

            // Stays null unless a 200 reply was stored, which makes onPostExecute do nothing.
            return (RemoveRoomVo)roomResponse.result;
        }

        @Override
        protected void onPostExecute(RemoveRoomVo result) {
            super.onPostExecute(result);
            if(result == null){
                return;
            }

            int recode = result.recode;
            // recode comes from the server's body, not the HTTP status: 200 removes the room, 400,
            // 401 and 500 each show their own toast, and any other value is ignored.
            if (recode == 200){
                notifyRoomRemoved(userIds,room.roomId);

                CommonUtils.showToast(context, R.string.imm_create_room_list_item_remove_success, 0);
                // room is the same object that the swipe handler took from rooms, so it is removed
                // from the shown list.
                rooms.remove(room);
                adapter.notifyDataSetChanged();
            }else if(recode == 400){
                CommonUtils.showToast(context, R.string.imm_create_room_list_item_remove_error_400, 0);
            }else if(recode == 401){
                CommonUtils.showToast(context, R.string.imm_create_room_list_item_remove_error_401, 0);
            }else if(recode == 500){
                CommonUtils.showToast(context, R.string.imm_create_room_list_item_remove_error_500, 0);
            }
        }
    }

    /**
     * Shows the room's details in a dialog; the positive button either copies a longer version of
     * the text to the clipboard (nMode 0) or opens the share dialog (nMode 1).
     */
    public void showCopyInfoDialog(final Room room,String sDialogTitle, final int nMode){
        String sDialogTitle1 = sDialogTitle;
        // An empty or null title falls back to the default copy/share title, which also becomes
        // the positive button's label.
        if ( CommonUtils.isNullOrEmpty(sDialogTitle) ) {
            sDialogTitle1 = context.getString(R.string.imm_create_room_list_item_copyinfo_share);
        }


        if (room == null){
            return;
        }

        String sCopyInfoHint = "";

        // Everything from here on is inside one try block, so any exception while parsing times or
        // building the text is printed and no dialog appears.
        try {
            long stime = 0;
            // Each time is parsed by its number of ':' pieces, as in the item click handler; an
            // unparsed time stays 0.
            String [] s1 = room.startTime.split(":");
            if(s1.length == 3) {
                stime = DateUtils.parseDateTimeSeconds(room.startTime);
            } else if(s1.length == 2) {
                stime = DateUtils.parseDateWithPattern(room.startTime, "yyyy-MM-dd HH:mm");
            }

            long etime = 0;
            String [] s2 = room.endTime.split(":");
            if(s2.length == 3) {
                etime = DateUtils.parseDateTimeSeconds(room.endTime);
            } else if(s2.length == 2) {
                etime = DateUtils.parseDateWithPattern(room.endTime, "yyyy-MM-dd HH:mm");
            }

            // The length is worked out in milliseconds and then cut to whole hours: 9,000,000 ms
            // is 9,000 s, 150 min, and so 2 hours.
            long timelen = etime - stime;

            boolean bLongTimeLen = false;
            int nHours = (int)(timelen/1000/60/60);
            long nSeconds = timelen/1000/60;
            // bLongTimeLen hides the duration line: it is set for a permanent room whose length
            // rounds to 0 hours and for any room over 24 hours, so 30 hours is left out while a
            // 0-hour timed room shows "0".
            if (nHours == 0 )
            {
                if (room.isPermanent == 1)
                {
                    bLongTimeLen = true;
                }
            } else if(nHours > 24)
            {
                bLongTimeLen = true;
            }

            sCopyInfoHint = context.getString(R.string.imm_create_room_list_item_copyinfo_hint);
            String sDownloadHintFormat = context.getString(R.string.imm_create_room_list_item_download_hint);
            String sDownloadHintUrl = "";
            String sSrvIp = "";
            // The texts depend on the package name: one package gets its own hint and download
            // link, a second gets that hint with no link, and every other package also shows the
            // server address from "mcu_ip".
            if ( context.getPackageName().equals("com.bravino.android.ActiveMeeting7") ) {
                sCopyInfoHint = context.getString(R.string.imm_create_room_list_item_copyinfo_liveuc_hint);
                sDownloadHintFormat = context.getString(R.string.imm_create_room_list_item_download_liveuc_hint);
                sDownloadHintUrl = context.getString(R.string.imm_create_room_list_item_download_url_liveuc_org);
            }
            else if ( context.getPackageName().equals("com.gallelor.android.ActiveMeeting7") ) {
                sCopyInfoHint = context.getString(R.string.imm_create_room_list_item_copyinfo_liveuc_hint);
                sDownloadHintFormat = context.getString(R.string.imm_create_room_list_item_download_liveuc_hint);
            }
            else
            {
                sSrvIp = prefs.getString("mcu_ip", "");
                sSrvIp = context.getString(R.string.imm_create_room_list_item_copyinfo_mcuip)+sSrvIp;

                // For the other packages, the link is chosen by the stored version type: "cug"
                // gets its own URL, anything else gets the default one.
                if (PrefsHelper.getSdkString(prefs, "iactive_phone_version_type").equals("cug"))
                    sDownloadHintUrl = context.getString(R.string.imm_create_room_list_item_download_url_cug);
                else
                    sDownloadHintUrl = context.getString(R.string.imm_create_room_list_item_download_url);
            }

            String sDownloadHint = sDownloadHintFormat;
            // The text shown in the dialog ends with the copy hint.
            final String sMsgInfo = nickname + context.getString(R.string.imm_create_room_list_item_copyinfo_title) + "\n"
                    + context.getString(R.string.imm_create_room_list_item_copyinfo_roomname) + room.roomName + "\n"
                    + context.getString(R.string.imm_create_room_list_item_copyinfo_room_starttime) + room.startTime
                    + (bLongTimeLen ? "" : ("\n" + context.getString(R.string.imm_create_room_list_item_copyinfo_room_timelen) + "" + nHours + context.getString(R.string.imm_create_room_list_item_copyinfo_room_timelen2)))
                    + "\n" + context.getString(R.string.imm_create_room_list_item_copyinfo_roomid) + room.roomId + "\n"
                    + context.getString(R.string.imm_create_room_list_item_copyinfo_roompwd) + room.roomPass
                    + (CommonUtils.isNullOrEmpty(sSrvIp) ? "": ("\n"+ sSrvIp)) + "\n"
                    + sCopyInfoHint;

            // The copied text has the same fields as the dialog text but ends with the download
            // hint and link instead of the copy hint; shareRoom builds both texts the same way, so
            // the two should be kept matching.
            final String sCopyToClipBoardInfo = nickname + context.getString(R.string.imm_create_room_list_item_copyinfo_title) + "\n"
                    + context.getString(R.string.imm_create_room_list_item_copyinfo_roomname) + room.roomName + "\n"
                    + context.getString(R.string.imm_create_room_list_item_copyinfo_room_starttime) + room.startTime
                    + (bLongTimeLen ? "" : ("\n" + context.getString(R.string.imm_create_room_list_item_copyinfo_room_timelen) + "" + nHours + context.getString(R.string.imm_create_room_list_item_copyinfo_room_timelen2)))
                    + "\n" + context.getString(R.string.imm_create_room_list_item_copyinfo_roomid) + room.roomId + "\n"
                    + context.getString(R.string.imm_create_room_list_item_copyinfo_roompwd) + room.roomPass
                    + (CommonUtils.isNullOrEmpty(sSrvIp) ? "": ("\n"+ sSrvIp)) + "\n"
                    + sDownloadHint + "\n"
                    + sDownloadHintUrl;

            DialogHelper.AlertDialogBuilder abuilder = new DialogHelper.AlertDialogBuilder(context);
            abuilder.setCancelable(true);
            abuilder.setTitle(sDialogTitle1);
            abuilder.setMessage(sMsgInfo);

            PrefsHelper.getSdkString(prefs, "iactive_phone_version_type");
            abuilder.setPositiveButton(sDialogTitle1, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    // In mode 0 the text goes to the clipboard as plain text and the dialog
                    // closes; in mode 1 shareRoom opens its own dialog.
                    if (nMode==0) {
                        ClipboardManager cbManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cbManager.setPrimaryClip(ClipData.newPlainText("Label", sCopyToClipBoardInfo));
                        CommonUtils.showToast(context, R.string.imm_create_room_list_item_copyinfo_copy_hint, 0);
                        dialog.dismiss();
                    } else if (nMode==1) {
                        shareRoom(room);
                    }

                }
            });

            abuilder.setNegativeButton(context.getString(R.string.imm_org_create_room_comeback), new DialogInterface.OnClickListener() {


                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            abuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the rule that PermissionTask fetched: a canMt of 0 disables creating rooms by making
     * the footer unclickable and swapping its text.
     */
    public void refreshPermissionView() {
        if (userRule != null && userRule.getCanMt() == 0) {
            // setOnClickListener in setupListeners had made the footer clickable; this runs later,
            // after the rights reply, so it turns that off.
            footerLayout.setClickable(false);
            profileView.setText(R.string.imm_create_room_no_perm);
        } else {
            profileView.setText(R.string.imm_create_room_profile);
        }
        userRule.getCanMixScreen();
    }

    /**
     * Requests the user's rights; the callback copies the status into both result and status and
     * keeps the returned rule in the userRule field.
     */
    private void fetchUserRule(final Response result){
        Request request = new Request();
        request.context = context;
        request.requestUrl = R.string.imm_api_method_org_user_cancmt;
        request.jsonParser = new UserRuleParser();

        TreeMap<String,String> paramMap = new TreeMap<String, String>();
        paramMap.put("userId",myUserId+"");
        request.requestDataMap = paramMap;

        new RequestSender2().sendRequestWithCallback(request, new RequestSender2.ResponseCallback<UserRule>() {
            @Override
            public void onResponse(UserRule innerUserRule, int status, String message) {
                   result.result = status;
                   result.status = status;
                   result.info = message;
                   // A null rule leaves the previous or default rule in place, so
                   // refreshPermissionView still has one to read.
                   if (innerUserRule != null){
                       userRule = innerUserRule;
                   }
            }
        });
    }

    /**
     * Builds MeetingInfo from the room and the stored account and starts the meeting; nothing
     * starts when no server address is stored.
     */
    private void joinRoom(Room room) {
        MeetingStarter meetingStarter = new MeetingStarter();
        MeetingInfo mi = new MeetingInfo();

        mi.srvIP = prefs.getString("mcu_ip", "");
        if ( CommonUtils.isNullOrEmpty(mi.srvIP)) {
            CommonUtils.showToast(context,R.string.imm_join_other_srvip_isnull, 0);
            return;
        }

        mi.roomId = room.roomId;
        mi.roompass = room.roomPass;

        mi.nickname = prefs.getString("nickname", "");
        // With an enterprise name present, the org login name replaces loginName, and the field
        // stays changed for later joins.
        if (StringUtils.isNotBlank(enterpriseName)) {

            mi.enterprisename = enterpriseName;
            loginName = prefs.getString("orgloginname", "");
        }
        mi.isAnonymous = 0;
        mi.username = loginName;
        mi.userpass = password;

        // When no nickname is stored, the room's host name is used instead.
        if (mi.nickname == null || "".equals(mi.nickname))
            mi.nickname = room.hostName;
        mi.userType = room.userRole;
        meetingStarter.setRoom(room);
        meetingStarter.startMeeting(context, mi);
    }

    /**
     * Builds the same two texts as showCopyInfoDialog and opens the share dialog, whose buttons
     * send a join link to QQ or WeChat, reopen the copy dialog, or cancel.
     */
    public void shareRoom(Room room){
        final Room room1 = room;
        if (room == null){
            return;
        }

        // These time and duration steps repeat the ones in showCopyInfoDialog, with the same
        // parsing rules and the same bLongTimeLen cases.
        long stime = 0;
        String [] s1 = room.startTime.split(":");
        if(s1.length == 3) {
            stime = DateUtils.parseDateTimeSeconds(room.startTime);
        } else if(s1.length == 2) {
            stime = DateUtils.parseDateWithPattern(room.startTime, "yyyy-MM-dd HH:mm");
        }

        long etime = 0;
        String [] s2 = room.endTime.split(":");
        if(s2.length == 3) {
            etime = DateUtils.parseDateTimeSeconds(room.endTime);
        } else if(s2.length == 2) {
            etime = DateUtils.parseDateWithPattern(room.endTime, "yyyy-MM-dd HH:mm");
        }

        long timelen = etime - stime;

        boolean bLongTimeLen = false;
        int nHours = (int)(timelen/1000/60/60);
        if (nHours == 0 )
        {
            if (room.isPermanent == 1)
            {
                bLongTimeLen = true;
            }
        } else if(nHours > 24)
        {
            bLongTimeLen = true;
        }

        String sCopyInfoHint = context.getString(R.string.imm_create_room_list_item_copyinfo_hint);
        String sDownloadHintFormat = context.getString(R.string.imm_create_room_list_item_download_hint);
        String sDownloadHintUrl = "";
        String sSrvIp = "";
        if ( context.getPackageName().equals("com.bravino.android.ActiveMeeting7") ) {
            sCopyInfoHint = context.getString(R.string.imm_create_room_list_item_copyinfo_liveuc_hint);
            sDownloadHintFormat = context.getString(R.string.imm_create_room_list_item_download_liveuc_hint);
            sDownloadHintUrl = context.getString(R.string.imm_create_room_list_item_download_url_liveuc_org);
        }
        else if ( context.getPackageName().equals("com.gallelor.android.ActiveMeeting7") ) {
            sCopyInfoHint = context.getString(R.string.imm_create_room_list_item_copyinfo_liveuc_hint);
            sDownloadHintFormat = context.getString(R.string.imm_create_room_list_item_download_liveuc_hint);
        }
        else
        {
           sSrvIp = prefs.getString("mcu_ip", "");
           sSrvIp = context.getString(R.string.imm_create_room_list_item_copyinfo_mcuip)+sSrvIp;

            if (PrefsHelper.getSdkString(prefs, "iactive_phone_version_type").equals("cug"))
                sDownloadHintUrl = context.getString(R.string.imm_create_room_list_item_download_url_cug);
            else
                sDownloadHintUrl = context.getString(R.string.imm_create_room_list_item_download_url);
        }
        String sDownloadHint = sDownloadHintFormat;

        final String sMsgInfo = nickname + context.getString(R.string.imm_create_room_list_item_copyinfo_title) + "\n"
                + context.getString(R.string.imm_create_room_list_item_copyinfo_roomname)+room.roomName + "\n"
                + context.getString(R.string.imm_create_room_list_item_copyinfo_room_starttime)+room.startTime
                +(bLongTimeLen ? "" : ("\n" + context.getString(R.string.imm_create_room_list_item_copyinfo_room_timelen) + "" + nHours + context.getString(R.string.imm_create_room_list_item_copyinfo_room_timelen2)))
                +"\n" + context.getString(R.string.imm_create_room_list_item_copyinfo_roomid)+room.roomId+ "\n"
                + context.getString(R.string.imm_create_room_list_item_copyinfo_roompwd)+room.roomPass
                + (CommonUtils.isNullOrEmpty(sSrvIp) ? "": ("\n"+ sSrvIp)) + "\n"
                + sCopyInfoHint;

        final String sCopyToClipBoardInfo = nickname + context.getString(R.string.imm_create_room_list_item_copyinfo_title) + "\n"
                + context.getString(R.string.imm_create_room_list_item_copyinfo_roomname)+room.roomName + "\n"
                + context.getString(R.string.imm_create_room_list_item_copyinfo_room_starttime)+room.startTime
                +(bLongTimeLen ? "" : ("\n" + context.getString(R.string.imm_create_room_list_item_copyinfo_room_timelen) + "" + nHours + context.getString(R.string.imm_create_room_list_item_copyinfo_room_timelen2)))
                +"\n" + context.getString(R.string.imm_create_room_list_item_copyinfo_roomid)+room.roomId+ "\n"
                + context.getString(R.string.imm_create_room_list_item_copyinfo_roompwd)+room.roomPass
                + (CommonUtils.isNullOrEmpty(sSrvIp) ? "": ("\n"+ sSrvIp)) + "\n"
                + sDownloadHint + "\n"
                + sDownloadHintUrl;

        // The dialog is created without arguments; each action goes through the listener set
        // below.
        ShareMeetingDialog dlg = ShareMeetingDialog.newInstance(context, null);

        final ShareMeetingDialog fdlg = dlg;
        // fdlg is a final copy of the dialog, so the anonymous listener can close it.
        dlg.setShareListener(new ShareMeetingDialog.ShareListener() {
            @Override
            public void onQqShare() {
                Tencent tencentAPI = Tencent.createInstance(m_strTencentAppId, context.getApplicationContext());
                Bundle params = new Bundle();
                // The bundle carries the share type, title, summary, link and app name; the
                // summary is the dialog text, not the clipboard text.
                params.putInt("req_type", 1);
                params.putString("title", context.getString(R.string.imm_iactive_name));
                params.putString("summary", sMsgInfo);

                String sSrvIp = prefs.getString("mcu_ip", "");
                String sMcuPort = prefs.getString("mcu_port", "");
                String startMeetingUrl = "";
                if (sSrvIp.equals("master.vendor.example") )
                {
                    startMeetingUrl = "http://cloud.vendor.example/startmeeting?info=" + encodeBase64("SrvIP=iactive&app=1&auto=&AnonymousUser=1" + "&RoomID=" + room1.roomId + "&ClassPwd=" + room1.roomPass).replace("\n","");
                }
                else if (sSrvIp.equals("mcu.vendor.example") )
                {
                    startMeetingUrl = "http://" + sSrvIp + "/acenter/startmeeting?info=" + encodeBase64("SrvIP=&app=1&AnonymousUser=1" + "&RoomID=" + room1.roomId + "&ClassPwd=" + room1.roomPass).replace("\n","");
                }
                else
                {
                    startMeetingUrl = "http://" + sSrvIp + ":" + sMcuPort + "/acenter/startmeeting?info=" + encodeBase64("SrvIP=&app=1&AnonymousUser=1" + "&RoomID=" + room1.roomId + "&ClassPwd=" + room1.roomPass).replace("\n","");
                }
                params.putString("targetUrl", startMeetingUrl);
                params.putString("appName", context.getString(R.string.imm_iactive_name));

                // The share needs an Activity, so context is cast to one here.
                tencentAPI.shareToQQ((Activity)context, params, null);
                fdlg.dismiss();
            }

            @Override
            public void onCopyShare() {
                fdlg.dismiss();
                showCopyInfoDialog(room,context.getString(R.string.imm_create_room_list_item_copyinfo_copy), 0);
            }

            @Override
            public void onWeixinShare() {
                fdlg.dismiss();

                // The WeChat API object is created and registered right before sending, and
                // shareToWeChat reads m_wxapi, so it must run after these two steps.
                m_wxapi = WXAPIFactory.createWXAPI(context, m_strWxApiAppId, false);

                m_wxapi.registerApp(m_strWxApiAppId);
                shareToWeChat(sMsgInfo,room);
            }

            @Override
            public void onCancel() {
                fdlg.dismiss();
            }
        });
        // Shown through getFragmentManager() under the tag "share".
        dlg.show(getFragmentManager(),"share");

    }

    /**
     * Sends the room's join link to a WeChat chat as a web page card titled with the app name and
     * described by the dialog text; the link is built the same way as in the QQ share.
     */
    private void shareToWeChat(String msg,Room room){
        String sSrvIp = prefs.getString("mcu_ip", "");
        String sMcuPort = prefs.getString("mcu_port", "");
        String startMeetingUrl = "";

        if (sSrvIp.equals("master.vendor.example") )
        {
            startMeetingUrl = "http://cloud.vendor.example/startmeeting?info=" + encodeBase64("SrvIP=iactive&app=1&auto=&AnonymousUser=1" + "&RoomID=" + room.roomId + "&ClassPwd=" + room.roomPass).replace("\n","");
        }
        else if (sSrvIp.equals("mcu.vendor.example") )
        {
            startMeetingUrl = "http://" + sSrvIp + "/acenter/startmeeting?info=" + encodeBase64("SrvIP=&app=1&AnonymousUser=1" + "&RoomID=" + room.roomId + "&ClassPwd=" + room.roomPass).replace("\n","");
        }
        else
        {
            startMeetingUrl = "http://" + sSrvIp + ":" + sMcuPort + "/acenter/startmeeting?info=" + encodeBase64("SrvIP=&app=1&AnonymousUser=1" + "&RoomID=" + room.roomId + "&ClassPwd=" + room.roomPass).replace("\n","");
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = startMeetingUrl;

        WXMediaMessage msg1 = new WXMediaMessage(webpage);
        msg1.title = context.getString(R.string.imm_iactive_name);
        msg1.description = msg;

        // No thumbnail image is attached to the card.
        msg1.setThumbImage(null);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A timestamped transaction string tags this request.
        req.transaction = buildTransaction("webpage");
        req.message = msg1;
        // The scene is a chat session (WXSceneSession).
        req.scene = SendMessageToWX.Req.WXSceneSession;
        m_wxapi.sendReq(req);
    }

    /**
     * Joins the type and the current millisecond count, so two calls a millisecond or more apart
     * differ, for example "webpage" followed by the count; a null type gives the count alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Only when the stored flag m_bGkInno is 1, builds a "roomRemove" update message for the room
     * and sends it through NativeFuncs to the given user ids; any exception while building or
     * sending drops it silently.
     */
    public void notifyRoomRemoved(List<Integer> userIds,int roomId) {
        SharedPreferences prefs = PrefsHelper.getPrefs(context);
        int bGkInno = prefs.getInt("m_bGkInno", 0);
        if(bGkInno == 1) {
            try {
                JSONObject jmessage = new JSONObject();
                // Each message gets its id from the native layer before it is filled in.
                long TmpMsgId = NativeFuncs.nativeGetMsgId();
                jmessage.put("msgId", TmpMsgId);
                JSONObject jmsgcallback = new JSONObject();
                jmsgcallback.put("msgType", "update");
                JSONObject jmsg = new JSONObject();
                jmsg.put("Call-ID", "phone");
                jmsg.put("status", "roomRemove");
                jmsg.put("roomId", roomId);
                jmsgcallback.put("msg", jmsg);
                jmessage.put("msgcallback", jmsgcallback);

                JSONArray userIdsArray = new JSONArray();
                // Ids are added as strings, so [5, 9] becomes ["5", "9"] in arrUserId.
                for (int userId = 0;userId<userIds.size() ;userId++)
                {
                    userIdsArray.put(""+String.valueOf(userIds.get(userId)));
                }

                jmessage.put("autoSave", 1);
                jmessage.put("arrUserId", userIdsArray);

                String tmpMessageContent = "createOrgRoomActivity" + jmessage.toString();
                // The JSON text itself is what gets sent.
                NativeFuncs.nativeSendMsg(jmessage.toString());
            } catch (Exception e) {
            }
        }
    }


}
