/*
 * Keeps one process-wide list of activities so they can all be closed together. addActivity first
 * drops entries that are null, finishing or destroyed, then appends the new one. finishAll calls
 * finish on every listed activity that is not already finishing, and prints any exception instead
 * of throwing it.
 */
package com.gallelor.android.ActiveMeeting7;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AppManager extends Application{
	private List<Activity> activities=new LinkedList<Activity>();
	private static AppManager instance;
	private AppManager(){
		
		
	}
	public synchronized static AppManager getInstance(){
		if(null==instance){
			instance=new AppManager();
		}
		return instance;
	}
	public void addActivity(Activity activity){
		if(null!=activities){
			pruneGoneActivities();
			activities.add(activity);
		}
	}
	
	private void pruneGoneActivities(){
		Iterator<Activity> it=activities.iterator();
		while(it.hasNext()){
			Activity a=it.next();
			// isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older devices only null
			// and finishing entries are pruned.
			if(null==a||a.isFinishing()
					||(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1&&a.isDestroyed())){
				it.remove();
			}
		}
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
		
	}
	
	public void finishAll(){
		try {
			for(Activity activity:activities){
				if(null!=activity&&!activity.isFinishing()){
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
