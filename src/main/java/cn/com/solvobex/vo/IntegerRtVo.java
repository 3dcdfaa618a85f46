package cn.com.solvobex.vo;

/**
 * 返回certId; 企业认证的返回结果， 申请认证的返回结果，修改认证的返回结果可以复用
 *
 */
public class IntegerRtVo {
	
	/**
	 * Shared by several results, so rtId's meaning depends on the call.
	 */
	public int rtId;
	
	public int status;
}
