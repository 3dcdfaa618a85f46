package cn.com.solvobex.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.CallBackUserOnlineInfo;

/**
 * Shows a meeting invitation in the status bar; a tap brings the app to the front.
 */
public class NotificationHelper {

	/**
	 * @param alert true to ring and vibrate; false (the user is busy in a meeting) to show it quietly
	 */
	public static void showNotification(String title, int iconRes, String text, String ticker,
			CallBackUserOnlineInfo info, Context context, boolean alert) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null) {
			return;
		}
		String channelId = ToastUtils.getChannelId(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH));
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
				.setSmallIcon(iconRes)
				.setContentTitle(title)
				.setContentText(text)
				.setTicker(ticker)
				.setAutoCancel(true)
				.setOnlyAlertOnce(!alert);
		if (alert) {
			builder.setDefaults(NotificationCompat.DEFAULT_ALL);
		} else {
			builder.setSilent(true);
		}
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		nm.notify(info != null ? info.m_roomID : 0, builder.build());
	}
}
