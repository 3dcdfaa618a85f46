/*
 * Shows the meeting rooms a user can join in a pull-to-refresh list, lets the user search them,
 * and starts a meeting for the tapped room. onCreateView builds the views and reads settings, and
 * onStart parses the stored room infos and starts LoadRoomsTask. The room tasks fill the rooms or
 * searchResultRooms list that the adapter displays, with fetchRoomList sorting server rooms and
 * appending stored ones the server did not return. A row tap passes the active-meeting and
 * start-time checks into joinRoom, which either launches directly or, for merged stored rooms,
 * verifies first through JoinRoomTask. Pending room notices are kept as a JSON object in shared
 * preferences: joining or removing a room deletes its entry, and updateBadgeCount passes the count
 * for listed rooms to the host activity, while a local broadcast receiver registered in onResume
 * and dropped in onStop removes rooms or triggers a refresh.
 */
package cn.com.solvobex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.parser2.JoinRoomParser;
import app.parser2.RoomListParser;

import cn.com.lanrator.utils.MeetingLauncher;
import cn.com.lanrator.utils.Logger;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.CallBackRoomRemoveUser;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.lanrator.vo.Room;
import cn.com.solvobex.adapter.JoinRoomListAdapter;
import cn.com.solvobex.sort.ClearEditText;
import cn.com.solvobex.utils.DateUtils;
import cn.com.solvobex.utils.RequestSender;
import cn.com.solvobex.utils.StringUtils;
import cn.com.solvobex.view.CustomListView;
import cn.com.solvobex.view.LoadingView;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.JoinRoomRtVo;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.FloatWindowDemo.ActiveFloatingWindowService;
import com.bravino.android.ActiveMeeting7.JoinRoomActivity;
import com.bravino.android.ActiveMeeting7.JoinRoomOthersActivity;
import com.bravino.android.ActiveMeeting7.R;

import app.meeting.core.MeetingMessageHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参加会议-会议列表
 */
public class JoinRoomListFragment extends Fragment
{
    /** 会议列表（包含固定会议、临时会议） */
    private List<Room> rooms = new ArrayList<Room>();
    /** 搜索结果会议列表 */
    private List<Room> searchResultRooms = new ArrayList<Room>();

    /** 参加会议，进入会议列表界面 */
    private JoinRoomActivity activity;
    /** 会议列表Rooms */
    private View rootView;
    /** rooms数据适配器 */
    private JoinRoomListAdapter roomAdapter;
    /** 自定义listView 参见cn.com.solvobex.view.CustomListView.java */
    private CustomListView roomListView;
    /** 标题栏功能条View */
    private TitleBarView titleBar;
    /** 处理网络请求过程中的进度条展现 参见cn.com.solvobex.view.LoadingView.java */
    private LoadingView loadingView;
    /** 底部的其它房间View */
    private View otherRoomFooterView;
    /** 底部的提示文字 */
    private View footerTextView;
    /**
     * Header view inflated in onCreateView that holds the search box; refreshFooterViews attaches
     * it to the list only for users isRegisteredUser accepts.
     */
    private View searchInputView;
    /** 查看其它房间 */
    private LinearLayout footerLayout;
    /** 会议列表搜索框 */
    private ClearEditText searchEditText;

    /**
     * Read from preferences in bindViews and sent as the userId request field; a value of 0 makes
     * JoinRoomTask refuse rooms with login mode 0 or 1 and skip credentials for mode 2.
     */
    private int userId;
    /**
     * Nickname sent by JoinRoomTask; when the stored one is blank, bindViews uses "guest" followed
     * by four characters from ToastUtils.randomString.
     */
    private String nickname;
    private SharedPreferences prefs;
    /**
     * Sent as the mobiles field by fetchRoomList; setupAdapter turns a null result from
     * ToastUtils.getMobiles into an empty string, and an empty value leaves the field out of the
     * request.
     */
    private String mobiles = "";
    /**
     * When non-empty, JoinRoomTask sends it as the enterprise name and replaces the login name
     * with the stored org login name.
     */
    private String enterpriseName = "";

    /**
     * Rooms kept in preferences under loged.room.infos.storage.json and parsed in onStart before
     * each load; fetchRoomList reads room_id, room_cid, room_pwd, room_name and room_time from
     * each object.
     */
    JSONArray localRoomInfos = null;

    /**
     * Keyword from the latest startSearch call, sent as searchValue by fetchSearchResults.
     */
    private String searchValue;
    /**
     * Pending one-shot search timer; startSearch cancels and replaces it on each text change, and
     * messageHandler cancels and clears it once the search has started.
     */
    Timer searchTimer = null;

    /**
     * Read in onStart; when non-empty, joinRoom sets it as the enterprise name and switches
     * loginName to the org login name.
     */
    private String orgEnterpriseName = "";
    private String loginName;
    private String password;

    /**
     * Only the value "cug" is checked: it makes both launch paths call loginAndStartMeeting with
     * the CUG auth URL and credentials instead of startMeeting.
     */
    private String phoneVersionType = "";

    /**
     * 调用本地广播发送器，进行本地广播数据的传送，应用内部传输
     */
    private LocalBroadcastManager localBroadcastManager = null;
    /** 本地广播接收器，接收其它界面发送的本地数据 */
    private RoomBroadcastReceiver receiver = null;

    public JoinRoomListFragment()
    {
        // created but never started
        new Runnable()
        {
            public void run()
            {
                while (true)
                {
                    refreshHandler.sendEmptyMessage(0x00);
                    try
                    {
                        Thread.sleep(2000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The host is cast to JoinRoomActivity, so this fragment works only inside that activity;
        // updateBadgeCount later calls setNotifyRoomCount on it.
        activity = (JoinRoomActivity)this.getActivity();
        // Inflated with no parent and returned as the fragment's view; the footer and header
        // layouts below are also inflated detached, so they can be attached to the list later.
        rootView = inflater.inflate(R.layout.imm_fragment_join_list, null);

        otherRoomFooterView = inflater.inflate(R.layout.imm_join_list_item_footer_other_room, null);
        footerTextView = inflater.inflate(R.layout.imm_join_list_item_textviewfooter, null);
        searchInputView = inflater.inflate(R.layout.imm_search_input, null);
        // The list fields outlive the view, so clearing here stops a recreated view from showing
        // rooms left over from the previous one before the first load finishes.
        rooms.clear();
        // bindViews must run first: it finds the list, title bar and search box and loads prefs,
        // which setListener, setupAdapter and onStart all use; the framework calls onStart only
        // after this method has returned.
        bindViews();
        setupTitleBar();

        setListener();
        setupAdapter();

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // register broadcast receiver
        localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        // Both actions go to RoomBroadcastReceiver: the first removes a room from the list, the
        // second triggers a refresh.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ImmRrmoveRoomLocalBroadcastReceivedCallBackRoomRemoveUser");
        filter.addAction("Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMTRefresh");
        // onStop unregisters and nulls the receiver, so each resume after a stop registers a fresh
        // one, and a resume with no stop in between does not register twice.
        if (receiver == null)
        {
            receiver = new RoomBroadcastReceiver();
            localBroadcastManager.registerReceiver(receiver, filter);
        }

        // Redraws the rows from the current contents of whichever list the adapter holds.
        roomAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Turns off load-more on the list, since the whole room list comes from one request.
        roomListView.setCanLoadMore(false);

        // Credentials are read again on every start, so joinRoom uses the latest stored values.
        loginName = prefs.getString("loginname", "");
        password = prefs.getString("password", "");
        orgEnterpriseName = prefs.getString("enterprisename", "");

        String roomInfos = prefs.getString("loged.room.infos.storage.json", "");
        // An empty stored string starts an empty array; if the stored text fails to parse,
        // localRoomInfos keeps its previous value.
        if (roomInfos.equals("") || roomInfos == null)
        {
            localRoomInfos = new JSONArray();
        }
        else
        {
            try
            {
                // int roomId, String roomCid, String roomPwd
                localRoomInfos = new JSONArray(roomInfos);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // refresh room list, once the kept rooms it merges in are read
        new LoadRoomsTask(loadingView).execute(0);
        // clear update flag
        clearRoomUpdateFlag();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // unregister receiver
        if (localBroadcastManager != null)
        {
            // Clearing receiver after unregistering lets the next onResume create and register a
            // new one.
            if (receiver != null)
            {
                localBroadcastManager.unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }

    private void refreshFooterViews()
    {
        // Footers are removed before being added again, so repeated loads do not stack copies; the
        // other-rooms footer always ends up above the text footer.
        roomListView.removeFooterView(otherRoomFooterView);
        roomListView.removeFooterView(footerTextView);

        // Removing the search header before adding it keeps a second load from attaching it twice.
        if (isRegisteredUser())
        {
            roomListView.removeHeaderView(searchInputView);
            roomListView.addHeaderView(searchInputView);
        }
        roomListView.addFooterView(otherRoomFooterView);
        roomListView.addFooterView(footerTextView);
    }

    /**
     * 清除已更新标记
     */
    private void clearRoomUpdateFlag()
    {
        // commit writes synchronously, so a hasRoomInfosUpdate call made right after this sees
        // false.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("loged.notify.room.infos.update", false);
        editor.commit();
    }

    /**
     * 绑定或创建当前界面的组件，如按钮等；
     */
    private void bindViews()
    {
        roomListView = (CustomListView) rootView.findViewById(R.id.imm_lv_join_roomList);
        roomListView.setSelector(activity.getResources().getDrawable(R.drawable.imm_custome_listview_item_seletor));
        loadingView = (LoadingView) rootView.findViewById(R.id.imm_loading);
        titleBar = (TitleBarView) rootView.findViewById(R.id.imm_title_bar);

        // The search box lives in the detached header view, so it is looked up there rather than
        // in rootView; it starts hidden.
        searchEditText = (ClearEditText) searchInputView.findViewById(R.id.imm_search_input);
        searchEditText.setVisibility(View.GONE);

        // Clicks on this layout open JoinRoomOthersActivity, as set in setListener.
        footerLayout = (LinearLayout) otherRoomFooterView.findViewById(R.id.imm_join_list_item_footer_layout);

        // prefs is set here, and every later method that reads settings depends on it, so
        // bindViews must run before any of them.
        prefs = PrefsHelper.getPreferences(activity);

        userId = prefs.getInt("userId", 0);
        nickname = prefs.getString("nickname", "");
        if (nickname == null || "".equals(nickname))
            nickname = "guest" + ToastUtils.randomString(4);

        enterpriseName = prefs.getString("enterprisename", "");
        prefs.getString("join_et_server1", "");

        phoneVersionType = PrefsHelper.getStringOrImmDefault(prefs, "iactive_phone_version_type");
    }

    private boolean hasRoomInfosUpdate()
    {
        // This class only ever writes false to this flag (clearRoomUpdateFlag), so a true value
        // here has been set elsewhere.
        return prefs.getBoolean("loged.notify.room.infos.update", false);
    }

    private void setupTitleBar()
    {
        titleBar.setCommonTitle(0);
        titleBar.setTitleText(R.string.imm_join_room_btn_title);
    }

    private boolean isRegisteredUser()
    {
        // A user counts as registered only with a positive userId and userType 1; for example
        // userId 7 with userType 0 returns false.
        int userType = prefs.getInt("userType", 0);
        int userId = prefs.getInt("userId", 0);
        if (userId > 0 && userType == 1)
            return true;
        else
            return false;
    }

    /**
     * 设置room list controller
     */
    private void setupAdapter()
    {
        mobiles = ToastUtils.getMobiles(activity);
        if (mobiles == null)
            mobiles = "";

        // The adapter holds the rooms list itself, so the tasks change that list in place and call
        // notifyDataSetChanged instead of assigning a new list.
        roomAdapter = new JoinRoomListAdapter(activity, rooms);
        roomListView.setAdapter(roomAdapter);
        // Pull-to-refresh runs RefreshRoomsTask; startSearch sets the same listener again when it
        // restores this adapter.
        roomListView.setOnRefreshListener(new CustomListView.OnRefreshListener()
        {

            @Override
            public void onRefresh()
            {
                new RefreshRoomsTask().execute(0);
            }
        });
    }

    private void fetchSearchResults(final List<Room> results, final Response out)
    {
        Request request = new Request();
        request.context = activity;
        request.requestUrl = R.string.imm_api_method_join_room_search;
        request.jsonParser = new RoomListParser();

        // Sends userId and the current searchValue; matches are appended to results, and out
        // receives the status and info when the callback runs.
        TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
        requestDataMap.put("userId", userId + "");
        requestDataMap.put("searchValue", searchValue);
        request.requestDataMap = requestDataMap;

        RequestSender sender = new RequestSender();
        sender.send(request, new RequestSender.ResultCallback<List<Room>>()
        {
            @Override
            public void onResult(List<Room> data, int status, String info)
            {
                out.info = info;
                out.status = status;
                // Null data leaves results unchanged apart from the demo room below.
                if (data != null)
                {
                    results.addAll(data);
                }
                // 演示服務器
                if (prefs.getString("join_et_server1", "").indexOf("videoconf.example") > 0)
                {
                    // When the stored server address contains the demo host text at an index past
                    // 0, a fixed demo room built from string resources is appended with isPermRoom
                    // 0 and userRole 2.
                    Room room = new Room();
                    room.roomId = Integer.parseInt(activity.getString(R.string.imm_demo_room_id));
                    room.roomName = activity.getString(R.string.imm_demo_room_name);
                    room.roomPass = activity.getString(R.string.imm_demo_room_pass);
                    room.isPermRoom = 0;
                    room.userRole = 2;
                    room.startTime = activity.getString(R.string.imm_demo_room_time);
                    results.add(room);
                }
            }
        });
    }

    private void fetchRoomList(final List<Room> results, final Response out)
    {
        Request request = new Request();
        request.context = activity;
        request.requestUrl = R.string.imm_api_method_join_room_get;
        request.jsonParser = new RoomListParser();

        // Requests the rooms for userId; server rooms are then sorted, stored rooms the server did
        // not return are appended, and finally the demo room.
        TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
        requestDataMap.put("userId", userId + "");
        if (mobiles != null && !mobiles.equals(""))
        {
            requestDataMap.put("mobiles", mobiles);
        }
        request.requestDataMap = requestDataMap;

        RequestSender sender = new RequestSender();
        sender.send(request, new RequestSender.ResultCallback<List<Room>>()
        {
            @Override
            public void onResult(List<Room> data, int status, String info)
            {
                // Status and info are copied before any processing, so the calling task sees them
                // even when data is null.
                out.info = info;
                out.status = status;
                if (data != null)
                {
                    // Orders rooms where the user's role is 1 before all other rooms. Within the
                    // same group, rooms
                    // with people online come first, most online first, and with nobody online the
                    // higher roomId comes first. Example: A (role 1, 3 online) against B (role 1,
                    // 0 online) gives 0 - 3 = -3, so A is listed first.
                    Collections.sort(data, new Comparator<Room>()
                    {
                        @Override
                        public int compare(Room arg0, Room arg1)
                        {
                            int diff = 0;
                            boolean state1 = arg0.userRole == 1 && arg1.userRole == 1;

                            if (state1)
                            {
                                // Example: a room with 1 online and roomId 3 against one with 0
                                // online and roomId 9 gives 0 - 1 = -1, so the room with someone
                                // online comes first despite its lower id.
                                if (arg0.onlineUser > 0 || arg1.onlineUser > 0)
                                {
                                    diff = arg1.onlineUser - arg0.onlineUser;
                                }
                                else
                                {
                                    diff = arg1.roomId - arg0.roomId;
                                }
                            }
                            else if (arg0.userRole != 1 && arg1.userRole != 1)
                            {
                                if (arg0.onlineUser > 0 || arg1.onlineUser > 0)
                                {
                                    diff = arg1.onlineUser - arg0.onlineUser;
                                }
                                else
                                {
                                    diff = arg1.roomId - arg0.roomId;
                                }
                            }
                            else
                            {
                                // Mixed pair: the room with role 1 gets -1 and sorts first,
                                // whichever argument it is.
                                diff = arg0.userRole == 1 ? -1 : 1;
                            }

                            return diff;
                        }
                    });
                    results.addAll(data);
                }
                else
                {
                    // With no server data an empty list is used for the duplicate check, so every
                    // stored room is appended.
                    data = new ArrayList<Room>();
                }

                // The try wraps the whole loop, so a JSONException on one stored entry stops the
                // merge for every entry after it.
                try
                {
                    // A stored room is appended only if no server room shares its roomId or its
                    // meetingSerial; appended rooms get roomType 2, which makes joinRoom send them
                    // through JoinRoomTask for server verification.
                    for (int i = 0; i < localRoomInfos.length(); i++)
                    {
                        JSONObject roomObj = localRoomInfos.getJSONObject(i);
                        Room room = new Room();
                        room.roomId = roomObj.getInt("room_id");
                        room.meetingSerial = roomObj.getString("room_cid");
                        room.roomPass = roomObj.getString("room_pwd");
                        room.roomName = roomObj.getString("room_name");
                        room.startTime = roomObj.getString("room_time");
                        boolean has = false;
                        for (int j = 0; j < data.size(); j++)
                        {
                            Room roomObj2 = data.get(j);
                            if (roomObj2.roomId == room.roomId || roomObj2.meetingSerial.equals(room.meetingSerial))
                            {
                                has = true;
                                break;
                            }
                        }
                        if (has == false)
                        {
                            room.roomType = 2;
                            results.add(room);
                        }
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // 演示服務器
                if (prefs.getString("join_et_server1", "").indexOf("videoconf.example") > 0)
                {
                    // Same demo check as in fetchSearchResults, but this list gets the fixed room
                    // 1276 with its own name and password resources.
                    Room room = new Room();
                    room.roomId = 1276;
                    room.roomName = activity.getString(R.string.imm_demo_room_name_1276);
                    room.roomPass = activity.getString(R.string.imm_demo_room_pass_1276);
                    room.isPermRoom = 0;
                    room.userRole = 2;
                    room.startTime = activity.getString(R.string.imm_demo_room_time);
                    results.add(room);
                }
            }
        });
    }

    /**
     * 更新未处理通知数量
     */
    public void updateBadgeCount()
    {
        // Counts listed rooms whose roomId, used as a string key, has a non-null entry in the
        // pending-notice JSON object, and passes the total to the activity.
        JSONObject roomInfosObj = null;
        String roomInfos = prefs.getString("loged.notify.room.infos.storage.json", "");
        prefs.edit();
        try
        {
            // An empty or missing stored string counts as an empty object, which gives a total of
            // 0.
            if (roomInfos != null && !roomInfos.equals(""))
            {
                roomInfosObj = new JSONObject(roomInfos);
            }
            else
            {
                roomInfosObj = new JSONObject();
            }
            String msg = "updateJoinRoomActivityPoint ：" + roomInfosObj.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Example: a stored object with only the key "12" and listed rooms 12 and 15 gives total
        // 1; keys for rooms that are not in the list are never counted.
        int total = 0;
        for (int i = 0; i < rooms.size(); i++)
        {
            Room room = rooms.get(i);
            if (!roomInfosObj.isNull("" + room.roomId))
            {
                total++;
            }
        }
        activity.setNotifyRoomCount(total);
    }

    /**
     * 在EditText输入框中输入内容后，开始搜索请求；
     */
    private void startSearch(String keyword)
    {
        searchValue = keyword;
        // Old results are cleared at once, so an adapter already showing search results goes blank
        // until the new search returns.
        searchResultRooms.clear();
        roomAdapter.notifyDataSetChanged();
        if (!StringUtils.isEmpty(keyword))
        {
            // Each change cancels the pending timer and schedules a new one for 1000 ms, so typing
            // "abc" quickly starts one search for "abc" about a second after the last key.
            if (searchTimer != null)
                searchTimer.cancel();

            searchTimer = new Timer();
            TimerTask tasks = new TimerTask()
            {

                @Override
                public void run()
                {
                    Message message = new Message();
                    message.what = 0x0001;
                    // The timer runs on its own thread, so it only posts a message; messageHandler
                    // starts the task and touches the views.
                    messageHandler.sendMessage(message);
                }
            };
            searchTimer.schedule(tasks, 1000);
        }
        else
        {
            if (searchTimer != null)
                searchTimer.cancel();

            // An empty keyword returns to the full list by giving the view a new adapter over
            // rooms and setting the refresh listener again.
            roomAdapter = new JoinRoomListAdapter(activity, rooms);
            roomListView.setAdapter(roomAdapter);
            roomListView.setOnRefreshListener(new CustomListView.OnRefreshListener()
            {

                @Override
                public void onRefresh()
                {
                    new RefreshRoomsTask().execute(0);
                }
            });
            roomListView.setCanLoadMore(false);
        }
    }

    /**
     * Created with the fragment, so it is bound to the looper of the thread that built it; message
     * 0x0001 is the delayed search trigger from startSearch.
     */
    Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 0x0001)
            {
                new SearchRoomsTask().execute(1);
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                // The timer has already fired; cancelling and clearing it ends its thread and
                // leaves startSearch nothing stale to cancel.
                if (searchTimer != null)
                {
                    searchTimer.cancel();
                    searchTimer = null;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * set Join room list activity Listener
     */
    private void setListener()
    {
        // Footer clicks open JoinRoomOthersActivity without passing any room data.
        footerLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(activity, JoinRoomOthersActivity.class);
                startActivity(intent);
            }
        });

        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (id != -1)
                {
                    // Uses the row id as the index into the shown list (rooms or the search
                    // results); an id of -1 is ignored.
                    Room room = (Room) roomAdapter.getItem((int) id);
                    if (room == null)
                        return;
                    // If a meeting screen is already open for this room, it is brought forward and
                    // the floating-window service is stopped instead of joining again; a meeting
                    // in any other room blocks the join with a toast naming that room's id.
                    if (ActiveMeeting7Activity.instance != null
                            && ActiveMeeting7Activity.roomId.equals(room.roomId + ""))
                    {
                        // 前往会议界面
                        Intent intent = new Intent(activity, ActiveMeeting7Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        activity.stopService(new Intent(activity, ActiveFloatingWindowService.class));
                        return;
                    }
                    else if (ActiveMeeting7Activity.instance != null)
                    {
                        ToastUtils.showToast(activity, activity.getString(
                                R.string.imm_join_room_have_in_meeting_tip) + ActiveMeeting7Activity.roomId + "\n"
                                + activity.getString(R.string.imm_join_room_have_in_meeting_tip2), 1);
                        return;
                    }

                    // 判断当前是否在会议时间
                    if (room.isPermanent == 0 && !ToastUtils.isEmpty(room.startTime))
                    {
                        // The colon count picks the pattern: three parts parse with
                        // DATE_TIME_PATTERN, two with DATE_MINUTE_PATTERN, and any other count
                        // leaves startDate at 0.
                        String[] startTime = room.startTime.split(":");
                        long startDate = 0;
                        if(startTime.length == 3)
                            startDate = DateUtils.parseUtcMillis(DateUtils.DATE_TIME_PATTERN, room.startTime);
                        else if(startTime.length == 2)
                            startDate = DateUtils.parseUtcMillis(DateUtils.DATE_MINUTE_PATTERN, room.startTime);
                        long currentDate = DateUtils.normalizeTime(DateUtils.DATE_TIME_PATTERN, System.currentTimeMillis());

                        // 开会的时间是否到时间(结束).
                        if (startDate + MeetingMessageHandler.timeOffset > currentDate)
                        {
                            // A start time that is still after now once shifted by
                            // MeetingMessageHandler.timeOffset means the meeting has not begun;
                            // the toast shows the start and end times and the join is dropped.
                            ToastUtils.showToast(activity, activity.getString(R.string.imm_join_room_item_time_arrived1)
                                    + "\n"
                                    + activity.getString(R.string.imm_join_room_item_time_arrived2)
                                    + room.startTime
                                    + "\n"
                                    + activity.getString(R.string.imm_join_room_item_time_arrived3)
                                    + room.endTime
                            );
                            return;
                        }
                    }
                    // Rooms with isPermanent set, rooms with no start time, and rooms past their
                    // start time all reach joinRoom.
                    joinRoom(room);
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Every text change, including clearing the box, goes to startSearch, which waits
                // for a pause before searching.
                searchEditText.requestFocus();
                startSearch(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                searchEditText.requestFocus();
            }
        });
    }

    /**
     * Initial load started from onStart; LoadingTask receives the loading view, and the fetched
     * rooms replace the list only on status 200 or 0.
     */
    private class LoadRoomsTask extends LoadingTask
    {
        List<Room> roomList = new ArrayList<Room>();

        public LoadRoomsTask(LoadingView loadingView)
        {
            super(loadingView);
        }

        @Override
        protected Integer doInBackground(Integer... params)
        {
            // The status is read from resp right after fetchRoomList returns, so it reflects what
            // the send callback has written by then.
            Response resp = new Response();
            fetchRoomList(roomList, resp);
            return resp.status;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer status)
        {
            super.onPostExecute(status);

            // A status of -1 shows the network error toast; 200 or 0 copies roomList into rooms,
            // rebuilds the header and footers and recounts the badge.
            if (status == -1)
            {
                ToastUtils.showToast(activity, activity.getString(R.string.imm_net_error));
            }
            else if (status == 200 || status == 0)
            {
                rooms.clear();
                rooms.addAll(roomList);
                roomAdapter.notifyDataSetChanged();

                refreshFooterViews();

                updateBadgeCount();
            }
            else
            {
                if (status == 0)
                    PrefsHelper.removeKey(prefs, "userId");
                else
                    ToastUtils.showToast(activity, activity.getString(R.string.imm_net_error));
            }
        }
    }

    // 搜索
    private class SearchRoomsTask extends AsyncTask<Integer, Integer, List<Room>>
    {
        /**
         * Shadows the fragment's rooms field; onPostExecute receives this list and copies it into
         * searchResultRooms.
         */
        private List<Room> rooms = new ArrayList<Room>();
        private int status;

        @Override
        protected List<Room> doInBackground(Integer... integers)
        {
            Response response = new Response();
            fetchSearchResults(rooms, response);
            status = response.status;
            return rooms;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<Room> rooms)
        {
            super.onPostExecute(rooms);
            // A network error of -1 still falls through to the adapter swap below.
            if (status == -1)
            {
                ToastUtils.showToast(activity, activity.getString(R.string.imm_net_error));
            }
            // Only status 200 copies the results; any other status leaves searchResultRooms as
            // startSearch cleared it.
            if (rooms != null && status == 200)
            {
                searchResultRooms.clear();
                searchResultRooms.addAll(rooms);
                loadingView.setVisibility(View.GONE);
            }

            // The view always gets a new adapter over searchResultRooms, so it keeps showing
            // search results until startSearch sees an empty keyword.
            roomAdapter = new JoinRoomListAdapter(activity, searchResultRooms);
            roomListView.setAdapter(roomAdapter);
            roomListView.setCanLoadMore(false);
        }
    }

    // 刷新room
    private class RefreshRoomsTask extends AsyncTask<Integer, Integer, List<Room>>
    {
        /**
         * Shadows the fragment's rooms field, which is why the code below qualifies it as
         * JoinRoomListFragment.this.rooms.
         */
        private List<Room> rooms = new ArrayList<Room>();
        private int status;

        @Override
        protected List<Room> doInBackground(Integer... params)
        {
            Response response = new Response();
            fetchRoomList(rooms, response);
            status = response.status;
            return rooms;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<Room> result)
        {
            super.onPostExecute(result);
            if (status == -1)
            {
                ToastUtils.showToast(activity, activity.getString(R.string.imm_net_error));
            }
            // Only status 200 replaces the list here, while LoadRoomsTask also accepts 0; on any
            // other status the old rooms stay.
            if (result != null && status == 200)
            {
                JoinRoomListFragment.this.rooms.clear();
                JoinRoomListFragment.this.rooms.addAll(result);
                loadingView.setVisibility(View.GONE);
            }

            // 刷新界面
            roomAdapter.notifyDataSetChanged();

            // 更新未处理通知
            updateBadgeCount();

            // Called on every outcome, failures included, after the adapter and badge have been
            // updated.
            roomListView.onRefreshComplete();
        }
    }

    /**
     * Used for rooms of type 2, merged in from stored room infos: the room id and password are
     * checked with the server before the meeting is launched.
     */
    private class JoinRoomTask extends AsyncTask<Room, Integer, JoinRoomRtVo>
    {
        private String roomId;
        private String password;
        private Room room;

        @Override
        protected JoinRoomRtVo doInBackground(Room... params)
        {
            Response response = new Response();
            room = params[0];
            roomId = params[0].roomId + "";
            password = params[0].roomPass;
            verifyRoomJoin(roomId, password, response);
            // Returns whatever verifyRoomJoin's callback left in response.result, which is null if
            // nothing was stored there.
            return (JoinRoomRtVo) response.result;
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(JoinRoomRtVo result)
        {
            super.onPostExecute(result);
            // A null result leaves retc at 0, which falls through to the generic failure toast at
            // the end.
            int retc = 0;
            Integer room_id = 0;
            if (result != null)
            {
                retc = result.getRecode();
                room_id = result.getRoomId();
            }
            // Codes 400 and 405 each show their own toast; only 200 launches, and every other code
            // gets the generic failure toast.
            if (400 == retc)
            {
                ToastUtils.showToast(activity, R.string.imm_join_room_notexist, 1);
            }
            else if (405 == retc)
            {
                ToastUtils.showToast(activity, R.string.imm_join_roompass_error, 1);
            }
            else if (200 == retc)
            {
                MeetingLauncher meeting = new MeetingLauncher();
                MeetingInfo meetingInfo = new MeetingInfo();
                meetingInfo.srvIP = prefs.getString("mcu_ip", "");

                // Without a stored MCU address the launch is abandoned with a toast.
                if (ToastUtils.isEmpty(meetingInfo.srvIP))
                {
                    ToastUtils.showToast(activity, R.string.imm_join_other_srvip_isnull, 1);
                    return;
                }
                meetingInfo.roomId = room_id;
                meetingInfo.roompass = password;
                meetingInfo.isAnonymous = 1;
                meetingInfo.nickname = nickname;
                // Role 0 from the server is sent as userType 2; for example role 0 gives userType
                // 2 with isAnonymous 1, and role 1 gives userType 1 with isAnonymous 0.
                meetingInfo.userType = result.getUserRole();
                if(meetingInfo.userType == 0){
                    meetingInfo.userType = 2;
                }

                if (result.getUserRole() != 0)
                {
                    meetingInfo.isAnonymous = 0;
                }
                // Login modes 0 and 1 require a nonzero userId and send the stored credentials as
                // a non-anonymous user; mode 2 sends credentials when there is a userId and stays
                // anonymous for role 0; mode 2 with userId 0, and any other mode, join with the
                // defaults set above.
                if (result.getRoomLoginMode() == 1 || result.getRoomLoginMode() == 0)
                {
                    if (userId == 0)
                    {
                        ToastUtils.showToast(activity, getString(R.string.imm_join_error_unable_anonymous));
                        return;
                    }
                    else
                    {
                        meetingInfo.isAnonymous = 0;
                        meetingInfo.username = prefs.getString("loginname", "");
                        meetingInfo.userpass = prefs.getString("password", "");
                        meetingInfo.roompass = password;
                        // With an enterprise name set, the org login name replaces the plain login
                        // name.
                        if (StringUtils.isNotEmpty(enterpriseName))
                        {
                            meetingInfo.username = prefs.getString("orgloginname", "");
                            meetingInfo.enterprisename = enterpriseName;
                        }
                    }
                }
                else if (result.getRoomLoginMode() == 2)
                {
                    if (userId != 0)
                    {
                        if (result.getUserRole() == 0)
                        {
                            meetingInfo.isAnonymous = 1;
                        }
                        else
                        {
                            meetingInfo.isAnonymous = 0;
                        }
                        meetingInfo.username = prefs.getString("loginname", "");
                        meetingInfo.userpass = prefs.getString("password", "");
                        meetingInfo.roompass = password;
                        if (StringUtils.isNotEmpty(enterpriseName))
                        {
                            meetingInfo.username = prefs.getString("orgloginname", "");
                            meetingInfo.enterprisename = enterpriseName;
                        }
                    }
                }
                meeting.setRoom(room);

                // CUG
                String cugAuthUrl = prefs.getString("cug_api_url_auth", "");
                String cugUsername = prefs.getString("ipt_username_cug", "");
                String cugPassword = prefs.getString("ipt_password_cug", "");

                // The "cug" build type logs in through the CUG auth URL before starting; every
                // other type starts the meeting directly.
                if(phoneVersionType.equals("cug"))
                    meeting.loginAndStartMeeting(activity, meetingInfo, cugAuthUrl, cugUsername, cugPassword);
                else
                    meeting.startMeeting(activity, meetingInfo);
            }
            else
            {
                ToastUtils.showToast(activity, R.string.imm_get_data_from_fail, 1);
            }
        }
    }

    private void joinRoom(Room room)
    {
        // Starts a meeting for a tapped room: rooms of type 2 are first verified by JoinRoomTask,
        // and all others launch straight away with the stored credentials.
        MeetingLauncher meeting = new MeetingLauncher();
        MeetingInfo meetingInfo = new MeetingInfo();
        meetingInfo.srvIP = prefs.getString("mcu_ip", "");
        // Checked before anything else, so a missing MCU address stops the join before the room's
        // pending notice is removed.
        if (ToastUtils.isEmpty(meetingInfo.srvIP))
        {
            ToastUtils.showToast(activity, R.string.imm_join_other_srvip_isnull, 0);
            return;
        }
        meetingInfo.roomId = room.roomId;
        meetingInfo.roompass = room.roomPass;
        // A local nickname read fresh from prefs; unlike the field, it may still be blank and is
        // filled in below according to the room.
        String nickname = prefs.getString("nickname", "");
        // Joining clears this room's pending notice and updates the badge before either path runs.
        removeLocalRoomInfo(room.roomId);
        if (room.roomType == 2)
        {
            new JoinRoomTask().execute(room);
        }
        else
        {
            // This assigns the field, so after a join with an enterprise name loginName stays the
            // org login name until onStart reads it again.
            if (StringUtils.isNotEmpty(orgEnterpriseName))
            {
                meetingInfo.enterprisename = orgEnterpriseName;
                loginName = prefs.getString("orgloginname", "");
            }

            // Rooms with isPermRoom 1 or a nonzero role join non-anonymously and fall back to the
            // host's name for a blank nickname; others join anonymously as "guest" plus four
            // random characters.
            if (room.isPermRoom == 1 || room.userRole != 0)
            {
                meetingInfo.isAnonymous = 0;
                if (nickname == null || "".equals(nickname))
                    nickname = room.hostName;
            }
            else
            {
                meetingInfo.isAnonymous = 1;
                if (nickname == null || "".equals(nickname))
                    nickname = "guest" + ToastUtils.randomString(4);
            }
            meetingInfo.username = loginName;
            meetingInfo.userpass = password;
            meetingInfo.nickname = nickname;
            meetingInfo.userType = room.userRole;
            meeting.setRoom(room);

            // CUG
            String cugAuthUrl = prefs.getString("cug_api_url_auth", "");
            String cugUsername = prefs.getString("ipt_username_cug", "");
            String cugPassword = prefs.getString("ipt_password_cug", "");

            if(phoneVersionType.equals("cug"))
                meeting.loginAndStartMeeting(activity, meetingInfo, cugAuthUrl, cugUsername, cugPassword);
            else
                meeting.startMeeting(activity, meetingInfo);
        }
    }

    private void verifyRoomJoin(final String roomId, final String password, final Response response)
    {
        Request request = new Request();
        request.context = activity;
        request.requestUrl = R.string.imm_api_method_room_join_verify_rt;
        request.jsonParser = new JoinRoomParser();// JoinRoomRtVo

        // Sends the room id as roomKey along with the room password and userId; the callback
        // copies data, status and info into response for JoinRoomTask to read.
        TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
        requestDataMap.put("roomKey", roomId);
        requestDataMap.put("roompass", password);
        requestDataMap.put("userId", userId + "");
        request.requestDataMap = requestDataMap;

        RequestSender sender = new RequestSender();
        sender.send(request, new RequestSender.ResultCallback<JoinRoomRtVo>()
        {
            @Override
            public void onResult(JoinRoomRtVo data, int status, String info)
            {
                response.result = data;
                response.status = status;
                response.info = info;
            }
        });
    }

    private Handler refreshHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            // Any message, whatever its what value, runs refreshIfRoomInfosUpdated on this
            // handler's thread.
            refreshIfRoomInfosUpdated();
        };

    };

    public void refreshIfRoomInfosUpdated()
    {
        // The flag is cleared before the task starts, so a second check while the refresh is
        // running does not start another one.
        if (hasRoomInfosUpdate())
        {
            clearRoomUpdateFlag();
            new RefreshRoomsTask().execute(0);
        }
    }

    /**
     * 清理未处理会议通知暂存
     *
     * @param roomId
     */
    public void removeLocalRoomInfo(int roomId)
    {
        // Edits the pending-notice object kept under loged.notify.room.infos.storage.json, keyed
        // by room id as a string; it is written back only when that key was present.
        String roomInfos = prefs.getString("loged.notify.room.infos.storage.json", "");
        SharedPreferences.Editor editor = prefs.edit();
        JSONObject roomInfosObj = null;
        try
        {
            if (roomInfos != null && !roomInfos.equals(""))
            {
                roomInfosObj = new JSONObject(roomInfos);
            }
            else
            {
                roomInfosObj = new JSONObject();
            }
            if (!roomInfosObj.isNull("" + roomId))
            {
                roomInfosObj.remove("" + roomId);
                editor.putString("loged.notify.room.infos.storage.json", roomInfosObj.toString());
                editor.commit();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // 更新未处理通知
        updateBadgeCount();
    }

    /**
     * 内部本地广播接收器，接收其它界面的广播消息
     */
    class RoomBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();

            // Both actions registered in onResume arrive here; any other action is ignored.
            Logger.logInfo("JoinRoomListFragment", "JoinRoomListFragment action=" + action);

            String msg = "Broadcast Receive action: " + action;

            if (action.equals("ImmRrmoveRoomLocalBroadcastReceivedCallBackRoomRemoveUser"))
            {
                // The bundle extra and the parcelable inside it both use the action string as
                // their key; if either is missing, handling ends.
                Bundle bundle = intent.getBundleExtra("ImmRrmoveRoomLocalBroadcastReceivedCallBackRoomRemoveUser");
                if (bundle == null)
                {
                    return;
                }

                final CallBackRoomRemoveUser removeUser = bundle.getParcelable("ImmRrmoveRoomLocalBroadcastReceivedCallBackRoomRemoveUser");
                if (removeUser == null)
                    return;

                // The removal is posted to removeRoomHandler and runs later on that handler's
                // looper, not inside onReceive.
                removeRoomHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // remove all
                        for (int i = 0; i < rooms.size(); i++)
                        {
                            Room roomObj = rooms.get(i);
                            // A matching room is dropped from the list together with its stored
                            // notice, and removing the notice also updates the badge.
                            if (roomObj.roomId == removeUser.m_roomID)
                            {
                                // key remove room
                                removeLocalRoomInfo(removeUser.m_roomID);

                                // update room list
                                rooms.remove(i);
                                roomAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
            else
            {
                if (action.equals("Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMTRefresh"))
                {
                    // An invite refresh reloads the list through RefreshRoomsTask.
                    new RefreshRoomsTask().execute(0);
                }
            }
        }
    }

    /**
     * Its handleMessage adds nothing; this class uses it only to post the room-removal runnable
     * from the receiver.
     */
    private Handler removeRoomHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
        }
    };
}
