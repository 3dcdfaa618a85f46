/*
 * Holds a name and a count, starting as an empty string and zero.
 */
package com.jaldevel.android.vo;

public class ConnectionState {
	public String name = "";
	public int count = 0;
}
