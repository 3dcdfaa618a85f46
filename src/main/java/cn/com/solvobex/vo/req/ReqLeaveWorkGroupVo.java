/*
 * Request for method 26060 to leave work group gid. Body also carries kickout_uid, which is 0 by
 * default.
 */
package cn.com.solvobex.vo.req;

/**
 * 26060 离开工作组
 *
 */
public class ReqLeaveWorkGroupVo {
	
	public class Body{
		public String token = "";
		public int req = 0;
		public int uid = 0;
		public int gid = 0;
		public int kickout_uid = 0;
	}
	
	public String method = "26060";
	public Body body = new Body();
}
