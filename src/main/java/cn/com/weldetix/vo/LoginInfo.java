package cn.com.weldetix.vo;

/**
 * Plain login data with public mutable fields and no validation.
 */
public class LoginInfo {
	public int userId;
	public int deptId;
	public String loginname; // 登录名
	public String username; // 用户户名
	public String password; // 密码
	public String nickname; // 昵称

	public String orgnumber; // 机构号
	public String usernumber; // 工号
	public String mphone; // 手机号
	public String mailaddr; // 邮箱

	public int requestCode;

}
