/*
 * Request for method 26080 that carries the icon image string iconImg for work group gid.
 */
package cn.com.solvobex.vo.req;

public class ReqUpWorkGroupIconVo {
	
	public class Body {
		public String token = "";
		public int req = 0;
		public int uid = 0;
		public int gid = 0;
		public String iconImg = "";
	}
	
	public String method = "26080";
	public Body body = new Body();
}
