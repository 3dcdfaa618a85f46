/*
 * Carries a frame's index, size, data length and frame rate, all starting at zero.
 */
package cn.com.lanrator.vo;

public class VideoData {
	public int nIndex = 0;

	public int nWidth = 0;

	public int nHeight = 0;

	public int nGetDataLength = 0;
	
	public int m_frame_rate = 0;

}
