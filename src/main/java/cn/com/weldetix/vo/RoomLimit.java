/*
 * Holds five integer capacity limits for a room as a plain bean; each starts at 0 and changes only
 * through its setter, with no range checks, so negative or oversized values are stored unchanged.
 */
package cn.com.weldetix.vo;

public class RoomLimit {
	private int maxUser = 0;
	private int maxBandwidth = 0;
	private int maxVideo = 0;
	private int maxMcu = 0;
	private int freeUser = 0;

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
