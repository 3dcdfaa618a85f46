/*
 * Parses a create-room response into a Room, always copying the "return" code and reading "roomId"
 * only when that code is 200; null input yields null.
 */
package app.net.parser;

import cn.com.lanrator.vo.Room;

import app.parser.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateRoomParser extends JsonParser<Room> {

	@Override
	public Room parse(String jsonStr) throws JSONException {

		if (jsonStr != null) {

			JSONObject json = new JSONObject(jsonStr);

			int code = json.getInt("return");

			Room rv = new Room();
			// retunrCode is set for every non-null input, so callers check it before trusting
			// roomId.
			rv.retunrCode = code;

			if (code == 200) {
				rv.roomId = json.getInt("roomId");
			}

			return rv;
		}
		return null;
	}
}
