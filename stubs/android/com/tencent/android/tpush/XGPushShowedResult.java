package com.tencent.android.tpush;

/*
 * Stand-in for the Tencent TPNS push SDK (not served by any registry): only the members the app
 * calls. There is no push service here: registration reports failure, nothing is ever pushed.
 */
public class XGPushShowedResult extends XGPushTextMessage {
	long msgId;
	int notificationActionType;

	public long getMsgId() { return msgId; }
	public int getNotificationActionType() { return notificationActionType; }
}
