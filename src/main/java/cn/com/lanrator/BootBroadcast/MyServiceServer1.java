/*
 * Runs a service that watches connectivity: onCreate registers a receiver for CONNECTIVITY_ACTION.
 * Whenever the active network is available, that receiver starts this service again and lazily
 * builds one AppGlobal, kept in the static m_AppGlobal and initialised once. The start and destroy
 * callbacks only log and defer to Service.
 */
package cn.com.lanrator.BootBroadcast;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import com.belrelor.android.Natives.AppGlobal;

public class MyServiceServer1 extends Service {
	/**
	 * This field is static and shared by every caller in the process; InitGlobalData fills it only
	 * while it is still null.
	 */
	public static AppGlobal m_AppGlobal = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}

	private MyBinder mBinder = new MyBinder();

	public class MyBinder extends Binder {
		public void sendToUI() {

		}

		public void setIsSaveInSer() {

		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Log.i("ActiveMeeting", "[MyServiceServer] onCreate");
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
	}

	private NotificationManager manager;
	private boolean iscon = false;
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;

	// Restarts the service and sets up the global data once a network is available
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("ActiveMeeting", "[MyServiceServer] mReceiver");
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				info = connectivityManager.getActiveNetworkInfo();
				// getActiveNetworkInfo returns null when there is no active network, so both
				// checks are needed before the restart.
				if (info != null && info.isAvailable()) {
					// Starting an already running service creates no second instance; it only
					// delivers another onStartCommand.
					Intent i = new Intent(context, MyServiceServer1.class);
					context.startService(i);
					Log.e("Mace", "StartService InitGlobalData");
					InitGlobalData(context);
				}
			}
		}
	};

	public void InitGlobalData(Context context)
	{
		if (m_AppGlobal == null) {
			m_AppGlobal = new AppGlobal(context);
			// initalize runs only on the call that creates the object, so repeated network changes
			// do not initialise it again.
			m_AppGlobal.initalize();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private Vibrator vibrator;

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i("ActiveMeeting", "[MyServiceServer] onStart");
		super.onStart(intent, startId);
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("ActiveMeeting", "[MyServiceServer] onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	public static void sendToAll(String data) {
	}

}
