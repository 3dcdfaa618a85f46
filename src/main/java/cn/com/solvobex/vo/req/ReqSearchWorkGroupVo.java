/*
 * Request for method 26054 that searches work groups, with both gid and groupname in Body.
 */
package cn.com.solvobex.vo.req;

/**
 * 搜索工作组请求
 *
 */
public class ReqSearchWorkGroupVo {
	
	public class Body{
		public String token = "";
		public int req = 0;
		public int uid = 0;
		public int gid = 0;
		public String groupname = "";
	}
	
	public String method = "26054";
	public Body   body   = new Body();
}
