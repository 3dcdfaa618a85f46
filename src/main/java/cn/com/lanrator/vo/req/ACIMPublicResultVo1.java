/*
 * Result holder; res and req default to -1, strings to empty.
 */
package cn.com.lanrator.vo.req;

public class ACIMPublicResultVo1 {
	public int res = -1;
	public int req = -1;
	public String msg = "";
	public int gid = 0;
	public String url = "";
}
