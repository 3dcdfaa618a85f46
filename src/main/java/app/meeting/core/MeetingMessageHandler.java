/*
 * Decodes native meeting events that arrive as Handler messages with what 4001, routing on arg1.
 * Case 8 carries a server time string used to set timeOffset; 1 is a login result, 2 a message
 * from another user, 5 a user status, 6 a kick-out and 7 a logout. Results go to the
 * MeetingCallback from setListener, and to the activity when its static instance exists. Shared
 * state lives in static fields: loggedIn, timeOffset, and pendingUserId, which setPendingUserId
 * and sendAck use as a one-shot reply target. Every date helper reads time in Etc/GMT-8, that is
 * UTC+8.
 */
package app.meeting.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import app.parser.NvrMessages;

import cn.com.lanrator.vo.CallBackRoomRemoveUser;
import cn.com.lanrator.vo.CallBackUserOnlineInfo;
import cn.com.lanrator.vo.CallBackUserStatus;
import cn.com.lanrator.vo.NVRDBCALLUserInfo;

import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeetingMessageHandler extends Handler {
    /**
     * These flags are static, so every handler and reader shares them, and each constructor call
     * resets them.
     */
    public static boolean enabled = true;
    public static boolean loggedIn = false;
    public static boolean paused = false;
    /**
     * Milliseconds by which currentServerTime is ahead of the time last reported through arg1 8.
     */
    public static long timeOffset;
    /**
     * -1 means no reply target. sendAck does nothing until setPendingUserId stores a uid, and it
     * restores -1 after sending.
     */
    private static int pendingUserId = -1;
    /**
     * Time of the last successful login, used to ignore a kick-out that arrives within 500 ms of
     * it.
     */
    private long lastLoginTime = 0;
    private MeetingCallback listener = null;

    /**
     * Resets only the shared static flags.
     */
    public MeetingMessageHandler(SharedPreferences settings, Context context) {
        enabled = true;
        loggedIn = false;
        paused = false;
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss as UTC+8 into epoch milliseconds, returning null when the text
     * does not parse.
     */
    public static Long parseDate(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TimeZone timeZone = TimeZone.getTimeZone("Etc/GMT-8");
        sdf.setTimeZone(timeZone);
        Date date = null;

        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            return null;
        }

        return new Long(date.getTime());
    }

    public void setListener(MeetingCallback listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only what 4001 is handled; any other message passes through the base handler untouched.
        if (msg.what == 4001) {
            String string = (String) msg.obj;
            // Any exception below, such as malformed JSON, a missing required key or a null date
            // unboxed into a long, reaches the catch at the end. The message is then dropped and
            // the exception is logged.
            try {
                if (msg.arg1 == 8) {
                    // The count of colon-separated parts picks the format. Three parts include
                    // seconds and two parts mean minutes only. Any other count leaves time at 0,
                    // so timeOffset becomes the whole current server time.
                    String[] splittedStr = string.split(":");

                    long time = 0;
                    if (splittedStr.length == 3) {
                        time = parseDate(string);
                    } else if (splittedStr.length == 2) {
                        time = parseDateWithFormat(string, "yyyy-MM-dd HH:mm");
                    }

                    // For example, a reported time 2000 ms earlier than currentServerTime gives a
                    // timeOffset of 2000.
                    timeOffset = currentServerTime() - time;

                    return;
                }

                // Time messages are not JSON, so the return above must come before this parse.
                // Every other arg1 shares this object.
                JSONObject jsobjOut = new JSONObject(string);
                if (msg.arg1 == 1) {
                    // Without a code key nothing happens, and loggedIn keeps its value.
                    if (jsobjOut.has("code")) {
                        int code = jsobjOut.getInt("code");
                        if (code == 0) {
                            // On success the login time is stored first, for the kick-out guard,
                            // before the native calls and before loggedIn is set.
                            lastLoginTime = System.currentTimeMillis();
                            NativeFuncs.nativeSetAutoKickOutOld(0);
                            NativeFuncs.nativeAskOfflineMsg(NativeFuncs.nativeGetMsgId());

                            loggedIn = true;
                            if (null != listener) {
                                listener.onLoggedIn();
                            }
                        } else if (code == 2) {
                            if (null != listener) {
                                listener.onLoginPending();
                            }
                        } else {
                            // Any other code is treated as failure but reported through
                            // onLoggedIn, so listeners must read loggedIn to tell the outcomes
                            // apart.
                            loggedIn = false;
                            if (null != listener) {
                                listener.onLoggedIn();
                            }
                        }
                    }
                } else if (msg.arg1 == 2) {
                    // Each field is set only when its key is present; absent fields keep the
                    // defaults of CallBackUserOnlineInfo.
                    CallBackUserOnlineInfo user = new CallBackUserOnlineInfo();

                    if (jsobjOut.has("src_uid")) {
                        user.m_src_uid = (jsobjOut.getInt("src_uid"));
                    }
                    if (jsobjOut.has("nick_name")) {
                        user.m_nick_name = (jsobjOut.getString("nick_name"));
                    }
                    if (jsobjOut.has("offline_msg")) {
                        user.m_offlinemsg = (jsobjOut.getInt("offline_msg"));
                        if (user.m_offlinemsg != 0) {
                            // When offline_msg is non-zero, msg_time is required; if it is
                            // missing, getString throws and the whole message is dropped.
                            user.m_strmsg_time = (jsobjOut.getString("msg_time"));
                        }
                    }
                    if (jsobjOut.has("msgcallback")) {
                        String strcallback = jsobjOut.getString("msgcallback");
                        // msgcallback is read as a string and parsed again into its own object.
                        JSONObject jobj = new JSONObject(strcallback);
                        int i_msgApp = jobj.has("msgApp") ? jobj.getInt("msgApp") : 0;
                        // msgApp 1 sends the whole callback to dispatchNvrMessage and skips the
                        // msgType handling below; a missing msgApp counts as 0.
                        if (i_msgApp == 1) {

                            dispatchNvrMessage(jobj, user.m_src_uid, user.m_nick_name);
                            return;
                        }
                        if (jobj.has("msgType")) {
                            user.m_msgType = (jobj.getString("msgType"));
                            // Chat messages end here with no callback.
                            if ("chat".equals(user.m_msgType)) {
                                return;
                            }

                            if ("inviteMT".equals(user.m_msgType)) {
                                // An invite needs Call-ID, roomID, roomName, startTime and endTime
                                // in the nested msg text; roomInfo is optional. A missing key is
                                // caught here, so onInvite is skipped while the handler carries
                                // on.
                                // roomPass is optional too.
                                try {
                                    String strmsg = jobj.getString("msg");
                                    JSONObject jobjmsg = new JSONObject(strmsg);
                                    user.m_strCallID = jobjmsg.getString("Call-ID");
                                    user.m_roomID = jobjmsg.getInt("roomID");
                                    user.m_roomName = jobjmsg.getString("roomName");
                                    user.m_startTime = jobjmsg.getString("startTime");
                                    user.m_endTime = jobjmsg.getString("endTime");
                                    if (jobjmsg.has("roomInfo")) {
                                        user.m_roomInfo = jobjmsg.getString("roomInfo");
                                    }
                                    if (jobjmsg.has("roomPass")) {
                                        user.m_roomPass = jobjmsg.getString("roomPass");
                                    }

                                    if (null != listener) {
                                        listener.onInvite(user);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else if ("call".equals(user.m_msgType)) {

                            } else if ("ack".equals(user.m_msgType)) {
                                // This ack path matches the ack branch of dispatchNvrMessage:
                                // parse the result, then refresh the list if the activity exists.
                                NvrMessages.parseUserQueryResult(jobj, user.m_src_uid, user.m_nick_name);

                                if (null != ActiveMeeting7Activity.instance) {
                                    ActiveMeeting7Activity.instance.refreshUserList();
                                }
                            } else if ("cancel".equals(user.m_msgType)) {

                            } else if ("update".equals(user.m_msgType)) {
                                // An update needs msg with Call-ID, roomId (lowercase d, unlike
                                // roomID in invites) and status. A missing key here is caught only
                                // by the outer catch.
                                CallBackRoomRemoveUser room_user = new CallBackRoomRemoveUser();
                                String strmsg = jobj.getString("msg");
                                JSONObject jobjmsg = new JSONObject(strmsg);
                                room_user.m_strCallID = jobjmsg.getString("Call-ID");
                                room_user.m_roomID = jobjmsg.getInt("roomId");
                                room_user.m_status = jobjmsg.getString("status");
                                if (null != listener) {
                                    listener.onRoomUserRemoved(room_user);
                                }
                            }
                        }
                    }

                } else if (msg.arg1 == 3) {
                    int msg_id = jsobjOut.has("msg_id") ? jsobjOut.getInt("msg_id") : 0;
                    int res = jsobjOut.has("res") ? jsobjOut.getInt("res") : 0;
                    JSONArray id_array = (jsobjOut.has("user_id_array") ? jsobjOut.getJSONArray("user_id_array") : null);
                } else if (msg.arg1 == 4) {
                    int reqNo = jsobjOut.has("reqNo") ? jsobjOut.getInt("reqNo") : 0;
                    int cmdId = jsobjOut.has("cmdId") ? jsobjOut.getInt("cmdId") : 0;
                    int res = jsobjOut.has("res") ? jsobjOut.getInt("res") : 0;
                } else if (msg.arg1 == 5) {
                    // Fields are set when present. Missing uid or online keep the defaults of
                    // CallBackUserStatus and are still passed to updateNvrOnline.
                    CallBackUserStatus user = new CallBackUserStatus();

                    if (jsobjOut.has("reqNo")) {
                        user.m_reqNo = (jsobjOut.getInt("reqNo"));
                    }
                    if (jsobjOut.has("uid")) {
                        user.m_uid = (jsobjOut.getInt("uid"));
                    }
                    if (jsobjOut.has("idName")) {
                        user.m_idName = (jsobjOut.getString("idName"));
                    }
                    if (jsobjOut.has("nickName")) {
                        user.m_nickName = (jsobjOut.getString("nickName"));
                    }
                    if (jsobjOut.has("status")) {
                        user.m_status = (jsobjOut.getInt("status"));
                    }
                    if (jsobjOut.has("online")) {
                        user.m_online = (jsobjOut.getInt("online"));
                    }
                    // The listener hears first; then the activity, if it exists, updates the
                    // online mark for that uid.
                    if (null != listener) {
                        listener.onUserStatus(user);
                    }

                    if (null != ActiveMeeting7Activity.instance) {
                        ActiveMeeting7Activity.instance.updateNvrOnline(user.m_uid, user.m_online);
                    }
                } else if (msg.arg1 == 6) {
                    int uid = jsobjOut.has("uid") ? jsobjOut.getInt("uid") : 0;
                    int kickout = jsobjOut.has("kickout") ? jsobjOut.getInt("kickout") : 0;

                    long nowtime = System.currentTimeMillis();
                    long interval = nowtime - lastLoginTime;
                    // A kick-out within 500 ms of the last successful login is ignored. For a
                    // login at time t, a kick-out at t+300 ms returns here, while one at t+600 ms
                    // clears loggedIn and calls onKickedOut.
                    if (interval < 500) {
                        return;
                    }

                    loggedIn = false;
                    listener.onKickedOut();
                } else if (msg.arg1 == 7) {
                    // A logout clears loggedIn and reports through onLoggedIn, the same way as a
                    // failed login.
                    loggedIn = false;
                    if (null != listener) {
                        listener.onLoggedIn();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Routes by msgType. Unknown or missing types are ignored, and every exception is caught and logged.
     */
    public static void dispatchNvrMessage(JSONObject jobjMsgCallBack, int src_uid, String strNickName) {
        try {
            if (jobjMsgCallBack.has("msgType")) {
                String strType = jobjMsgCallBack.getString("msgType");
                // Each type calls one NvrMessages handler. The ack, queryinroom-ack and hangup-ack
                // types also update the activity when its instance exists.
                if (strType.equals("nvrproxy-info")) {
                    NvrMessages.onNvrProxyReply(jobjMsgCallBack, src_uid, strNickName);
                } else if (strType.equals("ack")) {
                    NvrMessages.parseUserQueryResult(jobjMsgCallBack, src_uid, strNickName);

                    if (null != ActiveMeeting7Activity.instance) {
                        ActiveMeeting7Activity.instance.refreshUserList();
                    }
                } else if (strType.equals("nvrproxy-queryinroom-ack")) {
                    NvrMessages.onUserStatusReply(jobjMsgCallBack, src_uid, strNickName);

                    if (null != ActiveMeeting7Activity.instance) {
                        ActiveMeeting7Activity.instance.dismissUserListDialog();
                    }
                } else if (strType.equals("nvrproxy-monitorinfo-ack")) {
                    NvrMessages.onDepartmentListReply(jobjMsgCallBack, src_uid, strNickName);
                } else if (strType.equals("nvrproxy-monitordepartment-ack")) {
                    NvrMessages.onDepartmentNodesReply(jobjMsgCallBack, src_uid, strNickName);
                } else if (strType.equals("nvrproxy-nvrchannel-config")) {
                    NvrMessages.onChannelConfigReply(jobjMsgCallBack, src_uid, strNickName);
                } else if (strType.equals("nvrproxy-nvrchannel-config-ask")) {
                    // The native channel config for src_uid is decoded with the platform default
                    // charset and sent back to that user. The activity's roomId must parse as an
                    // int, or the exception is caught below.
                    byte[] configBuff = NativeFuncs.nativeGetNvrChannelConfig(src_uid);
                    String strCfg = new String(configBuff);
                    NvrMessages.sendChannelConfig(Integer.parseInt(ActiveMeeting7Activity.roomId), src_uid, strCfg);
                } else if (strType.equals("nvrproxy-hangup-ack")) {
                    if (null != ActiveMeeting7Activity.instance) {
                        // Only the first user whose nvr_uid equals src_uid is marked out of the
                        // room; the dialog is dismissed even when no user matches.
                        for (int i = 0; i < ActiveMeeting7Activity.instance.nvrUserList.size(); i++) {
                            NVRDBCALLUserInfo user = ActiveMeeting7Activity.instance.nvrUserList.get(i);
                            if (user.nvr_uid == src_uid) {
                                user.isSendOnlineStatus = false;
                                user.inroom = 0;
                                break;
                            }
                        }

                        ActiveMeeting7Activity.instance.dismissUserListDialog();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the user that the next sendAck reply goes to.
     */
    public static void setPendingUserId(int uid) {
        pendingUserId = uid;
    }

    /**
     * Builds a message whose msgcallback is an ack carrying res, addressed only to the pending
     * user with autoSave 1. It sends the message natively and then clears the pending id, so each
     * stored id gets one ack.
     */
    public static void sendAck(String strRes) {
        try {
            if (-1 == pendingUserId) {
                return;
            }

            JSONObject jobj = new JSONObject();
            jobj.put("msgId", NativeFuncs.nativeGetMsgId());

            JSONObject jobjCallBack = new JSONObject();
            jobjCallBack.put("msgType", "ack");

            JSONObject jobjCallBackMsg = new JSONObject();
            jobjCallBackMsg.put("res", strRes);

            jobjCallBack.put("msg", jobjCallBackMsg);
            jobj.put("msgcallback", jobjCallBack);
            jobj.put("autoSave", 1);

            JSONArray array = new JSONArray();
            array.put(pendingUserId);

            jobj.put("arrUserId", array);

            NativeFuncs.nativeSendMsg(jobj.toString());

            // This is reached only after a successful send; if building or sending throws, the id
            // stays set for a later call.
            pendingUserId = -1;
        } catch (Exception ex) {
        }
    }

    /**
     * Formats the current instant in UTC+8 to whole seconds and parses it back, which drops the
     * milliseconds; an instant 750 ms past a second yields a value 750 ms lower. If parsing gives
     * null, unboxing throws and the raw clock time is returned instead.
     */
    public static long currentServerTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TimeZone timeZone = TimeZone.getTimeZone("Etc/GMT-8");
        Date date = new Date(System.currentTimeMillis());
        sdf.setTimeZone(timeZone);
        String timeStr = sdf.format(date);

        try {
            return parseDate(timeStr);
        } catch (Exception exception) {
            return System.currentTimeMillis();
        }
    }

    /**
     * Works like parseDate with a pattern chosen by the caller, returning null on failure. A
     * caller that assigns the result to a long gets an exception instead.
     */
    public static Long parseDateWithFormat(String dateStr, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        TimeZone timeZone = TimeZone.getTimeZone("Etc/GMT-8");
        sdf.setTimeZone(timeZone);
        Date date = null;

        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            return null;
        }

        return new Long(date.getTime());
    }
}
