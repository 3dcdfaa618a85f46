/*
 * Request for method 26106 that cancels an upload, identified by its guid and md5.
 */
package cn.com.solvobex.vo.req;

/** 26106   取消上传文件*/
public class ReqFileCancelUpVo {
	
	public class Body{
		public String token="";
		public int req = 0;
		public int uid = 0;
		public String guid = "";
		public String md5 = "";
	}
	
	public String method = "26106";
	public Body body = new Body();
}
