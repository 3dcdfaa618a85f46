/*
 * Reads a dynamic-login response into a DynamicLoginVo: null input gives null, otherwise the
 * return code is always recorded as status.
 */
package app.parser2;

import app.parser.JsonParser;

import cn.com.solvobex.vo.DynamicLoginVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据解析类-动态令牌
 */
public class DynamicLoginParser extends JsonParser<DynamicLoginVo> {
    @Override
    public DynamicLoginVo parse(String jsonString) throws JSONException {
        DynamicLoginVo dynamicLoginVo = null;
        if (jsonString != null) {
            JSONObject jsonObj = new JSONObject(jsonString);
            int return_code = jsonObj.getInt("return");
            dynamicLoginVo = new DynamicLoginVo();
            dynamicLoginVo.status = return_code;
            // Only a code of 200 fills userPass, dynamicPass and username, all three required; a
            // missing one throws JSONException and no object is returned.
            if (return_code == 200) {
                String userPass = jsonObj.getString("userPass");
                String dynamicPass = jsonObj.getString("dynamicPass");
                String username = jsonObj.getString("username");
                dynamicLoginVo.userPass = userPass;
                dynamicLoginVo.dynamicPass = dynamicPass;
                dynamicLoginVo.username = username;
            }
        }
        return dynamicLoginVo;
    }
}
