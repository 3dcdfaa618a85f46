/*
 * Serializable record of a user id, an organization id with its name, and pid.
 */
package cn.com.solvobex.vo;

import java.io.Serializable;

/**
 * 通讯录的背景记录
 *
 */
public class ContactBackRecord implements Serializable {
	public int oId;           //用户id
	public int dId;           //组织id
	public String deptName;   //组织名称
	public int pid;
}
