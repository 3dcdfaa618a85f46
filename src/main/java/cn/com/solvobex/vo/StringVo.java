/*
 * Interface reply with a string returnInfo and an int status.
 */
package cn.com.solvobex.vo;

/**
 * MCU接口返回值里面是String类型的
 *
 */
public class StringVo {

	public String returnInfo;
	
	public int status;
}
