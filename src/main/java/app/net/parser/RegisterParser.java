/*
 * Parses a registration response into RegisterVo, always setting status from "return" and, on 200,
 * the user id read as a long. Null input gives null.
 */
package app.net.parser;

import cn.com.weldetix.vo.RegisterVo;

import app.parser.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterParser extends JsonParser<RegisterVo> {

	@Override
	public RegisterVo parse(String jsonStr) throws JSONException {

		if (jsonStr != null) {
			JSONObject json = new JSONObject(jsonStr);

			int code = json.getInt("return");

			RegisterVo rc = new RegisterVo();
			rc.status = code;

			if (code == 200) {
				long userId = json.getLong("userId");
				rc.userId = userId;
			}

			return rc;
		}
		return null;
	}

}
