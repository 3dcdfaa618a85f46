/*
 * A serializable holder for one call's peer data, where -1 and empty strings mean the field is not
 * set.
 */
package cn.com.lanrator.vo;

import java.io.Serializable;

public class CallMcuInfo implements Serializable{
	public int calldwUID = -1;
	public int callcode = -1;
	public int callisCaller = -1;// 发起方 1表示发起方 0表示接收方
	public String remoteIPStr = "";
	public String remoteName = "";
}
