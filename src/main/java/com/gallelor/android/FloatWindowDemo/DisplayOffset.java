/*
 * Static screen offsets used by the float window code; with no setter here, both always read 0.
 */
package com.gallelor.android.FloatWindowDemo;

public class DisplayOffset {

	private static int offsetX;
	private static int offsetY;
	public  static int getOffsetX(){return offsetX;}
	public  static int getOffsetY() {return offsetY;}
}
