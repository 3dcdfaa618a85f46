/*
 * Turns a JSON reply into a list of contact records. The top-level "return" status is copied into
 * every entry built from the "arr_user" array, and each entry is marked as having an invite user.
 */
package app.parser2;

import app.parser.JsonParser;

import cn.com.solvobex.vo.OrgContact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgContactListParser extends JsonParser<List<OrgContact>> {
    /**
     * 对返回的结果进行解析
     */
    @Override
    public List<OrgContact> parse(String jsonStr) throws JSONException {
        List<OrgContact> listData = null;
        // Null or empty input gives null rather than an empty list.
        if (jsonStr == null || jsonStr.equals("")) {
            return listData;
        }
        List<OrgContact> dataList = new ArrayList<OrgContact>();
        OrgContact data;
        JSONObject mJsonObject = null;
        JSONArray mJSONArray = null;
        JSONObject mTmpObj = null;
        mJsonObject = new JSONObject(jsonStr);
        // 返回状态代码
        int recode = mJsonObject.getInt("return");
        // The status is not compared with 200 here. If "arr_user" is missing, getJSONArray throws
        // JSONException out of this method.
        mJSONArray = mJsonObject.getJSONArray("arr_user");
        for (int i = 0; i < mJSONArray.length(); i++) {
            mTmpObj = mJSONArray.getJSONObject(i);
            data = new OrgContact();
            data.recode = recode;
            // isNull is true for both an absent key and a JSON null, so either case leaves the
            // OrgContact field at its default.
            if (!mTmpObj.isNull("nickname")) {
                data.nickname = mTmpObj.getString("nickname");
            }
            if (!mTmpObj.isNull("userId")) {
                data.id = mTmpObj.getInt("userId");
            }
            if (!mTmpObj.isNull("username")) {
                data.username = mTmpObj.getString("username");
            }
            data.isHasInviteUser = true;
            dataList.add(data);
        }
        return dataList;
    }
}
