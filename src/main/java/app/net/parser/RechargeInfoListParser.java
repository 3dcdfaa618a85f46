/*
 * Binds the "rechargeInfo" text to a list of RechargeInfoVo with fastjson when "return" is 200.
 * Any other code, or null input, returns null.
 */
package app.net.parser;

import cn.com.weldetix.vo.RechargeInfoVo;

import app.parser.JsonParser;
import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeInfoListParser extends JsonParser<List<RechargeInfoVo>> {

	@Override
	public List<RechargeInfoVo> parse(String jsonStr) throws JSONException {

		if (jsonStr != null) {
			JSONObject json = new JSONObject(jsonStr);

			int code = json.getInt("return");
			if (code == 200) {
				return JSON.parseArray(
						json.getString("rechargeInfo"), RechargeInfoVo.class);
			}
		}
		return null;
	}

}
