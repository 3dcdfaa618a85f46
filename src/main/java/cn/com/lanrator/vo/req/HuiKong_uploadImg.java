/*
 * Plain holder of four int image-upload settings, each defaulting to 0.
 */
package cn.com.lanrator.vo.req;

public class HuiKong_uploadImg {
    public int pic_count;
    public int type;
    public int interval_time;
    public int count_down_time;
}
