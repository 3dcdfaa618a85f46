/*
 * Maps a balance query response to FeeInfo, keeping the return code in every non-null result and
 * reading the nested feeInfo object only when that code is 200.
 */
package app.parser2;

import app.parser.JsonParser;

import cn.com.solvobex.vo.FeeInfo;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额查询数据解析类
 */
public class FeeInfoParser extends JsonParser<FeeInfo> {
    @Override
    public FeeInfo parse(String jsonString) throws JSONException {
        FeeInfo feeInfo = null;

        if (jsonString != null) {
            feeInfo = new FeeInfo();
            JSONObject jsonObject = new JSONObject(jsonString);
            int requestCode = jsonObject.getInt("return");
            feeInfo.returnCode = requestCode;
            if (requestCode == HttpsURLConnection.HTTP_OK) {
                // feeInfo and all six of its fields are required on success; any missing one
                // throws JSONException out of parse.
                JSONObject feeInfoObj = jsonObject.getJSONObject("feeInfo");
                feeInfo.userId = feeInfoObj.getInt("userId");
                // Amounts arrive as doubles and are narrowed to float, which keeps about seven
                // significant digits.
                feeInfo.userBalance = (float) feeInfoObj.getDouble("userBalance");
                feeInfo.currentFee = (float) feeInfoObj.getDouble("currentFee");
                feeInfo.price = (float) feeInfoObj.getDouble("price");
                feeInfo.priceUnit = feeInfoObj.getString("priceUnit");
                feeInfo.afterFeeBalance = (float) feeInfoObj.getDouble("afterFeeBalance");
            }
        }
        return feeInfo;
    }
}
