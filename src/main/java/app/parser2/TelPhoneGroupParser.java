/*
 * Builds phone contact groups from the contacts array of a response whose return code is 200; each
 * group holds the TelPhoneInfo entries read from its CONTACT_LIST. Non-200 codes and null input
 * both return null.
 */
package app.parser2;

import app.parser.JsonParser;

import cn.com.lanrator.vo.InviteRoom;
import cn.com.lanrator.vo.TelPhoneGroup;
import cn.com.lanrator.vo.TelPhoneInfo;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据解析类
 */
public class TelPhoneGroupParser extends JsonParser<List<TelPhoneGroup>> {
	@Override
	public List<TelPhoneGroup> parse(String jsonString) throws JSONException {
		InviteRoom receiverInfo = null;
		if (jsonString != null) {
			receiverInfo = new InviteRoom();
			JSONObject jsonObject = new JSONObject(jsonString);
			int requestCode = jsonObject.getInt("return");
			receiverInfo.requestCode = requestCode;
			List<TelPhoneGroup> telPhoneGroups = new ArrayList<TelPhoneGroup>();
			if (requestCode == HttpsURLConnection.HTTP_OK) {
				JSONArray clsArr = jsonObject.getJSONArray("contacts");
				for (int i = 0; i < clsArr.length(); i++) {
					JSONObject clsArrObj = clsArr.getJSONObject(i);
					TelPhoneGroup telGroup = new TelPhoneGroup();
					// Group ID, NAME and GRADE are required, and a missing one throws
					// JSONException out of parse, discarding all groups.
					telGroup.cls_id = clsArrObj.getInt("ID");
					telGroup.cls_name = clsArrObj.getString("NAME");
					telGroup.grade = clsArrObj.getInt("GRADE");
					telGroup.m_ArrayTelPhone = new ArrayList<TelPhoneInfo>();
					// Any exception while reading contacts is swallowed. Entries read before the
					// failure stay and the rest of that group is skipped, so a three-entry list
					// whose second entry lacks MEMO leaves one contact. A missing CONTACT_LIST
					// leaves an empty list, and the group is added either way.
					try {
						JSONArray phoneArr = clsArrObj
								.getJSONArray("CONTACT_LIST");
						for (int j = 0; j < phoneArr.length(); j++) {
							JSONObject tphoneObj = phoneArr.getJSONObject(j);
							TelPhoneInfo telPhone = new TelPhoneInfo();
							telPhone.id = tphoneObj.getInt("ID");
							telPhone.cls_phone_name = tphoneObj
									.getString("NAME");
							telPhone.cls_phone = tphoneObj.getString("MPHONE");
							telPhone.order_index = tphoneObj
									.getInt("ORDER_INDEX");
							telPhone.memo = tphoneObj.getString("MEMO");
							telPhone.is_onLine = tphoneObj.getInt("IS_ONLINE");
							telGroup.m_ArrayTelPhone.add(telPhone);
						}
					} catch (Exception e) {

					}
					telPhoneGroups.add(telGroup);
				}
			} else {
				telPhoneGroups = null;
			}
			return telPhoneGroups;
		} else {
			return null;
		}
	}
}
