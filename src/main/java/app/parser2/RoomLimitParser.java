/*
 * Reads room capacity limits into RoomLimit through its setters, requiring all five limit fields
 * when the return code is 200.
 */
package app.parser2;

import app.parser.JsonParser;

import cn.com.solvobex.vo.RoomLimit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据解析类
 */
public class RoomLimitParser extends JsonParser<RoomLimit> {
	@Override
	public RoomLimit parse(String jsonString) throws JSONException {
		RoomLimit roomLimit = null;
		if (jsonString != null) {
			JSONObject jsonObj = new JSONObject(jsonString);
			int return_code = jsonObj.getInt("return");
			roomLimit = new RoomLimit();
			if (return_code == 200) {
				int freeUser = jsonObj.getInt("freeUser");
				roomLimit.setFreeUser(freeUser);
				int tMaxBandwidth = jsonObj.getInt("maxBandwidth");
				roomLimit.setMaxBandwidth(tMaxBandwidth);
				int maxMcu = jsonObj.getInt("maxMcu");
				roomLimit.setMaxMcu(maxMcu);
				int maxUser = jsonObj.getInt("maxUser");
				roomLimit.setMaxUser(maxUser);
				int maxVideo = jsonObj.getInt("maxVideo");
				roomLimit.setMaxVideo(maxVideo);
			} else {
				// Any other code discards the object and returns null, the same as null input, and
				// the code itself is not kept anywhere.
				roomLimit = null;
			}
		}
		return roomLimit;
	}
}
