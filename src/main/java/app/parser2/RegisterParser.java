/*
 * Records the registration return code as status and, when it is 200, reads the required userId as
 * a long; null input yields null.
 */
package app.parser2;

import app.parser.JsonParser;

import cn.com.solvobex.vo.RegisterVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据解析类
 */
public class RegisterParser extends JsonParser<RegisterVo> {
	@Override
	public RegisterVo parse(String jsonString) throws JSONException {
		RegisterVo registerVo = null;
		if (jsonString != null) {
			JSONObject jsonObj = new JSONObject(jsonString);
			int return_code = jsonObj.getInt("return");
			registerVo = new RegisterVo();
			registerVo.status = return_code;
			if (return_code == 200) {
				long dUserId = jsonObj.getLong("userId");
				registerVo.userId = dUserId;
			}
		}
		return registerVo;
	}
}
