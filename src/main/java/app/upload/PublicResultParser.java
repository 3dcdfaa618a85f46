/*
 * Parses the upload server's reply. A non-empty string yields a result object and an empty or null
 * one yields null. A reply that fails JSON parsing, including a non-numeric res or code, yields a
 * result with res -400 instead of an exception.
 */
package app.upload;

import android.text.TextUtils;

import app.parser.JsonParser;

import cn.com.lanrator.vo.req.ACIMPublicResultVo1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the upload reply JSON into res, msg and url.
 */
public class PublicResultParser extends JsonParser<ACIMPublicResultVo1> {
    @Override
    public ACIMPublicResultVo1 parse(String paramString)
            throws JSONException {
        String log = "ACIMFileApiPublicResultParser paramString = " + paramString;
        if (!TextUtils.isEmpty(paramString)) {
            try {
                JSONObject localJSONObject = new JSONObject(paramString);
                ACIMPublicResultVo1 localACIMPublicResultVo = new ACIMPublicResultVo1();
                // Absent keys leave the object's default field values.
                if (localJSONObject.has("res"))
                    localACIMPublicResultVo.res = localJSONObject.getInt("res");
                // If the reply has both keys, "code" wins because it is read second; for example
                // {"res":1,"code":0} gives res 0.
                if (localJSONObject.has("code"))
                    localACIMPublicResultVo.res = localJSONObject.getInt("code");
                if (localJSONObject.has("msg"))
                    localACIMPublicResultVo.msg = localJSONObject.getString("msg");
                if (localJSONObject.has("url"))
                    localACIMPublicResultVo.url = localJSONObject.getString("url");
                return localACIMPublicResultVo;
            } catch (JSONException localJSONException) {
                ACIMPublicResultVo1 localACIMPublicResultVo = new ACIMPublicResultVo1();
                localACIMPublicResultVo.res = -400;
                return localACIMPublicResultVo;
            }
        }
        return null;
    }
}
