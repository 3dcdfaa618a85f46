/*
 * Holds an address, an extension address, a URL, a display flag and a method code.
 */
package cn.com.lanrator.vo;

//管理后台解析封装对象,注销，设置，退出功能
public class IaMeetManagerVo {
	public String address="";
	public String exten_address="";//根据tempip mtip，获取`conf终端IP地址	
	public String url="";
	
	public int m_isDisable;//1显示
	public int method;
}
