package cn.com.lanrator.utils;

import android.content.Context;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Follows the phone's call state for the meeting screen: offhook is true while a phone call is
 * in progress, so the meeting's audio can give way to it.
 */
public class CallStateListener extends PhoneStateListener {
	public static boolean offhook = false;

	public CallStateListener(Context context, Handler handler) {
	}

	@Override
	public void onCallStateChanged(int state, String phoneNumber) {
		super.onCallStateChanged(state, phoneNumber);
		offhook = state == TelephonyManager.CALL_STATE_OFFHOOK;
	}
}
