/*
 * Static wrappers that pass each call straight to AppMessage.GetMessage with the same arguments.
 * obtain, createMessage and obtainMessageWithArgs are aliases that act exactly like the
 * obtainMessage overloads with the same parameters.
 */
package cn.com.lanrator.utils;

import android.os.Handler;
import android.os.Message;

import com.belrelor.android.Natives.AppMessage;

/**
 * Builds handler messages (what, args, obj) under the names the callers use; each returns null
 * when the handler is null, like AppMessage.GetMessage, which does the work.
 */
public class MessageUtils {

	public static Message obtainMessage(Handler handler, int what) {
		return AppMessage.GetMessage(handler, what);
	}

	public static Message obtainMessage(Handler handler, int what, int arg1) {
		return AppMessage.GetMessage(handler, what, arg1);
	}

	public static Message obtainMessage(Handler handler, int what, int arg1, int arg2) {
		return AppMessage.GetMessage(handler, what, arg1, arg2);
	}

	/**
	 * A String argument selects this overload over the Object one, and a String[] selects the
	 * next. A bare null for the third argument fits String, String[] and Object equally, so it
	 * does not compile without a cast.
	 */
	public static Message obtainMessage(Handler handler, int what, String str) {
		return AppMessage.GetMessage(handler, what, str);
	}

	public static Message obtainMessage(Handler handler, int what, String[] str) {
		return AppMessage.GetMessage(handler, what, str);
	}

	public static Message obtainMessage(Handler handler, int what, Object obj) {
		return AppMessage.GetMessage(handler, what, obj);
	}

	public static Message obtainMessage(Handler handler, int what, Object obj, int arg1, int arg2) {
		return AppMessage.GetMessage(handler, what, obj, arg1, arg2);
	}

	public static Message obtainMessage(Handler handler, Runnable r) {
		return AppMessage.GetMessage(handler, r);
	}

	/**
	 * Same as obtainMessage(handler, what).
	 */
	public static Message obtain(Handler handler, int what) {
		return AppMessage.GetMessage(handler, what);
	}

	/**
	 * Same as obtainMessage(handler, what, arg1, arg2).
	 */
	public static Message obtain(Handler handler, int what, int arg1, int arg2) {
		return AppMessage.GetMessage(handler, what, arg1, arg2);
	}

	/**
	 * Same as obtainMessage(handler, what).
	 */
	public static Message createMessage(Handler handler, int what) {
		return AppMessage.GetMessage(handler, what);
	}

	/**
	 * Same as obtainMessage(handler, what, obj, arg1, arg2).
	 */
	public static Message obtainMessageWithArgs(Handler handler, int what, Object obj, int arg1, int arg2) {
		return AppMessage.GetMessage(handler, what, obj, arg1, arg2);
	}
}
