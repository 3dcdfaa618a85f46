/*
 * Every logging method takes a tag and message and discards both, so calls to it, such as those in
 * MeetingLauncher, produce no output.
 */
package cn.com.lanrator.utils;

// 日志输出已关闭，以下方法均为空实现
public class Logger {

	public static void logVerbose(String tag,String msg){
	}

	public static void logDebug(String tag,String msg){
	}

	public static void logInfo(String tag,String msg){
	}

	public static void logWarn(String tag,String msg){
	}

	public static void logError(String tag,String msg){
	}
}
