/*
 * Value holder for one menu entry: its id, title text, size and color, icon, width and background,
 * which SwipeMenuView reads when it builds that entry's view.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
	private int id;
	private String title;
	private Drawable icon;
	/**
	 * Passed to TextView.setTextSize, which reads the number as scaled pixels.
	 */
	private int titleSize;
	/**
	 * Packed color int handed straight to TextView.setTextColor.
	 */
	private int titleColor;
	/**
	 * Width in pixels for the entry's LayoutParams; it stays 0 if never set.
	 */
	private int width;
	private Drawable background;

	public SwipeMenuItem(Context context) {
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public void setTitleColor(int titleColor){
		this.titleColor = titleColor;
	}
	public int getId() {
		return id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public int getTitleColor() {
		return titleColor;
	}
	
	public int getTitleSize() {
		return titleSize;
	}

	public int getWidth() {
		return width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getIcon() {
		return icon;
	}


	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}
	
	public void setWidth(int width){
		this.width = width;
	}

	public Drawable getBackground() {
		return background;
	}


	public void setBackground(Drawable res) {
		this.background = res;
	}

}
