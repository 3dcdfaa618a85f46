/*
 * Request for method 26418 that fetches meeting information, with a mobile string in Body besides
 * token, uid and req.
 */
package cn.com.solvobex.vo.req;

/** 获取会议信息 */
public class ReqJoinRoomGetVo {

	public class Body {

		public String token = "";
		public int    uid = 0;
		public int    req = 0;
		public String mobile = "";
	}

	public String method = "26418";
	public Body   body   = new Body();
}
