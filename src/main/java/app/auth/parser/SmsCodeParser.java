/*
 * Turns the SMS-code JSON reply into a TransferStatus. The code goes into status and the nested
 * data.smscode string goes into message, each only when present. Empty or null input yields null.
 */
package app.auth.parser;

import android.text.TextUtils;

import app.parser.JsonParser;

import com.jaldevel.android.vo.TransferStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse sms code json
 */
public class SmsCodeParser extends JsonParser<TransferStatus> {
	@Override
	public TransferStatus parse(String data) throws JSONException {
		if (!TextUtils.isEmpty(data)) {
			String msg = "Get SMS code json: " + data;
			JSONObject object = new JSONObject(data);
			TransferStatus info = new TransferStatus();

			if (object.has("code")) {
				info.status = object.getInt("code");
			}

			if (object.has("msg")) {
				String strmsg = object.getString("msg");
			}

			if (object.has("data")) {
				// getJSONObject requires data to be a JSON object; any other value there throws
				// JSONException and parse returns no result.
				JSONObject dataObject = object.getJSONObject("data");

				if (dataObject.has("tel")) {
					String tel = dataObject.getString("tel");
				}
				// Of the nested keys, only smscode is copied into the result.
				if (dataObject.has("smscode")) {
					info.message = dataObject.getString("smscode");
				}
				if (dataObject.has("adm")) {
					boolean adm = dataObject.getBoolean("adm");
				}
				if (dataObject.has("countdown")) {
					int count = dataObject.getInt("countdown");
				}
			}

            return info;
		}
		return null;
	}
}
