/*
 * Request that carries method code 26428 with only token, uid and req.
 */
package cn.com.solvobex.vo.req;

public class ReqRoomLimitVo {

	public class Body {

		public String token = "";
		public int uid = 0;
		public int req = 0;
	}

	public String method = "26428";
	public Body body = new Body();
}
