/*
 * Describes one LAN camera entry: name, stream URL and id, login, audio flags and a selection
 * flag, with no field null at construction.
 */
package cn.com.lanrator.vo;

//局域网摄像机
public class IPCInfo
{
	public String ipcName = "";
	public String m_url = "";
	public String m_url_id = "";
	public String m_username = "";
	public boolean m_isNull = false;
	public String m_pass = "";
	public boolean m_play_voice = false;
	public boolean m_send_voice = false;
	public int m_fromonvif = 0;//为1 标准摄像头
	public boolean m_select = false;
}
