/*
 * Builds an ordered list of room users from a JSON reply. Each entry gets its array index as its
 * position, plus its name, its role and, when present, its username.
 */
package app.parser2;

import app.parser.JsonParser;

import cn.com.solvobex.vo.RoomUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomUserListParser extends JsonParser<List<RoomUser>> {

    /**
     * 对返回的结果进行解析
     */
    @Override
    public List<RoomUser> parse(String jsonStr) throws JSONException {
        List<RoomUser> dataList = null;
        // Null input and any status other than 200 both give null. Status 200 with an empty
        // "userList" gives an empty list.
        if (jsonStr != null) {
            JSONObject jsonObj = null;
            int returnStatus = 0;
            JSONArray userListData = null;

            jsonObj = new JSONObject(jsonStr);

            returnStatus = jsonObj.getInt("return");

            if (returnStatus == 200) {
                userListData = jsonObj.getJSONArray("userList");
                dataList = new ArrayList<RoomUser>();
                RoomUser user = null;
                for (int i = 0; i < userListData.length(); i++) {
                    user = new RoomUser();
                    JSONObject jsonUser = userListData.getJSONObject(i);
                    // Position equals the array index, so a reply with three users gives positions
                    // 0, 1 and 2.
                    user.setPosition(i);
                    // "name" and "userRole" are required: if either is missing, getString or
                    // getInt throws and no partial list is returned.
                    user.setName(jsonUser.getString("name"));
                    // 用户名
                    if (jsonUser.has("username")) {
                        user.setUsername(jsonUser.getString("username"));
                    }
                    user.setUserRole(jsonUser.getInt("userRole"));
                    dataList.add(user);
                }
                return dataList;
            }
        }
        return dataList;
    }
}
