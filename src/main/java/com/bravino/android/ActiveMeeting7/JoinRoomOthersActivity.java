/*
 * Lets the user join a meeting room by room key or conference id plus password, checking the entry
 * with the server before launching the meeting. A numeric entry goes to JoinRoomTask, which calls
 * requestJoinRoom in the background. Its onPostExecute then uses the reply code, the start time
 * and the stored account data to fill a MeetingInfo, records the room with saveRoomHistory and
 * starts the meeting. A non-numeric entry goes to the shared MeetingSession.networkUtils, and
 * JoinRoomHandler turns a 5004 message carrying a room id and password into the same JoinRoomTask.
 * The user id, nickname, server address and history loaded in processLogic are shared state that
 * every later join step reads, so processLogic must run before any click.
 */
package com.bravino.android.ActiveMeeting7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.parser2.JoinRoomParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.MeetingLauncher;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.lanrator.vo.Room;
import cn.com.lanrator.vo.RoomVo;
import cn.com.solvobex.utils.DateUtils;
import cn.com.solvobex.utils.KeyboardUtils;
import cn.com.solvobex.utils.RequestSender;
import cn.com.solvobex.utils.StringUtils;
import cn.com.solvobex.view.JoinRoomEditTextAndSpinnerView;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.JoinRoomRtVo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;
import com.gallelor.android.FloatWindowDemo.ActiveFloatingWindowService;

import app.meeting.core.MeetingMessageHandler;
import app.meeting.core.MeetingSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class JoinRoomOthersActivity extends BaseActivity {
    private Context context;
    private TitleBarView titleBar;
    private SharedPreferences prefs;
    private String enterpriseName = "";
    /**
     * Logged-in user id from preferences; 0, the default when none is stored, is what the
     * anonymous-join checks in JoinRoomTask treat as not logged in.
     */
    private int userId;
    /**
     * Display name sent with the join; it falls back to guest followed by
     * ToastUtils.randomString(4) when the stored one is empty.
     */
    private String nickname;
    private String serverAddress = "";
    /**
     * saveRoomHistory skips saving when any room here already has the joined id.
     */
    private List<Room> recentRooms = new ArrayList<>();
    /**
     * Recent-room history, newest first, loaded from and written back to the preference key
     * loged.room.infos.storage.json; saveRoomHistory holds it at five entries once it reaches
     * five.
     */
    JSONArray roomHistory = null;
    private EditText passwordEdit;
    private Button joinButton;
    private JoinRoomEditTextAndSpinnerView roomIdView;
    /**
     * Preference iactive_phone_version_type; the value cug makes JoinRoomTask log in with the
     * stored cug credentials before starting the meeting.
     */
    private String phoneVersionType = "";
    /**
     * Created in processLogic and registered with the shared networkUtils; cleared in onDestroy.
     */
    JoinRoomHandler handler = null;

    private void initTitleBar() {
        titleBar.setCommonTitle(0);
        titleBar.setTitleText(R.string.imm_join_other_room_title);
        titleBar.setTitleComeBack(0);
        // The back arrow only closes this screen.
        titleBar.setComeBackOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                JoinRoomOthersActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard first, then requires both fields to be non-empty before choosing the
        // numeric path or the conference-id path.
        if (v.getId() == R.id.imm_ll_join_room_other_btn) {
            KeyboardUtils.setSoftInputVisible(context, this.passwordEdit, false);

            String roomIdorcid = roomIdView.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            if (roomIdorcid == null || "".equals(roomIdorcid)) {
                ToastUtils.showToast(this, this.getString(R.string.imm_join_roomidOrmphone_isnull), Toast.LENGTH_SHORT);
                return;
            }
            if (password == null || "".equals(password)) {
                ToastUtils.showToast(this, this.getString(R.string.imm_join_roompass_isnull), Toast.LENGTH_SHORT);
                return;
            }
            // A numeric entry must parse to a positive long unless it is a single character, so 0
            // is let through, while 00 or a number too large for a long ends as 0 and is rejected
            // as a format error.
            if (ToastUtils.isNumber(roomIdorcid)) {
                long phoneRoomId = 0;
                if (!roomIdorcid.equals("")) {
                    try {
                        phoneRoomId = Long.valueOf(roomIdorcid);
                    } catch (Exception ex) {
                        // unparsable input is treated as room id 0
                    }
                }
                if (phoneRoomId <= 0
                        && roomIdorcid.length() > 1) {
                    ToastUtils.showToast(context, R.string.imm_input_roomid_format_error, Toast.LENGTH_SHORT);
                    return;
                }
                // When a meeting screen already exists for this same room key, it is brought
                // forward and the floating-window service is stopped instead of joining again.
                if (ActiveMeeting7Activity.instance != null && ActiveMeeting7Activity.roomId.equals(roomIdorcid)) {
                    Intent i = new Intent(context, ActiveMeeting7Activity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    context.stopService(new Intent(context, ActiveFloatingWindowService.class));
                    return;
                }
                // Any other running meeting blocks the join, and the toast names the room
                // currently in use.
                if (ActiveMeeting7Activity.instance != null) {
                    ToastUtils.showToast(context, context
                            .getString(R.string.imm_join_room_have_in_meeting_tip)
                            + ActiveMeeting7Activity.roomId
                            + "\n" + context
                            .getString(R.string.imm_join_room_have_in_meeting_tip2), Toast.LENGTH_LONG);
                    return;
                }
                new JoinRoomTask().execute(roomIdorcid, password);
            } else {
                // non-numeric input is joined as a conference id
                MeetingSession.networkUtils.requestRoomInfo(nickname, serverAddress, roomIdorcid,
                        password);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes queued messages so none are handled after the screen is gone; the field is
        // cleared, but the instance given to networkUtils in processLogic is not replaced here.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void findViewById() {
        titleBar = (TitleBarView) findViewById(R.id.imm_title_bar);
        joinButton = (Button) findViewById(R.id.imm_ll_join_room_other_btn);
        passwordEdit = (EditText) findViewById(R.id.imm_join_room_edit_pass);
        roomIdView = ((JoinRoomEditTextAndSpinnerView) findViewById(R.id.imm_join_room_edit_id));
        roomIdView.setHint(R.string.imm_join_room_edit_id_hint);
        roomIdView.setInputType(InputType.TYPE_CLASS_NUMBER);
        roomIdView.setTextSize(14.0F);
        roomIdView.setWidth(230);
        roomIdView.setHeight(40);
    }

    @Override
    protected void loadViewLayout() {
        // context is set here because onClick, JoinRoomTask and the handler show toasts and start
        // activities through it.
        setContentView(R.layout.imm_join_list_item_footer);
        context = this;
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void processLogic() {
        initTitleBar();
        prefs = PrefsHelper.getPreferences(this);
        prefs.getString("loged.room.infos.storage.json", "");
        // An empty stored string means there is no history yet, so a new array is used instead of
        // parsing.
        String strRoomHistoryJson = prefs.getString("loged.room.infos.storage.json", "");
        if (strRoomHistoryJson.equals("")) {
            roomHistory = new JSONArray();
        } else {
            roomHistory = JSON.parseArray(strRoomHistoryJson);
        }

        // Hands the loaded history to the room-id view so earlier rooms can be offered.
        roomIdView.loadRooms(roomHistory, -1);
        userId = prefs.getInt("userId", 0);
        nickname = prefs.getString("nickname", "");
        if (nickname == null || "".equals(nickname)) {
            nickname = "guest" + ToastUtils.randomString(4);
        }
        enterpriseName = prefs.getString("enterprisename", "");
        serverAddress = prefs.getString("join_et_server1", "");
        phoneVersionType = PrefsHelper.getStringOrImmDefault(prefs,
                "iactive_phone_version_type");

        handler = new JoinRoomHandler(this);
        // Routes networkUtils messages to JoinRoomHandler and calls setAutoJoin(false); the
        // handler itself starts JoinRoomTask when a 5004 message carries a room id and password.
        MeetingSession.networkUtils.setHandler(handler);
        MeetingSession.networkUtils.setAutoJoin(false);

    }

    @Override
    protected void setListener() {
        joinButton.setOnClickListener(this);
    }


    /**
     * Sends roomKey, roompass and userId (as text, 0 when not logged in) to the join-verify API
     * with JoinRoomParser. The callback copies result, status and info into the caller's Response,
     * and that is how JoinRoomTask receives the reply.
     */
    private void requestJoinRoom(String roomId, String roompass, final Response response) {
        Request reques = new Request();
        reques.context = context;
        reques.requestUrl = R.string.imm_api_method_room_join_verify_rt;
        reques.jsonParser = new JoinRoomParser();
        TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
        requestDataMap.put("roomKey", roomId);
        requestDataMap.put("roompass", roompass);
        requestDataMap.put("userId", userId + "");
        reques.requestDataMap = requestDataMap;

        new RequestSender().send(reques, new RequestSender.ResultCallback<JoinRoomRtVo>() {
            @Override
            public synchronized void onResult(JoinRoomRtVo result, int status,
                                               String info) {
                response.result = result;
                response.status = status;
                response.info = info;
            }
        });
    }

    /**
     * Runs the join check off the main thread, then acts on the reply on the main thread; roomPass
     * is kept so onPostExecute can pass it on.
     */
    private class JoinRoomTask extends AsyncTask<String, Integer, JoinRoomRtVo> {
        private String roomId, roomPass;

        @Override
        protected JoinRoomRtVo doInBackground(String... params) {
            Response response = new Response();
            roomId = params[0];
            roomPass = params[1];
            requestJoinRoom(roomId, roomPass, response);
            // Returns whatever the callback has stored in response by the time requestJoinRoom
            // returns; a null value reaches the generic failure toast in onPostExecute.
            return (JoinRoomRtVo) response.result;
        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(JoinRoomRtVo results) {
            super.onPostExecute(results);
            // A null reply leaves the code at 0, which matches none of 400, 405 or 200.
            Integer requestCode = 0;
            Integer rid = 0;
            if (results != null) {
                requestCode = results.getRecode();
                rid = results.getRoomId();
            }
            if (400 == requestCode) {
                ToastUtils.showToast(context,
                        R.string.imm_join_room_notexist, Toast.LENGTH_LONG);
                return;
            } else if (405 == requestCode) {
                ToastUtils.showToast(context,
                        R.string.imm_join_roompass_error, Toast.LENGTH_LONG);
                return;
            } else if (200 == requestCode) {
                // When a start time is given, the join is refused while the start, shifted by
                // MeetingMessageHandler.timeOffset, is still later than now.
                if (!ToastUtils.isEmpty(results.getStartTime())) {
                    String startTime = DateUtils.convertTimeZone(results.getStartTime(), DateUtils.DATE_TIME_PATTERN);
                    // The number of colon-separated parts picks the parser: three parts use
                    // parseDateTime and two use the yyyy-MM-dd HH:mm pattern; any other shape
                    // leaves timeMill at 0.
                    String[] startSplit = startTime.split(":");
                    long timeMill = 0l;
                    if (startSplit.length == 3) {
                        timeMill = DateUtils.parseDateTime(startTime);
                    } else if (startSplit.length == 2) {
                        timeMill = DateUtils.parseToMillis(startTime, "yyyy-MM-dd HH:mm");

                    }
                    long currentTimeMill = DateUtils.normalizeTime(DateUtils.DATE_TIME_PATTERN, System.currentTimeMillis());
                    // Example: start 10:00, offset 0, now 09:50 gives a start later than now, so
                    // the toast shows the start and end times and the join stops; at 10:00 or
                    // later it goes on.
                    if (timeMill + MeetingMessageHandler.timeOffset > currentTimeMill) {
                        ToastUtils.showToast(context,
                                context.getString(R.string.imm_join_room_item_time_arrived1)
                                        + "\n"
                                        + context
                                        .getString(R.string.imm_join_room_item_time_arrived2)
                                        + startTime + "\n"
                                        + context.getString(R.string.imm_join_room_item_time_arrived3)
                                        + DateUtils.convertTimeZone(results.getEndTime(), DateUtils.DATE_TIME_PATTERN));
                        return;
                    }
                }
                MeetingLauncher meetingLauncher = new MeetingLauncher();
                MeetingInfo meetingInfo = new MeetingInfo();
                // The server address comes from the mcu_ip preference; when it is empty the join
                // stops here.
                meetingInfo.srvIP = prefs.getString("mcu_ip", "");
                if (ToastUtils.isEmpty(meetingInfo.srvIP)) {
                    ToastUtils.showToast(context,
                            R.string.imm_join_other_srvip_isnull, Toast.LENGTH_LONG);
                    return;
                }

                meetingInfo.roomId = rid;
                // The serial is the text the user typed, while roomId is the numeric id taken from
                // the reply.
                meetingInfo.meetingSerial = roomIdView.getText().toString().trim();
                meetingInfo.roompass = roomPass;
                // Anonymous by default; the branches below switch to account credentials where the
                // server and the room login mode call for it.
                meetingInfo.isAnonymous = 1;
                meetingInfo.nickname = nickname;
                meetingInfo.userType = results.getUserRole();

                // For this one server, login modes 0 and 1 need a logged-in user and use the
                // stored account. Mode 2 uses the account only for logged-in users and stays
                // anonymous when the reply's user role is 0. Other modes, and mode 2 without a
                // login, stay anonymous with the nickname.
                if (meetingInfo.srvIP.equals("primary.conference.example")) {
                    if (results.getRoomLoginMode() == 1 || results.getRoomLoginMode() == 0) {
                        if (userId == 0) {
                            ToastUtils.showToast(context, getString(R.string.imm_join_error_unable_anonymous));
                            return;
                        }
                        meetingInfo.isAnonymous = 0;
                        meetingInfo.username = prefs.getString("loginname", "");
                        meetingInfo.userpass = prefs.getString("password", "");
                        meetingInfo.roompass = roomPass;
                        // For an enterprise login the account sent is orgloginname, which
                        // LoginActivity stores from the server's login name, and the enterprise
                        // name goes along with it.
                        if (StringUtils.isNotEmpty(enterpriseName)) {
                            meetingInfo.username = prefs.getString("orgloginname", "");
                            meetingInfo.enterprisename = enterpriseName;
                        }
                    } else if (results.getRoomLoginMode() == 2) {
                        if (userId != 0) {
                            if (results.getUserRole() == 0) {
                                meetingInfo.isAnonymous = 1;
                            } else {
                                meetingInfo.isAnonymous = 0;
                            }
                            meetingInfo.username = prefs.getString("loginname", "");
                            meetingInfo.userpass = prefs.getString("password", "");
                            meetingInfo.roompass = roomPass;
                            if (StringUtils.isNotEmpty(enterpriseName)) {
                                meetingInfo.username = prefs.getString("orgloginname", "");
                                meetingInfo.enterprisename = enterpriseName;
                            }
                        }
                    }
                } else {
                    // Any other server always joins with the stored login name and password, even
                    // when they are empty.
                    meetingInfo.isAnonymous = 0;
                    meetingInfo.username = prefs.getString("loginname", "");
                    meetingInfo.userpass = prefs.getString("password", "");
                    meetingInfo.roompass = roomPass;
                }
                // The Room handed to the launcher carries the reply's name, its times converted to
                // the local pattern, and the user role.
                Room room = new Room();
                room.roomId = rid;
                room.roomPass = roomPass;
                room.roomName = results.getRoomName();
                room.startTime = DateUtils.convertTimeZone(results.getStartTime(), DateUtils.DATE_TIME_PATTERN);
                room.endTime = DateUtils.convertTimeZone(results.getEndTime(), DateUtils.DATE_TIME_PATTERN);
                room.userRole = results.getUserRole();
                // History is written before the meeting starts, so the next processLogic finds
                // this room in the stored JSON.
                saveRoomHistory(meetingInfo, results.getRoomName());
                meetingLauncher.setRoom(room);

                String cugApiUrlAuth = prefs.getString("cug_api_url_auth", "");
                String cugUserName = prefs.getString("ipt_username_cug", "");
                String cugPassword = prefs.getString("ipt_password_cug", "");
                // The cug version type goes through loginAndStartMeeting with the cug auth URL and
                // credentials; every other type starts the meeting directly.
                if (phoneVersionType.equals("cug")) {
                    meetingLauncher.loginAndStartMeeting(context, meetingInfo,
                            cugApiUrlAuth, cugUserName, cugPassword);
                } else {
                    meetingLauncher.startMeeting(context, meetingInfo);
                }
            } else {
                // Any other code, including 0 for a missing reply, gets the generic failure toast.
                ToastUtils.showToast(context, R.string.imm_get_data_from_fail, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Moves or inserts the joined room at the front of roomHistory, then writes the whole array
     * back to preferences. The second argument, which JoinRoomTask passes the room name, is stored
     * as room_name.
     */
    private void saveRoomHistory(MeetingInfo meeting,
                                 String screenShotCachePath) {
        // Room id 1276 is never recorded.
        if (meeting.roomId == 1276) {
            return;
        }

        boolean found = false;
        for (Room r : recentRooms) {
            if (r.roomId == meeting.roomId)
                found = true;
        }

        if (found)
            return;

        // An entry with the same room_id is taken out and put back at index 0 with a new name and
        // time, keeping its stored serial, password and nickname.
        for (int i = 0; i < roomHistory.size(); i++) {
            JSONObject item = roomHistory.getJSONObject(i);
            if (item.getIntValue("room_id") == meeting.roomId) {
                found = true;
                roomHistory.remove(i);

                item.put("room_name", screenShotCachePath);
                item.put("room_time", ToastUtils.formatTime(new Date()));
                roomHistory.add(0, item);

                break;
            }
        }

        if (!found) {
            JSONObject item = new JSONObject();
            item.put("room_id", meeting.roomId);
            item.put("room_cid", meeting.meetingSerial);
            item.put("room_pwd", meeting.roompass);
            item.put("room_nickname", meeting.nickname);
            item.put("room_name", screenShotCachePath);
            item.put("room_time", DateUtils.formatUtc(DateUtils.DATE_TIME_PATTERN, System.currentTimeMillis()));
            // Dropping index 4 before inserting keeps a five-entry list at five: entries A to E
            // become NEW, A, B, C, D.
            if (roomHistory.size() >= 5) {
                roomHistory.remove(4);
            }
            roomHistory.add(0, item);
        }

        SharedPreferences.Editor editor = prefs.edit();
        // The array is stored as one JSON string under the key that processLogic reads; commit
        // writes it synchronously.
        editor.putString("loged.room.infos.storage.json", roomHistory.toString());
        editor.commit();
    }

    // static, so the handler left in the shared networkUtils keeps no finished screen alive
    public static class JoinRoomHandler extends Handler {
        /**
         * Holding the activity only weakly means the handler does not keep it alive; a cleared
         * reference makes handleMessage return at once.
         */
        WeakReference<Activity> activityRef;

        public JoinRoomHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                Activity activity = activityRef.get();
                if (activity == null) return;
                // The cast assumes the handler was built for this activity type; any other type
                // throws, and the catch below swallows it.
                JoinRoomOthersActivity context = (JoinRoomOthersActivity) activity;

                super.handleMessage(msg);
                switch (msg.what) {
                    // A room lookup result starts the normal join check, but only with a positive
                    // id and a non-empty password; the task is created through the activity
                    // because it is an inner class.
                    case 5004:
                        RoomVo room = (RoomVo) msg.obj;
                        if (room != null && room.roomId > 0 && !ToastUtils.isEmpty(room.roomPwd)) {
                            context.new JoinRoomTask().execute(room.roomId + "", room.roomPwd);
                        }

                        break;
                    case 5003:

                        // arg1 selects the message: 10001 is a wrong password, 10002 an SDK
                        // callback error, and any other code is appended to the not-found text.
                        if (msg.arg1 == 10001) {
                            Toast.makeText(context, R.string.imm_join_other_room_pwd_error, Toast.LENGTH_SHORT).show();
                        } else if (msg.arg1 == 10002) {
                            Toast.makeText(context, R.string.imm_join_other_room_sdk_callback_error, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.imm_join_other_room_not_find_cidroom) + msg.arg1, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            } catch (Exception ex) {
                // errors while handling a message are ignored
            }
        }
    }
}
