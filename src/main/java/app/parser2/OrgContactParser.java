/*
 * Flattens an organisation contact response into one list with all departments first (type 0) and
 * then all users (type 1), flagging the first of each group as its head. Non-200 codes and null
 * input both yield null, while a 200 response always yields a list, possibly empty. There is no
 * per-entry try here, unlike DeptUserParser, so one malformed department or user throws
 * JSONException and discards the whole result.
 */
package app.parser2;

import app.parser.JsonParser;

import cn.com.solvobex.vo.OrgContact;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构通信录解析类
 */
public class OrgContactParser extends JsonParser<List<OrgContact>> {
    @Override
    public List<OrgContact> parse(String jsonString) throws JSONException {
        List<OrgContact> contacts = new ArrayList<OrgContact>();

        // 解析json字符串
        if (jsonString != null) {
            JSONObject jsonObject = new JSONObject(jsonString);
            int status = jsonObject.getInt("return");
            if (status == HttpsURLConnection.HTTP_OK) {
                // 处理部门
                JSONArray deptArray = jsonObject.getJSONArray("deptInfoList");
                JSONArray userArray = jsonObject.getJSONArray("deptUserList");
                //将部门加入到contact
                if (deptArray != null) {
                    for (int i = 0; i < deptArray.length(); i++) {
                        JSONObject deptObj = deptArray.getJSONObject(i);
                        OrgContact contact = new OrgContact();
                        contact.id = deptObj.getInt("id");
                        contact.name = deptObj.getString("name");
                        contact.grade = deptObj.getInt("grade");
                        contact.pid = deptObj.getInt("pid");
                        contact.orgId = deptObj.getInt("orgId");
                        contact.type = 0;
                        // The two head flags mark index 0 of each array, so with two departments
                        // and three users they fall on list positions 0 and 2.
                        if (i == 0)
                            contact.isDepartHead = true;
                        contacts.add(contact);
                    }
                }
                //将人员加入到contact
                if (userArray != null) {
                    for (int i = 0; i < userArray.length(); i++) {
                        OrgContact orgContact = new OrgContact();
                        JSONObject userObj = userArray.getJSONObject(i);
                        // id, nickname, username, truename, orgId and deptId are required; mail
                        // and mphone are copied only when the key exists, and contact only when it
                        // is present and not null.
                        orgContact.id = userObj.getInt("id");
                        orgContact.nickname = userObj.getString("nickname");
                        orgContact.username = userObj.getString("username");
                        orgContact.truename = userObj.getString("truename");
                        if (userObj.has("mail")) {
                            orgContact.email = userObj.getString("mail");
                        }
                        if (userObj.has("mphone")) {
                            orgContact.mphone = userObj.getString("mphone");
                        }
                        orgContact.orgId = userObj.getInt("orgId");
                        orgContact.deptId = userObj.getInt("deptId");
                        orgContact.type = 1;
                        if (!userObj.isNull("contact"))
                            orgContact.contact = userObj.getString("contact");
                        if (i == 0)
                            orgContact.isSetUserHead = true;
                        contacts.add(orgContact);
                    }
                }
            } else {
                contacts = null;
            }
        } else {
            contacts = null;
        }
        return contacts;
    }
}
