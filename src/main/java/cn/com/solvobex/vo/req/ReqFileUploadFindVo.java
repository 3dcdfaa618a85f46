/*
 * Request for method 26004 that asks, by size and md5, whether a file still needs uploading.
 */
package cn.com.solvobex.vo.req;

/**
 *  上传前确认 文件是否需要上传
 *
 */
public class ReqFileUploadFindVo {
	
	public class Body{
		public String token = "";
		public int    req = 0;
		public int    uid = 0;
		public String size = "";
		public String md5 = "";
	}
	
	public String method = "26004";
	public Body   body   = new Body();
}
