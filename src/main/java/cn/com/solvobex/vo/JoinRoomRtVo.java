/*
 * Holds the result of joining a room: a result code, room name, login mode, user role, start and
 * end time strings and room id, each behind a plain getter and setter. No defaults are set, so
 * unset strings read as null and unset ints as zero, and no setter checks or converts its value.
 */
package cn.com.solvobex.vo;

/**
 * 入会信息返回值
 * 
 * 
 */
public class JoinRoomRtVo {
	private int recode;
	private String roomName;
	private int roomLoginMode;
	private int userRole;
	private String startTime;
	private String endTime;
	private int roomId;

	public String getEndTime() {
		return endTime;
	}

	public int getRecode() {
		return recode;
	}

	public int getRoomId() {
		return roomId;
	}

	public int getRoomLoginMode() {
		return roomLoginMode;
	}

	public String getRoomName() {
		return roomName;
	}

	public String getStartTime() {
		return startTime;
	}

	public int getUserRole() {
		return userRole;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setRecode(int recode) {
		this.recode = recode;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setRoomLoginMode(int roomLoginMode) {
		this.roomLoginMode = roomLoginMode;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setUserRole(int userRole) {
		this.userRole = userRole;
	}
}
