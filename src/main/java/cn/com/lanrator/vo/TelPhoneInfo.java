package cn.com.lanrator.vo;

/**
 * One phone entry of a server-side contact group.
 */
public class TelPhoneInfo {
	public int id;
	public String cls_phone_name;
	public String cls_phone;
	public int order_index;
	public String memo;
	public int is_onLine;
	public boolean isSelect;
}
