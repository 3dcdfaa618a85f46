/*
 * Lets a user join a meeting room from a room id, password and nickname, and keeps the last joined
 * room per user in SharedPreferences. initData fills the fields from a JSON array stored under the
 * user id as key, or with demo values when nothing is stored. On tap, joinClickListener checks the
 * fields and first tries joinByMasterServer, which takes ids of the form ##server##room and
 * launches the meeting directly. Otherwise joinRoomById asks the server to verify the room and
 * password, and launches on success. Both paths call saveRoomHistory, which rewrites the stored
 * array so that its first element, the one initData reads back, is the latest room.
 */
package com.rennonix.android.ActiveMeeting7;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.net.parser.JoinRoomParser;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.MeetingLauncher;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.weldetix.view.TitleBarViewWhite;
import cn.com.weldetix.vo.JoinRoomVo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.Date;
import java.util.TreeMap;
import java.util.Vector;

public class JoinAnyoneRoomActivity extends BaseActivity {

    EditText roomIdInput;
    EditText roomPassInput;
    EditText nicknameInput;
    Button joinButton;

    /**
     * History array shared by initData and saveRoomHistory. Only index 0 is read back when the
     * fields are filled in.
     */
    JSONArray savedRooms = null;
    /**
     * Read from the prefs key "userId", or 0 when absent. Its decimal string is the prefs key for
     * this user's history.
     */
    int userId = 0;
    private SharedPreferences preferences;

    TitleBarViewWhite titleBar;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener activityClickListner = new View.OnClickListener() {
        public void onClick(View v) {
            Intent it = new Intent(JoinAnyoneRoomActivity.this, LoginActivity.class);
            startActivity(it);

        }
    };

    @Override
    protected void initViews() {
        titleBar = (TitleBarViewWhite) findViewById(R.id.title_bar);
        roomIdInput = (EditText) findViewById(R.id.room_id);
        roomPassInput = (EditText) findViewById(R.id.room_pwd);
        nicknameInput = (EditText) findViewById(R.id.room_nickname);
        joinButton = (Button) findViewById(R.id.login);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_join_anyone_room);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initData() {
        initTitleBar();
        preferences = PrefsHelper.getPreferences(this);
        userId = preferences.getInt("userId", 0);
        String jsonString = preferences.getString(userId + "", "");
        if (!jsonString.equals("")) {
            savedRooms = JSON.parseArray(jsonString);
            try {
                if(!((JSONObject) savedRooms.get(0)).getString("serverip").equals("primary.conference.example")&&!((JSONObject) savedRooms.get(0)).getString("serverip").equals("")){
                    // config room id and pwd
                    roomIdInput.setText("##"+((JSONObject) savedRooms.get(0)).getString("serverip")+"##"+((JSONObject) savedRooms.get(0)).getIntValue("room_id"));
                    roomPassInput.setText(((JSONObject) savedRooms.get(0)).getString("room_pwd"));
                    nicknameInput.setText(((JSONObject) savedRooms.get(0)).getString("room_nickname"));
                } else{
                    roomIdInput.setText(((JSONObject) savedRooms.get(0)).getIntValue("room_id") + "");
                    roomPassInput.setText(((JSONObject) savedRooms.get(0)).getString("room_pwd"));
                    nicknameInput.setText(((JSONObject) savedRooms.get(0)).getString("room_nickname"));
                }

            } catch (Exception e) {
                // Reached when the first entry has no serverip: getString returns null and equals
                // throws, so the plain numeric room id is shown instead.
                roomIdInput.setText(((JSONObject) savedRooms.get(0)).getIntValue("room_id") + "");
                roomPassInput.setText(((JSONObject) savedRooms.get(0)).getString("room_pwd"));
                nicknameInput.setText(((JSONObject) savedRooms.get(0)).getString("room_nickname"));
            }

        } else {
            // With no history, the fields get demo values and a random 4-character guest nickname.
            // savedRooms starts empty so saveRoomHistory can add to it.
            roomIdInput.setText(getString(R.string.demo_room_id_1276));
            roomPassInput.setText(getString(R.string.demo_room_pass_1276));
            nicknameInput.setText("guest" + ToastUtils.getRandomString(4));
            savedRooms = new JSONArray();
        }

    }

    @Override
    protected void setListeners() {
        joinButton.setOnClickListener(joinClickListener);
    }

    private View.OnClickListener joinClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            String roomId = roomIdInput.getText().toString().trim();
            String roompass = roomPassInput.getText().toString().trim();
            String nickname = nicknameInput.getText().toString().trim();

            // Each check stops at the first failing field. The password is checked only later,
            // because the ##server##room path accepts an empty one.
            if (roomId == null || roomId.equals("")) {
                ToastUtils.showToast(JoinAnyoneRoomActivity.this, R.string.join_roomid_meeting_isnull, Toast.LENGTH_SHORT);
                return;
            }if (nickname.contains("&")) {
                ToastUtils.showToast(JoinAnyoneRoomActivity.this, R.string.join_nickname_is_error, Toast.LENGTH_SHORT);
                return;
            }
            if (nickname == null || nickname.equals("")) {
                ToastUtils.showToast(JoinAnyoneRoomActivity.this, R.string.join_nickname_isnull, Toast.LENGTH_SHORT);
                return;
            }

            // A true result means the master-server path took the input, including showing its own
            // format error, so nothing else runs.
            boolean isMaster = joinByMasterServer(roomId, roompass, nickname);
            if (!isMaster) {
                if (roompass == null || roompass.equals("")) {
                    ToastUtils.showToast(JoinAnyoneRoomActivity.this, R.string.join_roompass_isnull, Toast.LENGTH_SHORT);
                    return;
                }
                int roomID = 0;
                // A non-numeric id that is not in ##server##room form ends here with the
                // room-not-exist message.
                try {
                    roomID = Integer.parseInt(roomId);
                } catch (Exception e) {
                    ToastUtils.showToast(JoinAnyoneRoomActivity.this, R.string.join_room_notexist, Toast.LENGTH_SHORT);
                    return;
                }

                joinRoomById(roomID, roompass, null);

            }

        }
    };

    public static String[] splitByDelimiter(String str, String seperator) {
        if (str == null) {
            return null;
        }
        if (str.indexOf(seperator) == 0) {
            str = str.substring(seperator.length());
        }

        Vector<String> stringList = new Vector<String>();
        int len = seperator.length();
        int curIndex = 0;
        while (str.indexOf(seperator, curIndex) > 0) {
            int nextIndex = str.indexOf(seperator, curIndex);

            String item = str.substring(curIndex, nextIndex);
            stringList.addElement(item);
            curIndex = nextIndex + len;
        }

        if (curIndex < str.length()) {
            stringList.addElement(str.substring(curIndex));
        }

        String[] strArray = new String[stringList.size()];
        for (int i = 0; i < stringList.size(); i++) {
            strArray[i] = stringList.elementAt(i);
        }

        return strArray;
    }

    // A room id of the form ##serverIp##roomId joins that server directly
    public boolean joinByMasterServer(String roomId, String roompass, String nickname) {
        // The id must start with "##" and contain another "##" later. "##abc" fails because its
        // last "##" is at 0, so the caller treats it as a numeric id.
        if (roomId.indexOf("##") != 0 || roomId.lastIndexOf("##") <= 0) {
            return false;
        }
        String query = roomId.substring(2);
        String[] strings = splitByDelimiter(query, "##");
        // Exactly two parts are required: the server address, then the room number.
        if (strings == null || strings.length != 2) {
            return false;
        }

        MeetingLauncher launcher = new MeetingLauncher();
        MeetingInfo info = new MeetingInfo();
        try {
            info.roomId = Integer.parseInt(strings[1]);
        } catch (Exception e) {
            Toast.makeText(this, "##MasterIP##ROOMID", Toast.LENGTH_LONG).show();
            return true;
        }
        // This path skips server verification. The nickname doubles as the username, the meeting
        // starts at once, and the history is then saved with a fixed room name.
        info.srvIP = strings[0];
        info.username = nickname;
        info.nickname = nickname;
        info.roompass = roompass;
        info.isAnonymous = 1;
        info.serverUTF8 = 0;
        launcher.startMeeting(this, info);

        saveRoomHistory(info, "meetingname");
        return true;
    }

    /**
     * Sends roomKey and roompass to the join-verify API and parses the reply with JoinRoomParser.
     * The callback decides whether to launch. responseFromLogin is not read here.
     */
    private void joinRoomById(final int roomId, final String roompass, final Response responseFromLogin) {
        Request request = new Request();
        request.context = this;
        request.requestUrl = R.string.api_method_room_join_verify_rt;
        request.jsonParser = new JoinRoomParser();
        TreeMap<String, String> param = new TreeMap<String, String>();
        param.put("roomKey", roomId + "");
        param.put("roompass", roompass);
        request.requestDataMap = param;
        getDataFromServer(request, new DataCallback<JoinRoomVo>() {

            @Override
            public void processData(JoinRoomVo joinRoomVo, boolean paramBoolean) {
                // A null result covers a failed fetch or parse.
                if (joinRoomVo == null) {
                    ToastUtils.showToast(JoinAnyoneRoomActivity.this, R.string.get_data_from_fail, Toast.LENGTH_LONG);
                    return;
                }

                int status = joinRoomVo.status;
                // Status codes map to messages: 400 room not found, 405 wrong password, 200
                // success, and anything else the generic failure.
                if (400 == status) {
                    ToastUtils.showToast(JoinAnyoneRoomActivity.this, R.string.join_room_notexist, Toast.LENGTH_LONG);
                    return;
                }
                if (405 == status) {
                    ToastUtils.showToast(JoinAnyoneRoomActivity.this, R.string.join_roompass_error, Toast.LENGTH_LONG);
                    return;
                }
                if (200 == status) {
                    // Even on 200, login modes 0 and 1 are refused with the no-rule message. Only
                    // other modes let an anonymous guest in.
                    if (joinRoomVo.roomLoginMode == 0 || joinRoomVo.roomLoginMode == 1) {
                        ToastUtils.showToast(JoinAnyoneRoomActivity.this, R.string.join_room_no_rule, Toast.LENGTH_LONG);
                        return;
                    }
                    MeetingLauncher launcher = new MeetingLauncher();
                    MeetingInfo info = new MeetingInfo();
                    info.roomId = roomId;
                    info.roompass = roompass;
                    info.isAnonymous = 1;
                    // The nickname is read again from the field when the reply arrives, so edits
                    // made while the request was pending are used. History is saved before launch,
                    // with the room name taken from the reply.
                    info.nickname = nicknameInput.getText().toString().trim();
                    saveRoomHistory(info, joinRoomVo.room_name);
                    launcher.startMeeting(JoinAnyoneRoomActivity.this, info);
                } else {
                    ToastUtils.showToast(JoinAnyoneRoomActivity.this, R.string.get_data_from_fail, Toast.LENGTH_LONG);
                    return;
                }
            }
        });

    }

    /**
     * Rewrites this user's history so that the new entry sits at index 0. A room id of 1276
     * returns without saving anything.
     */
    private void saveRoomHistory(MeetingInfo info, String roomName) {
        if (info.roomId == 1276) {
            return;
        }
        // Each pass removes index i as the list shrinks. With the single entry that earlier saves
        // leave, i=0 removes it and the loop ends.
        for (int i = 0; i < savedRooms.size(); i++) {
            savedRooms.remove(i);
        }
        // save serverip/roomId
        JSONObject item = new JSONObject();
        item.put("serverip", info.srvIP);
        item.put("room_id", info.roomId);
        item.put("room_pwd", info.roompass);
        item.put("room_nickname", info.nickname);
        item.put("room_name", roomName);
        // srvIP is stored as it is. Whether serverip is present decides which form initData shows
        // next time.
        item.put("room_time", ToastUtils.formatDate(new Date()));
        savedRooms.add(0, item);

        // commit writes synchronously and returns only once the history is stored.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(userId + "", savedRooms.toString());
        editor.commit();

    }


    /**
     * Sets up the white title bar with the join-meeting title and a back action that finishes the
     * activity.
     */
    private void initTitleBar() {
        titleBar.setCommonTitle(0);
        titleBar.setTitleText(R.string.main_btn_join_meeiting);
        titleBar.setComeBackOnclickListener(backClickListener);
        titleBar.setTitleComeBack(0);
    }

    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        switch (vId) {
        }

    }

}
