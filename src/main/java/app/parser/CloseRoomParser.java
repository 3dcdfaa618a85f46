/*
 * Builds a CallBackCloseRoom from a close-room reply by cutting off the first 18 characters and
 * parsing the rest as JSON. It returns null when ToastUtils.isEmpty reports the input empty.
 */
package app.parser;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.CallBackCloseRoom;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseRoomParser extends JsonParser<CallBackCloseRoom> {

	@Override
	public CallBackCloseRoom parse(String json) throws JSONException {
		if (!ToastUtils.isEmpty(json)) {
			CallBackCloseRoom mCloseRoom = new CallBackCloseRoom();
			// Input shorter than 18 characters makes substring throw
			// StringIndexOutOfBoundsException.
			json = json.substring(18, json.length());
			JSONObject object = new JSONObject(json);
			String strMould = object.getString("arr_mould");
			// arr_mould is read as text and parsed a second time. Each key read below is required,
			// since getString and getInt throw JSONException on a missing key.
			JSONObject objectMould = new JSONObject(strMould);
			mCloseRoom.IA_START_VALID_TIME = objectMould
					.getString("IA_START_VALID_TIME");
			mCloseRoom.IA_END_VALID_TIME = objectMould
					.getString("IA_END_VALID_TIME");
			mCloseRoom.IA_ROOMNAME = objectMould.getString("IA_ROOMNAME");
			mCloseRoom.IA_ROOMID = objectMould.getInt("IA_ROOMID");// 会议编号
			mCloseRoom.IA_MEETING_PERIOD = objectMould
					.getInt("IA_MEETING_PERIOD");
			mCloseRoom.IA_R_PWD_NORMAL = objectMould.getString("IA_R_PWD_NORMAL");// 入会密码
			return mCloseRoom;
		} else {
			return null;
		}
	}
}
