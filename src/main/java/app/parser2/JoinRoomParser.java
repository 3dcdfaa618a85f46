/*
 * Parses a join-room reply into JoinRoomRtVo through its setters, always recording the return code
 * for non-null input and filling room details only when that code is 200.
 */
package app.parser2;

import app.parser.JsonParser;

import cn.com.solvobex.vo.JoinRoomRtVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据解析类
 */
public class JoinRoomParser extends JsonParser<JoinRoomRtVo> {
	@Override
	public JoinRoomRtVo parse(String jsonString) throws JSONException {
		JoinRoomRtVo joinRoomRtVo = null;
		if (jsonString != null) {
			JSONObject jsonObj = new JSONObject(jsonString);
			joinRoomRtVo = new JoinRoomRtVo();
			int return_code = jsonObj.getInt("return");
			joinRoomRtVo.setRecode(return_code);
			if (return_code == 200) {
				int roomLoginMode = jsonObj.getInt("roomLoginMode");
				joinRoomRtVo.setRoomLoginMode(roomLoginMode);
				int roomId = jsonObj.getInt("roomId");
				joinRoomRtVo.setRoomId(roomId);
				// roomName and userRole are optional and skipped when absent or null, whereas
				// roomLoginMode, roomId, endTime and startTime are required and a missing one
				// throws JSONException.
				if (!jsonObj.isNull("roomName"))
					joinRoomRtVo.setRoomName(jsonObj.getString("roomName"));
				if (!jsonObj.isNull("userRole"))
					joinRoomRtVo.setUserRole(jsonObj.getInt("userRole"));
				String endTime = jsonObj.getString("endTime");
				joinRoomRtVo.setEndTime(endTime);
				String startTime = jsonObj.getString("startTime");
				joinRoomRtVo.setStartTime(startTime);
			}
		}
		return joinRoomRtVo;
	}
}
