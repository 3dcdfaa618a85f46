/*
 * Reads a room list from a JSON reply, using org.json for the status and fastjson to map the
 * "roomInfo" string onto Room objects.
 */
package app.parser2;

import android.util.Log;

import app.parser.JsonParser;

import cn.com.lanrator.vo.Room;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomListParser extends JsonParser<List<Room>> {

    /**
     * 对返回的结果进行解析
     */
    @Override
    public List<Room> parse(String result) throws JSONException {
        if (result == null) {
            return null;
        }
        List<Room> roomList = null;
        // 解析json字符串
        try {
            JSONObject jsonObj = new JSONObject(result);
            int codeStatus = jsonObj.getInt("return");
            // A status other than 200 leaves the result null. So does empty input, which fails in
            // the JSONObject constructor and is only logged.
            if (codeStatus == 200) {
                roomList = JSON.parseArray(jsonObj.getString("roomInfo"), Room.class);
            }
        } catch (JSONException e) {
            Log.e("RoomParser", "parseJSON is Exception, Msg = " + e.getMessage());
            e.printStackTrace();
        }
        return roomList;
    }
}
