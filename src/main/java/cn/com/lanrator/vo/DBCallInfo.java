/*
 * Holds a server address and port, both Strings, with the port defaulting to "80".
 */
package cn.com.lanrator.vo;

public class DBCallInfo {
	
	public String serverip="";//服务器地址
    public String serverport="80";//端口
}
