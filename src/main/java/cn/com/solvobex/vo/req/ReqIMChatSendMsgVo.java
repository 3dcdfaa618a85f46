package cn.com.solvobex.vo.req;

public class ReqIMChatSendMsgVo {
	
	//发送数 0单发 1群发
	public int dir = 0;
	/** 目标用户 */
	public int[] to = null;
	/**
	 * Fields sit at top level, with no method code or Body wrapper.
	 */
	public int from = 0;
	public String fromNickname = "";
	public int to_gid = 0; // 根据doc获取到的工作组
	public int msgID = 0; //数据库消息id
	public String msg = "";
	public int    utpEx = 0;
}
