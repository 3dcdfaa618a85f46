/*
 * Generic interface result; res and req start at -1, msg and url empty, gid zero.
 */
package cn.com.solvobex.vo;

/**
 * MCU接口返回通用方法
 *
 */
public class ACIMPublicResultVo {
	
	public int res;
	
	public int req;
	
	public String msg;
	public int gid;
	public String url;
	
	public ACIMPublicResultVo(){
		this.res = -1;
		this.req = -1;
		this.msg = "";
		this.gid = 0;
		this.url = "";
	}
}
