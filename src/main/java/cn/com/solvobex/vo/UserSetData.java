/*
 * User profile data with a room list; userID and code start at -1, username and usernumber empty,
 * and other fields null or zero.
 */
package cn.com.solvobex.vo;

import java.util.List;

/**
 * 用户数据源对象JAVA类
 * 
 * 
 */
public class UserSetData {

	public String nickname;
	
	public String email;
	
	public String password;
	
	public String mphone;
	
	public int userID = -1;
	
	public String username = "";
	
	public String usernumber = "";
	
	public float balance;
	
	public List<RoomInfo_UserSet> roomInfo;
	
	public int code = -1;
}
