/*
 * Request for method 26002 that reports a finished upload: file name, guid, size, md5, time and
 * url, plus sender and destination fields.
 */
package cn.com.solvobex.vo.req;

/**
 * 26002 文件上传完成
 *
 */
public class ReqFileUploadCompleteVo {
	
	public class Body{
		public String token = "";
		public int    req = 0;
		public int    uid = 0;
		public String filename = "";
		public String guid = "";
		/**
		 * Size is a String rather than a number, so the caller formats it before assigning.
		 */
		public String size = "";
		public String md5 = "";
		public String time_s = "";
		public String url = "";
		public int    sender = 0;
		public int    destType = 0;
		public String destID = "";
	}
	
	public String method = "26002";
	public Body   body   = new Body();
}
