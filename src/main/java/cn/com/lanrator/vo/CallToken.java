/*
 * Holds a token String and an int ret code, both unset by default.
 */
package cn.com.lanrator.vo;

public class CallToken
{
	public String token;
	public int ret;
}
