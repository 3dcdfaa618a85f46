/*
 * Fills UserRule with permission flags from a 200 response. Flash, MT, SIP, SMS and mixed screen
 * are required ints, and "mtLimitMode" is set only when present. Null input or another code
 * returns null, and the code itself is not stored.
 */
package app.net.parser;

import cn.com.weldetix.vo.UserRule;

import app.parser.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRuleParser extends JsonParser<UserRule> {

	@Override
	public UserRule parse(String jsonStr) throws JSONException {
		if (jsonStr != null) {
			JSONObject json = new JSONObject(jsonStr);

			int code = json.getInt("return");
			UserRule userRule = new UserRule();;

			if (code == 200) {

				userRule.setCanFlash(json.getInt("canFlash"));
				userRule.setCanMt(json.getInt("canMt"));
				userRule.setCanSip(json.getInt("canSip"));
				userRule.setCanSms(json.getInt("canSms"));
				userRule.setCanMixScreen(json.getInt("canMixScreen"));
				if(json.has("mtLimitMode"))
					userRule.setMtLimitMode(json.getInt("mtLimitMode"));
				return userRule;
			}

		}

		return null;
	}
	

}
