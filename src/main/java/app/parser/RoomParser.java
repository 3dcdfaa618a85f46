/*
 * Parses a room reply: return is always read, and roomid and password only when it is 200. Null
 * gives null; an empty string throws JSONException.
 */
package app.parser;

import cn.com.lanrator.vo.RoomVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 封装房间解析器
 */
public class RoomParser extends JsonParser<RoomVo> {

    @Override
    public RoomVo parse(String json) throws JSONException {
        if (json != null) {
            RoomVo roomVo = new RoomVo();
            JSONObject jsonObject = new JSONObject(json);
            roomVo.resCode = jsonObject.getInt("return");
            if (roomVo.resCode == 200) {
                roomVo.roomId = jsonObject.getInt("roomid");
                roomVo.roomPwd = jsonObject.getString("password");
            }
            // Non-200 codes return a RoomVo with just resCode.
            return roomVo;
        }
        return null;
    }
}
