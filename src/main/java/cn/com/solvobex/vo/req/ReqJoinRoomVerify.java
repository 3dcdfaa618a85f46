/*
 * Request for method 26406 that verifies a meeting password, carrying roomKey and roompass.
 */
package cn.com.solvobex.vo.req;

/** 会议密码验证 */
public class ReqJoinRoomVerify {

	public class Body {

		public String token = "";
		public int    uid = 0;
		public int    req = 0;
		public String roomKey = "";
		public String roompass = "";
	}

	public String method = "26406";
	public Body   body   = new Body();
}
