/*
 * Fields start at -1, and bset at false, until a caller fills them in.
 */
package cn.com.lanrator.vo;

/***
 * 用于大概记录用户的状态
 * */
public class UserStatusCls {
	public int userID = -1;
	public boolean bset = false;
	public int nchannel = -1;
	public int width = -1;
	public int height = -1;
	public int index = -1;
}
