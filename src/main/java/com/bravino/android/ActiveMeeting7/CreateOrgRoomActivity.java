/*
 * Collects the settings for a new organization meeting, sends a room-create request, and on
 * success opens the join screen, pushes an invite message through the native layer and may post an
 * SMS notice. loadViewLayout sets context and prefs, which findViewById, processLogic and the
 * other handlers read, so it has to run before them. The server address saved under
 * "join_et_server1" selects one of two modes everywhere: which contact field identifies invitees,
 * whether the start-time row shows, and how start and end times are formatted. The create button
 * runs validateAndCreate, then buildRoomInfo, inviteAndCreateRoom and createRoom. createRoom's
 * callback stores room, which sendInviteMessage and SendSmsTask then read along with
 * createRoomInfo, selectedUsers and msgId.
 */
package com.bravino.android.ActiveMeeting7;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TimePicker;

import app.parser.SmsResultParser;
import app.parser2.RoomLimitParser;
import app.parser2.RoomParser;
import app.meeting.core.MeetingMessageHandler;

import cn.com.lanrator.utils.HttpHelper;
import cn.com.lanrator.utils.Logger;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Room;
import cn.com.lanrator.vo.SmsUserContent;
import cn.com.lanrator.vo.SmsUserContentCallBack;
import cn.com.lanrator.vo.SmsUserInfo;
import cn.com.solvobex.calendar.CalendarActivity;
import cn.com.solvobex.utils.DateUtils;
import cn.com.solvobex.utils.SmsContentBuilder;
import cn.com.solvobex.utils.StringUtils;
import cn.com.solvobex.view.SpinnerView;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.CreateRoomInfo;
import cn.com.solvobex.vo.OrgContact;
import cn.com.solvobex.vo.RoomLimit;

import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建机构会议界面
 */
public class CreateOrgRoomActivity extends BaseActivity {

    /** 上下文 */
    private Context context;
    /** 二级标题栏控件 */
    private TitleBarView titleBar;
    /** 左上角“返回”按钮 */
    private LinearLayout comeBackButton;
    /** 创建会议按钮 */
    private Button createButton;
    /** 用户数量输入框 */
    private EditText userCountInput;
    /** 选择会议时长下拉框 */
    private SpinnerView timeLengthSpinner;
    /** 会议名称输入框 */
    private EditText roomNameInput;
    /** 开始日期输入框 */
    private EditText startDateInput;
    /** 开始时间输入框 */
    private EditText startTimeInput;
    /** 邀请人输入框 */
    private EditText inviteUserInput;
    /** 选择邀请人按钮 */
    private ImageButton userListButton;

    /** 创建会议的请求参数 */
    private CreateRoomInfo createRoomInfo;

    /** 用户id */
    private int userId = 0;

    /** 会议室限制参数 */
    private RoomLimit roomLimit = null;

    /** 创建行为 */
    private int createAction = 1;

    /** 会议室带宽 */
    private int roomStd = 384;

    /**
     * Prefix for the default room name; findViewById replaces an empty or null saved value with
     * "guest".
     */
    private String nickname;

    /**
     * startHour and startMinute hold the time the picker dialog opens on; showTimePicker fills
     * them from the field text or from the clock.
     */
    private int startHour;
    private int startMinute;

    /**
     * Server IP read from prefs "mcu_ip" and sent inside the smsurl parameter of the create
     * request.
     */
    private String mcuIp;

    private TableRow startTimeRow;
    private TableRow inviteRow;
    private TableRow sendSmsRow;
    private CheckBox sendSmsCheckBox;

    /**
     * Shared preferences set in loadViewLayout; every mode check and the saved user id come from
     * here.
     */
    private SharedPreferences prefs;


    // 是否从机构会议添加邀请人界面跳转过来
    private boolean fromOrgContact = false;

    // 用户选中的机构联系人集合
    public Map<Integer, OrgContact> selectedUsers = new HashMap<Integer, OrgContact>();

    /**
     * Message id taken from NativeFuncs in createRoom and kept in a field so the create request's
     * Call-ID and the later invite message share the same value.
     */
    private int msgId = 0;
    /**
     * Whether to send the SMS notice; starts from the intent extra and then follows the checkbox.
     */
    private boolean sendSmsEnabled = false;

    /**
     * Room returned by a successful create; buildSmsContent reads its id and password, so
     * SendSmsTask must only start after this is set.
     */
    Room room = null;

    /**
     * 获取选择的联系人ID序列
     * 
     * @return 选择的联系人ID序列
     */
    private String getInviteIds() {
        // Joins the ids of every selected contact except the current user, each followed by a
        // comma, so ids 5 and 7 with userId 5 give "7,". Order follows HashMap iteration, and an
        // empty map gives "".
        StringBuilder smsUserId = new StringBuilder();
        for (Map.Entry<Integer, OrgContact> contactEntry : selectedUsers.entrySet()) {
            if (contactEntry.getValue().id != userId) {
                smsUserId.append(contactEntry.getValue().id + ",");
            }
        }
        return smsUserId.toString();
    }

    /**
     * 获取选择的联系人名字序列
     * 
     * @return 选择的联系人名字序列
     */
    private String getInviteNicknames() {
        StringBuilder smsUserName = new StringBuilder();
        for (Map.Entry<Integer, OrgContact> contactEntry : selectedUsers.entrySet()) {
            if (contactEntry.getValue().id != userId) {
                smsUserName.append(contactEntry.getValue().nickname + ",");
            }
        }
        return smsUserName.toString();
    }

    /**
     * 获取选择的联系人contact字段序列
     * 
     * @return 选择的联系人contact字段序列
     */
    private String getContactIds() {
        StringBuilder smsContact = new StringBuilder();
        for (Map.Entry<Integer, OrgContact> contactEntry : selectedUsers.entrySet()) {
            // Compares the contact string with the user id as text, so userId 12 drops only a
            // contact stored as "12".
            if (!contactEntry.getValue().contact.equals("" + userId)) {
                smsContact.append(contactEntry.getValue().contact + ",");
            }
        }
        return smsContact.toString();
    }

    /**
     * 获取选择的联系人姓名序列
     * 
     * @return 联系人姓名序列
     */
    private String getContactNicknames() {
        StringBuilder smsUserName = new StringBuilder();
        for (Map.Entry<Integer, OrgContact> contactEntry : selectedUsers.entrySet()) {
            if (!contactEntry.getValue().contact.equals("" + userId)) {
                smsUserName.append(contactEntry.getValue().nickname + ",");
            }
        }
        return smsUserName.toString();
    }

    /**
     * 获取所有需要发送短信通知的用户信息
     * 
     * @return 需要发送短信通知的用户信息查询
     */
    private ArrayList<SmsUserInfo> buildSmsUserInfos() {
        ArrayList<SmsUserInfo> smsUserInfos = new ArrayList<SmsUserInfo>();
        for (Map.Entry<Integer, OrgContact> contactEntry : selectedUsers.entrySet()) {
            if (contactEntry.getValue().id != userId) {
                SmsUserInfo smsUserInfo = new SmsUserInfo();
                smsUserInfo.username = contactEntry.getValue().nickname;
                // The SMS user id is the contact's username with "@cug" removed, e.g. "u100@cug"
                // becomes "u100"; department and phone are always sent empty.
                smsUserInfo.userid = contactEntry.getValue().username.replace("@cug", "");
                smsUserInfo.DepId = "";
                smsUserInfo.DepName = "";
                smsUserInfo.phone = "";
                smsUserInfos.add(smsUserInfo);
            }
        }
        return smsUserInfos;
    }


    /**
     * 创建机构会议信息
     */
    private CreateRoomInfo buildRoomInfo() {
        String roomName = roomNameInput.getText().toString().trim();
        String _roomTime = timeLengthSpinner.getText();
        // Drops the last two characters of the spinner label to leave the hour count, which is
        // later parsed with Integer.valueOf. A label shaped any other way makes that parse throw.
        String roomTime = _roomTime.substring(0, _roomTime.length() - 2);

        String startDate = startDateInput.getText().toString().trim();
        String _startTime = startTimeInput.getText().toString().trim();

        String roomUserCount = userCountInput.getText().toString();

        String total_start_time = startDate + " " + _startTime;
        createRoomInfo = new CreateRoomInfo();
        createRoomInfo.setRoomTime(timeLengthSpinner.getText());
        createRoomInfo.setRoomName(roomName);
        createRoomInfo.setMessage(((EditText) findViewById(R.id.imm_create_room_message)).getText().toString().trim());
        // The bandwidth is copied only once the asynchronous limit fetch has delivered a
        // RoomLimit.
        if (roomLimit != null) {
            createRoomInfo.setRoomStd(roomLimit.getMaxBandwidth());
        }
        createRoomInfo.setUserCount(roomUserCount);

        createRoomInfo.setStartDate(startDate);
        createRoomInfo.setStartTime(_startTime);
        // indexOf(...) > 0 counts as a match only past position 0, so an address that starts with
        // the marker text takes the else branch. This mode also fires a new limit fetch, appends
        // ":00" seconds, and sets the end to start plus the hour count, formatted with
        // DATE_TIME_PATTERN.
        if (prefs.getString("join_et_server1", "").indexOf("liveuc.net") > 0) {
            fetchRoomLimit(Integer.valueOf(roomTime));
            createRoomInfo.setStartTimeAll(total_start_time + ":00");
            createRoomInfo.setEndTime(new SimpleDateFormat(DateUtils.DATE_TIME_PATTERN, Locale.US).format(new Date(
                    DateUtils.addHours(DateUtils.parseToMillis(total_start_time + ":00", DateUtils.DATE_TIME_PATTERN),
                            Integer.valueOf(roomTime)))));
        } else {
            // In the other mode the start passes -5 to addMinutes and the end adds the hour count.
            // Both then subtract MeetingMessageHandler.timeOffset before UTC formatting, so 10:00
            // with 2 hours becomes roughly 09:55 to 12:00 before the offset.
            createRoomInfo.setStartTimeAll(DateUtils.formatUtc(DateUtils.DATE_MINUTE_PATTERN,
                    DateUtils.addMinutes(DateUtils.parseToMillis(total_start_time, DateUtils.DATE_MINUTE_PATTERN),
                            Integer.valueOf(-5)) - MeetingMessageHandler.timeOffset));
            createRoomInfo.setEndTime(DateUtils.formatUtc(DateUtils.DATE_MINUTE_PATTERN,
                    DateUtils.addHours(DateUtils.parseToMillis(total_start_time, DateUtils.DATE_MINUTE_PATTERN),
                            Integer.valueOf(roomTime)) - MeetingMessageHandler.timeOffset));
        }
        return createRoomInfo;
    }

    /**
     * 设置标题栏
     */
    private void setupTitleBar() {
        titleBar.setCommonTitle(0);
        titleBar.setTitleText(R.string.imm_create_room_title);

        titleBar.setTitleComeBack(0);
    }

    /**
     * 按最大用户数筛选可选的用户数
     */
    private void loadUserCountOptions() {
        // Requires roomLimit to be set; it runs only from the fetchRoomLimit callback, right after
        // setRoomLimit. With options 5, 10, 20 and a maximum of 10, it keeps 5 and 10.
        int maxRoomUserCount = roomLimit.getMaxUser();
        List<String> userCountArray = new ArrayList<String>();
        String[] showUserArray = getResources().getStringArray(R.array.imm_create_room_usercount);
        for (String userCount : showUserArray) {
            int userCountTemp = Integer.valueOf(userCount);
            if (userCountTemp <= maxRoomUserCount) {
                userCountArray.add(String.valueOf(userCount));
            }
        }
    }

    /**
     * 初始化开始日期和时间
     */
    private void initStartDateTime() {
        long currTime = new Date().getTime();
        long afterTime = DateUtils.addHours(currTime, 2);
        String _startDate = null;
        String _startTime = null;

        boolean isNull = false;
        // isNull ends up true only when a passed-in CreateRoomInfo has both a start date and a
        // start time; otherwise both fields get the current date and time.
        if (null != createRoomInfo) {
            if (null != createRoomInfo.getStartDate() && null != createRoomInfo.getStartTime()) {
                isNull = true;
            }
        }
        if (isNull) {
            startDateInput.setText(createRoomInfo.getStartDate());
            startTimeInput.setText(createRoomInfo.getStartTime());
        } else {
            _startDate = DateUtils.formatDate(currTime);
            String _end_date = DateUtils.formatDate(afterTime);
            _startTime = DateUtils.formatTime(currTime);
            String _end_time = DateUtils.formatTime(afterTime);
            startDateInput.setText(_startDate);
            startTimeInput.setText(_startTime);
        }

        // In the marker mode the date and time fields are hidden but still filled, and
        // buildRoomInfo still reads their text as the start.
        if (prefs.getString("join_et_server1", "").indexOf("liveuc.net") > 0) {
            startTimeRow.setVisibility(View.GONE);
            startDateInput.setVisibility(View.GONE);
            startTimeInput.setVisibility(View.GONE);
        } else {
            startTimeRow.setVisibility(View.VISIBLE);
            startDateInput.setVisibility(View.VISIBLE);
            startTimeInput.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 返回机构会议
     */
    public void goBackToJoinRoom() {
        // Both branches open JoinRoomActivity and differ only in the TAG extra, which tells it
        // where the user came from. finish() takes this screen off the stack.
        if (fromOrgContact) {
            Intent intent_JoinRoom = new Intent(context, JoinRoomActivity.class);
            intent_JoinRoom.putExtra("TAG", "CreateRoomComeBack");
            startActivity(intent_JoinRoom);
        } else {
            Intent intent_JoinRoom = new Intent(context, JoinRoomActivity.class);
            intent_JoinRoom.putExtra("TAG", "CreateOrgRoomInfoActivityComeBack");
            startActivity(intent_JoinRoom);
        }
        finish();
    }


    /**
     * Posts the SMS payload as the form field "data" in UTF-8 and casts the reply from
     * SmsResultParser; any exception is printed and yields null. The result is not acted on.
     */
    class SendSmsTask extends AsyncTask<String, Void, SmsUserContentCallBack> {

        @Override
        protected SmsUserContentCallBack doInBackground(String... arg0) {
            try {
                Request request = new Request();
                request.context = context;
                request.jsonParser = new SmsResultParser();
                request.mStrRequestUrl = "http://203.0.113.8:8080/sms/sendsms";
                TreeMap<String, String> map = new TreeMap<String, String>();

                // Runs on the background thread and reads room and createRoomInfo, which the
                // create callback has set by the time it starts this task.
                String sms = buildSmsContent();

                map.put("data", sms);
                request.requestDataMap = map;
                return (SmsUserContentCallBack) HttpHelper.postToUrl(request, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(SmsUserContentCallBack result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Serializes the SMS request with Gson. The text comes from SmsContentBuilder using the
     * created room's id and password plus the form's name and times, the priority is fixed at "3",
     * and the recipient string comes from joinUserInfos.
     */
    public String buildSmsContent() {
        SmsUserContent suc = new SmsUserContent();
        Room smsRoom = new Room();
        smsRoom.roomId = room.roomId;
        smsRoom.roomPass = room.roomPass;
        smsRoom.roomName = createRoomInfo.getRoomName();
        smsRoom.startTime = createRoomInfo.getStartTimeAll();
        smsRoom.endTime = createRoomInfo.getEndTime();
        String content = SmsContentBuilder.buildContent(context, smsRoom, 1);
        suc.content = content;
        suc.send_priority = "3";
        suc.userInfo = joinUserInfos(buildSmsUserInfos());
        return new Gson().toJson(suc);
    }

    /**
     * 创建会议
     */
    public void createRoom() {
        try {

            // Same address test as elsewhere: a match at index 0 counts as false.
            boolean isLiveUc = false;
            if (prefs.getString("join_et_server1", "").indexOf("liveuc.net") > 0) {
                isLiveUc = true;
            } else {
                isLiveUc = false;
            }

            Request request = new Request();
            request.context = context;
            TreeMap<String, String> map = new TreeMap<String, String>();
            request.requestDataMap = map;
            request.jsonParser = new RoomParser();
            // requestUrl holds a string resource id naming the API method rather than a URL.
            request.requestUrl = R.string.imm_api_method_room_create;

            map.put("userId", userId + "");
            map.put("isMixScreen", "1");

            // The marker mode sends roomType 2; the other mode sets is_Encode to "m_creatroom" on
            // the request instead.
            if (isLiveUc) {
                map.put("roomName", createRoomInfo.getRoomName());
                int roomType = 2;
                map.put("roomType", roomType + "");
                createRoomInfo.getRoomName();
            } else {
                request.is_Encode = "m_creatroom";
                map.put("roomName", createRoomInfo.getRoomName());
                createRoomInfo.getRoomName();
            }
            map.put("startTime", createRoomInfo.getStartTimeAll());
            map.put("endTime", createRoomInfo.getEndTime());

            // Sends the roomStd field, which starts at 384.
            map.put("roomStd", roomStd + "");
            map.put("roomUCount", createRoomInfo.getUserCount());
            // Only the marker mode sends the meeting message as roomSubject.
            if (isLiveUc) {
                map.put("roomSubject", createRoomInfo.getMessage());
            }

            // The invite list is the comma-joined string set by inviteAndCreateRoom, trailing
            // comma included.
            map.put("roomInvites", createRoomInfo.getInviteds());
            // Call-ID is "<userId>_<msgId>", e.g. user 42 with id 7 gives "42_7";
            // sendInviteMessage reuses the same msgId.
            msgId = NativeFuncs.nativeGetMsgId();
            map.put("Call-ID", userId + "_" + msgId);
            map.put("smsurl", "SrvIP=" + mcuIp + "&app=1&auto=1&AnonymousUser=1");

            new Gson().toJson(map).toString();

            getDataFromServer(request, new DataCallback<Room>() {

                @Override
                public void processData(Room paramObject, boolean paramBoolean) {
                    // Success requires a non-null room whose retunrCode is 200; anything else
                    // falls to the failure branch.
                    if (paramObject != null && 200 == paramObject.retunrCode) {
                        room = paramObject;
                        prefs.getString("join_et_server1", "");
                        Intent intent = new Intent(context, JoinRoomActivity.class);
                        intent.putExtra("TAG", "CreateOrgRoomInfoActivityComeBack");
                        intent.putExtra("RoomID", paramObject.roomId);
                        context.startActivity(intent);
                        sendInviteMessage(paramObject, msgId);
                        // SMS goes out only when the version type pref equals "cug" and the
                        // checkbox is ticked.
                        if (PrefsHelper.getStringOrImmDefault(prefs, "iactive_phone_version_type").equals("cug") && isSendSmsEnabled()) {
                            new SendSmsTask().execute();
                        }
                        finish();
                    } else {
                        // A null reply shows the failure toast with no code. Re-enabling the
                        // button undoes the setClickable(false) in validateAndCreate so the user
                        // can retry.
                        String code = paramObject != null ? String.valueOf(paramObject.retunrCode) : "";
                        ToastUtils.showToast(context, getString(R.string.imm_create_room_fail) + code);
                        createButton.setClickable(true);
                    }
                }

            });
        } catch (Exception e) {
            // Exceptions while building the request end here with only a toast.
            ToastUtils.showToast(context, getString(R.string.imm_create_room_fail));
        }

    }

    /**
     * 读取传递过来的机构会议信息
     */
    public void readIntentExtras() {
        Intent intent = getIntent();
        int lastRoomUserCount = 0;
        // Reads state handed back by the contact screens; a null contact map is replaced by an
        // empty one so the later size checks work.
        fromOrgContact = intent.getBooleanExtra("imm.is.from.org.contact", false);
        sendSmsEnabled = intent.getBooleanExtra("imm.invite.check_send_smd", false);
        selectedUsers = (Map<Integer, OrgContact>) intent.getSerializableExtra("imm.create.org_room.info_user");
        if (selectedUsers == null) {
            selectedUsers = new HashMap<Integer, OrgContact>();
        }

        try {
            createRoomInfo = (CreateRoomInfo) intent.getSerializableExtra("imm.create.org_room.info");

            // A stored count that is missing, not numeric or not positive either throws into the
            // catch or takes the "10" default.
            if (createRoomInfo != null && Integer.valueOf(createRoomInfo.getUserCount()) > 0) {
                lastRoomUserCount = Integer.valueOf(createRoomInfo.getUserCount());
            } else {
                userCountInput.setText("10");
                lastRoomUserCount = Integer.valueOf(userCountInput.getText().toString());
            }

            // Raises the count to one more than the number selected, leaving room for the creator.
            // With 3 selected and a count of 3, or with 5 selected and a count of 3, the count
            // becomes 4 or 6.
            if (lastRoomUserCount <= selectedUsers.size()) {
                lastRoomUserCount = lastRoomUserCount + (selectedUsers.size() - lastRoomUserCount) + 1;
            }

            // The cap applies only if the limit has already arrived, and it can bring the count
            // back to no more than the selection size, which validateAndCreate then rejects.
            if (roomLimit != null && lastRoomUserCount > roomLimit.getMaxUser()) {
                lastRoomUserCount = roomLimit.getMaxUser();
            }

            userCountInput.setText(lastRoomUserCount + "");
        } catch (Exception ex) {
            userCountInput.setText("10");
        }
    }

    /**
     * 添加邀请人，并请求创建会议
     */
    public void inviteAndCreateRoom() {
        // 邀请参会人员id
        String invites = prefs.getString("join_et_server1", "").indexOf("liveuc.net") > 0 ? getContactIds() : getInviteIds();
        // The marker mode sends contact strings and the other mode sends numeric ids, matching how
        // the invitee names are shown.
        createRoomInfo.setInviteds(invites);

        createRoom();
    }

    /**
     * 是否发送短信通知 默认只有勾选才发短信
     */
    public boolean isSendSmsEnabled() {
        return sendSmsEnabled;
    }

    // Activity返回结果处理
    @Override
    protected void onActivityResult(int resultId, int resultCode, Intent data) {
        String serverAddr = prefs.getString("join_et_server1", "");
        // Result code 101 returns a contact selection. Result code 100 returns either a calendar
        // date (request 1) or a contact selection (request 3), and other codes are ignored. data
        // must be non-null on both handled paths.
        if (resultCode != 100) {
            if (resultCode == 101) {
                selectedUsers = (Map<Integer, OrgContact>) data.getSerializableExtra("imm.goto.create.org.room");
                if (selectedUsers == null) {
                    selectedUsers = new HashMap<Integer, OrgContact>();
                }
                if (serverAddr.indexOf("liveuc.net") > 0) {
                    inviteUserInput.setText(getContactNicknames());
                } else {
                    inviteUserInput.setText(getInviteNicknames());
                }
            }
        } else {
            String date = data.getStringExtra("imm.date.rt");
            if (resultId == 1) {
                startDateInput.setText(date);
            } else if (resultId == 3) {
                selectedUsers = (Map<Integer, OrgContact>) data.getSerializableExtra("imm.goto.create.org.room");
                if (selectedUsers == null) {
                    selectedUsers = new HashMap<Integer, OrgContact>();
                }
                if (serverAddr.indexOf("liveuc.net") > 0) {
                    inviteUserInput.setText(getContactNicknames());
                } else {
                    inviteUserInput.setText(getInviteNicknames());
                }
            }
        }
    }

    /**
     * 按钮单击事件处理
     */
    @Override
    public void onClick(View v) {

        int vid = v.getId();
        if (vid == R.id.imm_title_come_back) {
            goBackToJoinRoom();
        } else if (vid == R.id.imm_create_room_btn) {
            // createAction is 1, so validateAndCreate always takes its create path.
            validateAndCreate(createAction);
        } else if (vid == R.id.imm_create_room_startDate) {
            String date = startDateInput.getText().toString().trim();
            Intent intent = new Intent(context, CalendarActivity.class);
            intent.putExtra("imm.create.room.startdate", date);
            intent.putExtra("imm.date.select.less", true);
            // Request code 1 is what onActivityResult uses to route the returned date into the
            // start-date field.
            startActivityForResult(intent, 1);
        } else if (vid == R.id.imm_create_room_startTime) {
            String time = startTimeInput.getText().toString().trim();
            showTimePicker(time, startTimeInput);
        } else if (vid == R.id.imm_org_contact_user_list_btn) {
            // 选择联系人事件
            if (selectedUsers != null && selectedUsers.size() != 0) {
                Intent intent_userList = new Intent(this, CreateOrgRoomUserListActivity.class);
                intent_userList.putExtra("imm.create.org_room.info_user", (Serializable) selectedUsers);
                intent_userList.putExtra("imm.create.org_room.info", buildRoomInfo());
                intent_userList.putExtra("imm.invite.check_send_smd", isSendSmsEnabled());
                startActivity(intent_userList);
            } else {
                Intent intent = new Intent(this, OrgContactActivity.class);
                intent.putExtra("imm.create.org_room.info_user", (Serializable) selectedUsers);
                intent.putExtra("imm.create.org_room.info", buildRoomInfo());
                intent.putExtra("imm.invite.check_send_smd", isSendSmsEnabled());
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Only the first back press, not auto-repeats, is routed to goBackToJoinRoom; other
            // keys go to the superclass.
            if (event.getRepeatCount() == 0) {
                goBackToJoinRoom();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JoinRoomActivity.sCounter = 1;
    }

    @Override
    protected void findViewById() {
        titleBar = (TitleBarView) findViewById(R.id.imm_title_bar);
        userCountInput = (EditText) findViewById(R.id.imm_create_room_usercount);
        timeLengthSpinner = (SpinnerView) findViewById(R.id.imm_create_room_time_long);
        // The duration spinner starts on index 1 of the time-length array; processLogic may move
        // it to a saved label.
        timeLengthSpinner.setItems(R.array.imm_create_room_time_long, 1);
        comeBackButton = (LinearLayout) findViewById(R.id.imm_title_come_back);
        roomNameInput = (EditText) findViewById(R.id.imm_create_room_name);
        createButton = (Button) findViewById(R.id.imm_create_room_btn);
        startDateInput = (EditText) findViewById(R.id.imm_create_room_startDate);
        startTimeInput = (EditText) findViewById(R.id.imm_create_room_startTime);
        EditText messageInput = (EditText) findViewById(R.id.imm_create_room_message);
        inviteUserInput = (EditText) findViewById(R.id.imm_org_create_room_user);
        userListButton = (ImageButton) findViewById(R.id.imm_org_contact_user_list_btn);
        startTimeRow = (TableRow) findViewById(R.id.imm_create_room_startTime_layout);
        inviteRow = (TableRow) findViewById(R.id.imm_org_create_room_invite_row);
        sendSmsRow = (TableRow) findViewById(R.id.imm_org_create_room_sendsms_row);
        sendSmsCheckBox = (CheckBox) findViewById(R.id.imm_org_create_room_sendsms_cbox);

        // The SMS row is shown only when the version type pref equals "cug".
        if (PrefsHelper.getStringOrImmDefault(prefs, "iactive_phone_version_type").equals("cug")) {
            sendSmsRow.setVisibility(View.VISIBLE);
        } else {
            sendSmsRow.setVisibility(View.GONE);
        }

        timeLengthSpinner.setExpandImgBtnShow(true);
        // userId defaults to 0 when not stored; every invitee filter compares against it.
        userId = prefs.getInt("userId", 0);
        mcuIp = prefs.getString("mcu_ip", "");
        nickname = prefs.getString("nickname", "");
        if (nickname == null || "".equals(nickname)) {
            nickname = "guest";
        }
        setupTitleBar();
        // The limit arrives through a callback, so readIntentExtras below may run while roomLimit
        // is still null.
        fetchRoomLimit(1);
        readIntentExtras();

        if (prefs.getBoolean("is_support_contact_module", true)) {
            inviteRow.setVisibility(View.VISIBLE);
        } else {
            inviteRow.setVisibility(View.GONE);
        }

        sendSmsCheckBox.setChecked(isSendSmsEnabled());
    }

    @Override
    protected void loadViewLayout() {
        context = this;
        setContentView(R.layout.imm_create_org_room);
        AppManager.getInstance().addActivity(this);
        prefs = PrefsHelper.getPreferences(context);
    }

    @Override
    protected void processLogic() {
        // Default name is the nickname plus a suffix resource; a passed-in CreateRoomInfo
        // overrides it below.
        String _roomName = nickname + getString(R.string.imm_create_room_default_name_suffix);
        roomNameInput.setText(_roomName);
        if (null != createRoomInfo) {
            roomNameInput.setText(createRoomInfo.getRoomName());
            String[] roomTimeArr = getResources().getStringArray(R.array.imm_create_room_time_long);
            for (int i = 0; i < roomTimeArr.length; i++) {
                // Finds the array index whose text equals the saved duration label and re-seeds
                // the spinner there.
                if (createRoomInfo.getRoomTime().equals(roomTimeArr[i])) {
                    timeLengthSpinner.reset();
                    timeLengthSpinner.setItems(R.array.imm_create_room_time_long, i);
                }
            }
            if (prefs.getString("join_et_server1", "").indexOf("liveuc.net") > 0) {
                inviteUserInput.setText(getContactNicknames());
            } else {
                inviteUserInput.setText(getInviteNicknames());
            }
        }

        initStartDateTime();
        String inviteNicknames = null;
        // Invitee names are refreshed from selectedUsers in both modes, even when there is no
        // saved info.
        if (prefs.getString("join_et_server1", "").indexOf("liveuc.net") > 0) {
            inviteNicknames = getContactNicknames();
            inviteUserInput.setText(inviteNicknames);
        } else {
            inviteNicknames = getInviteNicknames();
            inviteUserInput.setText(inviteNicknames);
        }

        prefs.getString("enterprisename", "");
        prefs.getString("loginname", "");
        prefs.getString("password", "");
    }

    @Override
    protected void setListener() {
        comeBackButton.setOnClickListener(this);
        startDateInput.setOnClickListener(this);
        startTimeInput.setOnClickListener(this);
        createButton.setOnClickListener(this);
        userListButton.setOnClickListener(this);
        // Keeps sendSmsEnabled in step with the checkbox, which createRoom checks later.
        sendSmsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sendSmsEnabled = isChecked;
            }
        });
    }


    public void setRoomLimit(RoomLimit roomLimit) {
        this.roomLimit = roomLimit;
    }

    @SuppressWarnings("deprecation")
    private void showTimePicker(String time, final EditText input) {
        // An empty field opens the picker at the current time; otherwise the text must be "H:M",
        // or parseInt and the array access throw.
        if (null == time || "".equals(time)) {
            Calendar calendar = Calendar.getInstance();
            startHour = calendar.get(Calendar.HOUR_OF_DAY);
            startMinute = calendar.get(Calendar.MINUTE);
        } else {
            String timeArr[] = time.split(":");
            startHour = Integer.parseInt(timeArr[0]);
            startMinute = Integer.parseInt(timeArr[1]);
        }

        // Sets the JVM-wide default locale to the resource configuration's locale before building
        // the dialog.
        Locale.setDefault(getResources().getConfiguration().locale);

        TimePickerDialog dialog = new TimePickerDialog(context, R.style.imm_dialog_time, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timepicker, int hour, int minute) {
                // Only minutes are zero-padded, so 9 and 5 give "9:05" and 14 and 30 give "14:30";
                // the dialog uses 24-hour mode.
                String timeFormat = hour + ":" + minute;
                if (minute < 10) {
                    timeFormat = hour + ":" + "0" + minute;
                }

                input.setText(timeFormat);

            }
        }, startHour, startMinute, true);

        dialog.show();
    }

    private void validateAndCreate(int code) {
        // Rebuilding first makes every check below use the current input values.
        createRoomInfo = buildRoomInfo();
        if (code == createAction) {
            if (ToastUtils.isEmpty(userCountInput.getText().toString()) || ToastUtils.isEmpty(createRoomInfo.getUserCount())) {
                ToastUtils.showToast(context, getString(R.string.imm_create_room_user_is_null), 0);
                return;
            }

            if (roomLimit != null && roomLimit.getMaxUser() < Integer.valueOf(createRoomInfo.getUserCount())) {
                ToastUtils.showToast(context, getString(R.string.imm_create_room_usercount_too_more), 1);
                return;
            }

            if (StringUtils.isEmpty(createRoomInfo.getRoomName())) {
                ToastUtils.showToast(context, getString(R.string.imm_create_room_roomname_isnotnull), 1);
                return;
            }

            int inviteCount = Integer.valueOf(userCountInput.getText().toString());

            // The number selected must be strictly below the count, so 5 selected needs a count of
            // at least 6.
            if (inviteCount == 0) {
                ToastUtils.showToast(context, getString(R.string.imm_create_room_user_is_0));
                return;
            } else if (selectedUsers.size() >= inviteCount) {
                // 机构会议实际人数比邀请人数多的时候，不能邀请
                ToastUtils.showToast(context, getString(R.string.imm_create_room_user_too_more));
                return;
            }

            // Disabling the button blocks a second submit; only the create callback's failure
            // branch turns it back on.
            createButton.setClickable(false);
            inviteAndCreateRoom();
        }
    }

    /**
     * 组合短信发送对象
     * 
     * @param smsUserInfos 短信发送对象列表
     * @return 短信发送对象信息字符串
     */
    public String joinUserInfos(ArrayList<SmsUserInfo> smsUserInfos) {
        String userInfosString = "";
        // Fields are joined with "|" and records with "^@^", with no separator after the last
        // record. Two users give "n1|u1|||^@^n2|u2|||", and an empty list gives "".
        for (int i = 0; i < smsUserInfos.size(); i++) {
            userInfosString += smsUserInfos.get(i).username + "|" + smsUserInfos.get(i).userid + "|"
                    + smsUserInfos.get(i).DepId + "|" + smsUserInfos.get(i).DepName + "|" + smsUserInfos.get(i).phone;
            if (smsUserInfos.size() != i + 1) {
                userInfosString += "^@^";
            }
        }
        return userInfosString;
    }

    private void fetchRoomLimit(int roomRight) {
        Request request = new Request();
        request.context = context;
        request.requestUrl = R.string.imm_api_method_room_get_limits;
        request.jsonParser = new RoomLimitParser();
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userId", userId + "");
        request.requestDataMap = map;
        getDataFromServer(request, new DataCallback<RoomLimit>() {

            @Override
            public void processData(RoomLimit paramObject, boolean paramBoolean) {
                // The limit is stored and the user-count options refiltered only when the callback
                // flag is true.
                if (paramBoolean) {
                    setRoomLimit(paramObject);
                    loadUserCountOptions();
                }
            }
        });
    }
    
    public void sendInviteMessage(Room room, int msgId) {
        try {
        	// Builds {msgId, msgcallback:{msgType:"inviteMT", msg:{...}}, autoSave:1,
        	// arrUserId:[...]} and hands the JSON text to NativeFuncs.nativeSendMsg.
        	JSONObject msgSrc = new JSONObject();
        	NativeFuncs.nativeGetMsgId();
        	msgSrc.put("msgId", msgId);
        	JSONObject msgCallback = new JSONObject();
        	msgCallback.put("msgType", "inviteMT");
        	JSONObject msg = new JSONObject();
        	msg.put("Call-ID", userId + "_" + msgId);
        	msg.put("roomID", room.roomId);
        	msg.put("roomName", createRoomInfo.getRoomName());
        	msg.put("roomInfo", createRoomInfo.getMessage());
        	msg.put("startTime", createRoomInfo.getStartTimeAll());
        	msg.put("endTime", createRoomInfo.getEndTime());
        	// The password is added only when the room has a non-empty one.
        	if(!TextUtils.isEmpty(room.roomPass)){
        		msg.put("roomPass", room.roomPass);
        	}
        	msgCallback.put("msg", msg);
        	msgSrc.put("msgcallback", msgCallback);
        	msgSrc.put("autoSave", 1);
        	// split drops trailing empty strings, so "7,9," gives ["7","9"], while an empty invite
        	// string gives a single "" entry.
        	String[] array = createRoomInfo.getInviteds().split(",");
        	if(array != null){
        		JSONArray jsonArray = new JSONArray();
            	for(int i = 0; i < array.length; i++){
            		jsonArray.put(array[i]);
            	}
            	msgSrc.put("arrUserId", jsonArray);
        	}
        	
        	// 消息中可能含会议密码，日志只记录消息id
        	Logger.logInfo("createOrgRoomActivity", "createOrgRoomActivity msgId=" + msgId);
        	NativeFuncs.nativeSendMsg(msgSrc.toString());
        } catch (Exception ex) {
        	// Any failure while building or sending is only logged; the screen has already moved
        	// on.
        	Logger.logInfo("createOrgRoomActivity", "createOrgRoomActivity catch");
        }
    }

}
