package cn.com.lanrator.vo;

/**
 * No defaults: m_ctrl_name starts null, and both ints start at 0.
 */
public class CtrlUserStatus {  //控制实体
	public int m_index;  //索引
	public String m_ctrl_name; //名称
	public int    m_ctrl_imgid; //图片
}
