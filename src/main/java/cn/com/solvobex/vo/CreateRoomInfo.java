/*
 * Holds parsed meeting room details as strings with plain getters and setters, except roomStd, an
 * int that starts at 384 until set. Only setInviteds changes its input: it rewrites the separators
 * in the invitee list to commas before storing it, so readers can split the stored value on commas
 * alone.
 */
package cn.com.solvobex.vo;

import java.io.Serializable;

/**
 * 会议室解析结果JAVA类
 * 
 * 
 */
public class CreateRoomInfo implements Serializable {

	private static final long serialVersionUID = -3379300311857317076L;
	private String roomType;
	private String message;
	private String roomName;
	private String startTime;
	private String startDate;
	private String startTimeAll;
	private String endTime;
	private String roomTime;
	private String roomStardand;
	private String userCount;
	private String inviteds;
	/**
	 * The default 384 equals the index of RoomDict.STD_SD, so a room counts as standard definition
	 * until setRoomStd is called.
	 */
	private int roomStd = 384; //默认384

	public String getEndTime() {
		return endTime;
	}

	public String getInviteds() {
		return inviteds;
	}

	public String getMessage() {
		return message;
	}

	public String getRoomName() {
		return roomName;
	}

	public String getRoomStardand() {
		return roomStardand;
	}

	public int getRoomStd() {
		return roomStd;
	}

	public String getRoomTime() {
		return roomTime;
	}

	public String getRoomType() {
		return roomType;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getStartTimeAll() {
		return startTimeAll;
	}

	public String getUserCount() {
		return userCount;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * Every separator becomes a comma: the doubled escape sequence, semicolons and spaces. For
	 * example "a;b c" is stored as "a,b,c". A null list is stored as null, and adjacent separators
	 * give empty items, so "a; b" becomes "a,,b".
	 */
	public void setInviteds(String inviteds) {
		if (inviteds != null) {
			while (inviteds.indexOf("\ufffd\ufffd") != -1) {
				inviteds = inviteds.replace("\ufffd\ufffd", ",");
			}

			while (inviteds.indexOf(";") != -1) {		//把STRING中的;转换成逗号
				inviteds = inviteds.replace(";", ",");
			}
			
			while (inviteds.indexOf("\ufffd\ufffd") != -1) {
				inviteds = inviteds.replace("\ufffd\ufffd", ",");
			}
			
			while (inviteds.indexOf(" ") != -1) {
				inviteds = inviteds.replace(" ", ",");
			}
		}

		this.inviteds = inviteds;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public void setRoomStardand(String roomStardand) {
		this.roomStardand = roomStardand;
	}

	public void setRoomStd(int roomStd) {
		this.roomStd = roomStd;
	}

	public void setRoomTime(String roomTime) {
		this.roomTime = roomTime;
	}

	public void setRoomType(String roomType) {
		this.roomType = roomType;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setStartTimeAll(String startTimeAll) {
		this.startTimeAll = startTimeAll;
	}

	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
