/*
 * Parses a user profile reply. On status 200 it copies the required fields of "userInfo" into a
 * UserSetData and turns a "roomInfo" array into a list of RoomInfo_UserSet entries. Null input or
 * any other status returns null.
 */
package app.parser2;

import app.parser.JsonParser;

import cn.com.solvobex.vo.RoomInfo_UserSet;
import cn.com.solvobex.vo.UserSetData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserSetDataParser extends JsonParser<UserSetData> {

    @Override
    public UserSetData parse(String data) throws JSONException {
        if (data == null) {
            return null;
        }
        // code is stored before the check, but on a non-200 status the object is dropped and null
        // is returned, so the status does not reach the caller.
        UserSetData userData = new UserSetData();
        JSONObject j = new JSONObject(data);
        userData.code = j.getInt("return");
        if (userData.code == 200) {
            JSONObject userJsonObj = j.getJSONObject("userInfo");
            // Every user field in this block is required; a missing one throws JSONException and
            // the whole parse fails.
            userData.userID = userJsonObj.getInt("userId");
            userData.username = userJsonObj.getString("username");
            userData.nickname = userJsonObj.getString("nickname");
            userData.password = userJsonObj.getString("password");
            userData.mphone = userJsonObj.getString("mphone");
            userData.email = userJsonObj.getString("email");
            userData.balance = userJsonObj.getInt("balance");
            userData.usernumber = userJsonObj.getString("usernumber");
            // The list is created before the type check, so a successful result never holds a null
            // roomInfo. The "roomInfo" key itself must exist, since get throws when it is absent.
            userData.roomInfo = new ArrayList<RoomInfo_UserSet>();
            // The value is read as is only to learn its type. An object, string
            // or number leaves the room list empty instead of making getJSONArray throw.
            Object json = userJsonObj.get("roomInfo");
            // roomInfo 只有是数组时才解析
            if (json instanceof JSONArray) {
                JSONArray roomInfoJsonArray = userJsonObj.getJSONArray("roomInfo");
                for (int i = 0; i < roomInfoJsonArray.length(); i++) {
                    RoomInfo_UserSet roomInfo = new RoomInfo_UserSet();
                    JSONObject roomInfoJsonObj = roomInfoJsonArray.getJSONObject(i);
                    // Room fields are optional, unlike the user fields above: absent or null keys
                    // leave the RoomInfo_UserSet defaults.
                    if (!roomInfoJsonObj.isNull("isCourseRoom")) {
                        roomInfo.isCourseRoom = roomInfoJsonObj.getInt("isCourseRoom");
                    }
                    if (!roomInfoJsonObj.isNull("roomId")) {
                        roomInfo.roomId = roomInfoJsonObj.getInt("roomId");
                    }
                    if (!roomInfoJsonObj.isNull("roomName")) {
                        roomInfo.roomName = roomInfoJsonObj.getString("roomName");
                    }
                    if (!roomInfoJsonObj.isNull("roomPass")) {
                        roomInfo.roomPass = roomInfoJsonObj.getString("roomPass");
                    }
                    if (!roomInfoJsonObj.isNull("roomRemark")) {
                        roomInfo.roomRemark = roomInfoJsonObj.getString("roomRemark");
                    }
                    userData.roomInfo.add(roomInfo);
                }
            }
            return userData;
        }
        return null;

    }

}
