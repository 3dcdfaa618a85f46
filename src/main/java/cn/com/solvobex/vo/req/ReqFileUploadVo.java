/*
 * Holds upload details in Body only; unlike the other requests in this package, it has no method
 * field.
 */
package cn.com.solvobex.vo.req;

public class ReqFileUploadVo {
	public class Body {
		public int isEnd = 0; 		//上传为1  结束及最后一次上传为2 
		public String startTime="";//时间
		public String endTime="";   //时间
		public String conferenceName="";
		public String courseName = "";
		/**
		 * Declared long, so sizes beyond the int range fit.
		 */
		public long course_size = 0;
		public int roomId = 0;
		public int userId = 0;
	}

	public Body body = new Body();
}
