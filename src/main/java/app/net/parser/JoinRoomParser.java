/*
 * Parses a join-room response. status always holds the "return" code, and on 200 the room id,
 * login mode, user role and room name are read; each is required.
 */
package app.net.parser;

import cn.com.weldetix.vo.JoinRoomVo;

import app.parser.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinRoomParser extends JsonParser<JoinRoomVo>{

	@Override
	public JoinRoomVo parse(String jsonStr) throws JSONException {

		if (jsonStr != null) {

			JSONObject json= new JSONObject(jsonStr);
			
			int code = json.getInt("return");
			JoinRoomVo jrv= new JoinRoomVo();
			jrv.status = code;
			
			if (code==200) {
				
				// The room id is stored in returnInfo rather than in a room-id field, so readers
				// of JoinRoomVo must look there.
				jrv.returnInfo= json.getInt("roomId");
				
				jrv.roomLoginMode=json.getInt("roomLoginMode"); 
				

				jrv.userRole=json.getInt("userRole"); 
				
				jrv.room_name=json.getString("roomName");
			}
			return jrv;
		}
		
		return null;
	}

}
