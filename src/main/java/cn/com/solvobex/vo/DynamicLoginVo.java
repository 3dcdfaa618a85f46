/*
 * Status, user name, password and dynamic password for a dynamic-password login.
 */
package cn.com.solvobex.vo;

/**
 * 动态口令登录
 *
 */
public class DynamicLoginVo {
	
	public int status;
	
	public String userPass;
	
	public String username;
	
	public String dynamicPass;
}
