/*
 * Maps an exit-meeting reply to a status. It returns 2 when the text contains ACTIVECENTERDBCALL,
 * the integer in ret when present, -1 when parsing fails, and otherwise 0.
 */
package app.parser;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitMeetingParser extends JsonParser<Integer> {

	@Override
	public Integer parse(String json) throws JSONException {
		if (json != null) {
			Log.e("Activity", "ExitInterface ParserExitMeeting paramString="
					+ json);
			if (json.contains("ACTIVECENTERDBCALL")) {
				return 2;
			} else {
				try {
					JSONObject j1 = new JSONObject(json);
					if (j1.has("ret")) {
						String str = j1.getString("ret");
						// A non-numeric ret such as "ok" throws NumberFormatException, which
						// becomes -1 below.
						int ret = Integer.valueOf(str);
						return ret;
					}
				} catch (Exception e) {
					return -1;
				}
			}
		}
		return 0;
	}

}
