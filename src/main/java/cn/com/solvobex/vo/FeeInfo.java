/*
 * Billing result: return code, user id, float fee, balances and price, plus a price unit.
 */
package cn.com.solvobex.vo;

/**
 * 计费信息返回JAVA类
 * 
 * 
 */
public class FeeInfo {
	public int returnCode;
	public int userId;
	public float currentFee;
	public float afterFeeBalance;
	public float userBalance;
	public float price;
	public String priceUnit;
}
