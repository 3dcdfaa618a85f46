/*
 * Turns a login response into a LoginUserInfo: the return code is always read, and details from
 * the nested loginInfo object only when it is 200; empty input gives null.
 */
package app.parser;

import android.text.TextUtils;

import cn.com.lanrator.vo.LoginUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 封装登录用户解析器
 */
public class LoginUserInfoParser extends JsonParser<LoginUserInfo> {

    @Override
    public LoginUserInfo parse(String json)throws JSONException {
        if (!TextUtils.isEmpty(json)) {
            String tmpstring = "login result json: " + json;
            LoginUserInfo vo = new LoginUserInfo();
            JSONObject jsonObject = new JSONObject(json);
            vo.requestCode = jsonObject.getInt("return");
            if (vo.requestCode == 200) {
                // On 200, loginInfo and every field from userId to mphone are required; one
                // missing throws JSONException rather than leaving a partial result.
                JSONObject login = jsonObject.getJSONObject("loginInfo");
                vo.userId = login.getInt("userId");
                vo.deptId = login.getInt("deptId");
                vo.username = login.getString("username");
                vo.loginname = login.getString("loginname");
                vo.nickname = login.getString("nickname");
                vo.password = login.getString("password");
                vo.mailaddr = login.getString("mailaddr");
                vo.mphone = login.getString("mphone");
                // usernumber and orgnumber are optional and keep their defaults when absent.
                if (login.has("usernumber")) {
                    vo.usernumber = login.getString("usernumber");
                }
                if (login.has("orgnumber")) {
                    vo.orgnumber = login.getString("orgnumber");
                }
            }
            // Other codes return a vo holding only requestCode.
            return vo;
        }
        return null;
    }
}
