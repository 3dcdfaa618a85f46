/*
 * Runs as a started Android service that subscribes a RoomListener to the session's room manager
 * and turns each listener callback into local broadcasts. init is called from onStartCommand or
 * directly from elsewhere. It stores a context in a static field, creates the shared
 * MessageHandler if needed, and registers the listener on a background thread. Each callback wraps
 * its payload in a Message with a numeric code and posts it to that handler. handleMessage
 * switches on the code and sends LocalBroadcastManager intents. For an invitation seen while the
 * context is the service, it also saves the room id in shared preferences and shows a
 * notification. All fields are static, so every instance and caller shares one context, handler,
 * receiver and listener.
 */
package com.jaldevel.android.Autoservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.meeting.AppSession;
import app.meeting.RoomListener;

import cn.com.lanrator.utils.CommonUtils;
import cn.com.lanrator.utils.IacLocalBroadCastReceiver;
import cn.com.lanrator.utils.NotificationHelper;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.StringUtils;
import cn.com.lanrator.vo.CallBackRoomRemoveUser;
import cn.com.lanrator.vo.CallBackUserOnlineInfo;
import cn.com.lanrator.vo.CallBackUserStatus;
import cn.com.lanrator.vo.MeetingInfo;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class Service1 extends Service {
    /**
     * Set by onCreate, onStartCommand and init, and the last writer wins. Every broadcast helper
     * and every handler case uses this field, not the handler's own weak reference.
     */
    private static Context context;
    /**
     * Created once. Handler's no-argument constructor binds it to the looper of whichever thread
     * first builds it, normally the main thread in onCreate, and every case of handleMessage runs
     * on that thread.
     */
    static MessageHandler handler;
    private static LocalBroadcastManager broadcastManager;
    private static RoomListener callback;
    /**
     * Registered at most once, for the InviteMT action, by the first invitation that finds it
     * null.
     */
    static IacLocalBroadCastReceiver receiver;

    public Service1() {
    }

    /**
     * Returning null means binding yields no interface, so the service is driven only through
     * start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each of the four helpers fetches the LocalBroadcastManager for the static context and sends
     * an intent that carries only an action. They therefore rely on context having been set by
     * onCreate, onStartCommand or init, and only receivers in this process get the intents.
     */
    public static void sendInviteKickoutBroadcast() {
        broadcastManager = LocalBroadcastManager
                .getInstance(context);

        Intent intent = new Intent();
        intent.setAction("Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMTkickout");
        broadcastManager.sendBroadcast(intent);
    }

    public static void sendKickoutBroadcast() {
        broadcastManager = LocalBroadcastManager
                .getInstance(context);

        Intent intent = new Intent();
        intent.setAction("Imm_LocalBroadCast_Action_OnlineInfo_Mykickout");
        broadcastManager.sendBroadcast(intent);
    }

    public static void sendInviteRefreshBroadcast() {
        broadcastManager = LocalBroadcastManager
                .getInstance(context);

        Intent intent = new Intent();
        intent.setAction("Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMTRefresh");
        broadcastManager.sendBroadcast(intent);
    }

    public static void sendPhotoStatusBroadcast() {
        broadcastManager = LocalBroadcastManager
                .getInstance(context);

        Intent intent = new Intent();
        intent.setAction("ImmUpdateMyPhotoStatusLocalBroadcastReceivediactive");
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        // Creating the handler here, on the main thread, gives it the main looper before init can
        // be reached from onStartCommand.
        context = this;
        if (handler == null)
            handler = new MessageHandler(this);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        if (handler == null)
            handler = new MessageHandler(this);

        // By this point the handler already exists, so init only rewrites the static context with
        // this service and then attempts listener registration.
        init(this);

        // Returns the base class's default start mode, which decides whether the system restarts
        // the service after killing it.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Can be called from outside the service, in which case context is whatever the caller passes.
     * Case 1000 of handleMessage then takes the broadcast-only path because that context is not a
     * Service1. AppSession.getInstance is called for its effect, and its result is not kept.
     */
    public static void init(Context context) {
        Service1.context = context;
        AppSession.getInstance(context);
        // When init creates the handler, the calling thread must have a Looper, because Handler's
        // no-argument constructor throws otherwise. Its weak reference then points to the
        // application context, while the static field still holds the argument.
        if (handler == null)
            handler = new MessageHandler(context.getApplicationContext());

        // A non-null callback means a listener has already been built, so repeat calls stop here.
        if (callback != null)
            return;

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Each callback builds a fresh Message and posts it to the shared handler. The
                // room manager may call the listener on any thread, but the switch in
                // handleMessage runs on the handler's thread. The codes are invite 1000, user
                // status 1001, removal 102, retry 1003, timeout 1004 and login status 1005.
                callback = new RoomListener() {
                    @Override
                    public void onInvited(CallBackUserOnlineInfo user) {
                        Message message = new Message();
                        message.obj = user;
                        message.what = 1000;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onConnectTimeout() {
                        Message message = new Message();
                        message.what = 1004;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onRetry() {
                        Message message = new Message();
                        message.what = 1003;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onUserStatus(CallBackUserStatus user) {
                        Message message = new Message();
                        message.obj = user;
                        message.what = 1001;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onUserRemoved(CallBackRoomRemoveUser user) {
                        Message message = new Message();
                        message.obj = user;
                        message.what = 102;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onLoginStatus() {
                        Message message = new Message();
                        message.what = 1005;
                        handler.sendMessage(message);
                    }
                };
                // The listener is registered only when AppSession already holds a room manager.
                if (AppSession.roomManager != null)
                    AppSession.roomManager.register(callback);
            }
        }).start();
    }

    public static class MessageHandler extends Handler {
        /**
         * Held weakly so that a queued message does not keep the context alive. Once the reference
         * is cleared, handleMessage drops each message without acting.
         */
        WeakReference<Context> wrcontext;

        public MessageHandler(Context context) {
            this.wrcontext = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any exception thrown by a case ends handling of that message, and its stack trace is
            // printed.
            try {
                Context cn = wrcontext.get();
                if (cn == null)
                    return;
                super.handleMessage(msg);
                // These codes match the ones posted by the RoomListener in init, and any other
                // code is ignored.
                switch (msg.what) {
                    case 1000:
                        // The refresh broadcast goes out before the invite itself for every
                        // invitation, on both paths below.
                        sendInviteRefreshBroadcast();
                        CallBackUserOnlineInfo user = (CallBackUserOnlineInfo) msg.obj;
                        // The path depends on who last set the static context. A Service1 instance
                        // gets the saved room, the notification and the broadcast, while any other
                        // context gets only the broadcast.
                        if (!(context instanceof Service1)) {
                            // Registering only once keeps each InviteMT broadcast from reaching
                            // several receiver objects.
                            if (receiver == null)

                            {
                                receiver = new IacLocalBroadCastReceiver();
                                broadcastManager = LocalBroadcastManager
                                        .getInstance(context);

                                IntentFilter intentFilter = new IntentFilter();
                                intentFilter
                                        .addAction("Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMT");
                                broadcastManager.registerReceiver(receiver, intentFilter);

                            }
                            broadcastManager = LocalBroadcastManager
                                    .getInstance(context);

                            // The invited user travels as a Parcelable inside a Bundle, stored
                            // under the same key as the action name. A receiver reads the Bundle
                            // extra first and then the parcel from it.
                            Intent intent = new Intent(context, IacLocalBroadCastReceiver.class);
                            Bundle bundle = new Bundle();
                            intent.setAction("Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMT");
                            bundle.putParcelable("Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMT",
                                    user);
                            intent.putExtra(
                                    "Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMT", bundle);
                            broadcastManager.sendBroadcast(intent);
                        } else {
                            // 保存会议信息

                            MeetingInfo meetingInfo = buildMeetingInfo(context, user);
                            // A null result, which happens when no server IP is stored, skips
                            // saving, but the notification and broadcast below still follow.
                            if (meetingInfo != null)
                                saveRoomInfo(meetingInfo);


                            // show bar
                            String title = context.getString(2131624867);
                            // The title and content strings are resources looked up by numeric id.
                            // The content joins the inviter's nick name and start time with two
                            // such strings, one between them and one after.
                            String content = user.m_nick_name + context.getString(2131624865)
                                    + user.m_startTime + context.getString(2131624866);
                            boolean isEnableShare = true;
                            NotificationHelper.showNotification(
                                    context.getResources().getString(2131624567),
                                    2131492864, content, title, user, context, isEnableShare);

                            if (receiver == null)

                            {
                                receiver = new IacLocalBroadCastReceiver();
                                broadcastManager = LocalBroadcastManager
                                        .getInstance(context);

                                IntentFilter intentFilter = new IntentFilter();
                                intentFilter
                                        .addAction("Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMT");
                                broadcastManager.registerReceiver(receiver, intentFilter);

                            }
                            broadcastManager = LocalBroadcastManager
                                    .getInstance(context);

                            Intent intent = new Intent(context, IacLocalBroadCastReceiver.class);
                            Bundle bundle = new Bundle();
                            intent.setAction("Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMT");
                            bundle.putParcelable("Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMT",
                                    user);
                            intent.putExtra(
                                    "Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMT", bundle);
                            broadcastManager.sendBroadcast(intent);
                        }
                        break;
                    case 1001:
                        // The status parcel is bundled under the action name as its key, the same
                        // layout the invite broadcast uses.
                        CallBackUserStatus userInfo = (CallBackUserStatus) msg.obj;

                        broadcastManager = LocalBroadcastManager
                                .getInstance(context);

                        Intent intentUserStatu = new Intent();
                        intentUserStatu.setAction("Imm.LocalBroadCast.Action.OnlineInfo.UserStatus");
                        Bundle bundleStatu = new Bundle();
                        bundleStatu.putParcelable("Imm.LocalBroadCast.Action.OnlineInfo.UserStatus",
                                userInfo);
                        intentUserStatu
                                .putExtra("Imm.LocalBroadCast.Action.OnlineInfo.UserStatus", bundleStatu);
                        broadcastManager.sendBroadcast(intentUserStatu);
                        break;
                    case 102:
                        // Removal uses the same action-named Bundle layout, so a receiver's filter
                        // must match this action string character for character.
                        CallBackRoomRemoveUser userInfoObj = (CallBackRoomRemoveUser) msg.obj;

                        broadcastManager = LocalBroadcastManager
                                .getInstance(context);

                        Intent intentUserRemove = new Intent();
                        intentUserRemove.setAction("ImmRrmoveRoomLocalBroadcastReceivedCallBackRoomRemoveUser");
                        Bundle bundleRemove = new Bundle();
                        bundleRemove.putParcelable("ImmRrmoveRoomLocalBroadcastReceivedCallBackRoomRemoveUser",
                                userInfoObj);
                        intentUserRemove.putExtra("ImmRrmoveRoomLocalBroadcastReceivedCallBackRoomRemoveUser",
                                bundleRemove);
                        broadcastManager.sendBroadcast(intentUserRemove);
                        break;
                    // A connect timeout queues the kick-out broadcast first and the photo status
                    // broadcast second.
                    case 1004:
                        Service1.sendKickoutBroadcast();
                        Service1.sendPhotoStatusBroadcast();
                        break;
                    // A login status change only refreshes the photo status. A retry (1003) sends
                    // the invite kick-out action, not the kick-out sent on timeout.
                    case 1005:
                        Service1.sendPhotoStatusBroadcast();
                        break;
                    case 1003:
                        Service1.sendInviteKickoutBroadcast();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills a MeetingInfo from shared preferences for the invited room. With userId 0 the result
     * is anonymous (isAnonymous 1) with only the nickname set. With userId 42 and a non-empty
     * enterprisename, it has isAnonymous 0, a username from orgloginname, the enterprise name and
     * the stored password.
     */
    private static MeetingInfo buildMeetingInfo(Context con, CallBackUserOnlineInfo user) {
        final SharedPreferences sp = PrefsHelper.getPrefs(con);
        String strUsername = sp.getString("nickname", "");
        String enterprisename = sp.getString("enterprisename", "");
        String userPass = sp.getString("password", "");
        int userId = sp.getInt("userId", 0);
        MeetingInfo meetingInfo = new MeetingInfo();
        meetingInfo.srvIP = sp.getString("mcu_ip", "");
        // Without a stored server IP, a toast is shown and null is returned, which the caller
        // treats as nothing to save.
        if (CommonUtils.isEmpty(meetingInfo.srvIP)) {
            CommonUtils.showToast(con, 2131624594, Toast.LENGTH_SHORT);
            return null;
        }
        meetingInfo.roomId = user.m_roomID;
        meetingInfo.roompass = "";
        meetingInfo.isAnonymous = 1;
        meetingInfo.nickname = strUsername;
        // Only a positive userId marks the user as logged in, so a missing or zero id keeps the
        // anonymous defaults.
        if (userId > 0) {
            meetingInfo.isAnonymous = 0;
            meetingInfo.username = sp.getString("loginname", "");
            // A non-empty enterprise name replaces the plain login name with the organisation
            // login name.
            if (!StringUtils.isEmpty(enterprisename)) {
                meetingInfo.username = sp.getString("orgloginname", "");
                meetingInfo.enterprisename = enterprisename;
            }
            meetingInfo.userpass = userPass;
            meetingInfo.isAnonymous = 0;

        }
        return meetingInfo;
    }

    /**
     * Keeps a JSON object in preferences, keyed by the room id as text with the id as the value,
     * so each room appears at most once. Example: a stored {"12":12} plus room 34 gives
     * {"12":12,"34":34} and sets the update flag. A second invite to 34 leaves both the object and
     * the flag unchanged. Only roomId is read from the argument.
     */
    private static void saveRoomInfo(MeetingInfo roomInfo) {
        // Uses the static context rather than a parameter, so it depends on init or onCreate
        // having run.
        SharedPreferences sp = PrefsHelper.getPrefs(context);
        String roomJson = sp.getString(
                "loged.notify.room.infos.storage.json", "");

        SharedPreferences.Editor editor = sp.edit();
        JSONObject json = null;
        try {
            if (roomJson == null || roomJson.equals("")) {
                json = new JSONObject();
            } else {
                json = new JSONObject(roomJson);
            }

            // isNull is true for an absent key, so the update flag is set only when a new room id
            // is added, and it is never cleared here.
            if (json.isNull(roomInfo.roomId + "")) {
                json.put(roomInfo.roomId + "", roomInfo.roomId);
                // 保存
                editor.putBoolean("loged.notify.room.infos.update",
                        true);

            }
            // The JSON is written back every time, even when unchanged, and commit writes
            // synchronously on the handler's thread.
            editor.putString("loged.notify.room.infos.storage.json",
                    json.toString());
            editor.commit();
        } catch (JSONException e) {
            // Malformed stored JSON throws before anything is put, so the editor is never
            // committed and storage keeps the old text.
            e.printStackTrace();
        }
    }
}
