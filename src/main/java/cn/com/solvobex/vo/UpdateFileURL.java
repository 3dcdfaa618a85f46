/*
 * File address update holding a URL and a disabled flag.
 */
package cn.com.solvobex.vo;

/**
 * 更新文件地址
 *
 */
public class UpdateFileURL {
	
	public String url;
	
	public boolean m_isdisable;
}
