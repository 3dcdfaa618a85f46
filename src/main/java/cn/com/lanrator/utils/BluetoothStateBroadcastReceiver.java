/*
 * Tracks two flags from Bluetooth broadcasts. The receiver never asks the system for the current
 * state, so both flags start false and change only as broadcasts arrive.
 */
package cn.com.lanrator.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the Bluetooth adapter and headset connection for the meeting screen's audio routing:
 * isBluetoothOn while the adapter is on, isConnected while a device is connected.
 */
public class BluetoothStateBroadcastReceiver extends BroadcastReceiver {
	public boolean isBluetoothOn = false;
	public boolean isConnected = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action == null) {
			return;
		}
		switch (action) {
			case BluetoothAdapter.ACTION_STATE_CHANGED:
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				isBluetoothOn = state == BluetoothAdapter.STATE_ON;
				// Any state other than STATE_ON, including turning on or turning off, also clears
				// the connection flag.
				if (!isBluetoothOn) {
					isConnected = false;
				}
				break;
			// The A2DP connection-change action, given as a string. Only STATE_CONNECTED sets
			// isConnected; the connecting and disconnecting states clear it.
			case "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED":
				isConnected = intent.getIntExtra(BluetoothProfile.EXTRA_STATE,
						BluetoothProfile.STATE_DISCONNECTED) == BluetoothProfile.STATE_CONNECTED;
				break;
			// ACL events come for any remote device, so they set isConnected as well as the
			// headset profile does.
			case BluetoothDevice.ACTION_ACL_CONNECTED:
				isConnected = true;
				break;
			case BluetoothDevice.ACTION_ACL_DISCONNECTED:
				isConnected = false;
				break;
			default:
				break;
		}
	}
}
