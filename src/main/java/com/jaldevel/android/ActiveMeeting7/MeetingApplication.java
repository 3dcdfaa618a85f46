package com.jaldevel.android.ActiveMeeting7;

import android.app.Activity;
import android.app.Application;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Activities registered here stay in the list until they finish or are destroyed, so
 * finishAllActivities can reach every live one.
 */
public class MeetingApplication extends Application {

	private List<Activity> activities = new LinkedList<Activity>();

	private static MeetingApplication instance;

	private MeetingApplication() {
	}

	public static synchronized MeetingApplication getInstance() {
		if (null == instance) {
			instance = new MeetingApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Activities already finished or destroyed are dropped, so the list holds no dead screens.
		for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
			Activity a = it.next();
			if (a == null || a.isFinishing() || a.isDestroyed()) {
				it.remove();
			}
		}
		activities.add(activity);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	public void finishAllActivities() {
		try {
			// Null entries and activities already finishing are skipped. Any exception ends the
			// loop and is only printed.
			for (Activity activity : activities) {
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
