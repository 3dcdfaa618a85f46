/*
 * Turns a group-list response into ContactGroupVo objects: the return code must equal 200, then
 * the groupInfo string is handed to fastjson for array binding.
 */
package app.parser2;

import app.parser.JsonParser;

import cn.com.solvobex.vo.ContactGroupVo;

import com.alibaba.fastjson.JSON;

import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人通信录解析类
 */
public class ContactGroupParser extends JsonParser<List<ContactGroupVo>> {
    @Override
    public List<ContactGroupVo> parse(String jsonString) throws JSONException {
        List<ContactGroupVo> contactGroupsList = null;
        // 解析json字符串
        if (jsonString != null) {
            JSONObject jsonObject = new JSONObject(jsonString);
            // status state
            int status = jsonObject.getInt("return");
            // Any other code, like a null input, leaves the result null; a body that is not JSON
            // or lacks return throws JSONException instead.
            if (status == HttpsURLConnection.HTTP_OK) {
                contactGroupsList = JSON.parseArray(jsonObject.getString("groupInfo"), ContactGroupVo.class);
            }
        }
        return contactGroupsList;
    }
}
