/*
 * Builds a DynamicLoginVo from a login response. The "return" code goes into status, and on 200
 * the static password, dynamic password and username strings are copied; a null string returns
 * null.
 */
package app.net.parser;

import cn.com.weldetix.vo.DynamicLoginVo;

import app.parser.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态登录解析器
 * 
 */
public class DynamicLoginParser extends JsonParser<DynamicLoginVo> {

	@Override
	public DynamicLoginVo parse(String jsonStr) throws JSONException {
		if (jsonStr != null) {
			JSONObject json = new JSONObject(jsonStr);

			int code = json.getInt("return");
			DynamicLoginVo dlv = new DynamicLoginVo();
			// Non-200 codes still return an object with only status set, leaving the three string
			// fields at their defaults.
			dlv.status = code;

			if (code == 200) {
				String staticPwd = json.getString("userPass");
				String dynamicPwd = json.getString("dynamicPass");
				String username = json.getString("username");
				dlv.userPass = staticPwd;
				dlv.dynamicPass = dynamicPwd;
				dlv.username = username;
			}

			return dlv;
		}
		return null;
	}
}
