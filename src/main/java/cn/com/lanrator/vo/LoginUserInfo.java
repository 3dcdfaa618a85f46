package cn.com.lanrator.vo;

/**
 * LoginUserInfo.java 用户登录信息
 */
public class LoginUserInfo {
    /**
     * No field has a default: Strings start null and ints start 0, so requestCode reads 0 until
     * set.
     */
    public int requestCode;//0代表服务器返回1代表呼叫
    /**
     * 用户id
     */
    public int userId;

    /**
     * 用户名称
     */
    public String username;

    /**
     * 邮箱地址
     */
    public String mailaddr;

    /**
     * 登录名
     */
    public String loginname;

    /**
     * 密码
     */
    public String password;

    /**
     * 密码md5
     */
    public String password_md5;

    /**
     * 部门id
     */
    public int deptId;

    /**
     * 昵称
     */
    public String nickname;

    /**
     *员工编号
     */
    public String usernumber;

    /**
     * 组织全名
     */
    public String orgnumber;

    /**
     * 手机号码
     */
    public String mphone;
}
