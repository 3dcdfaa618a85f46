/*
 * Reads a user's permission flags from a JSON reply into a UserRule, and returns it only when the
 * status is 200.
 */
package app.parser2;

import app.parser.JsonParser;

import cn.com.solvobex.vo.UserRule;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRuleParser extends JsonParser<UserRule> {

    /**
     * 对返回的结果进行解析
     */
    @Override
    public UserRule parse(String jsonStr) throws JSONException {
        UserRule returnData = null;
        if (jsonStr != null) {
            JSONObject jsonObj = null;
            int recode = 0;
            jsonObj = new JSONObject(jsonStr);

            recode = jsonObj.getInt("return");
            // The object is built before the status check but is dropped on any other status. So
            // null comes back both for null input and for a non-200 reply.
            returnData = new UserRule();
            if (recode == 200) {
                // These five flags are required; a missing one makes getInt throw JSONException
                // out of this method.
                returnData.setCanFlash(jsonObj.getInt("canFlash"));
                // 是否可邀请mt
                returnData.setCanMt(jsonObj.getInt("canMt"));
                returnData.setCanSip(jsonObj.getInt("canSip"));
                returnData.setCanSms(jsonObj.getInt("canSms"));
                returnData.setCanMixScreen(jsonObj.getInt("canMixScreen"));
                // 可选字段
                if (jsonObj.has("mtLimitMode")) {
                    returnData.setMtLimitMode(jsonObj.getInt("mtLimitMode"));
                }
                return returnData;
            }
        }
        return null;
    }
}
