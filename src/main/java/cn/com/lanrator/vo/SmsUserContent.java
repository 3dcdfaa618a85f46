/*
 * Message body for an instruction: priority, target user info and content text.
 */
package cn.com.lanrator.vo;

//Socket二：发送指令内容给其他用户:send_instructions
public class SmsUserContent {
	public String send_priority;
	public String userInfo;
	public String content;
}
