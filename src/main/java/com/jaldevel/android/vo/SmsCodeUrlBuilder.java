/*
 * Same scheme with getsmscode; the protocol must carry its own "://", since the format adds none.
 */
package com.jaldevel.android.vo;

public class SmsCodeUrlBuilder {

	private String urlFormat = "%1$s%2$s:%3$s/meetapi/";
	
	private String smsCodePath = "getsmscode";
	
	public String buildUrl(String protocol, String host,String port){
		return String.format(urlFormat, protocol,host,port) + smsCodePath;
	}
	
}
