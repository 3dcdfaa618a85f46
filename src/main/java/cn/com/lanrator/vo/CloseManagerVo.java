/*
 * A nested reply shape: status fields on top, and data holding a method plus a body with a picture
 * URL and a user id.
 */
package cn.com.lanrator.vo;

public class CloseManagerVo {
     public String code;
     public String message;
     public String status;
     public CloseCameraData data;
     public long timestamp;

     /**
      * A non-static inner class, so creating one needs an enclosing CloseManagerVo instance.
      */
     public class CloseCameraData {
         public String method;
         public CloseBody body;
    }

    public class CloseBody {
         public String pic_url;
         public int userid;
    }
}
