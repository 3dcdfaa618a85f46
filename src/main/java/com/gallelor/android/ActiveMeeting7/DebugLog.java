/*
 * Logging hooks whose info and debug methods accept a message and do nothing with it.
 */
package com.gallelor.android.ActiveMeeting7;

public class DebugLog {
    public static void info(String info) {
    }

    public static void debug(String info) {
    }
}
