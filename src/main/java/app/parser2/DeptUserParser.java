/*
 * Splits a department-and-user tree response into three contact lists chosen by the id of each
 * root node. parse walks rootDeptList, sending department arrays to parseDeptArray and user arrays
 * to parseUserArray, which mark entries with type 0 or 1 and flag the first element of each array
 * as a head. Per-entry errors in the two helpers are logged and skipped, while a missing return,
 * rootDeptList or root id aborts the whole parse with JSONException.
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
 * 部门和人员Json解析类
 */
public class DeptUserParser extends JsonParser<Object[]> {

    /**
     * Builds user contacts, copying each field only when it is present and not JSON null, so
     * absent fields keep OrgContact's defaults; a failing entry is skipped without stopping the
     * loop. Only contacts with id zero or above are kept, so an entry with id -1 is dropped.
     */
    private List<OrgContact> parseUserArray(JSONArray array) {
        List<OrgContact> results = new ArrayList<OrgContact>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    OrgContact orgContact = new OrgContact();
                    JSONObject userObj = array.getJSONObject(i);
                    if (!userObj.isNull("id"))
                        orgContact.id = userObj.getInt("id");
                    if (!userObj.isNull("nickname"))
                        orgContact.nickname = userObj.getString("nickname");
                    if (!userObj.isNull("username"))
                        orgContact.username = userObj.getString("username");
                    if (!userObj.isNull("truename"))
                        orgContact.truename = userObj.getString("truename");
                    if (!userObj.isNull("mail"))
                        orgContact.email = userObj.getString("mail");
                    if (!userObj.isNull("mphone"))
                        orgContact.mphone = userObj.getString("mphone");
                    if (!userObj.isNull("orgId"))
                        orgContact.orgId = userObj.getInt("orgId");
                    if (!userObj.isNull("deptId"))
                        orgContact.deptId = userObj.getInt("deptId");
                    orgContact.type = 1;
                    if (!userObj.isNull("contact"))
                        orgContact.contact = userObj.getString("contact");
                    // The head flag follows the array index, not the result list, so no user is
                    // flagged if element 0 fails to parse or is filtered out by its id.
                    if (i == 0)
                        orgContact.isSetUserHead = true;
                    if (orgContact.id >= 0)
                        results.add(orgContact);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return results;
    }

    @Override
    public Object[] parse(String jsonString) throws JSONException {
        // Slot 0 is always an empty string; slots 1 to 3 hold the main, -200 and -100 lists, each
        // non-null even when the status is not 200 or the input is null.
        Object[] objects = new Object[4];
        // 解析json字符串
        List<OrgContact> contacts = null;
        List<OrgContact> agentContacts = null;//代表组通信录
        List<OrgContact> homeContacts = null;//我的家庭通信录
        JSONArray userArray, deptArray;
        contacts = new ArrayList<>();
        agentContacts = new ArrayList<>();
        homeContacts = new ArrayList<>();
        if (jsonString != null) {
            JSONObject object = new JSONObject(jsonString);
            int status = object.getInt("return");
            if (status == HttpsURLConnection.HTTP_OK) {
                // 处理部门
                JSONArray rootDeptArray = object.getJSONArray("rootDeptList");
                int id = 0;
                if (rootDeptArray != null) {
                    for (int i = 0; i < rootDeptArray.length(); i++) {
                        JSONObject deptObj = rootDeptArray.getJSONObject(i);
                        id = deptObj.getInt("id");
                        // Root id 0 feeds its departments followed by its users into the main
                        // list; several id-0 roots are concatenated, each contributing its own
                        // head flags. Roots with ids other than 0, -100 and -200 are ignored.
                        if (id == 0) {
                            //说明是部门节点
                            if (deptObj.has("deptInfoList")) {
                                deptArray = deptObj.getJSONArray("deptInfoList");
                                List<OrgContact> rDeptList = parseDeptArray(deptArray);
                                contacts.addAll(rDeptList);
                            }
                            if (deptObj.has("deptUserList")) {
                                userArray = deptObj.getJSONArray("deptUserList");
                                contacts.addAll(parseUserArray(userArray));
                            }
                        } else if (id == -100) {
                            if (deptObj.has("deptUserList")) {
                                userArray = deptObj.getJSONArray("deptUserList");
                                homeContacts.addAll(parseUserArray(userArray));
                            }

                        } else if (id == -200) {
                            if (deptObj.has("deptUserList")) {
                                userArray = deptObj.getJSONArray("deptUserList");
                                agentContacts.addAll(parseUserArray(userArray));
                            }
                        }
                    }//for
                }//rootDeptArray
            }//status OK
        }
        objects[0] = "";
        objects[1] = contacts;
        objects[2] = agentContacts;
        objects[3] = homeContacts;
        return objects;
    }

    /**
     * Unlike parseUserArray, every field here is required: a missing id, name, grade, pid or orgId
     * makes getInt or getString throw, and that department is skipped while the rest continue. No
     * id filter is applied.
     */
    private List<OrgContact> parseDeptArray(JSONArray deptArray) {
        List<OrgContact> rootContacts = new ArrayList<>();
        if (deptArray != null) {
            for (int i = 0; i < deptArray.length(); i++) {
                try {
                    JSONObject deptObj = deptArray.getJSONObject(i);
                    OrgContact orgDeptContact = new OrgContact();
                    orgDeptContact.id = deptObj.getInt("id");
                    orgDeptContact.name = deptObj.getString("name");
                    orgDeptContact.grade = deptObj.getInt("grade");
                    orgDeptContact.pid = deptObj.getInt("pid");
                    orgDeptContact.orgId = deptObj.getInt("orgId");
                    orgDeptContact.type = 0;
                    //将部门加入到contact
                    if (i == 0)
                        orgDeptContact.isDepartHead = true;
                    // Element 0 stays flagged even if later entries fail; if element 0 itself
                    // fails, no department from this array is flagged.
                    rootContacts.add(orgDeptContact);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }//deptArray
        }
        return rootContacts;
    }

}
