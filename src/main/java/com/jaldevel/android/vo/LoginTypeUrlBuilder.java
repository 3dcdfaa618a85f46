package com.jaldevel.android.vo;

public class LoginTypeUrlBuilder {

	private String urlFormat = "%1$s%2$s:%3$s/meetapi/";
	
	private String loginTypePath = "getlogintype";
	
	public String buildUrl(String protocol, String host,String port){
		return String.format(urlFormat, protocol,host,port) + loginTypePath;
	}
	
}
