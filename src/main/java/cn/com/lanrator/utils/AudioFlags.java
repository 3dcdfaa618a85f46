package cn.com.lanrator.utils;

/**
 * Audio state shared between the meeting screen and the capture thread.
 */
public class AudioFlags {
	/** while true, the capture loop reads nothing */
	public static boolean capturePaused = false;
}
