/*
 * Room join reply; the constructor sets room_name empty and userRole zero, and other fields keep
 * Java defaults.
 */
package cn.com.solvobex.vo;

/**
 * 返回为电视入会
 *
 */
public class JoinRoomVo {
	
	public int returnInfo;
	
	public int status;
	
	public String room_name;
	
	public int roomLoginMode;
	
	public int userRole;
	
	public JoinRoomVo(){
		this.room_name = "";
		this.userRole = 0;
	}
}
