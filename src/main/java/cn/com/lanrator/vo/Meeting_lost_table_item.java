/*
 * One display row of link statistics as preformatted Strings; every value, bit rate and delay
 * included, starts as "0%".
 */
package cn.com.lanrator.vo;

/*
 * 会议的丢包信息
 */
public class Meeting_lost_table_item {
	public String  m_strlostname="";

	public String rcvdiubaolv="0%";//接收的丢包率
	public String senddiubaolv="0%";//发送的丢包率
	
	
	public String rcvmalv="0%";//接收的码率
	public String sendmalv="0%";// 发送的码率
	
	public String rcvyanshi="0%";//接收的延时
	public String sendyanshi="0%";// 发送的延时
	
	public Meeting_lost_table_item (){}
	
}
