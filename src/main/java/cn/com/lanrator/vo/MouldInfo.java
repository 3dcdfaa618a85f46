/*
 * Describes a layout template: output size and frame rate, auto-layout settings, user id lists,
 * and lists of stream and video-rectangle entries. The lists stay null until assigned. The static
 * nested entry classes can be built without a MouldInfo.
 */
package cn.com.lanrator.vo;

import java.util.List;

public class MouldInfo {
	public int mouldid;
	public String mouldname;
	public int mouldType;
	public int width;
	public int height;
	public int fps;
	public int auto;//auto=1为自动画面比例模板
	public int autoLoopTime;
	public int autoVCount;
	public int vocloop;
	public List<Integer> arr_UID;
	public List<Integer> arr_exclude_loop_uid;//模板自动画面轮循排除不播的用户	
	public int tempId;
	public List<Arr_stream> arr_stream;
	public List<Arr_videoRect> arr_videoRect;

	public MouldInfo() {
	}

	public static class Arr_stream {
		public int streamID;
		public int codecID;
		public int width;
		public int height;
		public int encMod;
		public int bandwidth;
		public int quality;

		public Arr_stream() {
		}
	}

	/**
	 * Stores the rectangle as its four edges (left, top, right, bottom) rather than a position
	 * plus a size.
	 */
	public static class Arr_videoRect {
		public int rectID;
		public int channel;
		public int userID;
		public int left;
		public int top;
		public int right;
		public int bottom;

		public Arr_videoRect() {
		}
	}

}
