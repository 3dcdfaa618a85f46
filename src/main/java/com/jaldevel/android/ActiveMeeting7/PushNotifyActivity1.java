/*
 * Shows a full-screen invitation to a new meeting, with ringing or vibration, and reports the
 * user's answer to the native layer. `processLogic` wakes and unlocks the screen and reads the
 * intent extras, including an optional `newmeeting` bundle. It then schedules a timeout task and
 * starts the ring or vibration according to the ringer mode. Answering either hands the new room,
 * server and sender to the running meeting activity through the "loginInfo" preferences, or sends
 * "Res=1104" on channel 1004 and asks the main handler to start the meeting. Rejecting, pressing
 * back or timing out sends "Res=1105". `ActivityCancel` cancels the timer and stops the alert,
 * `onDestroy` re-enables the keyguard, and the static `m_PushNotifyActivity` points to the live
 * instance until then.
 */
package com.jaldevel.android.ActiveMeeting7;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lanrator.vo.newmeeting;

import com.belrelor.android.Natives.AppGlobal;
import com.belrelor.android.Natives.MainHandlerMsg;
import com.belrelor.android.Natives.NativeFuncs;
import com.tencent.mm.sdk.platformtools.Log;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.BaseActivity;
import com.gallelor.android.ActiveMeeting7.Login1Activity;

import java.util.Timer;
import java.util.TimerTask;

public class PushNotifyActivity1 extends BaseActivity {
    // 入口Intent传递参数
    public static final String INTENT_ACTION_PUSH_MSG = "PushMessageKey"; // Push呼叫信息
    public static final String INTENT_ACTION_PUSH_MEETINFO = "PushMeetingInfoIntentKey"; // Push新会议信息
    public static final String BUNDLE_ACTION_PUSH_MEETINFO = "PushMeetingInfoBundleKey"; // Push新会议信息
    public static final String INTENT_ACTION_PUSH_CONTEXT = "PushCurrentContextKey"; // Push点击事件的当前context
    public static final String INTENT_ACTION_PUSH_RECEIVETYPE = "PushReceiveTypeKey"; // Push自动接听
    // TAG
    public static final String TAG = "PushNotifyActivity";
    public static final int HANDLER_MSG_TIMER = 1;
    // 视图
    private View invisibleView; // 这个是为了点击外围
    private TextView mPushMsgText; // push消息
    private TextView mPushTimerText; // push倒计时
    private Button mBtnAnswer; // push接听按钮
    private Button mBtnHangup; // push挂断按钮
    private TextView mPushTimerLastText;
    private RelativeLayout mPushTimerlayout;
    private SharedPreferences sp;
    // 关于这次push的内容值
    private String mPushMsg = ""; // push呼叫内容
    private boolean isAtMeeting = false; // push时是否在开会
    private boolean isAutoReceive = false; // push自动接听
    private newmeeting nnewmeeting = null;
    private int mTimerCount = 30;
    private int soundCount = 0;
    /**
     * 传递源Context
     */
    private Context mContext;
    LoginActivity m_LoginActivity = null;
    public int ntime = 5;
    Vibrator vibrator = null;
    Timer timer = new Timer();
    MediaPlayer mMediaPlayer = null;
    int ringerMode = AudioManager.RINGER_MODE_NORMAL;
    String strText = "";
    AudioManager audioManager;
    private LinearLayout bottom_btnLayout;
    private KeyguardManager.KeyguardLock mKeyguardLock = null;
    public static PushNotifyActivity1 m_PushNotifyActivity = null;

    @Override
    // 初始化
    protected void findViewById() {
        // The static reference is published here and cleared in `onDestroy`.
        m_PushNotifyActivity = this;
        invisibleView = (View) findViewById(R.id.invisibleView);
        mPushMsgText = (TextView) findViewById(R.id.push_message);
        mPushTimerText = (TextView) findViewById(R.id.push_timer_text);
        mPushTimerLastText = (TextView) findViewById(R.id.push_timer_last_text);
        mBtnAnswer = (Button) findViewById(R.id.push_positiveButton);
        mBtnHangup = (Button) findViewById(R.id.push_negativeButton);
        mPushTimerlayout = (RelativeLayout) findViewById(R.id.push_timer_layout);
        bottom_btnLayout = (LinearLayout) findViewById(R.id.bottom_btnLayout);

    }

    @Override
    // 加载视图
    protected void loadViewLayout() {
        setContentView(R.layout.activity_pushnotify);
        // `mContext` and the views must be set before `processLogic`, which uses both.
        mContext = this;
    }

    @Override
    // 处理逻辑
    protected void processLogic() {
        wakeUpAndUnlock();// 解锁屏幕
        sp = mContext.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        // Intent extras are read once here; only the meeting bundle changes what is shown.
        isAtMeeting = intent.getBooleanExtra(INTENT_ACTION_PUSH_CONTEXT, false);
        isAutoReceive = intent.getBooleanExtra(INTENT_ACTION_PUSH_RECEIVETYPE, false);
        mPushMsg = intent.getStringExtra(INTENT_ACTION_PUSH_MSG);
        Bundle bundle = intent.getBundleExtra(INTENT_ACTION_PUSH_MEETINFO);
        ntime = 5;
        // Without a bundle `nnewmeeting` stays null, so answering skips the preference handoff and
        // `NewMeeting`.
        if(bundle != null) {
            nnewmeeting = (newmeeting) bundle.getSerializable(BUNDLE_ACTION_PUSH_MEETINFO);
            strText = getString(R.string.imm_login_huikongnew_meeting);
            mPushMsgText.setText(strText);
        }
        invisibleView.setVisibility(View.VISIBLE);
        bottom_btnLayout.setVisibility(View.VISIBLE);
        mPushTimerLastText.setVisibility(View.GONE);
        mPushTimerlayout.setVisibility(View.GONE);
        try {
            // The first timeout fires after 60,000 ms and then every 600,000 ms; once finishing
            // leads to `onDestroy`, `ActivityCancel` cancels the timer so the repeats stop.
            timer.schedule(task, 1 * 60 * 1000, 10 * 60 * 1000); // 1分钟后执行，之后每10分钟一次
            paly();
        }catch(Exception ex){
            
        }
    }

    // 超时未处理时回复取消并关闭页面
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // This runs on the `Timer` thread, sending the same reject code as the hang-up path
            // before closing the page.
            try {
                String strSend = "Res=1105";
                Log.e(TAG,"nativeOnlineIAOW_SendTutorData 11");
                NativeFuncs.nativeOnlineIAOW_SendTutorData(1004,
                        strSend.getBytes(), strSend.getBytes().length);
                if (!isFinishing()) {
                    finish();
                }
            } catch (Exception e) {
                
            }

        }
    };

    private void paly() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The ringer mode is saved so `stop` ends whichever alert was started, even if the mode
        // changes while ringing.
        ringerMode = audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            startVoice();
        } else {
            startVibrate();
        }
    }

    private void stop() {
        // If `paly` never ran, `ringerMode` keeps its NORMAL default and `stopVoice` finds no
        // player, doing nothing.
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            stopVoice();
        } else {
            stopViberate();
        }
    }

    // 启动手机去话框播放音频
    private void startVoice() {
        // The player is created once and reused until `stopVoice` releases it and nulls the field.
        if (mMediaPlayer == null)
            mMediaPlayer = MediaPlayer.create(this, R.raw.ring);
        try {
            // 循环
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /** 停止铃声 */
    private void stopVoice() {
        try {
            if (mMediaPlayer != null) {
                // The player is released and nulled, so a repeated stop is a no-op.
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            
        }
    }

    private void startVibrate() {
        if (vibrator == null)
            vibrator = (Vibrator) getSystemService(this.VIBRATOR_SERVICE);
        // 每秒震动一次，循环重复
        long[] pattern = { 1000, 1000, 1000, 1000, 1000, 1000};
        // Repeat index 0 loops the whole pattern: each pair is 1000 ms off, then 1000 ms on, until
        // `cancel`.
        vibrator.vibrate(pattern, 0);
    }

    private void stopViberate() {
        try {
            if (vibrator != null) {
                vibrator.cancel();
                // Nulling the field makes `startVibrate` fetch the service again and keeps a
                // repeated stop harmless.
                vibrator = null;
            }
        } catch (Exception e) {
            
        }
    }

    @Override
    // 设置监听器
    protected void setListener() {
        mBtnAnswer.setOnClickListener(this);
        mBtnHangup.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        // Back acts like hang-up: it sends the reject code through `ActivityCancel(true)` and
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
             MainHandlerMsg.m_MCU_OR_H323 = false;
             ActivityCancel(true);
              finish();
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }
    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.push_positiveButton: {//接听
            // This handoff is used only while the meeting activity exists and an invitation was
            // supplied; the saved keys are then read under "loginInfo".
            if (ActiveMeeting7Activity.m_ActiveMeeting7Activity != null && nnewmeeting != null) {
                // 保存新会议的ip和roomid，然后退出当前会议
                sp = ActiveMeeting7Activity.m_ActiveMeeting7Activity.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sp.edit();
                ed.putString("join_et_roomId1", "" + nnewmeeting.RoomID1);
                ed.putString("strfrom", "" + nnewmeeting.from);
                ed.putString("join_et_server1", "" + nnewmeeting.SrvIP1);
                ed.putString("newmeeting", "1");
                ed.commit();
                try {
                    // The login screen may be absent, and the resulting exception is ignored.
                    Login1Activity.m_LoginActivity.finish();
                } catch (Exception e) {
                }
                ActiveMeeting7Activity.m_ActiveMeeting7Activity.exit();

            } else {
                // Otherwise the accept code is sent, and `NewMeeting` starts the invited meeting
                // only when invitation data exists.
                String strSend = "Res=1104";
                Log.e(TAG,"nativeOnlineIAOW_SendTutorData 22");
                NativeFuncs.nativeOnlineIAOW_SendTutorData(1004,
                        strSend.getBytes(), strSend.getBytes().length);
                if(nnewmeeting != null) {
                    AppGlobal.m_MainHandler.NewMeeting(nnewmeeting.RoomID1, nnewmeeting.SrvIP1, nnewmeeting.from);
                }
            }
            // Both answer branches close the page, and `onDestroy` then stops the timer and alert.
            finish();
        }
            break;

        case R.id.push_negativeButton: {//拒绝
            ActivityCancel(true);
            finish();
        }
            break;
        default: {
            break;
        }
        }
    }

    public void ActivityCancel(boolean isnomeeting) {
        // Nulling the timer makes a second call skip this block; the calls in `onDestroy` rely on
        // that after a reject.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        stop();
        // Only the reject paths pass true, so the reject code is sent once and `onDestroy`'s call
        // with false sends nothing.
        if (isnomeeting) {
            ActiveMeeting7Activity.isIntiveMeeting = false;
            String strSend = "Res=1105";
            Log.e(TAG,"nativeOnlineIAOW_SendTutorData 33");
            NativeFuncs.nativeOnlineIAOW_SendTutorData(1004, strSend.getBytes(),
                    strSend.getBytes().length);
        }
        MainHandlerMsg.m_MCU_OR_H323 = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This call stops the timer and alert for every exit path, including the answer path,
        // which never calls it directly.
        ActivityCancel(false);
        if (mKeyguardLock != null) {
            try {
                // This undoes the `disableKeyguard` done in `wakeUpAndUnlock`.
                mKeyguardLock.reenableKeyguard();
            } catch (Exception e) {
            }
            mKeyguardLock = null;
        }
        m_PushNotifyActivity = null;
    }

    @SuppressLint({ "NewApi", "Wakelock" }) public void wakeUpAndUnlock() {
        PowerManager pm = ((PowerManager) this.getSystemService(POWER_SERVICE));
        boolean screenOn = false;
       // API 20 and later use `isInteractive`; older versions use the earlier `isScreenOn`.
       if (Build.VERSION.SDK_INT>=20)
           screenOn=pm.isInteractive();
       else if(Build.VERSION.SDK_INT<20){
           screenOn=pm.isScreenOn();//如果为true，则表示屏幕正在使用，false则屏幕关闭。
       }
       KeyguardManager km = (KeyguardManager) this.getSystemService(KEYGUARD_SERVICE);
       KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
       // The lock is kept so `onDestroy` can re-enable the keyguard.
       mKeyguardLock = kl;
       km.inKeyguardRestrictedInputMode();
       // The wake lock is used only when the screen is off; `ACQUIRE_CAUSES_WAKEUP` turns the
       // screen on at acquire time, and the lock is released right after.
       if (!screenOn) {
       // 获取唤醒锁点亮屏幕
       PowerManager.WakeLock wl = pm.newWakeLock(
               PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                       | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
       wl.acquire(1 * 60 * 1000);
       wl.release();
       }
       try {
           km.isKeyguardSecure();
           // Failures here are ignored, so the dialog still shows when the keyguard cannot be
           // disabled.
           kl.disableKeyguard(); // 解锁
       } catch (Exception e) {
       }
    }

}
