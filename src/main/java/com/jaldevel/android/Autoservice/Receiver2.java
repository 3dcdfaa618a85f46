/*
 * Accepts broadcasts; onReceive is empty, so nothing happens when one arrives.
 */
package com.jaldevel.android.Autoservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver2 extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
