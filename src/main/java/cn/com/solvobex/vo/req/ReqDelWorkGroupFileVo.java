/*
 * Request for method 26092 that deletes a file from work group gid, naming the file by both guid
 * and md5.
 */
package cn.com.solvobex.vo.req;

/** 删除 工作组下的文件 */
public class ReqDelWorkGroupFileVo {
	
	public class Body {

		public String token = "";
		public int req = 0;
		public int uid = 0;
		public int gid = 0;
		public String guid = "";
		public String md5 = "";
	}

	public String method = "26092";
	public Body body = new Body();
}
