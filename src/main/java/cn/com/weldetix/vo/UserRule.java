/*
 * Holds six integer permission settings for a user as a plain bean with no logic or validation.
 */
package cn.com.weldetix.vo;

public class UserRule {
	/**
	 * Every field here, including the can-prefixed ones, is an int rather than a boolean, defaults
	 * to 0, and its setter accepts any value.
	 */
	private int canMt = 0;
	private int canSip = 0;
	private int canSms = 0;
	private int canFlash = 0;
	private int mtLimitMode = 0;
	private int canMixScreen = 0;

	public int getCanFlash() {
		return canFlash;
	}

	public int getCanMixScreen() {
		return canMixScreen;
	}

	public int getCanMt() {
		return canMt;
	}

	public int getCanSip() {
		return canSip;
	}

	public int getCanSms() {
		return canSms;
	}

	public int getMtLimitMode() {
		return mtLimitMode;
	}

	public void setCanFlash(int canFlash) {
		this.canFlash = canFlash;
	}

	public void setCanMixScreen(int canMixScreen) {
		this.canMixScreen = canMixScreen;
	}

	public void setCanMt(int canMt) {
		this.canMt = canMt;
	}

	public void setCanSip(int canSip) {
		this.canSip = canSip;
	}

	public void setCanSms(int canSms) {
		this.canSms = canSms;
	}

	public void setMtLimitMode(int mtLimitMode) {
		this.mtLimitMode = mtLimitMode;
	}

}
