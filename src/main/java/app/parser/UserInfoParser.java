/*
 * Reads a user-info reply prefixed by ACTIVECENTERDBCALL or ACTIVECENTERDBCALLERROR, taking res
 * and pass from the first form and only res from the second.
 */
package app.parser;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.CugUserInfoVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 封装用户信息解析器
 */
public class UserInfoParser extends JsonParser<CugUserInfoVo> {
    @Override
    public CugUserInfoVo parse(String json) throws JSONException {
        if (ToastUtils.isEmpty(json)) return null;
        CugUserInfoVo userInfo = new CugUserInfoVo();
        // The first brace's position separates the forms: the markers are 18 and 23 characters
        // long. An error reply also contains the shorter marker, but its brace is at 23, so it
        // takes the second branch.
        int start = json.indexOf("{");
        if (json.indexOf("ACTIVECENTERDBCALL") >= 0 && start == 18) {
            String str = json.substring(18, json.length());
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull("res")) {
                userInfo.resCode = jsonObject.getInt("res");
            }
            if (!jsonObject.isNull("pass")) {
                userInfo.upass = jsonObject.getString("pass");
            }
        } else if (json.indexOf("ACTIVECENTERDBCALLERROR") >= 0 && start == 23) {
            String str = json.substring(23, json.length());
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull("res")) {
                userInfo.resCode = jsonObject.getInt("res");
            }
        }
        return userInfo;
    }
}
