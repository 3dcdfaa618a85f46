/*
 * Request for method 26430 that deletes a meeting the caller created; roomId is held as a String.
 */
package cn.com.solvobex.vo.req;

/** 删除自己创建的会议 */
public class ReqRemoveCreateRoom {
	
	public class Body {

		public String token = "";
		public int uid = 0;
		public int req = 0;
		public String roomId = "";
	}
	
	public String method = "26430";
	public Body body = new Body();
}
