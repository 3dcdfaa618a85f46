/*
 * Turns a recharge history response into RechargeInfoVo objects by passing the rechargeInfo string
 * to fastjson once the return code equals 200.
 */
package app.parser2;

import app.parser.JsonParser;

import cn.com.solvobex.vo.RechargeInfoVo;

import com.alibaba.fastjson.JSON;

import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值信息Json解析类
 */
public class RechargeInfoParser extends JsonParser<List<RechargeInfoVo>> {
    @Override
    public List<RechargeInfoVo> parse(String jsonString) throws JSONException {
        List<RechargeInfoVo> rechargeInfoVoList = null;
        // 解析json字符串
        if (jsonString != null) {
            JSONObject jsonObject = new JSONObject(jsonString);
            // status state
            int status = jsonObject.getInt("return");
            // Other codes and null input both give null, so callers cannot tell them apart from
            // the result alone.
            if (status == HttpsURLConnection.HTTP_OK) {
                rechargeInfoVoList = JSON.parseArray(jsonObject.getString("rechargeInfo"), RechargeInfoVo.class);
            }
        }
        return rechargeInfoVoList;
    }
}
