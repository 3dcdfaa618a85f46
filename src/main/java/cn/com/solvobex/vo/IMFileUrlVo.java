/*
 * Download URL reply; the URL array stays null until set.
 */
package cn.com.solvobex.vo;

/**
 * 获取文件的url【下载】的返回对象
 * 
 */

public class IMFileUrlVo {
	
	public int res;

	public String req = "";
	
	public String[] filetransURL = null;
	
	public String msg = "";
}
