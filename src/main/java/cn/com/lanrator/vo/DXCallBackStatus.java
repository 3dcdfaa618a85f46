/*
 * Pairs an error code with its descriptive message.
 */
package cn.com.lanrator.vo;

public class DXCallBackStatus {
	public int code;//错误代码
	public String message;//描述信息
}
