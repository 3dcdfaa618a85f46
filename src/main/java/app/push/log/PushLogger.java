/*
 * Static wrappers that pass init, log calls at four levels and a logging switch to the object that
 * g.b() returns, unchanged.
 */
package app.push.log;

import android.content.Context;

import com.meizu.cloud.pushsdk.b.g;

public class PushLogger {

    public static void disableLogging() {
        // Passes false, so this method can only switch logging off; no method here passes true.
        g.b().a(false);
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        g.b().a(context);
    }

    /**
     * debug级别Log
     */
    public static void debug(String tag, String msg) {
        g.b().b(tag, msg);
    }

    /**
     * error级别Log
     */
    public static void error(String tag, String msg, Throwable exception) {
        // The throwable is passed along with the tag and message; an info call goes to a
        // two-argument overload of the same name.
        g.b().a(tag, msg, exception);
    }

    /**
     * info级别Log
     */
    public static void info(String tag, String msg) {
        g.b().a(tag, msg);
    }

    /**
     * warning级别Log
     */
    public static void warn(String tag, String msg) {
        g.b().d(tag, msg);
    }
}
