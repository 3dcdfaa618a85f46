/*
 * Request for method 26078 that sets the utp value of several members of work group gid, with one
 * UserUtp entry per member.
 */
package cn.com.solvobex.vo.req;

/** 26078  编辑工作组成员权限*/
public class ReqEditWorkGroupUsersUtpVo {
	
	/**
	 * Static, so array entries can be built without an outer instance.
	 */
	public static class UserUtp {
		public int uid = 0;
		public int   utp = 0;
	}
	
	public class Body {
		
		public String token = "";
		public int req = 0;
		public int uid = 0;
		public int gid = 0;
		public UserUtp[] arr_user = null;
	}
	
	public String method = "26078";
	public Body body = new Body();
}
