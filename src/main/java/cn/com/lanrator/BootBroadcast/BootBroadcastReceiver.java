/*
 * Reacts to any delivered broadcast, whatever its action, by starting MyServiceServer1 and then
 * launching a fixed package's launcher activity.
 */
package cn.com.lanrator.BootBroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {
	public final static String m_FinalBroadcast = "com.gallelor.android.ActiveMeeting7.sendbroadcast";

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, MyServiceServer1.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(i);

		// The package manager resolves that package's launch intent again on each broadcast.
		Intent new_intent = context.getPackageManager()
				.getLaunchIntentForPackage(
						"com.jaldevel.android.ActiveMeeting7");
		context.startActivity(new_intent);
	}

}
