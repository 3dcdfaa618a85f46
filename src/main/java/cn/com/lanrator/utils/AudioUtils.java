package cn.com.lanrator.utils;

/**
 * Audio switches of the meeting screen.
 */
public class AudioUtils {
	/** while true, received audio is not played */
	public static boolean disabled = false;
}
