/*
 * Request for method 26104 that deletes files in a batch. Each DelFile entry carries its own
 * token, req, uid, guid and md5.
 */
package cn.com.solvobex.vo.req;

/**
 * 26104 批量删除文件
 *
 */
public class ReqFileDeleteVo {
	
	public static class DelFile {
		public String token = "";
		public int    req = 0;
		public int    uid = 0;
		public String guid = "";
		public String md5 = "";
	}
	
	public class Body{
		/**
		 * Stays null until assigned; Body itself holds no token or uid.
		 */
		public DelFile[] filearr = null;
	}
	
	public String method = "26104";
	public Body    body = new Body();
}
