/*
 * Holds a status code and a message, starting as zero and an empty string.
 */
package com.jaldevel.android.vo;

public class TransferStatus {
	public int status = 0;
	public String message = "";
}
