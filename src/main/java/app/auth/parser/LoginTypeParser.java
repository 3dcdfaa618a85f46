/*
 * Turns a JSON reply text into a ConnectionState. The numeric code goes into count and the data
 * string goes into name, each only when its key is present. Empty or null input yields null, and
 * malformed JSON throws JSONException to the caller.
 */
package app.auth.parser;

import android.text.TextUtils;

import app.parser.JsonParser;

import com.jaldevel.android.vo.ConnectionState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get login auth type parser
 */
public class LoginTypeParser extends JsonParser<ConnectionState> {

	@Override
	public ConnectionState parse(String data) throws JSONException {
		if (!TextUtils.isEmpty(data)) {
			String msg = "Get Login Type json: " + data;
			JSONObject object = new JSONObject(data);
			ConnectionState info = new ConnectionState();

			// A reply without code leaves count at whatever a new ConnectionState starts with.
			if (object.has("code")) {
				info.count = object.getInt("code");
			}

			if (object.has("msg")) {
				String strmsg = object.getString("msg");
			}

			if (object.has("data")) {
				info.name = object.getString("data");
			}

            return info;
		}
		return null;
	}
}
