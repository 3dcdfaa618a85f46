/*
 * Background service that, once a second, shows, refreshes or hides the small float window
 * depending on which app is in front. onStartCommand records the running service in instance. If
 * capture permission was handed in through setProjectionData and no share is timed yet, it stamps
 * shareStartTime; it then starts the timer. Each WindowCheckTask tick runs on the timer thread and
 * reads the top task. It posts any window change to handler, so the window itself is touched only
 * on the thread that created the service. onDestroy and requestStop undo this state.
 */
package com.gallelor.android.FloatWindowDemo;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service{

	/** The running service, null while it is stopped. */
	public static FloatWindowService instance = null;
	/** When the current screen share started (ms), 0 when none is running. */
	public static long shareStartTime = 0;
	/** The screen capture permission result handed over by the meeting screen. */
	private static Intent projectionData = null;

	/**
	 * This must be called before the service is started for that start to record shareStartTime.
	 */
	public static void setProjectionData(Intent data) {
		projectionData = data;
	}

	/** Ends the share: the service stops and drops the capture permission. */
	public void requestStop() {
		// Both values are cleared before stopping, so a later start does not reuse the old
		// permission or start time.
		shareStartTime = 0;
		projectionData = null;
		stopSelf();
	}
	
	/**
     * 用于在线程中创建或移除悬浮窗。
     */
    private Handler handler = new Handler();
    
    /**
     * 定时器，定时进行检测当前应该创建还是移除悬浮窗。
     */
    private Timer timer;

	
    /**
     * The timer is cancelled first so no new tick can post work. Queued posts are then dropped so
     * a pending show cannot re-add the window after the hide below.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        timer = null;
        handler.removeCallbacksAndMessages(null);
        if (FloatWindowManager.isShowing()) {
            FloatWindowManager.hide(getApplicationContext());
        }
        instance = null;
    }
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        // Repeated starts keep the first time stamp; a new one is taken only while shareStartTime
        // is 0.
        if (projectionData != null && shareStartTime == 0) {
            shareStartTime = System.currentTimeMillis();
        }
        // 开启定时器，每隔1秒刷新一次
        if (timer == null) {
            // The null check keeps repeated start commands from stacking extra timers.
            timer = new Timer();
            // The first check runs at once, then every 1000 ms.
            timer.scheduleAtFixedRate(new WindowCheckTask(), 0, 1000);
        }
        return super.onStartCommand(intent, flags, startId);
    }
	
	class WindowCheckTask extends TimerTask {

        @Override
        public void run() {

        	// Each on-top check queries the system again every time it is used, so the branches
        	// can see different answers within one tick. Let A mean the launcher or this app is on
        	// top. If A is false and the window is showing, it is hidden. If A is true and the
        	// window is showing, its text is refreshed. If A is true and it is not showing, it is
        	// shown. If A is false and it is not showing, nothing happens.
        	if((!isLauncherOnTop() && !isOwnAppOnTop()) || FloatWindowManager.isShowing())
        	{
        		if((!isLauncherOnTop() && !isOwnAppOnTop()) && FloatWindowManager.isShowing())
        		{
        			handler.post(new Runnable() {
                    
        				@Override
        				public void run() {
        					FloatWindowManager.hide(getApplicationContext());
        				}
        			});	
        		}
        		else if(((isLauncherOnTop() || isOwnAppOnTop())) && FloatWindowManager.isShowing())
        		{
        			handler.post(new Runnable() {
                    
        				@Override
        				public void run() {
        					FloatWindowManager.updatePercentText(getApplicationContext());
        				}
        			});	
        		}
        	}
        	else
        	{
        		// 桌面或本应用处于前台且悬浮窗未显示时，创建悬浮窗
        		handler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                    	FloatWindowManager.show(getApplicationContext());
                    }
                });	
        	}
        }
    }
	
	@Override
    public IBinder onBind(Intent intent) {
        return null;
    }
	
	/** 拿到home启动器的包名
     */
    private List<String> getLauncherPackages() {  
        // Collects the package of every activity that answers a home intent, so every installed
        // launcher counts. The list is rebuilt on each call, which means once per launcher check.
        List<String> home = new ArrayList<String>();  
        PackageManager packageManager = getPackageManager();  
        Intent intent = new Intent(Intent.ACTION_MAIN);  
        intent.addCategory(Intent.CATEGORY_HOME);   
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,  
                PackageManager.MATCH_DEFAULT_ONLY);  
        for(ResolveInfo ri : resolveInfo){    
            home.add(ri.activityInfo.packageName);  
        }  
        return home;  
    } 
	
	/**
	 * 判断当前应用程序处于前台。
	 */
	private boolean isOwnAppOnTop() {
	    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    // Asks for at most one task, the most recent, whose top activity is then compared with
	    // this app's package.
	    List<ActivityManager.RunningTaskInfo> appTasks = activityManager.getRunningTasks(1);
	    // An empty task list means no task of this app is on top.
	    if (appTasks.isEmpty()) {
	        return false;
	    }
	    ComponentName topActivity = appTasks.get(0).topActivity;
	    return topActivity.getPackageName().equals(this.getPackageName());
	}
	
	/**
	 * 判断桌面启动器处于前台。
	 */
    private boolean isLauncherOnTop() {       
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);       
            List<ActivityManager.RunningTaskInfo> appTasks = activityManager.getRunningTasks(1); 
    
            if (appTasks.isEmpty()) {
                return false;
            }
            // The launcher list is built only once a top task is known to exist.
            List<String> launchers = getLauncherPackages();  
            String currentLauncher = appTasks.get(0).topActivity.getPackageName();
         // True when the top task's package matches any launcher package in the list.
         if(launchers.contains(currentLauncher))
         {
        	 return true;
         }
         else 
        	 return false;
    }
    
}
