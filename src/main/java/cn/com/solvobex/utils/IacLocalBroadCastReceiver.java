/*
 * Handles meeting invitation broadcasts. It decodes the invite's start and end times and decides
 * whether the meeting has begun. It then opens the join screen or posts a notification, or, when a
 * meeting is already running, declines the invite and remembers the room. The branch taken depends
 * on the stored imm_is_have_meetmng flag and on whether a meeting or an invite screen is already
 * active. buildMeetingInfo fills in the join details from SharedPreferences, and saveRoomInfo
 * records declined rooms in a JSON object kept in the same preferences.
 */
package cn.com.solvobex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import app.meeting.core.MeetingMessageHandler;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.CallBackUserOnlineInfo;
import cn.com.lanrator.vo.MeetingInfo;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.bravino.android.ActiveMeeting7.IacJoinMeetingSelectActivity;
import com.bravino.android.ActiveMeeting7.JoinRoomActivity;
import com.bravino.android.ActiveMeeting7.R;

import org.json.JSONException;
import org.json.JSONObject;

public class IacLocalBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any other action is ignored; the bundle and its parcelable are both stored under the
        // same key as the action.
        if (intent.getAction().equals("Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMT")) {

            Bundle bundle = intent.getBundleExtra("Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMT");
            if (bundle == null)
                return;

            CallBackUserOnlineInfo info = bundle.getParcelable("Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMT");
            if (info == null)
                return;

            long starttimeMS = 0;
            // The colon count picks the pattern: two colons parse with seconds, one colon without
            // them, and any other shape leaves the time at 0.
            String[] timeAry = info.m_startTime.split(":");
            if (timeAry.length == 3)
                starttimeMS = DateUtils.parseUtcMillis(DateUtils.DATE_TIME_PATTERN, info.m_startTime);
            else if (timeAry.length == 2)
                starttimeMS = DateUtils.parseUtcMillis(DateUtils.DATE_MINUTE_PATTERN, info.m_startTime); 

            long endtimeMS = 0;
            timeAry = info.m_endTime.split(":");
            if (timeAry.length == 3)
                endtimeMS = DateUtils.parseUtcMillis(DateUtils.DATE_TIME_PATTERN, info.m_endTime);
            else if (timeAry.length == 2)
                endtimeMS = DateUtils.parseUtcMillis(DateUtils.DATE_MINUTE_PATTERN, info.m_endTime);

            long duration = endtimeMS - starttimeMS;
            // Counts whole hours, truncated; for example, a 90-minute meeting gives 5,400,000 ms
            // and therefore 1 hour.
            int roomtimelen = (int) (duration / 1000 / 60 / 60);
            // For meetings longer than 24 hours, the join screen gets an empty length text instead
            // of the hour count.
            boolean isBig = roomtimelen > 24;
            
            // The normalized local time, less MeetingMessageHandler.timeOffset, must be at or past
            // the start; because of this, an unparsed start of 0 counts as begun.
            boolean isBegin = (DateUtils.normalizeTime(DateUtils.DATE_TIME_PATTERN, System.currentTimeMillis()) - MeetingMessageHandler.timeOffset - starttimeMS) >= 0;
            
            // 尚未部署MeetingMng的情形
            SharedPreferences config = PrefsHelper.getPreferences(context);
            boolean b_is_have_meetmng = PrefsHelper.getBoolean(config, "imm_is_have_meetmng", false);

            // 没有部署MeetingMng
            if (!b_is_have_meetmng) {
                showInvite(context, isBegin, info, isBig, roomtimelen);
            } else if (ActiveMeeting7Activity.instance != null || JoinRoomActivity.sInviteScreenShowing) {
                // 正在会议中情形
                IacJoinMeetingSelectActivity.sendAckMessage(1105, "failed", info.m_src_uid);//UserId
                // After the 1105 failure ack is sent, the invite is still shown as a notification
                // and its room is saved.
                String tickerText = context.getString(R.string.imm_received_gk_invite_title);

                String strGKName = info.m_nick_name;
                String inviteTimeText = context.getString(R.string.imm_received_gk_invite_content_1) + info.m_startTime
                        + context.getString(R.string.imm_received_gk_invite_content_2);
                strGKName += inviteTimeText;
                NotificationHelper.showNotification(context.getResources().getString(
                        R.string.imm_iactive_app_name),
                        R.drawable.imm_iactive_tv_icon, strGKName, tickerText, info,
                        context, false);
                MeetingInfo meetinginfo = buildMeetingInfo(context, info);
                // A null result means no server address is stored, so nothing is saved.
                if (meetinginfo != null) {
                    saveRoomInfo(context, meetinginfo);
                }
            } else {
                showInvite(context, isBegin, info, isBig, roomtimelen);
            }
        }
    }
    
    private void showInvite(Context context, boolean isBegin, CallBackUserOnlineInfo info, boolean isBig, int roomtimelen){
        if (isBegin) {
            Intent intent = new Intent();
            // NEW_TASK is required because a receiver's context is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.setClass(context, IacJoinMeetingSelectActivity.class);
            // m is null when mcu_ip is empty, and it is still put into the bundle.
            MeetingInfo m = buildMeetingInfo(context, info);

            Bundle mBundle = new Bundle();// 存放数据
            mBundle.putSerializable("data", m);
            mBundle.putString("invite_nickname", info.m_nick_name);
            mBundle.putString("invite_roomname", info.m_roomName);
            mBundle.putString("invite_roomstarttime", info.m_startTime);
            mBundle.putString(
                    "invite_roomtimelen",
                    !isBig ? roomtimelen
                            + context.getString(R.string.imm_create_room_list_item_copyinfo_room_timelen2)
                            : "");
            mBundle.putString("invite_roomid", "" + info.m_roomID);

            intent.putExtras(mBundle);
            context.startActivity(intent);

        } else {
            // A meeting that has not begun only gets a notification; the final argument is true
            // here and false in the in-meeting branch.
            String tickerText = context.getString(R.string.imm_received_gk_invite_title);

            String strGKName = info.m_nick_name;
            String inviteTimeText = context.getString(R.string.imm_received_gk_invite_content_1) + info.m_startTime
                    + context.getString(R.string.imm_received_gk_invite_content_2);
            strGKName += inviteTimeText;
            NotificationHelper.showNotification(context.getResources().getString(
                    R.string.imm_iactive_app_name),
                    R.drawable.imm_iactive_tv_icon, strGKName, tickerText, info,
                    context, true);
        }
    }
    
    private static MeetingInfo buildMeetingInfo(Context context, CallBackUserOnlineInfo info) {
        SharedPreferences config = PrefsHelper.getPreferences(context);
        PrefsHelper.getBoolean(config, "imm_is_have_meetmng", false);

        int userId = config.getInt("userId", 0);
        String enterprisename = config.getString("enterprisename", "");
        String userName = config.getString("username", "");
        String userPass = config.getString("password", "");
        String nickName = config.getString("nickname", "");

        MeetingInfo meetingInfo = new MeetingInfo();
        meetingInfo.srvIP = config.getString("mcu_ip", "");
        // An empty mcu_ip ends with a toast and a null result, which callers must handle.
        if (ToastUtils.isEmpty(meetingInfo.srvIP)) { // 点击加入的srvip为空
            ToastUtils.showToast(context, R.string.imm_join_other_srvip_isnull, Toast.LENGTH_SHORT);
            return null;
        } else {
            meetingInfo.roomId = info.m_roomID;
            meetingInfo.m_src_uid = info.m_src_uid;
            meetingInfo.roompass = info.m_roomPass;
            meetingInfo.isAnonymous = 1;
            meetingInfo.nickname = nickName;
            meetingInfo.isAnonymous = 0; // 非匿名方式
            meetingInfo.username = userName;
            // For an enterprise account, the login name comes from orgloginname instead of
            // username.
            if (!(StringUtils.isEmpty(enterprisename))) {
                meetingInfo.username = config.getString("orgloginname", "");
                meetingInfo.enterprisename = enterprisename;

            }
            meetingInfo.userpass = userPass;
            meetingInfo.isAnonymous = 0; // 非匿名方式
        }

        return meetingInfo;
    }

    /**
     * 保存会议信息到xml文件里面
     */
    private static void saveRoomInfo(Context context, MeetingInfo mi) {
        SharedPreferences config = PrefsHelper.getPreferences(context);
        String roomInfos = config.getString("loged.notify.room.infos.storage.json",
                "");
        SharedPreferences.Editor editor = config.edit();
        try {
            JSONObject obj;
            // Missing or empty stored text starts a new object; text that is not valid JSON
            // throws, and then nothing is written.
            if (roomInfos == null || roomInfos.equals(""))
                obj = new JSONObject();
            else
                obj = new JSONObject(roomInfos);

            // Each room id is stored once, as both key and value; for example, room 123 adds
            // "123":123. The update flag is set only when a new id is added.
            if (obj.isNull(mi.roomId + "")) {
                obj.put(mi.roomId + "", mi.roomId);
                editor.putBoolean("loged.notify.room.infos.update", true);
            }
            // The JSON is rewritten and committed synchronously even when the room was already
            // present.
            editor.putString("loged.notify.room.infos.storage.json", obj.toString());
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
