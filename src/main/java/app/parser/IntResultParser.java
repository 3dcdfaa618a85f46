/*
 * Reads the integer return field of a JSON object; null input gives 0 and a missing field throws
 * JSONException.
 */
package app.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 封装ResultInt解析器
 */
public class IntResultParser extends JsonParser<Integer> {

    @Override
    public Integer parse(String json) throws JSONException {
        if (json != null) {
            return new JSONObject(json).getInt("return");
        }
        return 0;
    }
}
