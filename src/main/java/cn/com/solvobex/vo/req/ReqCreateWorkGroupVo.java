/*
 * Request for method 26050 that creates a work group, carrying the group name, g_nickname and
 * option flags in Body.
 */
package cn.com.solvobex.vo.req;

/**
 * 创建工作组
 */
public class ReqCreateWorkGroupVo {
	
	public class Body{
		public String token = "";
		public int req = 0;
		public int uid = 0;
		public String groupname = "";
		public String g_nickname = "";
		/**
		 * The enable_* flags default to 1, while join and invite default to 0.
		 */
		public int enable_img = 1;
		public int enable_file = 1;
		public int join = 0;
		public String question = "";
		public String answer = "";
		public int invite = 0;
		public int enable_search = 1;
	}
	
	public String method = "26050";
	public Body body = new Body();
}
