/*
 * Parses a phone-book response into groups, each carrying its phone contacts from "CONTACT_LIST".
 * The "return" code is held in an InviteRoom only to test for 200 and is not returned. Null input
 * or another code yields null. Group fields are required, while any failure among a group's
 * contacts is swallowed.
 */
package app.net.parser;

import cn.com.lanrator.vo.InviteRoom;
import cn.com.lanrator.vo.TelPhoneGroup;
import cn.com.lanrator.vo.TelPhoneInfo;

import app.parser.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelPhoneGroupParser extends JsonParser<List<TelPhoneGroup>> {
	@Override
	public List<TelPhoneGroup> parse(String jsonStr) throws JSONException {

		if (jsonStr != null) {

			InviteRoom invtirm = new InviteRoom();

			JSONObject json = new JSONObject(jsonStr);
			invtirm.requestCode = json.getInt("return");

			List<TelPhoneGroup> lstGroup = new ArrayList<TelPhoneGroup>();

			if (invtirm.requestCode == 200) 
			{
				JSONArray groupJSONArray = json.getJSONArray("contacts");
				for (int i = 0; i < groupJSONArray.length(); i++) 
				{
					JSONObject jobj = groupJSONArray.getJSONObject(i);
					TelPhoneGroup tpClassEntity = new TelPhoneGroup();
					tpClassEntity.cls_id = jobj.getInt("ID");
					tpClassEntity.cls_name = jobj.getString("NAME");
					tpClassEntity.grade = jobj.getInt("GRADE");

					// Created before the contacts are read, so every group has a non-null list
					// even when its contacts fail.
					tpClassEntity.m_ArrayTelPhone = new ArrayList<TelPhoneInfo>();
					TelPhoneInfo telPhone = null;
					JSONArray arrayphone = null;

					// 联系人列表缺失或有误时保留已解析的部分
					try
					{
						// On an exception, contacts added before the bad entry stay. If the third
						// contact lacks "MEMO", the group keeps the first two and skips the rest.
						arrayphone = jobj.getJSONArray("CONTACT_LIST");

						if (arrayphone != null) 
						{
							for (int j = 0; j < arrayphone.length(); j++) 
							{
								JSONObject phone = arrayphone.getJSONObject(j);
								telPhone = new TelPhoneInfo();
								telPhone.id = phone.getInt("ID");
								telPhone.cls_phone_name = phone.getString("NAME");
								telPhone.cls_phone = phone.getString("MPHONE");
								telPhone.order_index = phone.getInt("ORDER_INDEX");
								telPhone.memo = phone.getString("MEMO");
								telPhone.is_onLine = phone.getInt("IS_ONLINE");
								tpClassEntity.m_ArrayTelPhone.add(telPhone);
							}
						}
					}
					catch (Exception e)
					{

					}
					// The group is added whether or not its contacts parsed.
					lstGroup.add(tpClassEntity);
				}

				return lstGroup;

			}

		}

		return null;
	}

}
