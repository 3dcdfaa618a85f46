/*
 * Reads the is_encry flag of a login-type reply; null or empty input gives null, anything else a
 * vo.
 */
package app.parser;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.com.lanrator.vo.ImmLoginUserPassTypeVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 封装登录类型解析器
 */
@SuppressLint("LongLogTag")
public class LoginTypeParser extends JsonParser<ImmLoginUserPassTypeVo> {
    @Override
    public ImmLoginUserPassTypeVo parse(String json) throws JSONException {
        String tmpstring = "json: " + json;
        if (!TextUtils.isEmpty(json)) {
            ImmLoginUserPassTypeVo vo = new ImmLoginUserPassTypeVo();
            // The error marker is tested first because it contains the plain marker; otherwise
            // error replies would be parsed as JSON.
            if (json.contains("ACTIVECENTERDBCALLERROR")) {
                vo.is_encry = 0;
            } else if (json.contains("ACTIVECENTERDBCALL")) {
                // 18 is the length of ACTIVECENTERDBCALL, so the JSON must start right after it.
                String str = json.substring(18);
                JSONObject jsonObjectLogin = new JSONObject(str);
                if (jsonObjectLogin.has("is_encry")) {
                    vo.is_encry = jsonObjectLogin.getInt("is_encry");
                } else {
                    vo.is_encry = 0;
                }
            }
            return vo;
        }
        return null;
    }

}
