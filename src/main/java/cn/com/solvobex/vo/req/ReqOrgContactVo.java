/*
 * Request for method 26422 that lists the organization structure under department deptId.
 */
package cn.com.solvobex.vo.req;

/** 组织架构列表请求类 */
public class ReqOrgContactVo {

	public class Body {
		public String token = "";
		public int    uid = 0;
		public int    req = 0;
		public int deptId = 0;
	}

	public String method = "26422";
	public Body   body   = new Body();
}
