/*
 * Reports only the return code of a remove-room request; any non-null input gives a RemoveRoomVo
 * whatever the code, and null input gives null.
 */
package app.parser2;

import app.parser.JsonParser;

import cn.com.solvobex.vo.RemoveRoomVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据解析类
 */
public class RemoveRoomParser extends JsonParser<RemoveRoomVo> {
	@Override
	public RemoveRoomVo parse(String jsonString) throws JSONException {
		RemoveRoomVo removeRoomVo = null;
		if (jsonString != null) {
			JSONObject jsonObj = new JSONObject(jsonString);
			removeRoomVo = new RemoveRoomVo();
			int return_code = jsonObj.getInt("return");
			removeRoomVo.recode = return_code;
		}
		return removeRoomVo;
	}
}
