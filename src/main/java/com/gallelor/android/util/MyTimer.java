package com.gallelor.android.util;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

/** The meeting's online time in the bottom bar: counts up from the moment it is shown. */
public class MyTimer extends Chronometer {

	public MyTimer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setBase(SystemClock.elapsedRealtime());
		start();
	}
}
