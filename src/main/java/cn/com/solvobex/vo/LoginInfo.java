package cn.com.solvobex.vo;

import java.io.Serializable;

/**
 * 登录信息返回参数
 * 
 * 
 */
public class LoginInfo implements Serializable {

	public int deptId;//所在组织ID(0:个人版  非0：空间)
	public String loginname;//登录名称  用户无则空间有（空间登录名）
	public String mailaddr;//邮箱 用户有可无
	public String mphone;//手机号码
	public String nickname;//用户名称
	public String orgnumber;//所在组织编号 （orgloginname）
	public String username;//用户账号
	public String usernumber;//用户分组编号
	/**
	 * password is a plain field and is included in the serialized form.
	 */
	public String password;
	public int userId;
	public int requestCode; //请求码

}
