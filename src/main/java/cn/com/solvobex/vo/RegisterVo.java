/*
 * Registration reply holding an int status and a long user id.
 */
package cn.com.solvobex.vo;

/**
 * 注册对象
 * 
 * 
 */
public class RegisterVo {
	public int status;
	public long userId;
}
