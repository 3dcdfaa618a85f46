/*
 * Reads a recharge reply into RechargeVo: the return code is always kept as status for non-null
 * input, and balance is read, narrowed from double to float, only on a 200 code.
 */
package app.parser2;

import app.parser.JsonParser;

import cn.com.solvobex.vo.RechargeVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据解析类
 */
public class RechargeParser extends JsonParser<RechargeVo> {
    @Override
    public RechargeVo parse(String jsonString) throws JSONException {
        RechargeVo rechargeVo = null;
        if (jsonString != null) {
            JSONObject jsonObj = new JSONObject(jsonString);
            int return_code = jsonObj.getInt("return");
            rechargeVo = new RechargeVo();
            rechargeVo.status = return_code;
            if (return_code == 200) {
                float balance = (float) jsonObj.getDouble("balance");
                rechargeVo.balance = balance;
            }
        }
        return rechargeVo;
    }
}
