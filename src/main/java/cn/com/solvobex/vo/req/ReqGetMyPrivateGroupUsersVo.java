/*
 * Request for method 26106 that asks for the members of the private groups whose ids are in
 * arr_gid.
 */
package cn.com.solvobex.vo.req;

/** 26106  获取我的所有私聊组成员*/
public class ReqGetMyPrivateGroupUsersVo {
	
	public class Body{
		public String token = "";
		public int    req = 0;
		public int    uid = 0;
		/**
		 * Stays null until assigned.
		 */
		public int[]  arr_gid = null;
	}
	
	public String method = "26106";
	public Body   body   = new Body();
}
