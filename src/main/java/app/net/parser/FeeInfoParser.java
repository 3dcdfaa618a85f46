/*
 * Reads a fee-check response into FeeInfo. returnCode is always stored, and on 200 the nested
 * "feeInfo" object supplies the user id, balance, charge, price, price unit and post-charge
 * balance.
 */
package app.net.parser;

import cn.com.weldetix.vo.FeeInfo;

import app.parser.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class FeeInfoParser extends JsonParser<FeeInfo> {

	@Override
	public FeeInfo parse(String jsonStr) throws JSONException {

		if (jsonStr != null) {

			FeeInfo feeInfo = new FeeInfo();

			JSONObject json = new JSONObject(jsonStr);

			int code = json.getInt("return");
			feeInfo.returnCode = code;

			if (code == 200) {
				// getJSONObject throws JSONException if "feeInfo" is missing, so a 200 response
				// without it fails the whole parse.
				JSONObject jobj = json.getJSONObject("feeInfo");

				feeInfo.userId = jobj.getInt("userId");

				// 用户账上余额
				double userBalance = jobj.getDouble("userBalance");
				// JSON doubles are narrowed to float here and below, so precision beyond about
				// seven significant digits is lost.
				feeInfo.userBalance = (float)userBalance;

				// 本次需要扣费
				double currentFee = jobj.getDouble("currentFee");
				feeInfo.currentFee =(float) currentFee;

				// 价格
				double price = jobj.getDouble("price");
				feeInfo.price = (float)price;

				// 价格单位
				String priceUtit = jobj.getString("priceUnit");
				feeInfo.priceUnit = priceUtit;

				// 本次需要扣费后的余额
				double afterFeeBalance = jobj.getDouble("afterFeeBalance");
				feeInfo.afterFeeBalance = (float)afterFeeBalance;
			}

			return feeInfo;
		}
		return null;
	}

}
