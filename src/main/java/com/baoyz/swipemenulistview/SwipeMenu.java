/*
 * Holds one swipe menu's entries in insertion order, together with the Context used later to build
 * their views.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	private Context context;
	private List<SwipeMenuItem> items;

	public SwipeMenu(Context context) {
		this.context = context;
		items = new ArrayList<SwipeMenuItem>();
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this menu directly.
	 */
	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
	
	public void removeMenuItem(int index) {
		
	}
	
	public SwipeMenuItem getMenuItem(int index) {
		return items.get(index);
	}

}
