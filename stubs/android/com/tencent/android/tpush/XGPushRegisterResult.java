package com.tencent.android.tpush;

/*
 * Stand-in for the Tencent TPNS push SDK (not served by any registry): only the members the app
 * calls. There is no push service here: registration reports failure, nothing is ever pushed.
 */
public class XGPushRegisterResult {
	String account = "";
	String facilityIdentity = "";
	String otherPushToken = "";
	String ticket = "";
	String token = "";
	int pushChannel;
	long accessId;

	public String getAccount() { return account; }
	public String getFacilityIdentity() { return facilityIdentity; }
	public String getOtherPushToken() { return otherPushToken; }
	public String getTicket() { return ticket; }
	public String getToken() { return token; }
	public int getPushChannel() { return pushChannel; }
	public long getAccessId() { return accessId; }
}
