/*
 * Request that carries method code 26052 and the work group id gid in Body.
 */
package cn.com.solvobex.vo.req;

public class ReqRemoveWorkGroupVo {
	public class Body{
		
		public String token = "";
		public int req = 0;
		public int uid = 0;
		public int gid = 0;
	}
	
	public String method = "26052";
	public Body body = new Body();
}
