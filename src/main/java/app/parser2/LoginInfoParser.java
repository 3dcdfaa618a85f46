/*
 * Converts a login response into LoginInfo: for non-null input the return code is stored as
 * requestCode, and only a 200 code leads to reading the nested loginInfo object.
 */
package app.parser2;

import app.parser.JsonParser;

import cn.com.solvobex.vo.LoginInfo;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据解析类
 */
public class LoginInfoParser extends JsonParser<LoginInfo> {
    @Override
    public LoginInfo parse(String jsonString) throws JSONException {
        LoginInfo loginInfo = null;

        if (jsonString != null) {
            loginInfo = new LoginInfo();
            JSONObject jsonObject = new JSONObject(jsonString);
            int requestCode = jsonObject.getInt("return");
            loginInfo.requestCode = requestCode;
            if (requestCode == HttpsURLConnection.HTTP_OK) {
                // loginInfo and its userId are required on success and throw JSONException if
                // missing; the other fields are copied only when their key is present, so absent
                // ones keep LoginInfo's defaults.
                JSONObject loginObj = jsonObject.getJSONObject("loginInfo");
                loginInfo.userId = loginObj.getInt("userId");
                // has checks only that the key exists, unlike the isNull checks in the other
                // parsers, so a key holding JSON null still reaches getString.
                if (loginObj.has("username"))
                    loginInfo.username = loginObj.getString("username");
                if (loginObj.has("loginname"))
                    loginInfo.loginname = loginObj.getString("loginname");
                if (loginObj.has("nickname"))
                    loginInfo.nickname = loginObj.getString("nickname");
                if (loginObj.has("password"))
                    loginInfo.password = loginObj.getString("password");
                if (loginObj.has("mailaddr"))
                    loginInfo.mailaddr = loginObj.getString("mailaddr");
                if (loginObj.has("mphone"))
                    loginInfo.mphone = loginObj.getString("mphone");
                if (loginObj.has("usernumber"))
                    loginInfo.usernumber = loginObj.getString("usernumber");
                if (loginObj.has("orgnumber"))
                    loginInfo.orgnumber = loginObj.getString("orgnumber");
            }
        }
        return loginInfo;
    }
}
