/*
 * Decides, when the broadcast arrives, whether to start MeetMngGkService. onReceive stores the
 * incoming context in the context field first, because getHomePackageNames, isOwnAppOnTop and
 * isLauncherOnTop all read it. These helpers compare the single front running task with this app's
 * package and with the packages that answer the home intent. Any exception raised while checking
 * or starting is logged and does not propagate.
 */
package cn.com.solvobex.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import cn.com.lanrator.utils.ToastUtils;

import com.bravino.android.ActiveMeeting7.JoinRoomActivity;

import java.util.ArrayList;
import java.util.List;

public class BootBroadcastReceiver extends BroadcastReceiver {

	Context context = null;
    /**
     * 取得默认Launcher 的Package
     */
    private List<String> getHomePackageNames(){
        List<String> names = new ArrayList<String>();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Every activity that handles MAIN with CATEGORY_HOME is listed, so with several launchers
        // installed, each one counts as home.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo: resolveInfos) {
            String name = resolveInfo.activityInfo.packageName;
            names.add(name);
        }
        return names;
    }


    /**
     * 判断自己是否在顶层
     */
    private boolean isOwnAppOnTop(){
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the front task; an empty list makes get(0) throw, and onReceive catches
        // and logs that exception.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if(runningTaskInfos.get(0).topActivity.getPackageName().equals(context.getPackageName())){
            return true;
        }
        return false;
    }

    /**
     * 判断默认Launcher是否在顶层
     */
    private boolean isLauncherOnTop(){
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        List<String> defaultHomes = getHomePackageNames();
        if(defaultHomes.contains(runningTaskInfos.get(0).topActivity.getPackageName())){
            return true;
        }
        return false;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O the service is started as a foreground service. It starts when
                // the home screen or another app is in front, and not when this app itself is
                // showing.
                if (isLauncherOnTop() || !isOwnAppOnTop())
                    context.startForegroundService(MeetMngGkService.createStartIntent(context));
            } else if (JoinRoomActivity.sInstance == null) {
                context.startService(MeetMngGkService.createStartIntent(context));
            }
        } catch (Exception e) {
            String msg = "MeetingMngGkService Exception: " + ToastUtils.stackTraceToString(e);
            Log.e("BootBroadcastReceiver", msg);
        }
	}

}
