/*
 * Request for method 26074 that carries the caller's new nickname and a mat value for work group
 * gid.
 */
package cn.com.solvobex.vo.req;

/** 修改我在工作中的信息 */
public class ReqEditMyInfoInWorkGroupVo {
	
	public class Body {
		public String token = "";
		public int req = 0;
		public int uid = 0;
		public int gid = 0;
		public String nickname = "";
		public int mat = 0;
	}
	
	public String method = "26074";
	public Body body = new Body();
}
