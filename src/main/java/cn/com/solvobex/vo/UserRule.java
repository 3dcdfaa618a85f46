/*
 * Holds the user rule flags canMt, canSip, canSms, canFlash and canMixScreen plus mtLimitMode, as
 * plain int getters and setters. Every field starts at zero, so a rule never set from parsed data
 * reads as zero; no setter limits the value to zero or one.
 */
package cn.com.solvobex.vo;

/**
 * 用户规则表
 * 
 * 
 */
public class UserRule {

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
