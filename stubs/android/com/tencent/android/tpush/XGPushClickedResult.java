package com.tencent.android.tpush;

/*
 * Stand-in for the Tencent TPNS push SDK (not served by any registry): only the members the app
 * calls. There is no push service here: registration reports failure, nothing is ever pushed.
 */
public class XGPushClickedResult extends XGPushTextMessage {
	long msgId;
	int actionType;

	public long getMsgId() { return msgId; }
	public int getActionType() { return actionType; }
}
