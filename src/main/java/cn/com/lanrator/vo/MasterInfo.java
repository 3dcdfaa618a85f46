package cn.com.lanrator.vo;

public class MasterInfo {
	public int    m_dwID				;//服务器唯一标识号。
	public String m_szServerIP		;//主服务器ip地址
	public String m_szServerName	;//主服务器的名称
	/**
	 * The ports here are ints, unlike the String ports in DBCallInfo and MeetingInfo.
	 */
	public int    m_dwUDPPort		;	//UDP端口地址
	public int    m_dwLsnPort		;//UDP侦听端口地址号
}
