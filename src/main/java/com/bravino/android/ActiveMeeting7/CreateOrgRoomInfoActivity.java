/*
 * Shows who is in a room that was just created and lets the user enter it or go back. processLogic
 * takes the Room from the launching intent and starts LoadRoomUsersTask, which calls
 * fetchRoomUsers off the UI thread and merges the result into the adapter's list in onPostExecute.
 * The close and back controls both go to JoinRoomActivity, while the enter button builds a
 * MeetingInfo from stored preferences and passes it with the room to MeetingLauncher.
 * loadViewLayout must run before findViewById, because findViewById opens the preferences with the
 * context that loadViewLayout sets.
 */
package com.bravino.android.ActiveMeeting7;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.parser2.RoomUserListParser;

import cn.com.lanrator.utils.MeetingLauncher;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.lanrator.vo.Room;
import cn.com.solvobex.adapter.RoomUserAdapter;
import cn.com.solvobex.fragment.LoadingTask;
import cn.com.solvobex.utils.RequestSender;
import cn.com.solvobex.utils.StringUtils;
import cn.com.solvobex.view.LoadingView;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.RoomUser;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
  * Function: 会议室创建后显示会议室信息界面
  */
public class CreateOrgRoomInfoActivity extends BaseActivity {
    private Context context;
    private Button closeButton;//关闭
    private Button enterButton;//进入
    private ListView userListView;//用户 ListView
    private TextView emptyTipView;//会议室用户为空时显示的文本提示
    private LoadingView loadingView;//获取数据时显示的动画
    private RoomUserAdapter userAdapter;//用户数据适配器
    /**
     * List shown by userAdapter. Users are only added to it, in onPostExecute, so a second load
     * would append to the existing entries.
     */
    private List<RoomUser> roomUsers = new ArrayList<>();
    private Room room;
    private TitleBarView titleBar;//title bar，包括返回按钮和标题
    private LinearLayout comeBackLayout;//返回按钮
    private SharedPreferences preferences;
    /**
     * Set in findViewById. When non-empty, enterRoom switches to the organisation login name.
     */
    private String enterpriseName="";

    @Override
    protected void setListener() {
        closeButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        comeBackLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.imm_create_org_info_close){
            returnToJoinRoom();
        }else if(id == R.id.imm_create_org_info_enter){
            enterRoom(room);
        }else if(id == R.id.imm_title_come_back){
            returnToJoinRoom();
        }
    }

    @Override
    protected void findViewById() {
        titleBar = (TitleBarView) findViewById(R.id.imm_title_bar);
        loadingView = (LoadingView) findViewById(R.id.imm_loading);
        comeBackLayout = (LinearLayout) findViewById(R.id.imm_title_come_back);
        userListView = (ListView) findViewById(R.id.imm_org_create_room_info_userList);
        emptyTipView = (TextView) findViewById(R.id.imm_create_room_info_null);
        closeButton = (Button) findViewById (R.id.imm_create_org_info_close);
        enterButton = (Button) findViewById (R.id.imm_create_org_info_enter);
        preferences = PrefsHelper.getPreferences (context);
        preferences.getInt ("userId", 0);
        enterpriseName = preferences.getString ("enterprisename", "");
        setupTitleBar();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.imm_create_org_room_info);
        // findViewById uses this context to open the preferences.
        context = this;
        AppManager.getInstance().addActivity(this);
    }
    @Override
    protected void processLogic() {
        Animation animation = AnimationUtils.loadAnimation (CreateOrgRoomInfoActivity.this, R.anim.imm_login_anim);//登录动画
        animation.setFillAfter (true);
        this.userAdapter = new RoomUserAdapter(context, roomUsers);
        userListView.setAdapter( this.userAdapter );
        // This must be set before the task starts, because fetchRoomUsers reads roomId and
        // courseId from it.
        room = (Room) getIntent().getParcelableExtra("Room");
        (new LoadRoomUsersTask(loadingView)).execute(0);
    }


    /**
     * 获取当前会议室中的用户列表
     * @param roomUsers 接收结果的用户列表
     * @param response  接收请求状态和信息
     */
    private void fetchRoomUsers(final List<RoomUser> roomUsers, final Response response){
        Request request = new Request();
        request.context = this.context;
        request.requestUrl = R.string.imm_api_method_room_info_user;
        request.jsonParser = new RoomUserListParser();
        TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
        // Both ids are turned into strings by concatenation, and the TreeMap keeps the request
        // keys in sorted order.
        requestDataMap.put("roomId", room.roomId+"");
        requestDataMap.put("courseId", room.courseId+"");
        request.requestDataMap = requestDataMap;
        RequestSender sender = new RequestSender();
        // doInBackground reads response.status as soon as this call returns, so the status counts
        // only if onResult has already run by then.
        sender.send(request, new RequestSender.ResultCallback<List<RoomUser>>(){

            @Override
            public void onResult(List<RoomUser> data, int status, String info) {
                response.info = info;
                response.status = status;
                // When data is null the list is left unchanged, but status and info are still
                // recorded.
                if(data != null){
                    roomUsers.addAll(data);
                }
            }
        });
    }

    /**
     * 组会议信息设置界面总标题栏设置
     */
    private void setupTitleBar() {
        titleBar.setCommonTitle(View.VISIBLE);
        titleBar.setTitleText(R.string.imm_create_org_room_info);
        titleBar.setTitleComeBack( View.VISIBLE );
    }

    /**
     * 后台加载会议室用户列表并刷新显示
     */
    private class LoadRoomUsersTask extends LoadingTask {
        /**
         * The task's own list is filled on the background thread and copied into the activity's
         * list only in onPostExecute, so the adapter's data is changed on the UI thread.
         */
        List<RoomUser> roomUsers = new ArrayList<>();//用户列表
        public LoadRoomUsersTask(LoadingView loadingView) {
            super(loadingView);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            Response response = new Response();
            fetchRoomUsers(roomUsers,response);
            // This status picks the outcome in onPostExecute: 200 merges the users, -1 shows a
            // network error, and any other value does neither.
            return response.status;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // The result is unboxed here, so both checks compare ints.
            if (result == -1) {
                Context context = CreateOrgRoomInfoActivity.this.context;
                ToastUtils.showToast(context, context.getString (R.string.imm_net_error));
            }
            if(result==200) {
                // The adapter is notified after the merge so the ListView redraws with the new
                // rows.
                CreateOrgRoomInfoActivity.this.roomUsers.addAll(roomUsers);
                CreateOrgRoomInfoActivity.this.userAdapter.notifyDataSetChanged();
            }

            //会议室用户为空时显示的文本提示
            if (CreateOrgRoomInfoActivity.this.roomUsers.size() > 0) {
                CreateOrgRoomInfoActivity.this.emptyTipView.setVisibility(View.GONE);
            } else {
                CreateOrgRoomInfoActivity.this.emptyTipView.setVisibility(View.VISIBLE);
                // Registering the tip as the empty view lets the ListView hide or show it by
                // itself from now on.
                CreateOrgRoomInfoActivity.this.userListView.setEmptyView(emptyTipView);
            }
        }

    }


    private void returnToJoinRoom(){
        Intent intent = new Intent(context, JoinRoomActivity.class);
        // The TAG extra tells JoinRoomActivity which screen it was started from.
        intent.putExtra("TAG","CreateOrgRoomInfoActivityComeBack");
        startActivity(intent);
        // finish removes this screen, so pressing back from JoinRoomActivity does not come back to
        // it.
        finish();
    }


    /**
     * 依据Room和用户登录信息生成会议室信息
     * @param room  会议室信息
     * @return      会议室信息
     */
    private MeetingInfo buildMeetingInfo(Room room){
        MeetingInfo meetingInfo = new MeetingInfo();
        meetingInfo.roomId = room.roomId;
        meetingInfo.roompass = room.roomPass;
        // Each missing preference becomes an empty string.
        String nickname=preferences.getString("nickname", "");
        String username=preferences.getString("username", "");
        String userpass=preferences.getString("password", "");
        meetingInfo.isAnonymous=0;  //登录的用户
        // An empty nickname becomes "guest" followed by whatever randomString(4) returns, so the
        // meeting always gets a non-empty display name.
        if(nickname==null || "".equals(nickname)){
            nickname="guest"+ ToastUtils.randomString(4);
        }
        meetingInfo.nickname=nickname;
        meetingInfo.username=username;
        meetingInfo.userpass=userpass;
        meetingInfo.userType=1;
        return meetingInfo;
    }

    /**
     * @param room  会议室信息
     */
    private void enterRoom(final Room room) {
        // 启动会议室会议
        MeetingLauncher launcher = new MeetingLauncher();
        MeetingInfo meetingInfo = buildMeetingInfo(room);
        // This replaces the username that buildMeetingInfo set. For an enterprise user, the login
        // name stored under "orgloginname" is used, together with the enterprise name.
        if(StringUtils.isNotEmpty(enterpriseName)){
            meetingInfo.enterprisename=enterpriseName;
            meetingInfo.username =preferences.getString("orgloginname", "");
        }
        // The room is given to the launcher before startMeeting, which receives only the context
        // and the MeetingInfo.
        launcher.setRoom(room);
        launcher.startMeeting(context, meetingInfo);
    }

}
