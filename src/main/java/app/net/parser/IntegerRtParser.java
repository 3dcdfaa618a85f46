/*
 * Wraps a response's "return" code and, on 200, its integer "rtId" into an IntegerRtVo. Null input
 * returns null, and a missing "rtId" under 200 throws JSONException.
 */
package app.net.parser;

import cn.com.weldetix.vo.IntegerRtVo;

import app.parser.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 整型返回值解析器
 * 
 */
public class IntegerRtParser extends JsonParser<IntegerRtVo> {

	@Override
	public IntegerRtVo parse(String jsonStr) throws JSONException {
		if (jsonStr != null) {
			JSONObject json = new JSONObject(jsonStr);
			int code = json.getInt("return");
			IntegerRtVo irv = new IntegerRtVo();
			irv.status = code;

			if (code == 200) {
				
				int recordId = json.getInt("rtId");
				irv.rtId = recordId;

			}

			return irv;
		}
		return null;
	}

}
