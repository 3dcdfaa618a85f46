/*
 * Reads a login verification code reply into a StringVo that holds the status and, on status 200,
 * the "verifycode" text.
 */
package app.parser2;

import app.parser.JsonParser;

import cn.com.solvobex.vo.StringVo;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeParser extends JsonParser<StringVo> {

    /**
     * 对返回的结果进行解析
     */
    @Override
    public StringVo parse(String jsonStr) throws JSONException {
        StringVo returnData = null;
        if (jsonStr != null) {
            JSONObject jsonObj = null;
            int returnStatus = 0;
            jsonObj = new JSONObject(jsonStr);
            returnStatus = jsonObj.getInt("return");
            // Any status yields a StringVo with status set. Only null input gives null.
            returnData = new StringVo();
            returnData.status = returnStatus;
            if (returnStatus == 200) {
                // 登录验证码
                returnData.returnInfo = jsonObj.getString("verifycode");
            }
        }
        return returnData;
    }
}
