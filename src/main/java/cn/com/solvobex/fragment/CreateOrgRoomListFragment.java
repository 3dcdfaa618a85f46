/*
 * Shows the rooms the signed-in user created and lets them join a room, share its details, invite
 * users or delete it, keeping the list in step with the server. Opening the view first asks for
 * the user's rights through UserRuleTask. Only a 200 answer updates the footer's permission text
 * and starts RoomRefreshTask, which loads rooms, keeps those whose creator id matches the stored
 * user id, may open the share dialog for a preselected room, and adds the footers. Pull-to-refresh
 * reloads through RoomListTask instead. Tapping a row checks the start time and any running
 * meeting before joinRoom. Swiping a row reveals share, optional invite and delete actions; delete
 * removes the room on the server, notifies invited users through the native layer and drops it
 * from the rooms list the adapter draws.
 */
package cn.com.solvobex.fragment;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.parser2.OrgContactListParser;
import app.parser2.RemoveRoomParser;
import app.parser2.RoomListParser;
import app.parser2.UserRuleParser;

import app.meeting.core.MeetingMessageHandler;

import cn.com.lanrator.utils.MeetingLauncher;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.Logger;
import cn.com.lanrator.view.CustomDialog;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.lanrator.vo.Room;
import cn.com.solvobex.adapter.RoomListAdapter;
import cn.com.solvobex.utils.DateUtils;
import cn.com.solvobex.utils.SmsContentBuilder;
import cn.com.solvobex.utils.RequestSender;
import cn.com.solvobex.utils.StringUtils;
import cn.com.solvobex.view.CustomListView;
import cn.com.solvobex.view.LoadingView;
import cn.com.lanrator.view.ShareMeetingDialog;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.OrgContact;
import cn.com.solvobex.vo.RemoveRoomVo;
import cn.com.solvobex.vo.UserRule;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.belrelor.android.Natives.NativeFuncs;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.FloatWindowDemo.ActiveFloatingWindowService;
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

@SuppressLint("LongLogTag")
public class CreateOrgRoomListFragment extends Fragment {
    /**
     * Root inflated from the join-list layout; initViews looks up the list, loading and title
     * views inside it.
     */
    private View rootView;
    private CustomListView listView;
    private LoadingView loadingView;
    private TitleBarView titleBar;
    private TextView othersInfoView;
    private TextView roomNameView;
    private LinearLayout footerLayout;
    /**
     * Backing list handed to the adapter. Both refresh tasks clear and refill this same instance
     * rather than assigning a new list, and RemoveRoomTask removes from it, so the adapter only
     * needs notifyDataSetChanged.
     */
    private List<Room> rooms = new ArrayList<Room>();
    private RoomListAdapter adapter;
    private SharedPreferences preferences;
    private String enterpriseName;
    /**
     * Sent as the meeting user name; joinRoom overwrites it with the stored organisation login
     * name when an enterprise name is set.
     */
    private String loginName;
    private String password;
    /**
     * Read once from preferences, defaulting to 0. It filters rooms by creator, gates deletion and
     * is sent with every server request.
     */
    private int userId;
    private View footerView;
    private Context mContext;
    /**
     * Starts as an empty rule and is replaced only when fetchUserRule gets a non-null parse
     * result; refreshPermissions reads it.
     */
    private UserRule userRule = new UserRule();
    /**
     * 0 means no room is preselected. RoomRefreshTask only opens the share dialog for a positive
     * id that matches a fetched room.
     */
    private int selectedRoomId = 0;
    /* 微信SDK */
    private IWXAPI wxApi;
    /**
     * Filled by loadRoomUsers (it clears the list first, then adds each returned contact id) and
     * read by notifyRoomRemoved after a successful delete.
     */
    private List<Integer> invitedUserIds = new ArrayList<Integer>();
    private View textFooterView;
    /**
     * Compared with "cug" in joinRoom to choose the login-then-start path; it starts empty so that
     * comparison never meets null.
     */
    private String phoneVersionType = "";

    /**
     * App id passed to Tencent.createInstance for QQ sharing.
     */
    private String qqAppId = "YOUR_QQ_APP_ID";
    /**
     * App id used both to create and to register the WeChat API object before each WeChat share.
     */
    private String wxAppId = "YOUR_WECHAT_APP_ID";

    /**
     * Must run after initViews, because it attaches listeners to the list and the footer layout
     * found there.
     */
    private void setListener() {
        footerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens room creation and finishes the host activity. refreshPermissions makes
                // this layout unclickable when the user may not create meetings.
                Intent intent = new Intent(mContext, CreateOrgRoomActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Footer rows report an id of -1 through ListView's header/footer wrapper, so taps
                // on them are ignored. For data rows the id, not the position, is used as the
                // index into rooms.
                if (id != -1) {
                    Room room = rooms.get((int) id);
                    if (room == null)
                        return;
                    // When a meeting screen is already open for this same room, it is brought to
                    // the front and the floating window service is stopped.
                    if (null != ActiveMeeting7Activity.instance
                            && ActiveMeeting7Activity.roomId.equals(room.roomId + "")) {
                        startActivity(new Intent(mContext, ActiveMeeting7Activity.class).setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK));
                        mContext.stopService(new Intent(mContext,
                                ActiveFloatingWindowService.class));
                    } else if (null != ActiveMeeting7Activity.instance) {
                        // A meeting in another room is running, so the user is told its room id
                        // and nothing is joined.
                        ToastUtils.showToast(mContext, mContext
                                .getString(R.string.imm_join_room_have_in_meeting_tip)
                                + ActiveMeeting7Activity.roomId
                                + "\n"
                                + mContext.getString(R.string.imm_join_room_have_in_meeting_tip2),
                                1);
                    } else {
                        // Marks the role for this join; joinRoom copies userRole into the meeting
                        // info's userType.
                        room.userRole = 1;
                        // Only non-permanent rooms with a start time are time-checked; permanent
                        // rooms and rooms with an empty start time go straight to joinRoom.
                        if (room.isPermanent == 0 && !ToastUtils.isEmpty(room.startTime)) {
                            long ts = 0;
                            // The colon count picks the pattern: a time with seconds splits into
                            // three parts and uses DATE_TIME_PATTERN, a time to the minute splits
                            // into two and uses DATE_MINUTE_PATTERN. Any other shape leaves ts at
                            // 0, which normally lets the join go ahead.
                            String[] startTimes = room.startTime.split(":");
                            if (3 == startTimes.length) {
                                ts = DateUtils.parseUtcMillis(DateUtils.DATE_TIME_PATTERN,
                                        room.startTime);
                            } else if (2 == startTimes.length) {
                                ts = DateUtils.parseUtcMillis(DateUtils.DATE_MINUTE_PATTERN,
                                        room.startTime);
                            }
                            long nowTs = DateUtils.normalizeTime(DateUtils.DATE_TIME_PATTERN,
                                    System.currentTimeMillis());

                            // The start time is shifted by MeetingMessageHandler.timeOffset before
                            // it is compared with the current time. If the shifted start is still
                            // later than now, a toast shows the start and end times and the join
                            // is refused.
                            if (ts + MeetingMessageHandler.timeOffset > nowTs) {
                                ToastUtils.showToast(
                                        mContext,
                                        mContext.getString(R.string.imm_join_room_item_time_arrived1)
                                                + "\n"
                                                + mContext
                                                .getString(R.string.imm_join_room_item_time_arrived2)
                                                + room.startTime
                                                + "\n"
                                                + mContext
                                                .getString(R.string.imm_join_room_item_time_arrived3)
                                                + room.endTime);
                                return;
                            }
                        }
                        joinRoom(room);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity doubles as the context for every dialog, toast, request and the
        // Activity cast in the QQ share.
        mContext = getActivity();
        rootView = inflater.inflate(R.layout.imm_fragment_join_list, null);
        // Both footers are inflated before initViews, because initViews looks up the footer text
        // and layout views inside them.
        footerView = inflater.inflate(R.layout.imm_create_list_item_footer, null);
        textFooterView = inflater.inflate(R.layout.imm_create_list_item_textviewfooter, null);
        initViews();
        initTitleBar();
        // Order matters: views must exist before listeners are attached, and initAdapter is last
        // because it starts the UserRuleTask, and then RoomRefreshTask, which use the adapter and
        // footers.
        setListener();
        initAdapter();
        return rootView;
    }

    /**
     * Encodes the UTF-8 bytes with Base64.DEFAULT, which wraps lines, so callers strip the
     * newlines before putting the result in a URL. Java requires every platform to support UTF-8,
     * so the empty-string fallback is not reached in practice.
     */
    public static String base64Encode(String s) {
        try {
            return Base64.encodeToString(s.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The creation footer goes first and the text footer below it. This is called after each
     * RoomRefreshTask.
     */
    private void addFooterViews() {
        // The creation footer is added as selectable so its click listener fires; the text footer
        // is added with the default settings.
        listView.addFooterView(footerView, null, true);
        listView.addFooterView(textFooterView);
    }

    private void initViews() {
        listView = (CustomListView) rootView.findViewById(R.id.imm_lv_join_roomList);
        loadingView = (LoadingView) rootView.findViewById(R.id.imm_loading);
        titleBar = (TitleBarView) rootView.findViewById(R.id.imm_title_bar);

        footerLayout = (LinearLayout) footerView.findViewById(R.id.imm_create_list_item_footer_layout);
        othersInfoView = (TextView) footerView.findViewById(R.id.imm_create_list_item_others_info);
        roomNameView = (TextView) textFooterView.findViewById(R.id.imm_create_item_room_name);
        // Credentials and settings are read once here; joinRoom reads the server address and
        // nickname again at join time.
        preferences = PrefsHelper.getPreferences(mContext);
        userId = preferences.getInt("userId", 0);
        enterpriseName = preferences.getString("enterprisename", "");
        loginName = preferences.getString("loginname", "");
        password = preferences.getString("password", "");
        String userNickname = preferences.getString("nickname", "");
        phoneVersionType = PrefsHelper.getStringOrImmDefault(preferences, "iactive_phone_version_type");
        String meetManagerIp = preferences.getString("join_et_server1", "");
        // The text footer's label is fixed here and never changes afterwards.
        roomNameView.setText(R.string.imm_create_room_ts_active);

        initSwipeMenu();
    }

    private void initTitleBar() {
        titleBar.setCommonTitle(0);
        titleBar.setTitleText(R.string.imm_create_room_title);
    }

    private void initAdapter() {
        // The adapter gets the activity's support fragment manager so it can show fragments for
        // its rows.
        adapter = new RoomListAdapter(mContext, rooms);
        if (adapter != null) {
            adapter.bindFragmentManager(CreateOrgRoomListFragment.this.getActivity().getSupportFragmentManager());
        }
        listView.setAdapter(adapter);
        // Pull-to-refresh uses RoomListTask, which refreshes rows but neither re-checks the
        // preselected room nor adds footers.
        listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            public void onRefresh() {
                new RoomListTask().execute(0);
            }
        });
        // Default footer text until refreshPermissions replaces it with the no-permission text
        // where needed.
        othersInfoView.setText(R.string.imm_create_room_profile);
        listView.setCanLoadMore(false);
        // Starts the load chain: rights first, then rooms only after a 200 answer.
        new UserRuleTask().execute(0);
    }

    private void initSwipeMenu() {
        // step 1. create a SwipeMenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "share" item
                SwipeMenuItem openItem = new SwipeMenuItem(mContext.getApplicationContext());
                // Menu item ids, not their indexes, drive the click switch below. Because the
                // invite item may be left out, delete sits at index 1 or 2, but its id is always
                // 2.
                openItem.setId(0);
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF7, 0xBB, 0x2B)));
                // set item width
                openItem.setWidth(ToastUtils.dip2px(mContext, 90.0F));
                // set item title
                openItem.setTitle(mContext.getString(R.string.imm_create_room_list_item_copyinfo_share));
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // The invite action appears only when the contact module is enabled; the
                // preference defaults to true.
                if (preferences.getBoolean("is_support_contact_module", true)) {
                    // create "invite" item
                    SwipeMenuItem inviteItem = new SwipeMenuItem(mContext.getApplicationContext());
                    inviteItem.setId(1);
                    // set item background
                    inviteItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                    // set item width
                    inviteItem.setWidth(ToastUtils.dip2px(mContext, 90.0F));
                    // set item title
                    inviteItem.setTitle(mContext.getString(R.string.imm_create_room_list_item_invite));
                    // set item title fontsize
                    inviteItem.setTitleSize(18);
                    // set item title font color
                    inviteItem.setTitleColor(Color.WHITE);
                    // add to menu
                    menu.addMenuItem(inviteItem);
                }

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext.getApplicationContext());
                deleteItem.setId(2);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(ToastUtils.dip2px(mContext, 90.0F));
                // set item title
                deleteItem.setTitle(mContext.getString(R.string.imm_create_room_list_item_delete));
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        //set SwipeMenuCreator
        listView.setMenuCreator(creator);
        listView.setSwipeDirection(1);

        // set MenuItemClickListener
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // A missing menu or item is ignored. Returning false here and at the end lets the
                // swipe library close the menu after the click.
                if (menu == null || menu.getMenuItem(index) == null)
                    return false;
                // Here the position is used directly as the index into rooms, unlike the row
                // click, which uses the id.
                final Room room = rooms.get(position);
                if (room == null) {
                    ToastUtils.showToast(
                            mContext,
                            R.string.imm_create_room_list_item_get_error,
                            Toast.LENGTH_SHORT);
                    return false;
                }
                int itemId = menu.getMenuItem(index).getId();
                switch (itemId) {
                    case 0:
                        // Apps whose package name differs from this one string only get the copy
                        // dialog; the app with that package name gets the full share sheet.
                        if (!mContext.getPackageName().equals(
                                "com.jaldevel.android.ActiveMeeting7")) {
                            showCopyDialog(room, "", 0);
                        } else {
                            // 共享到各个平台操作 或生成文本的操作
                            shareRoom(room);
                        }

                        break;
                    case 1:
                        // Opens the user picker in continue-inviting mode with an empty selection
                        // map, the room id and the room itself as extras.
                        HashMap<String, ArrayList<TreeMap<String, String>>> map = new HashMap<String, ArrayList<TreeMap<String, String>>>();
                        Intent intent = new Intent(mContext, CreateOrgRoomUserListActivity.class);
                        intent.putExtra("imm.create.org_room.info_user", map);
                        intent.putExtra("imm.create.room.go.on.invite.user", true);
                        intent.putExtra("imm.create.room.go.on.invite.roomid", room.roomId);
                        intent.putExtra("imm.create.room.info.go.on.invite", room);
                        startActivity(intent);

                        break;
                    case 2:
                        // Only the room's creator may delete it: creatId is compared with the user
                        // id as a string. Everyone else gets the 401 message without any request
                        // being sent.
                        if (room.creatId.equals("" + userId)) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                            builder.setTitle(R.string.imm_comm_dialog_title);
                            builder.setMessage(R.string.imm_create_room_delete_tip);
                            builder.setPositiveButton(R.string.imm_tv_ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The delete request runs only after the user confirms; the
                                    // room is captured as final so the listener can use it.
                                    new RemoveRoomTask().execute(room);
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton(R.string.imm_tv_cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        } else {
                            ToastUtils.showToast(
                                    mContext,
                                    R.string.imm_create_room_list_item_remove_error_401,
                                    Toast.LENGTH_SHORT);
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Asks the server for the room's permitted users through the OrgContactListParser endpoint and
     * records their ids for the delete notice. An empty or null list leaves invitedUserIds empty.
     */
    private void loadRoomUsers(int roomId) {
        Request request = new Request();
        request.context = mContext;
        request.requestUrl = R.string.imm_api_method_room_prem;
        request.jsonParser = new OrgContactListParser();
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("roomId", roomId + "");
        request.requestDataMap = treeMap;
        RequestSender sender = new RequestSender();
        sender.send(request, new RequestSender.ResultCallback<List<OrgContact>>() {

            @Override
            public void onResult(List<OrgContact> list, int status, String info) {
                invitedUserIds.clear();
                if (list != null && list.size() > 0) {
                    for (OrgContact user : list) {
                        invitedUserIds.add(user.id);
                    }
                }
            }
        });
    }

    /**
     * Deletes one room on the server, then updates the UI. The room is saved in a field in
     * doInBackground so onPostExecute can remove it and name it in the notice.
     */
    class RemoveRoomTask extends AsyncTask<Room, Void, RemoveRoomVo> {
        private Room room;

        @Override
        protected RemoveRoomVo doInBackground(Room... params) {
            // Only the first parameter is used; execute is always called with a single room.
            room = params[0];
            // Collects the room's invited users before the delete request, because
            // notifyRoomRemoved needs them once the room is gone.
            loadRoomUsers(room.roomId);
            Response response = new Response();
            Request request = new Request();
            request.context = mContext;
            request.requestUrl = R.string.imm_api_method_remove_create_room;
            request.jsonParser = new RemoveRoomParser();
            TreeMap<String, String> param = new TreeMap<String, String>();
            request.requestDataMap = param;
            param.put("roomId", params[0].roomId + "");
            param.put("userId", "" + userId);
            RequestSender sender = new RequestSender();
            sender.send(request, new RequestSender.ResultCallback<RemoveRoomVo>() {

                @Override
                public void onResult(RemoveRoomVo vo, int status, String info) {
                    // The parsed result is kept only on HTTP status 200; any other status leaves
                    // it null, so onPostExecute returns without a message.
                    if (status == 200) {
                        response.result = vo;
                        response.status = status;
                        response.info = info;
                    }
                }
            });
            // Read straight after send returns; if the callback has not filled it, the task yields
            // null.
            return (RemoveRoomVo) response.result;
        }

        @Override
        protected void onPostExecute(RemoveRoomVo result) {
            super.onPostExecute(result);
            if (result == null) {
                return;
            }
            // 200 removes the room locally, 400, 401 and 500 each show their own message, and any
            // other code is silent.
            int rc = result.recode;
            if (rc == 200) {
                // The native notice goes out before the local list changes, using the ids gathered
                // by loadRoomUsers.
                notifyRoomRemoved(invitedUserIds, room.roomId);
                ToastUtils.showToast(mContext, R.string.imm_create_room_list_item_remove_success,
                        Toast.LENGTH_SHORT);
                // Removes the same Room instance that was passed to execute from the shared list,
                // then redraws.
                rooms.remove(room);
                adapter.notifyDataSetChanged();
            } else if (rc == 400) {
                ToastUtils.showToast(mContext, R.string.imm_create_room_list_item_remove_error_400,
                        Toast.LENGTH_SHORT);
            } else if (rc == 401) {
                ToastUtils.showToast(mContext, R.string.imm_create_room_list_item_remove_error_401,
                        Toast.LENGTH_SHORT);
            } else if (rc == 500) {
                ToastUtils.showToast(mContext, R.string.imm_create_room_list_item_remove_error_500,
                        Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Shows the room's generated text with a confirm button. dialogType 0 copies the text and
     * closes the dialog; dialogType 1 opens the share sheet and leaves this dialog open. An empty
     * button label falls back to the default share label. Any exception while building or showing
     * the dialog is only printed.
     */
    public void showCopyDialog(final Room room, String btnString, final int dialogType) {
        if (ToastUtils.isEmpty(btnString)) {
            btnString = mContext.getString(R.string.imm_create_room_list_item_copyinfo_share);
        }
        if (room == null)
            return;
        try {
            // 生成文本
            final String smsContent = SmsContentBuilder.buildContent(mContext, room, 0);
            final String noTagContent = SmsContentBuilder.buildContent(mContext, room, 1);

            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setCancelable(true);
            builder.setTitle(btnString);
            builder.setMessage(smsContent);
            builder.setPositiveButton(btnString, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialogType == 0) {
                        try {
                            // Uses the content clipboard API first; if it throws, the exception is
                            // logged and the older android.text clipboard is used with the same
                            // text.
                            ClipboardManager clipboard = (ClipboardManager) mContext
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText(null,
                                    noTagContent));
                        } catch (Exception e) {
                            ToastUtils.logException(e);
                            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(noTagContent);
                        }

                        ToastUtils.showToast(mContext,
                                R.string.imm_create_room_list_item_copyinfo_copy_hint,
                                Toast.LENGTH_SHORT);
                        dialog.dismiss();
                    } else if (dialogType == 1) {
                        shareRoom(room);
                    }
                }
            });

            builder.setNegativeButton(mContext.getString(R.string.imm_org_create_room_comeback),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pull-to-refresh load. Its own rooms field shadows the fragment's list and collects the raw
     * server result on the background thread; only onPostExecute touches the shared list.
     */
    private class RoomListTask extends AsyncTask<Integer, Integer, List<Room>> {
        private List<Room> rooms = new ArrayList<Room>();
        private int responseStatus;

        @Override
        protected List<Room> doInBackground(Integer... arg0) {
            Response response = new Response();
            fetchRooms(rooms, response);
            // The status from the callback is kept, because the returned list alone cannot tell a
            // failure from an empty answer.
            responseStatus = response.status;
            return rooms;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<Room> result) {
            super.onPostExecute(result);
            // A status of -1 is treated as a network error and shown as a toast.
            if (responseStatus == -1) {
                ToastUtils.showToast(CreateOrgRoomListFragment.this.mContext, CreateOrgRoomListFragment.this.mContext.getString(R.string.imm_net_error));
            }
            if (result != null) {
                // The shared list is replaced only on status 200, keeping only rooms whose creator
                // id equals the user id; any other status leaves the old rows in place.
                if (responseStatus == 200) {
                    CreateOrgRoomListFragment.this.rooms.clear();
                    for (Room room : result) {
                        if (room.creatId.equals("" + userId)) {
                            CreateOrgRoomListFragment.this.rooms.add(room);
                        }
                    }
                }
            }
            // Runs on every outcome, so the refresh header and the loading view are always
            // cleared.
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            loadingView.setVisibility(View.GONE);
        }

    }

    /**
     * Fetches the user's rights; the result is the HTTP status that fetchUserRule stores in
     * response.result.
     */
    private class UserRuleTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {
            Response response = new Response();
            fetchUserRule(response);
            return (Integer) response.result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // On 200 the permission text is updated and the room load starts; any other status
            // shows a failure toast and no rooms are loaded.
            if (200 == result.intValue()) {
                refreshPermissions();
                new RoomRefreshTask(loadingView).execute(0);
            } else {
                ToastUtils.showToast(mContext, mContext.getString(R.string.imm_get_data_from_fail));
            }
        }
    }

    /**
     * First room load, run through LoadingTask with the loading view. It returns only the status
     * and keeps the fetched rooms in its own list.
     */
    private class RoomRefreshTask extends LoadingTask {
        List<Room> rooms = new ArrayList<Room>();

        public RoomRefreshTask(LoadingView loadingView) {
            super(loadingView);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            Response response = new Response();
            fetchRooms(rooms, response);
            return response.status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer result) {
            Room selectedRoom = null;
            super.onPostExecute(result);
            if (result.intValue() == -1) {
                ToastUtils.showToast(CreateOrgRoomListFragment.this.mContext, mContext.getString(R.string.imm_net_error));
            }
            // On 200 the shared list is refilled with the user's own rooms. The preselected room
            // is looked up among all fetched rooms, not only the user's own.
            if (result.intValue() == 200) {
                CreateOrgRoomListFragment.this.rooms.clear();
                for (Room room : rooms) {
                    // 选择当前用户创建的房间
                    if (room.creatId.equals("" + userId)) {
                        CreateOrgRoomListFragment.this.rooms.add(room);
                    }
                    // The positive-id check keeps the default 0 from matching anything. For
                    // example, a preselected id of 57 matches only the room whose roomId is 57.
                    if (getSelectedRoomId() > 0 && getSelectedRoomId() == room.roomId) {
                        selectedRoom = room;
                    }
                }
                if (selectedRoom != null) {
                    // The same package check as the share swipe action: most apps get the copy
                    // dialog (type 0); the app with that package name gets a dialog whose button
                    // opens the share sheet (type 1).
                    if (!mContext.getPackageName().equals(
                            "com.jaldevel.android.ActiveMeeting7")) {
                        showCopyDialog(selectedRoom, mContext.getString(R.string.imm_create_room_list_item_copyinfo_share), 0);
                    } else {
                        showCopyDialog(selectedRoom, mContext.getString(R.string.imm_create_room_list_item_copyinfo_share), 1);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            // Footers are added once per first load, whatever its status, so a failed first load
            // still shows the creation footer.
            addFooterViews();
        }
    }

    /**
     * Applies the fetched rule to the footer. A canMt of 0 makes the creation footer unclickable
     * and shows the no-permission text; any other value, or a null rule, shows the normal text.
     */
    public void refreshPermissions() {
        if (null != userRule && userRule.getCanMt() == 0) {
            footerLayout.setClickable(false);
            othersInfoView.setText(R.string.imm_create_room_no_perm);
        } else {
            othersInfoView.setText(R.string.imm_create_room_profile);
        }
        userRule.getCanMixScreen();
    }

    /**
     * Builds the meeting info from preferences and the room, then starts the meeting. It stops
     * with a toast if no MCU server address is stored.
     */
    private void joinRoom(Room room) {
        MeetingLauncher launcher = new MeetingLauncher();
        MeetingInfo info = new MeetingInfo();
        info.srvIP = preferences.getString("mcu_ip", "");
        if (ToastUtils.isEmpty(info.srvIP)) {
            ToastUtils.showToast(mContext, R.string.imm_join_other_srvip_isnull, Toast.LENGTH_SHORT);
            return;
        }
        info.roomId = room.roomId;
        info.roompass = room.roomPass;
        String userNickName = preferences.getString("nickname", "");
        if (StringUtils.isNotEmpty(enterpriseName)) {
            info.enterprisename = enterpriseName;
            // With an enterprise name set, the organisation login name replaces loginName, and
            // that value stays in the field for later joins.
            loginName = preferences.getString("orgloginname", "");
        }
        info.isAnonymous = 0;
        info.username = loginName;
        info.userpass = password;
        // An empty or missing nickname falls back to the room's host name.
        info.nickname = (userNickName == null || "".equals(userNickName)) ? room.hostName : userNickName;
        info.userType = room.userRole;

        launcher.setRoom(room);

        String cugApiUrl = preferences.getString("cug_api_url_auth", "");
        String cugLoginName = preferences.getString("ipt_username_cug", "");
        String cugPassword = preferences.getString("ipt_password_cug", "");
        // The "cug" version logs in with the stored CUG URL and credentials before starting; every
        // other version starts directly.
        if (phoneVersionType.equals("cug")) {
            launcher.loginAndStartMeeting(mContext, info, cugApiUrl, cugLoginName, cugPassword);
        } else {
            launcher.startMeeting(mContext, info);
        }
    }

    /**
     * Posts the user id to the host-room endpoint. The callback writes status and info into the
     * caller's Response and appends any parsed rooms to the caller's list, so repeated calls with
     * the same list would add to it.
     */
    private void fetchRooms(final List<Room> roomList, final Response response) {
        Request request = new Request();
        request.context = mContext;
        request.requestUrl = R.string.imm_api_method_host_room_get;
        request.jsonParser = new RoomListParser();
        TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
        requestDataMap.put("userId", userId + "");
        request.requestDataMap = requestDataMap;
        RequestSender sender = new RequestSender();
        sender.send(request, new RequestSender.ResultCallback<List<Room>>() {
            @Override
            public void onResult(List<Room> list, int status, String info) {
                response.info = info;
                response.status = status;
                if (list != null) {
                    roomList.addAll(list);
                }
            }
        });
    }

    /**
     * Posts the user id to the rights endpoint. The HTTP status is stored as both result and
     * status, and userRule is replaced only when a rule was parsed.
     */
    private void fetchUserRule(final Response response) {
        Request request = new Request();
        request.context = mContext;
        request.requestUrl = R.string.imm_api_method_org_user_cancmt;
        request.jsonParser = new UserRuleParser();
        TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
        requestDataMap.put("userId", userId + "");
        request.requestDataMap = requestDataMap;
        RequestSender sender = new RequestSender();
        sender.send(request, new RequestSender.ResultCallback<UserRule>() {

            @Override
            public void onResult(UserRule result, int returnStatus, String info) {
                response.result = returnStatus;
                response.status = returnStatus;
                response.info = info;
                if (result != null) {
                    userRule = result;
                }
            }
        });
    }

    /**
     * Opens the share sheet for a room. QQ and WeChat get a link plus the display text (variant
     * 0); copy reopens showCopyDialog in copy mode. Every choice closes the sheet first or right
     * after.
     */
    public void shareRoom(final Room room) {
        if (room == null)
            return;

        final String shareSummary = SmsContentBuilder.buildContent(mContext, room, 0);
        String noTagContent = SmsContentBuilder.buildContent(mContext, room, 1);
        final ShareMeetingDialog shareDialog = ShareMeetingDialog.newInstance(mContext, null);
        shareDialog.setShareListener(new ShareMeetingDialog.ShareListener() {

            @Override
            public void onQqShare() {

                Tencent mTencent = Tencent.createInstance(qqAppId,
                        mContext.getApplicationContext());
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", mContext.getString(R.string.imm_iactive_name));
                params.putString("summary", shareSummary);

                String mcu_ip = preferences.getString("mcu_ip", "");
                String mcu_target;
                // One specific MCU host gets a fixed cloud start URL with SrvIP set; any other
                // host builds the URL from the stored web-service prefix and the host.
                if (mcu_ip.equals("master.conference.example")) {
                    mcu_target = "http://cloud.conference.example/startmeeting?info=";
                    String jiamiStr = "SrvIP=iactive&app=1&auto=&AnonymousUser=1&RoomID=" + room.roomId
                            + "&ClassPwd=" + room.roomPass;
                    // The query, for example RoomID=12&ClassPwd=ab, is Base64 encoded and its line
                    // breaks removed so it can sit in the URL's info parameter.
                    mcu_target += base64Encode(jiamiStr).replace("\n", "");
                } else {
                    String mcu_port = preferences.getString("mcu_port", "");
                    String webservicePath = PrefsHelper.getString(preferences, "imm_dbcall_host");
                    // A second specific host is addressed without a port; all others get ":" and
                    // the stored port.
                    if (mcu_ip.equals("mcu.conference.example")) {
                        mcu_target = webservicePath + mcu_ip + "/acenter/startmeeting?info=";
                    } else {
                        mcu_target = webservicePath + mcu_ip + ":" + mcu_port
                                + "/acenter/startmeeting?info=";
                    }
                    String jiamiStr = "SrvIP=&app=1&AnonymousUser=1&RoomID=" + room.roomId
                            + "&ClassPwd=" + room.roomPass;
                    mcu_target += base64Encode(jiamiStr).replace("\n", "");
                }

                String shareUrlInfo = "QQ share url: " + mcu_target;
                params.putString("targetUrl", mcu_target);
                params.putString("appName", mContext.getString(R.string.imm_iactive_name));
                // The cast holds because mContext is the host activity set in onCreateView.
                mTencent.shareToQQ((Activity) mContext, params, null);
                shareDialog.dismiss();
            }

            @Override
            public void onCopyShare() {
                shareDialog.dismiss();
                showCopyDialog(room, mContext.getString(R.string.imm_create_room_list_item_copyinfo_copy), 0);
            }

            @Override
            public void onWeixinShare() {
                shareDialog.dismiss();
                // The WeChat API object is created and registered on every WeChat share, before
                // shareToWeChat uses the wxApi field.
                wxApi = WXAPIFactory.createWXAPI(mContext, wxAppId, false);
                wxApi.registerApp(wxAppId);
                shareToWeChat(shareSummary, room);
            }

            @Override
            public void onCancel() {
                shareDialog.dismiss();
            }
        });
        shareDialog.show(getFragmentManager(), "share");
    }

    /**
     * Builds the same start URL as the QQ branch and sends it to WeChat as a web page message to a
     * chat session. It needs wxApi to be set by onWeixinShare first.
     */
    private void shareToWeChat(String description, Room room) {
        String mcu_ip = preferences.getString("mcu_ip", "");
        String mcu_target;
        if (mcu_ip.equals("master.conference.example")) {
            mcu_target = "http://cloud.conference.example/startmeeting?info=";
            String jiamiStr = "SrvIP=iactive&app=1&auto=&AnonymousUser=1&RoomID=" + room.roomId
                    + "&ClassPwd=" + room.roomPass;
            mcu_target += base64Encode(jiamiStr).replace("\n", "");
        } else {
            String mcu_port = preferences.getString("mcu_port", "");
            String webservicePath = PrefsHelper.getString(preferences, "imm_dbcall_host");
            if (mcu_ip.equals("mcu.conference.example")) {
                mcu_target = webservicePath + mcu_ip + "/acenter/startmeeting?info=";
            } else {
                mcu_target = webservicePath + mcu_ip + ":" + mcu_port
                        + "/acenter/startmeeting?info=";
            }
            String jiamiStr = "SrvIP=&app=1&AnonymousUser=1&RoomID=" + room.roomId
                    + "&ClassPwd=" + room.roomPass;
            mcu_target += base64Encode(jiamiStr).replace("\n", "");
        }
        // 初始化一个 WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mcu_target;

        // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mContext.getString(R.string.imm_iactive_name);
        msg.description = description;
        // No thumbnail is attached; the message carries only the title, the description and the
        // URL.
        msg.setThumbImage(null);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is the type plus the current time in milliseconds, for example
        // "webpage" followed by the millisecond count.
        req.transaction = buildTransactionId("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // 调用api接口发送数据到微信
        wxApi.sendReq(req);
    }

    /**
     * Returns just the millisecond count when the type is null.
     */
    private String buildTransactionId(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System
                .currentTimeMillis();
    }

    /**
     * Sends a room-removed update for the given user ids through the native messaging layer. It
     * does so only when the stored m_bGkInno flag is 1; any failure while building or sending is
     * logged and otherwise ignored.
     */
    public void notifyRoomRemoved(List<Integer> invitedUserIds, int roomId) {
        SharedPreferences preferences = PrefsHelper.getPreferences(mContext);
        int bGKInNo = preferences.getInt("m_bGkInno", 0);
        if (bGKInNo == 1) {
            try {
                JSONObject json = new JSONObject();
                json.put("msgId", NativeFuncs.nativeGetMsgId());
                JSONObject msgcallback = new JSONObject();
                msgcallback.put("msgType", "update");
                JSONObject msg = new JSONObject();
                msg.put("Call-ID", "phone");
                msg.put("status", "roomRemove");
                msg.put("roomId", roomId);
                msgcallback.put("msg", msg);
                json.put("msgcallback", msgcallback);
                json.put("autoSave", 1); // 自动保存
                JSONArray arrUserId = new JSONArray();
                for (int i = 0; i < invitedUserIds.size(); i++) {
                    // Each user id is sent as a string in the arrUserId array.
                    arrUserId.put("" + String.valueOf(invitedUserIds.get(i)));
                }
                json.put("arrUserId", arrUserId); // 发送用户ID
                Logger.logInfo("createOrgRoomActivity", "createOrgRoomActivity" + json.toString());

                NativeFuncs.nativeSendMsg(json.toString());
            } catch (Exception e) {
                Logger.logInfo("createOrgRoomActivity", "createOrgRoomActivity catch");
            }
        }
    }

    /**
     * Call this before the first RoomRefreshTask ends for the share dialog to open automatically
     * for that room.
     */
    public void setSelectedRoomId(int roomId) {
        this.selectedRoomId = roomId;
    }

    public int getSelectedRoomId() {
        return this.selectedRoomId;
    }
}
