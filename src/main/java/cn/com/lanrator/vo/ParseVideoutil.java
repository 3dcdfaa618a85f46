/*
 * Carries one frame of video data with its source id, channel, resolution id, timestamp gap and
 * size. SetParse fills every field in one call, and the getters and setters read or replace single
 * fields.
 */
package cn.com.lanrator.vo;

public class ParseVideoutil {
	public   int    videoindex;
	 
	public   long        dwSrcID;        ///<设备源ID
	public   int         nChannel;       ///<视频通道
	public   int         nIndex;         ///<分辨率ID 
	public   int         nTimeInterval;  ///<时间戳差值
	public   int         nWidth;         ///<视频宽
	public   int         nHeight;        ///<视频高
	/**
	 * SetParse and setLpData store the caller's array reference itself, so later writes to that
	 * buffer show through here.
	 */
	public   byte[]      lpData;         ///<视频数据
	public   int         nOffset;        ///<偏移量
	public   int         nLen;  
	/**
	 * Arguments are positional and mostly int, so swapping two of them compiles without complaint.
	 * Offset and length are stored without any check against the buffer's size.
	 */
	public   void SetParse(int index,long nResoureid,int nchannel,int nindex,int ntimeinterval,int nwidth,int nheight,byte[] lpdata,int noffset, int nlen){
		videoindex = index;  
		dwSrcID = nResoureid;        
		nChannel = nchannel;       
		nIndex = nindex;         
		nTimeInterval = ntimeinterval;  
		nWidth = nwidth;         
		nHeight = nheight;        
		lpData = lpdata;         
		nOffset = noffset;        
		nLen = nlen;  
	}
	
	
	public int getVideoindex() {
		return videoindex;
	}


	public void setVideoindex(int videoindex) {
		this.videoindex = videoindex;
	}


	public long getDwSrcID() {
		return dwSrcID;
	}


	public void setDwSrcID(long dwSrcID) {
		this.dwSrcID = dwSrcID;
	}


	public int getnChannel() {
		return nChannel;
	}


	public void setnChannel(int nChannel) {
		this.nChannel = nChannel;
	}


	public int getnIndex() {
		return nIndex;
	}


	public void setnIndex(int nIndex) {
		this.nIndex = nIndex;
	}


	public int getnTimeInterval() {
		return nTimeInterval;
	}


	public void setnTimeInterval(int nTimeInterval) {
		this.nTimeInterval = nTimeInterval;
	}


	public int getnWidth() {
		return nWidth;
	}


	public void setnWidth(int nWidth) {
		this.nWidth = nWidth;
	}


	public int getnHeight() {
		return nHeight;
	}


	public void setnHeight(int nHeight) {
		this.nHeight = nHeight;
	}


	public byte[] getLpData() {
		return lpData;
	}


	public void setLpData(byte[] lpData) {
		this.lpData = lpData;
	}


	public int getnOffset() {
		return nOffset;
	}


	public void setnOffset(int nOffset) {
		this.nOffset = nOffset;
	}


	public int getnLen() {
		return nLen;
	}


	public void setnLen(int nLen) {
		this.nLen = nLen;
	}


	 

}
