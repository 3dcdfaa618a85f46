/*
 * Request for method 26108 that adds or removes users in private group gid. The opt field takes
 * OPT_ADD or OPT_DEL, and arrUser lists the users.
 */
package cn.com.solvobex.vo.req;

/**
 * 26108 添加用户到私聊组
 */
public class ReqAddUser2PrivateGroupVo {

	/**
	 * Static, unlike Body, so entries for arrUser can be created without an enclosing request
	 * instance.
	 */
	public static class User {
		public int uid = 0;
		public String nickname = "";
		public String g_nickname = "";
	}

	public class Body {
		public String token = "";
		public int req = 0;
		public int uid = 0;
		public String opt = "";
		public int gid = 0;
		/**
		 * Stays null until the caller assigns an array.
		 */
		public User[] arrUser = null;
	}

	public static final String OPT_ADD = "add";
	public static final String OPT_DEL = "del";

	public String method = "26108";
	public Body body = new Body();
}
