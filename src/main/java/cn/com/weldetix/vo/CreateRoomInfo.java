/*
 * Carries the settings entered for a new room as a serializable bean of mostly string fields with
 * plain getters and setters. Only setInviteds does any work: it rewrites the separators in the
 * invitee list to commas before storing it, so later readers see one delimiter.
 */
package cn.com.weldetix.vo;

import java.io.Serializable;

public class CreateRoomInfo implements Serializable {

	private static final long serialVersionUID = -3379300311857317076L;
	private String roomName;
	/**
	 * Starts as the text "2", equal to the index of RoomDict.TYPE_MEETING, but is held as a
	 * String, unlike roomStd.
	 */
	private String roomType = "2";
	private String userCount;
	private String message;
	private String roomStardand;
	/**
	 * Starts at 384, the index of RoomDict.STD_SD; RoomDict.STD_HD uses 768.
	 */
	private int roomStd = 384;

	private String inviteds;

	private String startTime;
	private String startTimeAll;
	private String endTime;
	private String endTimeAll;
	private String startDate;
	private String endDate;

	private String roomTime;

	public String getEndDate() {
		return endDate;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getEndTimeAll() {
		return endTimeAll;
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

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setEndTimeAll(String endTimeAll) {
		this.endTimeAll = endTimeAll;
	}

	/**
	 * Null is stored as is; otherwise each separator character becomes a comma, so "a;b c" is
	 * stored as "a,b,c", while "a; b" becomes "a,,b" because each separator maps separately and
	 * leaves an empty entry.
	 */
	public void setInviteds(String inviteds) {
		// 找到合法的分隔符
		if (inviteds != null){
			// String.replace swaps every occurrence in one pass, so each loop normally runs once
			// and the check only confirms nothing is left.
			while(inviteds.indexOf("\ufffd\ufffd")!=-1){
				inviteds = inviteds.replace("\ufffd\ufffd", ",");
			}
			while(inviteds.indexOf(";")!=-1){
				inviteds = inviteds.replace(";", ",");
			}
			while(inviteds.indexOf("\ufffd\ufffd")!=-1){
				inviteds = inviteds.replace("\ufffd\ufffd", ",");
			}
			// Spaces are converted last, so a run of spaces also yields consecutive commas.
			while(inviteds.indexOf(" ")!=-1){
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

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
