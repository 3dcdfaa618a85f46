/*
 * Bundles what one request needs: Android context, parameter map, numeric and string endpoint,
 * response parser, and server address strings. Callers set the fields directly.
 */
package cn.com.lanrator.vo;

import android.content.Context;

import app.parser.JsonParser;

import java.util.TreeMap;

public class Request {
	public Context context;
	public TreeMap<String, String> requestDataMap = null;
	public int requestUrl; 
	public String mStrRequestUrl; //当前执行的接口
	public JsonParser<?> jsonParser;
	public String mCurrTime;
	public String mMcuIpStr = "";
	public String mMcuPortStr = "";
	//添加IMHttp请求
	public String mIMHttpRequestUrl = "";
	public String[] mIMFileHttpUrl = null;
	
	public int m_imgtype = 2;
	public String is_Encode = "";
}
