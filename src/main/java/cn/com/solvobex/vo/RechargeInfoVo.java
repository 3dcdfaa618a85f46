/*
 * Recharge record: int type, time string, float amount and balance.
 */
package cn.com.solvobex.vo;

/**
 * 充值记录
 * 
 * 
 */
public class RechargeInfoVo {
	public int rechareType;
	public String rechareTime;
	public float rechareMoney;
	public float rechareBalance;
}
