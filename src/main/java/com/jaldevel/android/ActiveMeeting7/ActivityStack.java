/*
 * Keeps one shared list of open activities so they can all be closed at once: each activity is
 * registered through addActivity, which first prunes dead entries, and finishAll later finishes
 * every one still running and empties the list.
 */
package com.jaldevel.android.ActiveMeeting7;

import android.app.Activity;
import android.app.Application;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActivityStack extends Application { 
	private static ActivityStack instance; 
	private List<Activity> activities = new LinkedList<Activity>(); 

	private ActivityStack() { 

	} 

	//单例模式中获取唯一的ActivityStack实例
	public synchronized static ActivityStack getInstance() { 
		if(null == instance) { 
			instance = new ActivityStack(); 
		} 

		return instance; 
	} 

	//添加Activity到容器中
	public void addActivity(Activity activity) { 
		// Null or finishing entries are removed through the iterator before adding, so closed
		// activities do not pile up.
		for (Iterator<Activity> it = activities.iterator(); it.hasNext();) {
			Activity a = it.next();
			if (a == null || a.isFinishing()) {
				it.remove();
			}
		}
		activities.add(activity); 
	} 
	
	/** 
	 * 应用程序内存不足时清除内存. 
	 */  
	@Override
	public void onLowMemory() {
		super.onLowMemory(); 
		System.gc();
	}  

	//遍历所有Activity并finish
	public void finishAll() { 
		try {
			for(Activity activity:activities) {
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			} 
			// The list is emptied only after the loop, because removing during the for-each would
			// throw ConcurrentModificationException.
			activities.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
}
