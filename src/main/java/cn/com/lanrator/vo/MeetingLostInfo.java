/*
 * Holds upload and download loss-rate figures, which start at -1, alongside audio bandwidth and
 * audio loss counters, which start at 0.
 */
package cn.com.lanrator.vo;

/*
 * 会议的丢包信息
 */
public class MeetingLostInfo {
	public int nUpLostRate=-1;  //排队
	public int m_nUpLostRate=-1;  //显示
	public int  nUpRealLostRate=-1;  //丢包率
	public int  nUpRestoreLostRate=-1; //恢复丢包率
	
	public int  nDownLostRate=-1;
	public int  nDownRealLostRate=-1;
	public int  nDownRestoreLostRate=-1;
	
	public int  nAudioUpBW=0;
	public int  nAudioDownBW=0;
	public int  nAudiodownlost=0;  
	
	public MeetingLostInfo()
	{}
	

}
