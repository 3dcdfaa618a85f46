/*
 * Request for method 26100 that fetches information about a file identified by guid and md5.
 */
package cn.com.solvobex.vo.req;

/** 26100  获取文件信息*/
public class ReqFileGetFileInfoVo {
	
	public class Body{
		public String token = "";		
		public int    req = 0;
		public int    uid = 0;
		public String guid = "";		
		public String md5 = "";
	}
	
	public String method = "26100";
	public Body    body = new Body();
}
