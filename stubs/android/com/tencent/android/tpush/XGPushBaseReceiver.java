package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * Stand-in for the Tencent TPNS push SDK (not served by any registry): only the members the app
 * calls. There is no push service here: registration reports failure, nothing is ever pushed.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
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
