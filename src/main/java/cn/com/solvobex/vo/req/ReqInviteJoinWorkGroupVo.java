/*
 * Request for method 26058 that invites the users in arrUID into work group gid.
 */
package cn.com.solvobex.vo.req;

/**26058  邀请加入工作组*/
public class ReqInviteJoinWorkGroupVo {
	
	public class Body{
		public String token = "";
		public int req = 0;
		public int uid = 0;
		public int gid = 0;
		/**
		 * Stays null until assigned.
		 */
		public int[] arrUID = null;
	}
	
	public String method = "26058";
	public Body body = new Body();
}
