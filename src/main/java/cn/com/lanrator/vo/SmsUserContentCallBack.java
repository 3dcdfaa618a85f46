/*
 * Holds the single msg text that the instruction callback returns.
 */
package cn.com.lanrator.vo;

//Socket二：回调发送指令内容:cb_instructions
public class SmsUserContentCallBack {
	public String msg;
}
