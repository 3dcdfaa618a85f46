/*
 * Switches the audio route when a broadcast carries a "state" extra. State 0 turns the
 * speakerphone on in communication mode, and state 1 turns it off in normal mode. Both record the
 * route on the meeting activity and post message 2024 to the UI handler. Other states, or a
 * broadcast without the extra, change nothing.
 */
package com.gallelor.android.ActiveMeeting7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class HeadsetPlugReceiver extends BroadcastReceiver {

    public boolean speakerphoneOn = true;

    @Override
    public void onReceive(Context context, Intent intent) {

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (intent.hasExtra("state")) {
            // The default 0 is never used, because hasExtra already confirmed the value exists.
            int state = intent.getIntExtra("state", 0);

            if (state == 0) {
                speakerphoneOn = true;
                ActiveMeeting7Activity.instance.audioRoute = 0;
                am.setSpeakerphoneOn(true);
                am.setMode(AudioManager.MODE_IN_COMMUNICATION);

                if (ActiveMeeting7Activity.uiHandler != null) {
                    ActiveMeeting7Activity.uiHandler.sendEmptyMessage(2024);
                }
            } else if (1 == state) {
                speakerphoneOn = false;
                ActiveMeeting7Activity.instance.audioRoute = 1;
                am.setSpeakerphoneOn(false);
                am.setMode(AudioManager.MODE_NORMAL);

                if (ActiveMeeting7Activity.uiHandler != null) {
                    ActiveMeeting7Activity.uiHandler.sendEmptyMessage(2024);
                }
            }
        }
	}
}
