/*
 * Flattens an organisation response into one list of OrgContact. Department entries from
 * "deptInfoList" come first with type 0, then users from "deptUserList" with type 1. The first
 * entry of each array is flagged as head, so the flags mark where each section starts. Null input
 * or a non-200 code yields null, not the empty list.
 */
package app.net.parser;

import cn.com.weldetix.vo.OrgContact;

import app.parser.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgContactListParser extends JsonParser<List<OrgContact>> {

	@Override
	public List<OrgContact> parse(String jsonStr) throws JSONException {

		// The list is created up front but is returned only on the 200 path.
		List<OrgContact> orgContacts = new ArrayList<OrgContact>();
		// 处理联系人
		if (jsonStr != null) {
			JSONObject json = new JSONObject(jsonStr);
			int code = json.getInt("return");
			if (code == 200) {
				// 解析组织架构信息
				JSONArray orgArray = json.getJSONArray("deptInfoList");
				// 联系人信息
				JSONArray contactUserArray = json.getJSONArray("deptUserList");
				if (orgArray != null) {
					for (int i = 0; i < orgArray.length(); i++) {
						JSONObject jo = orgArray.getJSONObject(i);
						OrgContact oc = new OrgContact();
						oc.id = jo.getInt("id");
						oc.name = jo.getString("name");
						oc.grade = jo.getInt("grade");
						oc.pid = jo.getInt("pid");
						oc.orgId = jo.getInt("orgId");
						oc.type = 0;
						// Only index 0 is flagged; an empty array leaves no department head
						// marked.
						if (i == 0) {
							oc.isDepartHead = true;
						}
						orgContacts.add(oc);
					}
				}

				if (contactUserArray != null) {
					for (int i = 0; i < contactUserArray.length(); i++) {
						OrgContact oc = new OrgContact();
						JSONObject jo = contactUserArray.getJSONObject(i);
						oc.id = jo.getInt("id");
						oc.nickname = jo.getString("nickname");
						// 账号
						oc.username = jo.getString("username");
						// 姓名
						oc.truename = jo.getString("truename");
						oc.email = jo.getString("mail");
						oc.mphone = jo.getString("mphone");
						oc.orgId = jo.getInt("orgId");
						oc.deptId = jo.getInt("deptId");
						oc.type = 1;
						// "contact" is the only optional user field here; any other missing key
						// throws JSONException and aborts the whole parse.
						if(!jo.isNull("contact"))
						oc.contact = jo.getString("contact");
						if (i == 0) {
							oc.isSetUserHead = true;
						}
						orgContacts.add(oc);
					}
				}

				return orgContacts;
			}
		}
		return null;
	}
}
