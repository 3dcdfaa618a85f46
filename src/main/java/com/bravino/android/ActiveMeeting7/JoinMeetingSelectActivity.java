/*
 * Shows an incoming meeting invitation, alerts the user by ringtone or vibration, and wakes and
 * unlocks the screen. The user can then start the meeting or decline it, and declining records the
 * room. processLogic takes the MeetingInfo from the intent, schedules a timeout, starts the alert
 * and wakes the screen. Accepting, declining, pressing back and the timeout each cancel the timer,
 * stop the alert and finish the screen. ringerMode, captured when the alert starts, decides which
 * alert stopAlert later stops, and onDestroy re-enables the keyguard that wakeScreenAndUnlock
 * disabled.
 */
package com.bravino.android.ActiveMeeting7;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.lanrator.utils.MeetingLauncher;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.MeetingInfo;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinMeetingSelectActivity extends BaseActivity {
    MediaPlayer ringtonePlayer = null;
    AudioManager audioManager;
    int ringerMode = AudioManager.RINGER_MODE_NORMAL;

    TextView inviteUsernameView;
    Button okButton;
    Button cancelButton;

    MeetingInfo meetingInfo = new MeetingInfo();

    Vibrator vibrator = null;
    Timer timer = new Timer();

    private SharedPreferences prefs;

    /**
     * Set only after disableKeyguard succeeds, so onDestroy re-enables the keyguard only in that
     * case.
     */
    KeyguardManager.KeyguardLock keyguardLock = null;

    private void startAlert() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        ringerMode = audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL)
            startRingtone();
        else
            startVibration();
    }


    @SuppressLint("MissingPermission")
    private void startVibration() {
        if (vibrator == null) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }
        // Android reads this as alternating wait and vibrate durations in milliseconds: wait 1 s,
        // vibrate 1 s, and so on. Repeat index 0 loops the pattern from the start until cancel is
        // called.
        long[] pattern = { 1000, 1000, 1000, 1000, 1000, 1000 };
        vibrator.vibrate(pattern, 0);
    }

    private void startRingtone() {
        if (ringtonePlayer == null) {
            // The player is created on first use. stopRingtone releases it and sets it to null, so
            // a later start creates a new one.
            ringtonePlayer = MediaPlayer.create(this, R.raw.imm_music);
        }
        try {
            ringtonePlayer.setLooping(true);
            ringtonePlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void stopAlert() {
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL)
            stopRingtone();
        else
            stopVibration();
    }

    @SuppressLint("MissingPermission")
    private void stopVibration() {
        if (vibrator != null)
            vibrator.cancel();
    }

    /**
     * Synchronized because the timeout task runs on the Timer thread while clicks and onDestroy
     * run on the main thread. Setting the player to null after release makes any second call
     * return early.
     */
    private synchronized void stopRingtone() {
        if (ringtonePlayer == null)
            return;
        ringtonePlayer.stop();
        ringtonePlayer.release();
        ringtonePlayer = null;
    }

    /**
     * Runs on the Timer's background thread 60 s after scheduling if no choice has been made.
     * Cancelling the timer inside the task stops the ten-minute repeats.
     */
    TimerTask timeoutTask = new TimerTask() {
        @Override
        public void run() {
            stopAlert();
            timer.cancel();
            JoinMeetingSelectActivity.this.finish();
        }
    };


    /**
     * Marks that invite data has changed. The accept path always sets it, while saveInviteInfo
     * sets it only for a newly seen room.
     */
    private void setNotifyUpdateFlag() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("loged.notify.room.infos.update", true);
        editor.commit();
    }




    @Override
    protected void findViewById() {
        okButton = (Button) findViewById(R.id.imm_ok);
        cancelButton = (Button) findViewById(R.id.imm_cancel);
        inviteUsernameView = (TextView) findViewById(R.id.imm_invite_username);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.imm_activity_join_meeting_select);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void processLogic() {
        prefs = PrefsHelper.getPreferences(this);
        String enterprise_name = prefs.getString("enterprisename",
                "");
        int userId = prefs.getInt("userId", 0);
        String nickname = prefs.getString("nickname", "");
        if (nickname == null || "".equals(nickname))
            nickname = "guest" + ToastUtils.randomString(4);

        Intent intent = getIntent();
        // meetingInfo is replaced with whatever the sender put under "data". The buttons later
        // start the meeting with this object or store its room id.
        meetingInfo = (MeetingInfo) intent.getSerializableExtra("data");

        try{
            // The timeout first fires after 60 000 ms and is scheduled to repeat every 600 000 ms.
            inviteUsernameView.setText(intent.getStringExtra("invite_nickname"));
            // If any of these steps throws, the rest are skipped and the exception is logged. The
            // screen is still woken below.
            timer.schedule(timeoutTask, 60 * 1000, 10 * 60 * 1000);
            startAlert();
        }catch (Exception e){
            e.printStackTrace();
        }
        wakeScreenAndUnlock();

    }

    @Override
    protected void setListener() {
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    public void wakeScreenAndUnlock() {
        // 获取电源管理器对象
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean screenOn;
        // isInteractive is used from API 20 up and isScreenOn below it.
        if(Build.VERSION.SDK_INT>=20)
            screenOn = pm.isInteractive();
        else if(Build.VERSION.SDK_INT<20)
            screenOn = pm.isScreenOn();
        else
            screenOn = false;

        // 获取KeyguardManager 系统服务
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);



        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        km.inKeyguardRestrictedInputMode();
        // Only when the screen is off does a wake lock with ACQUIRE_CAUSES_WAKEUP turn it on. The
        // lock is released right after it is acquired, so it only triggers the wake-up.
        if (!screenOn) {
            // 得到屏幕唤醒锁
            PowerManager.WakeLock wl = pm.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
            long timeout = 1 * 60 * 1000L;//1分钟
            wl.acquire(timeout);// 点亮屏幕并设置解锁时间
            //使用完了释放掉
            wl.release();
        }
        // 解除锁屏
        try {
            km.isKeyguardSecure();//判断是否是ScreenLock
            // If disabling throws, the exception is ignored and keyguardLock stays null, so
            // onDestroy has nothing to re-enable.
            kl.disableKeyguard();
            keyguardLock = kl;
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        // The timer is cancelled first on every click, so the timeout task cannot finish the
        // screen while the chosen action runs.
        timer.cancel();
        switch (v.getId()) {
            case R.id.imm_ok:
                stopAlert();
                setNotifyUpdateFlag();
                MeetingLauncher launcher = new MeetingLauncher();
                // Accepting starts the meeting through the launcher's delayed start and does not
                // add the room to the stored invite map.
                launcher.startMeetingDelayed(context, meetingInfo);
                finish();
                break;
            case R.id.imm_cancel:

                stopAlert();

                // Declining records the room id in the stored invite map before the screen closes.
                saveInviteInfo(meetingInfo);

                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handled like cancel. super.onKeyDown still runs afterwards for every key,
        // including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            timer.cancel();
            stopAlert();
            saveInviteInfo(meetingInfo);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs again here because the screen can close by several paths. A second
        // stopAlert returns early at the null-player check in stopRingtone.
        timer.cancel();
        stopAlert();
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
        super.onDestroy();
    }


    /**
     * Keeps a JSON object of invited rooms keyed by room id text, each key mapping to the same id
     * as a number, so room 2048 is stored as "2048": 2048. The object is written back every time,
     * and on a JSONException, such as a corrupt stored string, nothing is committed.
     */
    private void saveInviteInfo(MeetingInfo info) {
        String inviteRoomInfoStr = prefs.getString(
                "loged.notify.room.infos.storage.json", "");
        SharedPreferences.Editor editor = prefs.edit();
        try {
            JSONObject inviteRoomInfoJson = null;
            if (inviteRoomInfoStr == null || inviteRoomInfoStr.equals(""))
                inviteRoomInfoJson = new JSONObject();
            else
                inviteRoomInfoJson = new JSONObject(inviteRoomInfoStr);

            // isNull is true for a missing key, so only rooms not yet recorded are added and raise
            // the update flag.
            if (inviteRoomInfoJson.isNull(info.roomId + "")) {
                inviteRoomInfoJson
                        .put(info.roomId + "", info.roomId);
                // 保存标志位，判断是否有新的邀请消息
                editor.putBoolean(
                        "loged.notify.room.infos.update", true);
            }

            editor.putString(
                    "loged.notify.room.infos.storage.json",
                    inviteRoomInfoJson.toString());
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



}
