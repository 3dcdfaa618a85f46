package com.tencent.android.tpush;

/*
 * Stand-in for the Tencent TPNS push SDK (not served by any registry): only the members the app
 * calls. There is no push service here: registration reports failure, nothing is ever pushed.
 */
public class XGPushTextMessage {
	String title = "";
	String content = "";
	String customContent = "";
	int pushChannel;

	public String getTitle() { return title; }
	public String getContent() { return content; }
	public String getCustomContent() { return customContent; }
	public int getPushChannel() { return pushChannel; }
}
