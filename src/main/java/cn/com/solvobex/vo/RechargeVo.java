/*
 * Recharge reply holding an int status and a float balance.
 */
package cn.com.solvobex.vo;

/**
 * 充值信息
 * 
 * 
 */
public class RechargeVo {
	public int status;
	public float balance;
}
