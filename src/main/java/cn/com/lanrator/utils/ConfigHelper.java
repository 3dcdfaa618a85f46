package cn.com.lanrator.utils;

/**
 * The app-wide configuration holder; the meeting screen reads INSTANCE once to create it early.
 */
public class ConfigHelper {
	public static final ConfigHelper INSTANCE = new ConfigHelper();

	private ConfigHelper() {
	}
}
