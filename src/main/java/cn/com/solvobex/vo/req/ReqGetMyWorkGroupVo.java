/*
 * Request for method 26070 that lists the caller's work groups; Body holds only token, req and
 * uid.
 */
package cn.com.solvobex.vo.req;

/** 获取我的工作组 */
public class ReqGetMyWorkGroupVo {
	
	public class Body {
		public String token = "";
		public int req = 0;
		public int uid = 0;
	}
	
	public String method = "26070";
	public Body body = new Body();
}
