/*
 * Returns the raw JSONObject for callers that read fields themselves; null input gives null and
 * malformed text throws JSONException.
 */
package app.parser2;

import app.parser.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json通用解析类
 */
public class JsonObjectParser extends JsonParser<JSONObject> {
    @Override
    public JSONObject parse(String jsonString) throws JSONException {
        JSONObject jsonObject = null;
        if (jsonString != null) {
            jsonObject = new JSONObject(jsonString);
        }
        return jsonObject;
    }
}
