/*
 * Group record of id, name and grade; grade starts at zero.
 */
package cn.com.solvobex.vo;

/**
 * 组（云+专用）对象
 */
public class ContactGroupVo {
	public int gid;
	public String gname;
	public int ggrade;
	
	public ContactGroupVo(){
		this.ggrade = 0;
	}
}
