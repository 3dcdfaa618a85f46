package app.parser;

import android.text.TextUtils;

import cn.com.lanrator.vo.req.ACIMPublicResultVo1;

import org.json.JSONException;
import org.json.JSONObject;

public class FileApiResultParser extends JsonParser<String>{
	/**
	 * Shared by every instance. Holds the url from the most recent call that returned one; parse
	 * returns only the url of its own response.
	 */
	public static String lastUrl = "";

	@Override
	public String parse(String paramString)
			throws JSONException {
		String str = "ACIMFileApiPublicResultParser paramString = " + paramString;
		String url = "";
		if (!TextUtils.isEmpty(paramString)) {
			try {
				if (paramString.indexOf("ACTIVECENTERDBCALL") >= 0) {
					// 18 is the length of "ACTIVECENTERDBCALL", so the remaining text parses only
					// when the marker begins the string.
					paramString = paramString
							.substring(18, paramString.length());
					JSONObject localJSONObject = new JSONObject(paramString);
					ACIMPublicResultVo1 localACIMPublicResultVo1 = new ACIMPublicResultVo1();
					if (localJSONObject.has("url")) {
						lastUrl = url = localJSONObject.getString("url");
					}
				}
			} catch (JSONException localJSONException) {
			}
		}
		return url;
	}
}
