/*
 * Returns the raw response as an org.json JSONObject without checking any code, or null for null
 * input; malformed text throws JSONException.
 */
package app.net.parser;

import app.parser.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 对象解析器
 * 
 */
public class JsonObjectParser extends JsonParser<JSONObject> {

	@Override
	public JSONObject parse(String jsonStr) throws JSONException {
		if (jsonStr != null) {
			return new JSONObject(jsonStr);
		}
		return null;
	}

}
