package cn.com.lanrator.vo;

public class CallBackYuanChenData {
    /**
     * Both fields start at -1, outside the listed 0, 1 and 2 values, until assigned.
     */
    public int m_res = -1;// 0是关闭辅流 1是开启辅流
    public int m_mode = -1;// 0静态文档模式，1高速模式，2高速小流模式
}
