/*
 * About-screen entry; id starts at zero, name and msg empty.
 */
package cn.com.solvobex.vo;

/**
 * 关于APP的版本本地VO类
 *
 */
public class IactiveAboutVo {
	
	public int id = 0;
	
	public String name = "";
	
	public String msg = "";
}
