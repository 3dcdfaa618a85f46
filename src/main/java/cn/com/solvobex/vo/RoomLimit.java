/*
 * Holds parsed room limits: maxUser, maxBandwidth, maxVideo and maxMcu, plus freeUser, each behind
 * a plain getter and setter. All five start at zero, so a limit that was never parsed reads as
 * zero.
 */
package cn.com.solvobex.vo;

/**
 * 参数设置解析返回参数JAVA类
 * 
 * 
 */
public class RoomLimit {
	private int maxUser = 0, maxBandwidth = 0, maxVideo = 0, maxMcu = 0,
			freeUser = 0;

	public int getFreeUser() {
		return freeUser;
	}

	public int getMaxBandwidth() {
		return maxBandwidth;
	}

	public int getMaxMcu() {
		return maxMcu;
	}

	public int getMaxUser() {
		return maxUser;
	}

	public int getMaxVideo() {
		return maxVideo;
	}

	public void setFreeUser(int freeUser) {
		this.freeUser = freeUser;
	}

	public void setMaxBandwidth(int maxBandwidth) {
		this.maxBandwidth = maxBandwidth;
	}

	public void setMaxMcu(int maxMcu) {
		this.maxMcu = maxMcu;
	}

	public void setMaxUser(int maxUser) {
		this.maxUser = maxUser;
	}

	public void setMaxVideo(int maxVideo) {
		this.maxVideo = maxVideo;
	}
}
