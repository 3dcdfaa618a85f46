/*
 * Parses a location reply into a LocationParserDataVo, setting the result code and range only when
 * their keys are present.
 */
package app.parser;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.LocationParserDataVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 解析位置
 */
public class LocationParser extends JsonParser<LocationParserDataVo> {

    @Override
    public LocationParserDataVo parse(String json) throws JSONException{
        try {
            // The JSON is taken after the first 18 characters; shorter input throws, and like any
            // exception in the try it ends in a null result.
            if (!ToastUtils.isEmpty(json)) {
                //处理原始数据
                String data = json.substring(18, json.length());
                JSONObject jsonObject = new JSONObject(data);
                // 缺少method字段时抛出异常
                jsonObject.getString("method");
                LocationParserDataVo locationParserDataVo = new LocationParserDataVo();
                if (jsonObject.has("ret")) {
                    locationParserDataVo.m_res = jsonObject.getInt("ret");
                }
                if (jsonObject.has("vds_range")) {
                    locationParserDataVo.m_spacebetween = jsonObject.getInt("vds_range");
                }
                return locationParserDataVo;
            }
        } catch (Exception e) {
        }
        // Reached for empty input and after any caught exception.
        return null;
    }
}
