/*
 * User-settings room entry with id, name, remark, password and course flag.
 */
package cn.com.solvobex.vo;

/**
 * 用户设置中的会议室信息JAVA类
 * 
 * 
 */
public class RoomInfo_UserSet {
	public int roomId;
	public String roomName;
	public String roomRemark;
	public String roomPass;
	public int isCourseRoom;
}
