/*
 * Request for method 26104 that lists the caller's private groups; Body holds only token, req and
 * uid.
 */
package cn.com.solvobex.vo.req;

/** 获取我的所有私聊组 */
public class ReqGetMyPrivateGroupVo {
	
	public class Body {
		public String token = "";
		public int req = 0;
		public int uid = 0;
	}

	public String method = "26104";
	public Body body = new Body();
}
