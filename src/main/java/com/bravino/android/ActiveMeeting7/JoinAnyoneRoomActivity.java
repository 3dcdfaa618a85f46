/*
 * Lets a user join a meeting room by room number and password without logging in, and keeps a
 * short list of recently joined rooms. processLogic fills the three inputs from the newest saved
 * history entry, or from default resources when there is none. The join button's listener checks
 * the inputs and passes the parsed number to joinRoom. joinRoom sends a verify request and, in its
 * callback, turns the result code into a message or, on success, builds a MeetingInfo, records the
 * room through saveRoomInfo and starts the meeting. roomInfos and prefs are both set in
 * processLogic and are then read by the callback and saveRoomInfo.
 */
package com.bravino.android.ActiveMeeting7;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.parser2.JoinRoomParser;

import cn.com.lanrator.utils.MeetingLauncher;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.solvobex.utils.DateUtils;
import cn.com.solvobex.view.TitleBarViewWhite;
import cn.com.solvobex.vo.JoinRoomRtVo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.Date;
import java.util.TreeMap;

public class JoinAnyoneRoomActivity extends BaseActivity {
    TitleBarViewWhite titleBar;
    EditText roomIdInput;
    EditText roomPwdInput;
    EditText nicknameInput;
    Button loginButton;
    private SharedPreferences prefs;
    /**
     * Join history as a JSON array with the newest entry at index 0. Each entry holds room_id,
     * room_pwd, room_nickname, room_name and room_time, and the array is saved under the same
     * preference key it is loaded from.
     */
    JSONArray roomInfos=null;

    public JoinAnyoneRoomActivity() {
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JoinAnyoneRoomActivity.this, LoginActivity.class);
                JoinAnyoneRoomActivity.this.startActivity(intent);
            }
        };
    }

    @Override
    protected void findViewById() {
        titleBar = findViewById(R.id.imm_title_bar);
        roomIdInput = findViewById(R.id.imm_room_id);
        roomPwdInput = findViewById(R.id.imm_room_pwd);
        nicknameInput = findViewById(R.id.imm_room_nickname);
        loginButton = findViewById(R.id.imm_login);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.imm_activity_join_anyone_room);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppManager.getInstance().addActivity(this);
    }

    private void initTitleBar() {
        titleBar.setCommonTitle(0);
        titleBar.setTitleText(R.string.imm_main_btn_join_meeiting);
        titleBar.setComeBackOnclickListener(backListener);
        titleBar.setTitleComeBack(0);
    }

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JoinAnyoneRoomActivity.this.finish();

        }
    };


    @Override
    protected void processLogic() {
        initTitleBar();
        // prefs must be set here before any join attempt, because the response callback reads
        // mcu_ip from it and saveRoomInfo writes the history through it.
        prefs = PrefsHelper.getPreferences(this);
        String joinRoomInfoStr = prefs.getString(
                "loged.room.infos.storage.json", "");
        // An empty string is the default when no history has ever been saved. In that case the
        // inputs get default values and roomInfos starts as an empty array, so saveRoomInfo always
        // has a list to search and insert into.
        if (!joinRoomInfoStr.equals(""))
        {
            roomInfos = JSON.parseArray(joinRoomInfoStr);
            // Index 0 is the most recently joined room, because saveRoomInfo always inserts or
            // moves the joined room to the front. The room id is stored as a number and converted
            // back to text here.
            roomIdInput.setText(((JSONObject) roomInfos.get(0)).getIntValue("room_id") + "");
            roomPwdInput.setText(((JSONObject) roomInfos.get(0)).getString("room_pwd"));
            nicknameInput.setText(((JSONObject) roomInfos.get(0)).getString("room_nickname"));
        }
        else
        {
            roomIdInput.setText(getString(R.string.imm_demo_room_id_1276));
            roomPwdInput.setText(getString(R.string.imm_demo_room_pass_1276));
            nicknameInput.setText("guest" + ToastUtils.randomString(4));
            roomInfos = new JSONArray();
        }
    }

    @Override
    protected void setListener() {
        loginButton.setOnClickListener(joinListener);
    }

    private View.OnClickListener joinListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All three values are trimmed, so input made only of spaces counts as empty and is
            // rejected below.
            String roomId = roomIdInput.getText().toString().trim();
            String roomPwd = roomPwdInput.getText().toString().trim();
            String nickName = nicknameInput.getText().toString().trim();

            if (roomId == null || roomId.equals("")) {
                ToastUtils.showToast(
                        JoinAnyoneRoomActivity.this,
                        R.string.imm_join_roomid_meeting_isnull,
                        Toast.LENGTH_SHORT);
                return;
            }

            if (roomPwd == null || roomPwd.equals("")) {
                ToastUtils.showToast(
                        JoinAnyoneRoomActivity.this,
                        R.string.imm_join_roompass_isnull,
                        Toast.LENGTH_SHORT);
                return;
            }

            // The checks run in order and stop at the first failure: empty room id, empty
            // password, a nickname containing '&', empty nickname, then a room id that is not an
            // int. An empty nickname contains no '&', so it still reaches its own message.
            if(nickName.contains("&"))
            {
                ToastUtils.showToast(
                        JoinAnyoneRoomActivity.this,
                        R.string.imm_join_nickname_is_error,
                        Toast.LENGTH_SHORT);
                return;
            }

            if (nickName == null || nickName.equals("")) {
                ToastUtils.showToast(
                        JoinAnyoneRoomActivity.this,
                        R.string.imm_join_nickname_isnull,
                        Toast.LENGTH_SHORT);
                return;
            }

            int roomNumber;
            try {
                // A room id with non-digits, such as "12a", or one beyond the int range, such as
                // "99999999999", throws here. It is reported as a room that does not exist, and no
                // request is sent.
                roomNumber = Integer.parseInt(roomId);
            } catch (NumberFormatException e) {
                ToastUtils.showToast(
                        JoinAnyoneRoomActivity.this,
                        R.string.imm_join_room_notexist,
                        Toast.LENGTH_SHORT);
                return;
            }
            joinRoom(roomNumber, roomPwd, null);
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }

    }


    /**
     * Sends roomKey and roompass to the verify endpoint named by a string resource and handles the
     * parsed JoinRoomRtVo in the callback. Every path ends in a toast except a successful,
     * permitted join, which saves history and starts the meeting.
     */
    private void joinRoom(final int roomId, final String roompwd,
                          final Response response) {
        //向服务器发送加入房间的请求
        Request request = new Request();
        request.context = this;
        request.requestUrl = R.string.imm_api_method_room_join_verify_rt;
        request.jsonParser = new JoinRoomParser();

        //填充参数
        TreeMap<String, String> dataMap = new TreeMap<>();
        // The TreeMap keeps parameters sorted by key, so roomKey always comes before roompass. The
        // int id goes out as decimal text, for example 8123 as "8123".
        dataMap.put("roomKey", roomId + "");
        dataMap.put("roompass", roompwd);

        request.requestDataMap = dataMap;

        //发送请求
        getDataFromServer(request,
                new DataCallback<JoinRoomRtVo>() {
                    @Override
                    public void processData(JoinRoomRtVo rtVo, boolean ret) {
                        if (rtVo ==  null) {
                            ToastUtils.showTextToast(
                                    JoinAnyoneRoomActivity.this,
                                    getString(R.string.imm_get_data_from_fail) + "null",
                                    Toast.LENGTH_LONG);
                        }

                        //否则获取到数据，进一步处理
                        else {
                            int recode = rtVo.getRecode();

                            // Code 400 means the room was not found and 405 means a wrong
                            // password. Both return here without touching the history.
                            if (400 == recode) {
                                ToastUtils.showToast(
                                        JoinAnyoneRoomActivity.this,
                                        R.string.imm_join_room_notexist,
                                        Toast.LENGTH_LONG);
                                return;
                            }

                            if (405 == recode) {
                                ToastUtils.showToast(
                                        JoinAnyoneRoomActivity.this,
                                        R.string.imm_join_roompass_error,
                                        Toast.LENGTH_LONG);
                                return;
                            }

                            if (200 == recode) {
                                MeetingLauncher launcher = new MeetingLauncher();
                                MeetingInfo meetingInfo = new MeetingInfo();
                                // The server address comes from the mcu_ip preference, not from
                                // the response. When it is empty, the join is refused at this
                                // point.
                                meetingInfo.srvIP = prefs.getString("mcu_ip", "");
                                if (ToastUtils.isEmpty(meetingInfo.srvIP)) {
                                    ToastUtils.showToast(
                                            JoinAnyoneRoomActivity.this,
                                            R.string.imm_join_other_srvip_isnull,
                                            Toast.LENGTH_LONG);
                                    return;
                                }
                                meetingInfo.roomId = roomId;
                                meetingInfo.roompass = roompwd;
                                meetingInfo.isAnonymous = 1;
                                // The nickname is read from the field again when the response
                                // arrives, so it is the field's text at that moment rather than
                                // the value checked on click. Every join from this screen sets
                                // isAnonymous to 1.
                                meetingInfo.nickname = JoinAnyoneRoomActivity.this.nicknameInput.getText().toString().trim();

                                //验证加入会议所需的信息是否匹配 ，若匹配则请求加入会议，若不匹配则禁止加入会议
                                if (rtVo.getRoomLoginMode() == 0
                                        || rtVo.getRoomLoginMode() == 1) {
                                    ToastUtils.showToast(
                                            JoinAnyoneRoomActivity.this,
                                            R.string.imm_join_room_no_rule,
                                            Toast.LENGTH_LONG);
                                    return;
                                }
                                // This line is reached only when the room login mode is neither 0
                                // nor 1, since those two modes are rejected with a no-rule
                                // message. History is written before the launcher is called.
                                saveRoomInfo(meetingInfo, rtVo.getRoomName());
                                launcher.startMeeting(
                                       JoinAnyoneRoomActivity.this, meetingInfo);
                            }

                            else {

                                // Any other code is shown after the failure text, so 500 gives
                                // that text followed by 500.
                                ToastUtils.showTextToast(
                                        JoinAnyoneRoomActivity.this,
                                        getString(R.string.imm_get_data_from_fail) + recode,
                                        Toast.LENGTH_LONG);
                            }
                        }
                    }

                });
    }


    /**
     * Moves the joined room to the front of roomInfos, adding it if it is absent, then writes the
     * whole array back to preferences. Room 1276 is never recorded.
     */
    private void saveRoomInfo(MeetingInfo info, String name) {

        if (info.roomId == 1276)
            return;
        boolean isHasRoom = false;
        JSONObject save_room_info;
        for (int i = 0; i < roomInfos.size(); i++) {
            save_room_info = roomInfos
                    .getJSONObject(i);
            // Entries are matched on room_id only. A match is removed and put back at index 0 with
            // a new room_name and room_time, while its stored password and nickname keep their
            // earlier values.
            if (save_room_info.getIntValue("room_id") != info.roomId)
                continue;
            isHasRoom = true;
            roomInfos.remove(i);
            save_room_info.put("room_name", name);
            save_room_info.put("room_time", ToastUtils.formatTime(new Date()));
            roomInfos.add(0, save_room_info);
            break;
        }
        // 如果不存在 就直接保存
        if (!isHasRoom) {
            JSONObject item = new JSONObject();
            item.put("room_id", info.roomId);
            item.put("room_pwd", info.roompass);
            item.put("room_nickname", info.nickname);
            item.put("room_name", name);
            item.put(
                    "room_time",
                    DateUtils.formatUtc(DateUtils.DATE_MINUTE_FORMAT,
                            System.currentTimeMillis()));
            // 控制只保存5个，多于5个 删除最后一个
            if (roomInfos.size() >= 5) {
                // Removing index 4 before inserting keeps the list at five entries: with five
                // stored, the oldest is dropped and the new room becomes index 0. A room that is
                // already listed is moved rather than added, so it never causes a removal.
                roomInfos.remove(4);
            }
            roomInfos.add(0, item);
        }

        // 保存添加后的
        {
            // The whole array is written on each call, replacing the value under the key that
            // processLogic reads.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("loged.room.infos.storage.json",
                    roomInfos.toString());
            editor.commit();
        }
    }


}
