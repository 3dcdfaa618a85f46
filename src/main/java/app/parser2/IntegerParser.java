/*
 * Extracts a status and, on a 200 return code, a required integer rtId from a response; null input
 * gives null, and any other code leaves rtId unset.
 */
package app.parser2;

import app.parser.JsonParser;

import cn.com.solvobex.vo.IntegerRtVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据解析类
 */
public class IntegerParser extends JsonParser<IntegerRtVo> {
    @Override
    public IntegerRtVo parse(String jsonString) throws JSONException {
        IntegerRtVo integerRtVo = null;
        if (jsonString != null) {
            JSONObject jsonObj = new JSONObject(jsonString);
            int return_code = jsonObj.getInt("return");
            integerRtVo = new IntegerRtVo();
            integerRtVo.status = return_code;
            if (return_code == 200) {
                int rtId = jsonObj.getInt("rtId");
                integerRtVo.rtId = rtId;
            }
        }
        return integerRtVo;
    }
}
