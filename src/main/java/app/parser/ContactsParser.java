/*
 * Parses a contacts reply into TelPhoneGroup objects, each holding the TelPhoneInfo entries from
 * its CONTACT_LIST. The result is null for null input or when the return code is not 200.
 * Otherwise it is a list, possibly empty, in the order of the contacts array.
 */
package app.parser;

import cn.com.lanrator.vo.InviteRoom;
import cn.com.lanrator.vo.TelPhoneGroup;
import cn.com.lanrator.vo.TelPhoneInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsParser extends JsonParser<List<TelPhoneGroup>>{

	@Override
	public List<TelPhoneGroup> parse(String json) throws JSONException {
		if(json != null) {
			List<TelPhoneGroup> value = null;
			InviteRoom mInviteRoom = new InviteRoom();
			JSONObject jobj = new JSONObject(json);
			// The InviteRoom only holds the return code for the check below; it is not returned.
			mInviteRoom.requestCode = jobj.getInt("return");
			if (mInviteRoom.requestCode == 200) {
				value = new ArrayList<TelPhoneGroup>();
				JSONArray arr = jobj.getJSONArray("contacts");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject item = arr.getJSONObject(i);

					TelPhoneGroup tpg = new TelPhoneGroup();
					tpg.cls_id = item.getInt("ID");
					tpg.cls_name = item.getString("NAME");
					tpg.grade = item.getInt("GRADE");

					tpg.m_ArrayTelPhone = new ArrayList<TelPhoneInfo>();
					// Any failure inside CONTACT_LIST, such as a missing key or an absent list, is
					// swallowed. The group keeps the contacts parsed before the failure and is
					// still added below.
					try {
						JSONArray telphonearr = item.getJSONArray("CONTACT_LIST");
						for (int j = 0; j < telphonearr.length(); j++) {
							JSONObject tpitem = telphonearr.getJSONObject(j);
							TelPhoneInfo tpi = new TelPhoneInfo();
							tpi.id = tpitem.getInt("ID");
							tpi.cls_phone_name = tpitem.getString("NAME");
							tpi.cls_phone = tpitem.getString("MPHONE");
							tpi.order_index = tpitem.getInt("ORDER_INDEX");
							tpi.memo = tpitem.getString("MEMO");
							tpi.is_onLine = tpitem.getInt("IS_ONLINE");
							tpg.m_ArrayTelPhone.add(tpi);
						}
					} catch (Exception ex) {
					}

					value.add(tpg);
				}
			}
			return value;
		}
		return null;
	}
}
