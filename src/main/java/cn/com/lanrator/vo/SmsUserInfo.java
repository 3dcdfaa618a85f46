/*
 * One meeting user entry with id, name, phone and department id and name.
 */
package cn.com.lanrator.vo;

//Socket一：获取多人会议的用户列表:send_sign_in
public class SmsUserInfo {
	public String userid;
	public String DepId;
	public String username;
	public String phone;
	public String DepName;
}
