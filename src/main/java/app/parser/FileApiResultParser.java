package app.parser;

import android.text.TextUtils;

import cn.com.lanrator.vo.req.ACIMPublicResultVo1;

import org.json.JSONException;
import org.json.JSONObject;

public class FileApiResultParser extends JsonParser<String>{
	/**
	 * Shared by every instance. A response without a url, or one that fails to parse, returns the
	 * url from an earlier call.
	 */
	public static String lastUrl = "";

	@Override
	public String parse(String paramString)
			throws JSONException {
		String str = "ACIMFileApiPublicResultParser paramString = " + paramString;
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
						lastUrl = localJSONObject.getString("url");
					}
				}
			} catch (JSONException localJSONException) {
			}
		}
		return lastUrl;
	}
}
