/*
 * Parses two reply shapes into an IaMeetManagerVo. With the ACTIVECENTERDBCALL marker, address,
 * method and extern_address come from the JSON after it; otherwise the whole string is JSON giving
 * url and is_disable.
 */
package app.parser;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.IaMeetManagerVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * MeetManager
 */
public class MeetManagerParser extends JsonParser<IaMeetManagerVo> {
    @Override
    public IaMeetManagerVo parse(String json) throws JSONException {
        if (!ToastUtils.isEmpty(json)) {
            IaMeetManagerVo iaMeetManagerVo = new IaMeetManagerVo();
            if (json.contains("ACTIVECENTERDBCALL")) {
                // 18 is the marker's length, so the JSON must begin right after it.
                String str = json.substring(18, json.length());
                JSONObject jsonObject = new JSONObject(str);
                // isNull is true for a missing key and for a JSON null, so both leave the field at
                // its default.
                if (!jsonObject.isNull("address")) {
                    iaMeetManagerVo.address = jsonObject.getString("address");
                }
                if (!jsonObject.isNull("method")) {
                    iaMeetManagerVo.method = jsonObject.getInt("method");
                }
                if (!jsonObject.isNull("extern_address")) {
                    // Key extern_address is stored in exten_address.
                    iaMeetManagerVo.exten_address = jsonObject.getString("extern_address");
                }
            } else {
                JSONObject jsonObject = new JSONObject(json);
                if (!jsonObject.isNull("url")) {
                    iaMeetManagerVo.url = jsonObject.getString("url");
                }
                if (!jsonObject.isNull("is_disable")) {
                    iaMeetManagerVo.m_isDisable = jsonObject.getInt("is_disable");
                }
            }
            return iaMeetManagerVo;
        }
        return null;
    }
}
