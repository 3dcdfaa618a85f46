/*
 * Request for method 26000 that asks for the upload address; Body holds only token, req and uid.
 */
package cn.com.solvobex.vo.req;

/**
 * 26000 获取上传文件地址
 *
 */
public class ReqFileGetUrlVo {
	public class Body{
		public String token = "";
		public int    req = 0;
		public int    uid = 0;
	}
	
	public String method = "26000";
	public Body   body   = new Body();
}
