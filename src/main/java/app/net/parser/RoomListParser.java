/*
 * Binds the "roomInfo" field to a list of Room with fastjson when "return" is 200. Null input and
 * any other code both return null, so callers cannot tell them apart.
 */
package app.net.parser;

import cn.com.lanrator.vo.Room;

import app.parser.JsonParser;
import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间列表解析
 * 
 */
public class RoomListParser extends JsonParser<List<Room>> {

	@Override
	public List<Room> parse(String jsonStr) throws JSONException {
		if (jsonStr != null) {
			JSONObject json = new JSONObject(jsonStr);
			int code = json.getInt("return");
			if (code == 200) {
				return JSON.parseArray(json.getString("roomInfo"),
						Room.class);
			}
		}
		return null;
	}

}
