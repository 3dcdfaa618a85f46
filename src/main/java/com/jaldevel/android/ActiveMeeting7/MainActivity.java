/*
 * Runs the quick-join screen: it fills the room ID, password and name fields from saved
 * preferences, checks them when the join button is clicked, saves them back, and asks the shared
 * meeting session's network helper for the room. The reply to that request comes back as messages
 * to ActivityHandler, which is registered with the same helper when the views are bound and only
 * shows toasts. The prefs field is set in loadViewLayout and read by findViewById and
 * processLogic. processLogic also needs the edit fields that findViewById binds.
 */
package com.jaldevel.android.ActiveMeeting7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.VersionType;
import cn.com.lanrator.view.CursorEndEditText;
import cn.com.solvobex.utils.KeyboardUtils;
import cn.com.solvobex.view.TitleBarView;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.BaseActivity;
import com.gallelor.android.FloatWindowDemo.ActiveFloatingWindowService;

import app.meeting.core.MeetingSession;

import java.lang.ref.WeakReference;

public class MainActivity extends BaseActivity {
    private Context context;

    private TitleBarView titleBar;
    CursorEndEditText roomIdEdit = null;
    CursorEndEditText roomPwdEdit = null;
    CursorEndEditText nameEdit = null;
    private SharedPreferences prefs;
    private ImageView logoView;
    private LinearLayout extraLayout = null;
    /**
     * Read once, in loadViewLayout. An empty value makes joinmeetingclick refuse to join until a
     * server address has been saved.
     */
    private String mcuIp = "";
    ActivityHandler handler = null;

    @Override
    protected void findViewById() {
        // Called before the static networkUtils is used further down in this method.
        MeetingSession.getInstance(this);
        titleBar = (TitleBarView) findViewById(R.id.titleBar_view);

        roomIdEdit = (CursorEndEditText) findViewById(R.id.room_id_editText);
        nameEdit = (CursorEndEditText) findViewById(R.id.name_editText);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar_wait);

        LinearLayout joinmeetingBtn = (LinearLayout) findViewById(R.id.joinmeeting_btn);
        roomPwdEdit = (CursorEndEditText) findViewById(R.id.pwd_editText);
        logoView = (ImageView) findViewById(R.id.main_logo);

        // Display names are capped at 15 characters as they are typed.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

        extraLayout = (LinearLayout) findViewById(R.id.main_extract_message_layout);
        // The extra message area is shown only for enterprise or spt version types.
        if (!VersionType.isEnterprise() && !VersionType.isSpt()) {
            extraLayout.setVisibility(View.GONE);
        }

        titleBar.setTitleText(R.string.quick_join_title);
        titleBar.setTitleComeBack(0);
        titleBar.setComeBackOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The handler holds only a weak reference to this activity. Registering it here means
        // replies to requestRoomInfo are delivered to this screen.
        handler = new ActivityHandler(this);
        MeetingSession.networkUtils.setHandler(handler);
        MeetingSession.networkUtils.setAutoJoin(true);
        // Uses prefs, so loadViewLayout must have run before findViewById.
        if (PrefsHelper.getStringOrImmDefault(prefs, "iactive_phone_version_type").equals("cug")) {
            logoView.setBackgroundResource(R.mipmap.imm_logo);
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.joinmeeting_layout);
        MeetingApplication.getInstance().addActivity(this);
        context = this;
        prefs = PrefsHelper.getPreferences(this);
        mcuIp = prefs.getString("mcu_ip", "");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {
        // These three keys are the ones joinmeetingclick writes, so the fields show the last
        // values used. On first run each is an empty string.
        String quickJoinMeet = prefs.getString("Login_Quick_JoinMeet", "");
        String quickJoinMeet_roomId = prefs.getString("Login_Quick_JoinMeet_Roomid", "");
        String quickJoinMeet_roomPwd = prefs.getString("Login_Quick_JoinMeet_Roompwd", "");
        roomIdEdit.setText(quickJoinMeet_roomId);
        roomPwdEdit.setText(quickJoinMeet_roomPwd);
        nameEdit.setText(quickJoinMeet);
    }

    public void joinmeetingclick(View v) {
        String roomId = roomIdEdit.getText().toString().trim();
        String pwd = roomPwdEdit.getText().toString().trim();
        String name = nameEdit.getText().toString();

        KeyboardUtils.setSoftInputVisible(context, nameEdit, false);
        // A meeting screen that already exists for the same room is brought forward, and the
        // floating window service is stopped, instead of joining again. A meeting in a different
        // room blocks the join with a toast that names that room.
        if (ActiveMeeting7Activity.instance != null && ActiveMeeting7Activity.roomId.equals(roomId)) {
            startActivity(new Intent(context, ActiveMeeting7Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            context.stopService(new Intent(context, ActiveFloatingWindowService.class));
            return;
        } else if (ActiveMeeting7Activity.instance != null) {
            ToastUtils.showToast(context, context.getString(R.string.main_alert_alreadyinmeeting) + ActiveMeeting7Activity.roomId + "\n" + context.getString(R.string.main_alert_alreadyinmeeting2), Toast.LENGTH_LONG);
            return;
        }
        // Only the first failing check shows a toast. Room ID and password are trimmed but the
        // name is not, so a name with a leading or trailing space is caught by the space check.
        if (mcuIp.equals("")) {
            // 当前没有MCU IP，请先进行配置
            ToastUtils.showToast(context, R.string.quick_join_no_mcuip, Toast.LENGTH_SHORT);
            return;
        } else if (roomId.equals("")) {
            ToastUtils.showToast(context, R.string.quickjoinmeet_roomid_null, Toast.LENGTH_SHORT);
            return;
        } else if (pwd.equals("")) {
            ToastUtils.showToast(context, R.string.quickjoinmeet_roompwd_null, Toast.LENGTH_SHORT);
            return;
        } else if (name.equals("")) {
            // 名称不能为空
            ToastUtils.showToast(context, R.string.main_join_error_inputname, Toast.LENGTH_SHORT);
            return;
        } else if (name.contains(" ")) {
            // 名称不能带空格
            ToastUtils.showToast(context, R.string.main_join_error_inputname_space, Toast.LENGTH_SHORT);
            return;
        } else {
            // The ID stays 0 when parsing fails, for example on letters or values beyond int
            // range. For example, "00" or "12a" is rejected. A single character such as "0" or "a"
            // passes, because its length is 1.
            int id = 0;
            try {
                if (!roomId.equals("")) {
                    id = Integer.valueOf(roomId);
                }
            } catch (Exception e) {
            }
            if (id == 0 && roomId.length() > 1) {
                ToastUtils.showToast(context, R.string.userlogin_uid_null, Toast.LENGTH_SHORT);
                return;
            }
        }

        // The values are saved before the request is sent, so the fields are prefilled on the next
        // visit whatever the outcome. commit writes synchronously.
        Editor editor = prefs.edit();
        editor.putString("Login_Quick_JoinMeet", name);
        editor.putString("Login_Quick_JoinMeet_Roomid", roomId);
        editor.putString("Login_Quick_JoinMeet_Roompwd", pwd);
        editor.commit();

        MeetingSession.networkUtils.requestRoomInfo(name, mcuIp, roomId, pwd);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Static, with a weak reference, so queued messages do not keep the activity alive. Once the
     * activity has been collected, messages are dropped.
     */
    public static class ActivityHandler extends Handler {
        WeakReference<Activity> activityRef = null;

        public ActivityHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                super.handleMessage(msg);

                // For code 5003, arg1 picks the toast: 10001 shows the empty-password text, 10002
                // the room-closed text, and anything else a generic error. Other codes are
                // ignored, and any exception is swallowed.
                switch (msg.what) {
                    case 5003:
                        if (msg.arg1 == 10001) {
                            ToastUtils.showToast(activity, R.string.quickjoinmeet_roompwd_null, Toast.LENGTH_SHORT);
                        } else if (msg.arg1 == 10002) {
                            ToastUtils.showToast(activity, R.string.quick_join_room_close, Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.showToast(activity, R.string.quick_join_unsolved_error, Toast.LENGTH_SHORT);
                        }

                        break;
                    case 5004:
                        ToastUtils.showToast(activity, R.string.networkutils_networkdisconnected, Toast.LENGTH_SHORT);
                        break;
                }
            } catch (Exception e) {
            }
        }
    }
}
