/*
 * Parses a recharge response. status always takes the "return" code, and on 200 balance is read as
 * a double and narrowed to float; null input returns null.
 */
package app.net.parser;

import cn.com.weldetix.vo.RechargeVo;

import app.parser.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeParser extends JsonParser<RechargeVo> {

	@Override
	public RechargeVo parse(String jsonStr) throws JSONException {
		if (jsonStr != null) {
			JSONObject json = new JSONObject(jsonStr);

			int code = json.getInt("return");
			RechargeVo rv = new RechargeVo();
			rv.status = code;

			if (code == 200) {
				double balance = json.getDouble("balance");
				rv.balance = (float) balance;
			}

			return rv;
		}

		return null;
	}

}
