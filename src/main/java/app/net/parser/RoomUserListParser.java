/*
 * Converts the "userList" array of a 200 response into RoomUser objects in array order. Null input
 * or another code returns null.
 */
package app.net.parser;

import cn.com.weldetix.vo.RoomUser;

import app.parser.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomUserListParser extends JsonParser<List<RoomUser>> {

	@Override
	public List<RoomUser> parse(String jsonStr) throws JSONException {
		if (jsonStr != null) {
			JSONObject json = new JSONObject(jsonStr);
			int code = json.getInt("return");

			if (code == 200) {
				JSONArray userListArray = json.getJSONArray("userList");
				List<RoomUser> users = new ArrayList<RoomUser>();
				RoomUser user;
				JSONObject tempJsonObject;
				for (int i = 0; i < userListArray.length(); i++) {
					user = new RoomUser();
					tempJsonObject = userListArray.getJSONObject(i);
					// Position records the array index, so the first user is 0, the second 1, and
					// so on.
					user.setPosition(i);
					user.setName(tempJsonObject.getString("name"));
					// "username" is optional. "name" and "userRole" are required, and a missing
					// one throws, losing the whole list.
					if (tempJsonObject.has("username"))
						user.setUsername(tempJsonObject.getString("username"));

					user.setUserRole(tempJsonObject.getInt("userRole"));
					users.add(user);
				}
				return users;
			}

		}
		return null;
	}

}
