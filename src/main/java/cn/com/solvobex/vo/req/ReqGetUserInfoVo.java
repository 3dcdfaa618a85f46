/*
 * Request that carries method code 26402 and a Body of only token, uid and req.
 */
package cn.com.solvobex.vo.req;

public class ReqGetUserInfoVo {
	
	public class Body {
		public String token = "";
		public int uid = 0;
		public int req = 0;
	}

	public String method = "26402";
	public Body body = new Body();
}
