/*
 * Request that carries method code 26200; Body holds only token, uid and req, with no image field.
 */
package cn.com.solvobex.vo.req;

public class ReqUpUserHeadIconVo {

	public class Body {
		public String token = "";
		public int uid = 0;
		public int req = 0;
	}
	
	public String method = "26200";
	public Body   body   = new Body();

}
