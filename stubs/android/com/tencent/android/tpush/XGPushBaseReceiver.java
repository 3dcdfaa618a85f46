package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * Stand-in for the Tencent TPNS push SDK (not served by any registry): only the members the app
 * calls. There is no push service here: registration reports failure, nothing is pushed but what
 * the phone's stand-in hands to the receiver (its push command).
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	/**
	 * What the push service would broadcast to the app's receiver (here only the phone's stand-in
	 * sends it): this prefix and TEXT (a pass-through message), CLICK (a notification tapped) or
	 * REGISTER (the registration result, code 0, with the token in "title"); extras title, content.
	 */
	public static final String ACTION_PREFIX = "com.tencent.android.tpush.action.";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = String.valueOf(intent.getAction());
		String kind = action.startsWith(ACTION_PREFIX) ? action.substring(ACTION_PREFIX.length()) : "";
		XGPushTextMessage message = kind.equals("CLICK") ? new XGPushClickedResult() : new XGPushTextMessage();
		message.title = String.valueOf(intent.getStringExtra("title"));
		message.content = String.valueOf(intent.getStringExtra("content"));
		if (kind.equals("TEXT")) {
			onTextMessage(context, message);
		} else if (kind.equals("CLICK")) {
			onNotificationClickedResult(context, (XGPushClickedResult) message);
		} else if (kind.equals("REGISTER")) {
			XGPushRegisterResult result = new XGPushRegisterResult();
			result.token = message.title;
			onRegisterResult(context, 0, result);
		}
	}

	public abstract void onRegisterResult(Context context, int code, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onSetAccountResult(Context context, int errorCode, String operateName);

	public abstract void onDeleteAccountResult(Context context, int errorCode, String operateName);

	public abstract void onSetAttributeResult(Context context, int errorCode, String operateName);

	public abstract void onDeleteAttributeResult(Context context, int errorCode, String operateName);

	public abstract void onQueryTagsResult(Context context, int errorCode, String operateName, String data);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotificationClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotificationShowedResult(Context context, XGPushShowedResult message);
}
