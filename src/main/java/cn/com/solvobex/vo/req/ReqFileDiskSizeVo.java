/*
 * Request for method 26108 that queries user uid's cloud disk, with only token, req and uid in
 * Body.
 */
package cn.com.solvobex.vo.req;

/**
 * 26108 查询用户的云盘
 *
 */
public class ReqFileDiskSizeVo {
	
	public class Body{
		public String token = "";
		public int    req   = 0;
		public int    uid   = 0;
	}
	
	public String method = "26108";
	public Body   body   = new Body();
}
