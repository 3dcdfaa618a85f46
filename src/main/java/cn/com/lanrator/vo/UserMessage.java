/*
 * Holds one chat message: text, image value, whether it was sent by this user, time, avatar id and
 * private target.
 */
package cn.com.lanrator.vo;

import java.util.Date;

public class UserMessage {
	 public String Message;  
	  public int Image = 0;  
	  public boolean isMe;  
	  public Date Time; 
	  public  int avatarId = -1;
	  public boolean isPrivate = false;
	 //私密会用来指定别人的id
	  public String othername;
}
