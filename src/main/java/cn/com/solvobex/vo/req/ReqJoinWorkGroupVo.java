/*
 * Request for method 26056 that applies to join work group gid, with an answer string.
 */
package cn.com.solvobex.vo.req;

/**
 * 申请加入工作组
 *
 */
public class ReqJoinWorkGroupVo {
	
	public class Body{
		public String token = "";
		public int req = 0;
		public int uid = 0;
		public int gid = 0;
		public String answer = "";
	}
	
	public String method = "26056";
	public Body body = new Body();
}
