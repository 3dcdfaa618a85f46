/*
 * Parses a department contact list and flags the entry that matches the user and department given
 * to the constructor. The status comes from "return", or from "ret" when "return" is null or
 * absent. With status 200 and an "arr_user" array, each element becomes a type-1 contact, and the
 * index of the matching entry is stored on the first element as mySelfIndex. Other statuses give a
 * one-element list that carries only the status.
 */
package app.parser2;

import android.text.TextUtils;

import app.parser.JsonParser;

import cn.com.solvobex.vo.OrgContact;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfMarkedContactParser extends JsonParser<ArrayList<OrgContact>> {

    // 用户id
    private int userId;

    // 科室id
    private int deptId;

    /**
     * Both ids stay fixed, so one parser instance matches the same user on every parse call.
     */
    public SelfMarkedContactParser(int userId, int deptId) {
        this.userId = userId;
        this.deptId = deptId;
    }

    @Override
    public ArrayList<OrgContact> parse(String result) throws JSONException {

        if (!TextUtils.isEmpty(result)) {

            JSONObject jsonObj = new JSONObject(result);
            JSONArray resultArray = null;
            JSONObject mTmpObj = null;
            OrgContact data;
            int recode;

            // 状态码可能在 return 或 ret 字段中
            if (!jsonObj.isNull("return")) {
                recode = jsonObj.getInt("return");
            } else if (!jsonObj.isNull("ret")) {
                recode = jsonObj.getInt("ret");
            } else {
                // -1 marks a reply with neither field; it then takes the one-element status branch
                // below.
                recode = -1;
            }

            // A 200 status with a non-null "arr_user" returns this list; any other status a list of
            // one entry holding that status. Null or empty input gives null.
            ArrayList<OrgContact> listData = new ArrayList<OrgContact>();
            // 如果不是200则说明是异常情况
            if (recode == 200 && !jsonObj.isNull("arr_user")) {

                resultArray = jsonObj.getJSONArray("arr_user");

                // 记录自己在集合中的位置
                int myselfIndex = -1;

                for (int i = 0; i < resultArray.length(); i++) {

                    mTmpObj = resultArray.getJSONObject(i);
                    data = new OrgContact();
                    // 返回状态代码
                    data.recode = recode;
                    // 联系人的类型
                    data.type = 1;
                    if (!mTmpObj.isNull("truename")) {
                        data.truename = mTmpObj.getString("truename");
                    }
                    if (!mTmpObj.isNull("nickname")) {
                        data.nickname = mTmpObj.getString("nickname");
                    }
                    // 所在科室id
                    if (!mTmpObj.isNull("deptId")) {
                        data.deptId = mTmpObj.getInt("deptId");
                    }
                    // 联系人的id
                    if (!mTmpObj.isNull("userId")) {
                        data.id = mTmpObj.getInt("userId");
                    }
                    // 联系人的用户名
                    if (!mTmpObj.isNull("username")) {
                        data.username = mTmpObj.getString("username");
                    }
                    // 如果用户id与科室id都与当前联系人一致，则表示当前联系人是自己
                    if (userId == data.id && deptId == data.deptId) {
                        // If several entries match, each match overwrites myselfIndex, so the last
                        // one wins. With no match the index stays -1.
                        data.isMySelf = true;
                        // 记录自己在集合中的位置
                        myselfIndex = i;
                    }
                    listData.add(data);
                }

                // 将自己在集合中的位置标志值传给集合的第一条数据，
                // 用于在页面显示时表明这个集合当中的哪一条数据就是登录用户本身的信息
                if (!listData.isEmpty()) {
                    // Example: with three entries where the second matches, the first entry gets
                    // mySelfIndex 1. The first entry's own isMySelf stays false unless it is
                    // itself the match.
                    listData.get(0).mySelfIndex = myselfIndex;
                }
                return listData;
            } else {
                // A 200 reply whose "arr_user" is null or absent also lands here, giving one entry
                // with recode 200 and no contact data.
                data = new OrgContact();
                // 返回状态代码
                data.recode = recode;
                listData.add(data);
                return listData;
            }
        }
        return null;
    }
}
