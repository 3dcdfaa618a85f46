/*
 * Request for method 26412 that creates a meeting. Every Body value apart from token, uid and req
 * is held as a String, including times and counts.
 */
package cn.com.solvobex.vo.req;

/** 26412 新建会议 */
public class ReqCreateRoomVo {

	public class Body {
		public String token = "";
		public int uid = 0;
		public int req = 0;
		/**
		 * Unlike the other Strings, which start empty, these two fields have non-empty defaults:
		 * "1" here and "2" for roomType.
		 */
		public String isMixScreen = "1";
		public String roomName = "";
		public String startTime = "";
		public String endTime = "";
		public String roomStd = "";
		public String roomUCount = "";
		public String roomSubject = "";
		public String roomInvites = "";
		public String roomType = "2";
	}

	public String method = "26412";
	public Body body = new Body();
}
