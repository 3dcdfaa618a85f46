/*
 * Request for method 26076 that rewrites the settings of work group gid.
 */
package cn.com.solvobex.vo.req;

/** 26076  编辑工作组*/
public class ReqEditWorkGroupVo {
	
	public class Body {
		public String token = "";
		public int req = 0;
		public int uid = 0;
		public int gid = 0;
		public String groupname = "";
		/**
		 * Defaults match ReqCreateWorkGroupVo. The join and invite fields, however, are named
		 * join_mode and invite_mode here.
		 */
		public int enable_img = 1;
		public int enable_file = 1;
		public int join_mode = 0;
		public String question = "";
		public String answer = "";
		public int invite_mode = 0;
		public int enable_search = 1;
	}
	
	public String method = "26076";
	public Body body = new Body();
}
