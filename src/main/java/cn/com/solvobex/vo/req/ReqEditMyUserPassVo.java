/*
 * Request for method 26404 that carries a new password for user uid along with the token.
 */
package cn.com.solvobex.vo.req;

public class ReqEditMyUserPassVo {
	
	public class Body {
		public String token = "";
		public int uid = 0;
		public int req = 0;
		public String password = "";
	}
	
	public String method = "26404";
	public Body body = new Body();
}
