/*
 * Maps a login response to LoginInfo. requestCode is always set, and on 200 the nested "loginInfo"
 * object fills the user fields.
 */
package app.net.parser;

import cn.com.weldetix.vo.LoginInfo;

import app.parser.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoParser extends JsonParser<LoginInfo> {

	@Override
	public LoginInfo parse(String jsonStr) throws JSONException {
		if (jsonStr != null) 
		{
			LoginInfo loginInfo = new LoginInfo();
			JSONObject json = new JSONObject(jsonStr);
			loginInfo.requestCode=json.getInt("return");
			if (loginInfo.requestCode == 200) 
			{
				JSONObject jobj = json.getJSONObject("loginInfo");
				loginInfo.userId = jobj.getInt("userId");
				// isNull is true for both a missing key and JSON null, so deptId keeps its default
				// in either case instead of throwing.
				if (!jobj.isNull("deptId"))
					loginInfo.deptId= jobj.getInt("deptId");
				loginInfo.username = jobj.getString("username");
				loginInfo.loginname = jobj.getString("loginname");
				loginInfo.nickname = jobj.getString("nickname");
				loginInfo.password = jobj.getString("password");
				loginInfo.mailaddr = jobj.getString("mailaddr");
				loginInfo.mphone = jobj.getString("mphone");
				// usernumber and orgnumber are optional and keep their defaults when absent. The
				// other string fields above throw JSONException if missing.
				if (jobj.has("usernumber"))
					loginInfo.usernumber = jobj.getString("usernumber");
				if (jobj.has("orgnumber"))
					loginInfo.orgnumber = jobj.getString("orgnumber");
			}
			return loginInfo;
		}
		return null;
	}
}
