/*
 * Request for method 26072 that asks for the members of the work groups whose ids are in arr_gid.
 */
package cn.com.solvobex.vo.req;

/** 获取我的所有工作组里的成员 */
public class ReqGetMyWorkGroupUsersVo {

	public class Body {

		public String token = "";
		public int    req = 0;
		public int    uid = 0;
		public int[]  arr_gid = null;
	}

	public String method = "26072";
	public Body   body   = new Body();
}
