/*
 * System permission entry; perm holds a manifest permission string and isGranted starts false.
 */
package cn.com.solvobex.vo;

/**
 * 系统权限的本地VO类
 *
 */
public class IactiveSysPermVo {
	
	public int id = 0;
	
	public String name = "";
	
	public String info = "";
	
	public String perm = "";     //对应AndroidManifest.UIpermission的字符串

	public boolean isGranted = false;
}
