/*
 * Turns a user-settings response into UserSetData. On 200 the nested "userInfo" supplies account
 * fields and a "roomInfo" array of rooms. Every key is required, so one missing field throws
 * JSONException and nothing is returned.
 */
package app.net.parser;

import cn.com.weldetix.vo.RoomInfo_UserSet;
import cn.com.weldetix.vo.UserSetData;

import app.parser.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSetParser extends JsonParser<UserSetData> {

	@Override
	public UserSetData parse(String jsonStr) throws JSONException {
		if (jsonStr != null) {

			UserSetData setData = new UserSetData();

			JSONObject json = new JSONObject(jsonStr);

			// code is stored before the check, but the object is returned only on 200, so callers
			// see null for other codes.
			setData.code = json.getInt("return");

			if (setData.code == 200) {

				JSONObject jobj = json.getJSONObject("userInfo");

				setData.userID = jobj.getInt("userId");

				setData.username = jobj.getString("username");

				setData.nickname = jobj.getString("nickname");

				setData.password = jobj.getString("password");

				setData.mphone = jobj.getString("mphone");

				setData.email = jobj.getString("email");

				// getInt truncates a fractional number, so a balance of 12.7 is stored as 12.
				setData.balance = jobj.getInt("balance");

				setData.usernumber = jobj.getString("usernumber");

				setData.roomInfo = new ArrayList<RoomInfo_UserSet>();

				JSONArray room_jsonArray = jobj.getJSONArray("roomInfo");

				// Rooms are appended in array order, and each needs all five keys.
				for (int i = 0; i < room_jsonArray.length(); i++) {

					RoomInfo_UserSet roomInfo = new RoomInfo_UserSet();

					JSONObject roomInfoJson = room_jsonArray.getJSONObject(i);

					roomInfo.isCourseRoom = roomInfoJson.getInt("isCourseRoom");

					roomInfo.roomId = roomInfoJson.getInt("roomId");

					roomInfo.roomName = roomInfoJson.getString("roomName");

					roomInfo.roomPass = roomInfoJson.getString("roomPass");

					roomInfo.roomRemark = roomInfoJson.getString("roomRemark");

					setData.roomInfo.add(roomInfo);
				}
				return setData;
			}

		}

		return null;
	}

}
