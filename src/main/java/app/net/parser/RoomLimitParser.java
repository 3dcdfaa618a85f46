/*
 * Reads room limits (free users, bandwidth, MCU, users, video) into RoomLimit through its setters
 * when "return" is 200. Otherwise null is returned, so the code itself is not passed on.
 */
package app.net.parser;

import cn.com.weldetix.vo.RoomLimit;

import app.parser.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomLimitParser extends JsonParser<RoomLimit> {

	@Override
	public RoomLimit parse(String jsonStr) throws JSONException {

		if (jsonStr != null) {
			JSONObject json = new JSONObject(jsonStr);

			int code = json.getInt("return");

			// Built before the code check, but returned only on 200.
			RoomLimit rl = new RoomLimit();
			if (code == 200) {
				rl.setFreeUser(json.getInt("freeUser"));
				rl.setMaxBandwidth(json.getInt("maxBandwidth"));
				rl.setMaxMcu(json.getInt("maxMcu"));
				rl.setMaxUser(json.getInt("maxUser"));
				rl.setMaxVideo(json.getInt("maxVideo"));
				return rl;
			}

		}

		return null;
	}

}
