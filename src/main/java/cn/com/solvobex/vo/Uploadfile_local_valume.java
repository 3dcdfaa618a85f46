/*
 * Holds one local upload path, set to an empty string by the constructor.
 */
package cn.com.solvobex.vo;

/**
 * 图片或者录音或者文件路径的JAVA文件类
 *
 */
public class Uploadfile_local_valume {
	
	public String m_uploadfile_path;
	
	public Uploadfile_local_valume(){
		this.m_uploadfile_path = "";
	}
}
