/*
 * Holds a password String and a result code that starts at -1 until set.
 */
package cn.com.lanrator.vo;

public class CugUserInfoVo {//cug登陆角色
	 public String upass="";
	 public int    resCode=-1; 	
}
