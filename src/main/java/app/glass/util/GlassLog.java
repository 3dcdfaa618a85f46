/*
 * Writes error messages to the Android log under one fixed tag and drops debug messages.
 */
package app.glass.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class GlassLog {

    public static void error(String msg){
        Log.e("ALGlassSDK", msg);
    }

    public static void debug(String msg){
        // 调试日志不输出
    }
}
