/*
 * Request for method 26100 that creates a private chat group named by groupname, with a grouptype
 * value.
 */
package cn.com.solvobex.vo.req;

/**
 * 26100 创建私聊组
 */
public class ReqAddMyPrivateGroupVo {
	
	
	/**
	 * Body is a non-static inner class, so it can only be created through an outer instance; the
	 * body field does this on construction.
	 */
	public class Body {
		public String token = "";
		public int req = 0;
		public int uid = 0;
		public String groupname = "";
		public int grouptype = 0;
	}
	
	public String method = "26100";
	public Body body = new Body();
}
