/*
 * Carries the display settings and text of a scrolling banner; the constructor leaves it hidden
 * (Show 0) with empty text and position 1.
 */
package cn.com.lanrator.vo;

import java.io.Serializable;

//跑马灯数据类
public class PaomadengData implements Serializable{
	//跑马灯是否显示，0为不显示，1为显示
	public int Show;
	//跑马灯文本的颜色
	public int FontColor;
	//跑马灯字体大小
	public int FontSize;
	public int AutoClose;
	//跑马灯显示时间
	public int ShowTime;
	//跑马灯滚动方式
	public int Roll;
	//跑马灯滚动速度
	public int RollRate;
	//跑马灯文本内容
	public String strText;
	public int backcolor;
	public int nPos;
	public PaomadengData(){
		Show = 0;
		FontColor = 0x0;
		FontSize = 0;
		AutoClose = 0;
		ShowTime  = 0;
		Roll = 0;
		RollRate = 0;
		strText = "";
		// As an int this literal is -1.
		backcolor = 0xFFFFFFFF;
		nPos = 1;
	}

}
