/*
 * Wraps Tencent push registration. registerPush turns debug logging off and configures the Xiaomi,
 * Meizu and OPPO vendor channels before registering, and unregisterPush reverses the registration.
 * Both pass the application context to the manager and pass the callback only when one is given.
 */
package cn.com.solvobex.tencent;

import android.content.Context;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class TencentPushHelper {
    public static void registerPush(boolean enableDebug, Context context, XGIOperateCallback callback) {
		//关闭日志
		XGPushConfig.enableDebug(context,false);

        // Vendor channels are enabled and given their app ids and keys before registerPush runs,
        // so the registration call sees them.
        XGPushConfig.enableOtherPush(context.getApplicationContext(),true);

        XGPushConfig.setMiPushAppId(context.getApplicationContext(),"YOUR_MIPUSH_APP_ID");
        XGPushConfig.setMiPushAppKey(context.getApplicationContext(),"YOUR_MIPUSH_APP_KEY");
        XGPushConfig.setMzPushAppId(context, "YOUR_MZPUSH_APP_ID");
        XGPushConfig.setMzPushAppKey(context, "YOUR_MZPUSH_APP_KEY");
        XGPushConfig.setOppoPushAppId(context.getApplicationContext(),"YOUR_OPPOPUSH_APP_ID");
        XGPushConfig.setOppoPushAppKey(context.getApplicationContext(),"YOUR_OPPOPUSH_APP_KEY");

        if (callback == null)
            XGPushManager.registerPush(context.getApplicationContext());
        else
            XGPushManager.registerPush(context.getApplicationContext(), callback);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        // With a null callback the overload without one is used, so no result is reported back.
        if (callback == null)
            XGPushManager.unregisterPush(context.getApplicationContext());
        else
            XGPushManager.unregisterPush(context.getApplicationContext(), callback);
    }
}
