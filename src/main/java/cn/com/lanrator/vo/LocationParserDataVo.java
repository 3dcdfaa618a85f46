package cn.com.lanrator.vo;

public class LocationParserDataVo {
	public int m_res;//0 为错误
	/**
	 * The distance is in metres, default 100; m_res starts at 0, which its comment treats as an
	 * error.
	 */
	public int m_spacebetween=100;//两地点之间安全距离 100 米
}
