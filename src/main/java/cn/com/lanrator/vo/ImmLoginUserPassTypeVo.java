package cn.com.lanrator.vo;

public class ImmLoginUserPassTypeVo {
	
	/**
	 * The default of 0 is the unencrypted case in its comment.
	 */
	public int is_encry=0;// 0 不加密 1加密
	
}
