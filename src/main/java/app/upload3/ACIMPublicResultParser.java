/*
 * Reads a server result whose text may start with one of two markers before a JSON object. Marked
 * replies carry their data under "body"; unmarked replies map "code" to res. Unparsable JSON gives
 * a result with res -400, and null or empty input gives null.
 */
package app.upload3;

import android.text.TextUtils;

import app.parser.JsonParser;

import cn.com.solvobex.vo.ACIMPublicResultVo;

import org.json.JSONException;
import org.json.JSONObject;

public class ACIMPublicResultParser extends JsonParser<ACIMPublicResultVo> {

    @Override
    public ACIMPublicResultVo parse(String paramString) throws JSONException {

        if (!TextUtils.isEmpty(paramString)) {

            try {
                // 返回内容可能带有 ACTIVECENTERDBCALLERROR 或 ACTIVECENTERDBCALL 前缀
                if (paramString.indexOf("ACTIVECENTERDBCALLERROR") >= 0) {
                    // Cuts off the first 23 characters, which is this marker's length. This
                    // assumes the marker starts the text; any characters before it would shift the
                    // cut.
                    paramString = paramString.substring(23, paramString.length());
                    JSONObject jsonObj = new JSONObject(paramString).getJSONObject("body");
                    ACIMPublicResultVo vo = new ACIMPublicResultVo();
                    if (jsonObj.has("res")) {
                        vo.res = jsonObj.getInt("res");
                    }
                    if (jsonObj.has("msg")) {
                        vo.msg = jsonObj.getString("msg");
                    }
                    return vo;
                } else if (paramString.indexOf("ACTIVECENTERDBCALL") >= 0) {
                    // 18 is the length of this shorter marker. It gets the same start-of-text cut
                    // as the error branch.
                    paramString = paramString.substring(18, paramString.length());
                    JSONObject jsonObj = new JSONObject(paramString).getJSONObject("body");
                    ACIMPublicResultVo vo = new ACIMPublicResultVo();
                    if (jsonObj.has("res")) {
                        vo.res = jsonObj.getInt("res");
                    }
                    if (jsonObj.has("req")) {
                        vo.req = jsonObj.getInt("req");
                    }
                    if (jsonObj.has("gid")) {
                        vo.gid = jsonObj.getInt("gid");
                    }
                    if (jsonObj.has("url")) {
                        vo.url = jsonObj.getString("url");
                    }
                    return vo;
                } else {
                    JSONObject jsonObj = new JSONObject(paramString);
                    ACIMPublicResultVo vo = new ACIMPublicResultVo();
                    if (jsonObj.has("code")) {
                        vo.res = jsonObj.getInt("code");
                    }
                    if (jsonObj.has("msg")) {
                        vo.msg = jsonObj.getString("msg");
                    }
                    return vo;
                }
            } catch (JSONException e) {
                // -400 marks text that could not be parsed as the expected JSON, so callers get an
                // object instead of an exception.
                ACIMPublicResultVo vo = new ACIMPublicResultVo();
                vo.res = -400;
                return vo;
            }
        }
        return null;
    }
}
