/*
 * Finds the name of the current Android process and tells whether it is a secondary process of the
 * app.
 */
package cn.valvivia.glass.sdk.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class SystemUtils {

    /**
     * Looks up this process's pid among the running app processes and returns its name, or null
     * when the ActivityManager is missing, the list is null or empty, or no entry has the same
     * pid.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> activityManagerList = mActivityManager.getRunningAppProcesses();
        if (activityManagerList == null || activityManagerList.isEmpty()) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManagerList) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static boolean isRemoteProcess(Context context) {
        String procName = getCurProcessName(context);
        if (TextUtils.isEmpty(procName)) {
            return false;
        }

        // Android names processes declared with a leading colon as package:name, so a colon marks
        // a process other than the app's main one.
        boolean isRemoteProc = procName.contains(":");
        if (isRemoteProc) {
            return true;
        }
        return false;
    }
}
