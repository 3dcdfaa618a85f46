/*
 * Shows an incoming meeting invitation with the inviter's name and alerts the user until they
 * answer or a minute passes. startAlert picks ringtone or vibration from the ringer mode and keeps
 * that mode in ringerMode, so stopAlert stops the same output. Accepting sets an update flag in
 * prefs and starts the meeting passed in the intent. Declining records the room id in a JSON map
 * in prefs. The timer, a button tap and onDestroy can each stop the alert, so stopping can happen
 * more than once.
 */
package com.rennonix.android.ActiveMeeting7;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.MeetingLauncher;
import cn.com.lanrator.vo.MeetingInfo;

import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinMeetingSelectActivity extends BaseActivity {

    Button okButton;
    Button cancelButton;
    TextView inviteUsernameView;

    private SharedPreferences preferences;

    AudioManager audioManager;
    MediaPlayer ringtonePlayer = null;

    MeetingInfo meetingInfo = new MeetingInfo();
    Vibrator vibrator = null;

    /**
     * The task cancels this timer on its first run, so the 10-minute period never repeats.
     */
    Timer alertTimer = new Timer();
    int ringerMode = AudioManager.RINGER_MODE_NORMAL;

    /**
     * Runs on the timer thread 60 s after the alert starts if there is no answer: it stops the
     * alert and closes the screen.
     */
    TimerTask alertTimerTask = new TimerTask() {
        @Override
        public void run() {
            stopAlert();
            alertTimer.cancel();
            finish();
        }
    };

    @Override
    protected void initViews() {
        okButton = (Button) findViewById(R.id.ok);
        cancelButton = (Button) findViewById(R.id.cancel);
        inviteUsernameView = (TextView) findViewById(R.id.invite_username);
    }

    private void startAlert() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Kept so that stopAlert stops the same output even if the ringer mode changes in the
        // meantime.
        ringerMode = audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            startRingtone();
        } else {
            startVibrate();
        }
    }

    private void startVibrate() {
        if (vibrator == null) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        // The first value is the delay before vibrating, followed by on and off times of 1 s each.
        // Repeat index 0 loops the pattern until cancel.
        long[] pattern = new long[] { 1000, 1000, 1000, 1000, 1000, 1000 };
        vibrator.vibrate(pattern, 0);
    }

    private void startRingtone() {
        if (ringtonePlayer == null) {
            // Created once and set to loop. stopRingtone releases it.
            ringtonePlayer = MediaPlayer.create(this, R.raw.music);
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
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            stopRingtone();
        } else {
            stopVibrate();
        }
    }

    private void stopVibrate() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    private void stopRingtone() {
        // Exceptions are swallowed because stopAlert can run again after release, for example a
        // button tap followed by onDestroy, or run when no player was ever created.
        try {
            ringtonePlayer.stop();
            ringtonePlayer.release();
        } catch (Exception e) {
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_join_meeting_select);
    }

    @Override
    protected void initData() {
        preferences = PrefsHelper.getPreferences(this);
        String enterprisecode = preferences.getString("enterprisename", "");
        int userId = preferences.getInt("userId", 0);

        String nickname = preferences.getString("nickname", "");
        if (null == nickname || "".equals(nickname)) {
            nickname = "guest" + ToastUtils.getRandomString(4);
        }

        // The intent extra "data" replaces the default MeetingInfo. It is the meeting started when
        // the user accepts.
        meetingInfo = (MeetingInfo) getIntent().getSerializableExtra("data");
        try {
            inviteUsernameView.setText(getIntent().getStringExtra("invite_nickname"));

	    // The first run comes after 60 s. Scheduling comes before startAlert, so the alert never
	    // starts without its timeout set.
	    alertTimer.schedule(alertTimerTask, 60 * 1000, 10 * 60 * 1000);
	
            startAlert();
        } catch (Exception e) {
            e.printStackTrace();
        };

    }

    @Override
    protected void setListeners() {

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	
	// Cancelled first so the timeout cannot finish the screen while a choice is being handled.
	alertTimer.cancel();

        int viewId = v.getId();
        if (viewId == R.id.ok) {
            stopAlert();

            // Sets the update flag, then starts the meeting through startMeetingDelayed before
            // closing this screen.
            markRoomInfoUpdated();

	    new MeetingLauncher().startMeetingDelayed(context, meetingInfo);
            finish();
        } else if (viewId == R.id.cancel) {
            stopAlert();

            // Declining stores the room id instead of joining the meeting.
            saveRoomInfoToStorage(meetingInfo);

            finish();
        }

    }

    private void markRoomInfoUpdated() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("loged.notify.room.infos.update", true);
        editor.commit();

    }

    @Override
    protected void onDestroy() {
        // Cancels the timer and stops the alert when the screen closes by any other route.
        alertTimer.cancel();
        stopAlert();
        super.onDestroy();
    }

    private void saveRoomInfoToStorage(MeetingInfo meetingInfo) {
        String storage = preferences.getString("loged.notify.room.infos.storage.json", "");
        SharedPreferences.Editor editor = preferences.edit();
        try {
            JSONObject jsonObject;
            if (storage == null || storage.equals("")) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(storage);
            }

            // The map is keyed by the room id as a string. For example, storage "{}" with room 88
            // becomes {"88":88} and sets the update flag. Declining room 88 again leaves the flag
            // untouched.
            if (jsonObject.isNull(meetingInfo.roomId + "")) {
                jsonObject.put(meetingInfo.roomId + "", meetingInfo.roomId);
                editor.putBoolean("loged.notify.room.infos.update", true);
            }
            editor.putString("loged.notify.room.infos.storage.json", jsonObject.toString());
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
