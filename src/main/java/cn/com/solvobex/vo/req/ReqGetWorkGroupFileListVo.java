/*
 * Request for method 26090 that lists the files of work group gid.
 */
package cn.com.solvobex.vo.req;

/** 获取 工作组下的文件列表 */
public class ReqGetWorkGroupFileListVo {

	public class Body {
		public String token = "";
		public int    req = 0;
		public int    uid = 0;
		public int    gid = 0;
	}

	public String method = "26090";
	public Body   body   = new Body();
}
