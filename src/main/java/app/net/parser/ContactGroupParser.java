/*
 * Turns a JSON response into a list of contact groups. The top-level "return" code must be 200,
 * and then the "groupInfo" text is handed to fastjson for array binding.
 */
package app.net.parser;

import cn.com.weldetix.vo.ContactGroupVo;

import app.parser.JsonParser;
import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactGroupParser extends JsonParser<List<ContactGroupVo>> {
	@Override
	public List<ContactGroupVo> parse(String jsonStr) throws JSONException {
		// Stays null when the input is null or the code is not 200, so callers get null rather
		// than an empty list.
		List<ContactGroupVo> contactGroupVos = null;
		if (jsonStr != null) {
			
			JSONObject json = new JSONObject(jsonStr);
			int code = json.getInt("return");
			if (code == 200) {
				contactGroupVos = JSON.parseArray(
						json.getString("groupInfo"), ContactGroupVo.class);
				return contactGroupVos;
			}

		}
		
		return contactGroupVos;
	}

}
