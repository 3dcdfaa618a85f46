package cn.com.lanrator.vo;

import java.util.ArrayList;

/**
 * A contact group of the user's server-side address book, with its phone entries.
 */
public class TelPhoneGroup {
	public int cls_id;
	public String cls_name;
	public int grade;
	public ArrayList<TelPhoneInfo> m_ArrayTelPhone = new ArrayList<TelPhoneInfo>();
}
