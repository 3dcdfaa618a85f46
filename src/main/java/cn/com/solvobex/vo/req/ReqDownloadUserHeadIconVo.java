/*
 * Request for method 26202 that lists in arrUID the users whose head icons are wanted.
 */
package cn.com.solvobex.vo.req;

public class ReqDownloadUserHeadIconVo {

	public class Body {
		/**
		 * Stays null until the caller assigns an array.
		 */
		public int[] arrUID = null;
	    public String token = "";
	    public int     uid   = 0;
		public int req = 0;
	}
	
	public String method = "26202";
	public Body   body   = new Body();

}
