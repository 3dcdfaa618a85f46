/*
 * Request for method 26424 that fetches the root organization of the contact list.
 */
package cn.com.solvobex.vo.req;

/** 取得根机构  通讯录 */
public class ReqOrgContactRootVo {
	public class Body {
		public String token = "";
		public int    uid = 0;
		public int    req = 0;
	}

	public String method = "26424";
	public Body   body   = new Body();
}
