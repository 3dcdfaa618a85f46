/*
 * Parses a verification-code response into StringVo. status always holds "return", and on 200
 * returnInfo takes the "verifycode" string; null input returns null.
 */
package app.net.parser;

import cn.com.weldetix.vo.StringVo;

import app.parser.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码解析
 * 
 */
public class VerifyCodeParser extends JsonParser<StringVo> {

	@Override
	public StringVo parse(String jsonStr) throws JSONException {
		if (jsonStr != null) {
			JSONObject json = new JSONObject(jsonStr);

			int code = json.getInt("return");
			StringVo sv = new StringVo();
			sv.status = code;

			if (code == 200) {
				String verifyCode = json.getString("verifycode");
				sv.returnInfo = verifyCode;
			}

			return sv;
		}
		return null;
	}

}
