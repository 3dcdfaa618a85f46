/*
 * Parses a room reply into Room, keeping the return code in retunrCode and, on 200, the required
 * roomId plus an optional password that is skipped when absent or null.
 */
package app.parser2;

import app.parser.JsonParser;

import cn.com.lanrator.vo.Room;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据解析类
 */
public class RoomParser extends JsonParser<Room> {
    @Override
    public Room parse(String jsonString) throws JSONException {
        Room room = null;
        if (jsonString != null) {
            JSONObject jsonObj = new JSONObject(jsonString);
            int return_code = jsonObj.getInt("return");

            room = new Room();
            room.retunrCode = return_code;
            if (return_code == 200) {
                int tRoomId = jsonObj.getInt("roomId");
                if (!jsonObj.isNull("password"))
                    room.roomPass = jsonObj.getString("password");
                room.roomId = tRoomId;
            }

        }
        return room;
    }
}
