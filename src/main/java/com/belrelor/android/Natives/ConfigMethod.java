package com.belrelor.android.Natives;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Host id from the device's MAC address, and the splitter for the server lists kept in settings.
 */
public class ConfigMethod {

	/**
	 * The MAC address ("aa:bb:cc:dd:ee:ff") of the interface that holds the first non-loopback
	 * IPv4 address, or "" when there is none.
	 */
	public static String getLocalMacAddressFromIp(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						byte[] mac = ni.getHardwareAddress();
						if (mac == null || mac.length == 0) {
							continue;
						}
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < mac.length; i++) {
							if (i > 0) {
								sb.append(':');
							}
							sb.append(String.format("%02x", mac[i] & 0xFF));
						}
						return sb.toString();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * The last four bytes of the MAC address as a non-negative int (the host id); with an empty
	 * address the device's own one is looked up; 0 when there is none.
	 */
	public static int LocalMacAddressToInt(Context context, String mac) {
		if (mac == null || mac.length() == 0) {
			mac = getLocalMacAddressFromIp(context);
		}
		String hex = mac.replace(":", "").replace("-", "");
		if (hex.length() == 0) {
			return 0;
		}
		if (hex.length() > 8) {
			hex = hex.substring(hex.length() - 8);
		}
		try {
			return (int) (Long.parseLong(hex, 16) & 0x7FFFFFFF);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** data cut at each separator; empty parts are dropped; null for null data */
	public static String[] getNode(String data, String separator) {
		if (data == null) {
			return null;
		}
		List<String> parts = new ArrayList<String>();
		int start = 0;
		int end;
		while ((end = data.indexOf(separator, start)) >= 0) {
			if (end > start) {
				parts.add(data.substring(start, end));
			}
			start = end + separator.length();
		}
		if (start < data.length()) {
			parts.add(data.substring(start));
		}
		return parts.toArray(new String[0]);
	}
}
