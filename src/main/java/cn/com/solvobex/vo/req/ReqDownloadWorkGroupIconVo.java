/*
 * Request for method 26082 that names work groups by id in arrGID.
 */
package cn.com.solvobex.vo.req;

public class ReqDownloadWorkGroupIconVo {
	
	public class Body {
		public String token = "";
		public int req = 0;
		public int uid = 0;
		/**
		 * Starts null; assign an array before use.
		 */
		public int[] arrGID = null;
	}
	
	public String method = "26082";
	public Body body = new Body();
}
