/*
 * Splits an organisation-tree response into a four-slot array holding the organisation name, its
 * departments and users, frequent contacts, and discussion groups. Root entries in "rootDeptList"
 * are routed by id: 0 is the organisation, -100 discussion groups, -200 frequent contacts, and
 * other ids are ignored. Null input or a non-200 code gives an empty name and three empty lists
 * rather than null. The two helpers skip a malformed entry and keep parsing the rest.
 */
package app.net.parser;

import cn.com.weldetix.vo.OrgContact;

import app.parser.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgTreeParser extends JsonParser<Object[]> {

	@Override
	public Object[] parse(String jsonStr) throws JSONException {

		// Slot order is fixed: 0 is the name String, 1 the org contacts, 2 the frequent contacts
		// and 3 the rooms; callers cast by index.
		Object[] obj = new Object[4];
		List<OrgContact> orgContacts = new ArrayList<OrgContact>();
		List<OrgContact> roomList = new ArrayList<OrgContact>();
		List<OrgContact> collectionsList = new ArrayList<OrgContact>();
		// 组织架构名称
		String orgName = "";
		if (jsonStr != null) {
			JSONObject json = new JSONObject(jsonStr);
			int code = json.getInt("return");
			if (code == 200) {
				JSONArray contactJsonArray = json.getJSONArray("rootDeptList");
				if (contactJsonArray != null) {
					for (int i = 0; i < contactJsonArray.length(); i++) {
						JSONObject jobj = contactJsonArray.getJSONObject(i);
						int id = jobj.getInt("id");
						// Roots that share an id have their contents appended in array order, and
						// orgName ends up as the name of the last id-0 entry.
						if (id == 0) {
							// 解析组织架构
							JSONArray orgArray = jobj
									.getJSONArray("deptInfoList");
							// 联系人信息
							JSONArray contactUserArray = jobj
									.getJSONArray("deptUserList");
							orgName = jobj.getString("name");
							// Departments are added before users, so type 0 entries precede type 1
							// entries in slot 1.
							orgContacts.addAll(parseDeptList(orgArray));

							orgContacts.addAll(parseUserList(contactUserArray));
						} else if (id == -100) {
							// 解析讨论组
							JSONArray conferenceUserInfoList = jobj
									.getJSONArray("deptUserList");
							roomList.addAll(parseUserList(conferenceUserInfoList));
						} else if(id== -200) {
							// 常用联系人
							JSONArray collArr = jobj.getJSONArray("deptUserList");
							collectionsList.addAll(parseUserList(collArr));
						}
					}
				}

			}
		}
		obj[0] = orgName;
		obj[1] = orgContacts;
		obj[2] = collectionsList;
		obj[3] = roomList;

		return obj;
	}

	/**
	 * 
	 * 解析联系人列表
	 * 
	 * @param userArr
	 */
	private List<OrgContact> parseUserList(JSONArray userArr) {
		// Each user needs "id" and "nickname"; other fields are read only when present and
		// non-null. A JSONException on one entry is printed and that entry skipped, so a bad third
		// item leaves items one, two and four in the list.
		List<OrgContact> list = new ArrayList<OrgContact>();
		if (userArr != null) {
			for (int i = 0; i < userArr.length(); i++) {
				try {
					OrgContact oc = new OrgContact();
					JSONObject jo = userArr.getJSONObject(i);
					oc.id = jo.getInt("id");
					oc.nickname = jo.getString("nickname");
					// 账号
					if(!jo.isNull("username"))
					oc.username = jo.getString("username");
					// 姓名
					if(!jo.isNull("truename"))
					oc.truename = jo.getString("truename");
					
					if(!jo.isNull("mail"))
					oc.email = jo.getString("mail");
					
					if(!jo.isNull("mphone"))
					oc.mphone = jo.getString("mphone");
					
					if(!jo.isNull("orgId"))
					oc.orgId = jo.getInt("orgId");
					if(!jo.isNull("deptId"))
					oc.deptId = jo.getInt("deptId");
					oc.type = 1;
					if(!jo.isNull("contact"))
					oc.contact = jo.getString("contact");
					// The head flag goes by array index, so if entry 0 fails, no remaining user is
					// flagged.
					if (i == 0) {
						oc.isSetUserHead = true;
					}
					list.add(oc);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return list;
	}

	/**
	 * 
	 * 解析部门列表
	 * 
	 * @param orgJsonArray
	 */
	private List<OrgContact> parseDeptList(JSONArray orgJsonArray) {
		// Every department key is required; an entry missing any of them is dropped with a printed
		// stack trace, and the loop continues.
		List<OrgContact> list = new ArrayList<OrgContact>();
		if (orgJsonArray != null) {
			for (int i = 0; i < orgJsonArray.length(); i++) {
				try {
					JSONObject jo = orgJsonArray.getJSONObject(i);
					OrgContact oc = new OrgContact();
					oc.id = jo.getInt("id");
					oc.name = jo.getString("name");
					oc.grade = jo.getInt("grade");
					oc.pid = jo.getInt("pid");
					oc.orgId = jo.getInt("orgId");
					oc.type = 0;
					if (i == 0) {
						oc.isDepartHead = true;
					}
					list.add(oc);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return list;
	}
}
