/*
 * Holds one exit, one invite and one share listener in static fields, so the last set call on any
 * instance decides them for the whole process. The static notify methods forward an event to the
 * current listener and do nothing when none is set.
 */
package cn.com.lanrator.utils;

import android.app.Activity;

import java.util.HashMap;

public class MeetingCallbacks {
	/**
	 * Static, so notify callers need no instance; MeetingLauncher.setCallbacks and its own setters
	 * write these through whatever instance is attached.
	 */
	protected static ExitListener exitListener;
	protected static InviteListener inviteListener;
	protected static ShareListener shareListener;

	public interface InviteListener {
		public void onInvite(Activity act,HashMap<String,String> urlParams );
	}
	public void setImmOnMeetInviteListener(InviteListener listener){
		inviteListener = listener;
	}
	public static void notifyInvite(Activity act,HashMap<String,String> urlParams) {
		if(inviteListener != null){
			inviteListener.onInvite(act,urlParams);
		}
	}

	public interface ExitListener {
		public void onExit();
	}
	public void setImmOnMeetExitListener(ExitListener listener){
		exitListener = listener;
	}
	public static void notifyExit() {
		if (exitListener != null) {
			exitListener.onExit();
		}
	}

	public interface ShareListener {
		public void onShare(Activity act,HashMap<String, String> urlParams);
	}
	public void setImmOnMeetShareListener(ShareListener listener){
		shareListener = listener;
	}
	public static void notifyShare(Activity act, HashMap<String, String> urlParams) {
		if(shareListener != null){
			shareListener.onShare(act,urlParams);
		}
	}
}
