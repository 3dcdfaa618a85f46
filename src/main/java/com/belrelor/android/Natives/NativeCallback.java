/*
 * Static dispatch point that forwards callbacks to a single registered listener. Each forwarding
 * method passes its arguments on in the same order, but only when a listener is set and
 * m_static_isExit is true; otherwise the event is dropped and not queued. Because all state is
 * static, one listener serves the whole process, and setOnCallbackListener replaces any earlier
 * one.
 */
package com.belrelor.android.Natives;

public class NativeCallback {
    private static String TAG = "NativeCallback";
    public static String m_StrIP = "";

    /**
     * Defaults to true; setting it to false mutes every forwarding method below at once without
     * removing the listener.
     */
    public static boolean m_static_isExit = true;
    /**
     * Holds at most one listener; setting it to null turns all forwarding off.
     */
    private static OnNativeCallbackListener onCallbackListener;

    /**
     * Arguments go on by position, so the height and width here arrive in the listener's id and
     * size parameters.
     */
    public static void callbackVideoData(int index, int height, int width) {

        if (onCallbackListener != null && m_static_isExit) {
            onCallbackListener.callbackVideoData(index, height, width);
        }
    }

    public static void callbackUserLoginStatus(int sessionID) {
        if (onCallbackListener != null && m_static_isExit) {
            onCallbackListener.callbackUserLoginStatus(sessionID);
        }
    }

    public static void callbackMeetingInfoStatus(int sessionID) {
        if (onCallbackListener != null && m_static_isExit) {
            onCallbackListener.callbackMeetingInfoStatus(sessionID);
        }
    }

    public static void callbackScrData(int index, int size) {
        if (onCallbackListener != null && m_static_isExit) {
            onCallbackListener.callbackScrData(index, size);
        }
    }

    public static void callbackEWBData(byte[] ascc, int msgid, int datalen) {
        if (onCallbackListener != null && m_static_isExit) {
            onCallbackListener.callbackEWBData(ascc, msgid, datalen);
        }
    }

    /**
     * The listener's parameter named msgid receives sageid here.
     */
    public static void callbackStatus(byte[] ascc, int sageid, int datalen) {

        if (onCallbackListener != null && m_static_isExit) {
            onCallbackListener.callbackStatus(ascc, sageid, datalen);
        }
    }

    public static void callbackVocData(byte[] ascc, int len) {
        if (onCallbackListener != null && m_static_isExit) {
            onCallbackListener.callbackVocData(ascc, len);
        }
    }

    public static void callbackiactiveStatusCallback(byte[] status, int success) {
        if (onCallbackListener != null && m_static_isExit) {
            onCallbackListener.callbackiactiveStatusCallback(status, success);
        }
    }

    public static void callbackiactiveStatusCallIPCallback(int count) {
        if (onCallbackListener != null && m_static_isExit) {
            onCallbackListener.callbackiactiveStatusCallIPCallback(count);
        }
    }

    public static void callbackiactiveStatusIPCallback() {
        if (onCallbackListener != null && m_static_isExit) {
            if (m_StrIP == null)
                return;
            String resultStr = "IP=" + m_StrIP;
        }
    }

    public static void OnJniByteCallBack(int true_false, byte[] ascc, int msgid) {
        if (onCallbackListener != null && m_static_isExit) {
            onCallbackListener.callbackgkOnJniByteCallBack(true_false, ascc, msgid);
        }
    }

    public static void OnJniStringStatusCallBack(int true_false, String info) {
        if (onCallbackListener != null && m_static_isExit) {
            onCallbackListener.callbackgkOnJniStringStatusCallBack(true_false, info);
        }
    }

    public static void Callbackopengl(int opgl) {
        if (onCallbackListener != null && m_static_isExit) {
            onCallbackListener.Callbackopengl(opgl);
        }
    }

    public static OnNativeCallbackListener getOnCallbackListener() {
        return onCallbackListener;
    }

    /**
     * Takes effect for the next callback on any thread that reads the static field, and no earlier
     * listener is notified of the change.
     */
    public static void setOnCallbackListener(OnNativeCallbackListener onVideoListener) {
        NativeCallback.onCallbackListener = onVideoListener;
    }

    /**
     * Each method matches one static forwarder above by name, except that the two OnJni forwarders
     * map to the callbackgk methods and callbackiactiveStatusIPCallback has no counterpart.
     */
    public interface OnNativeCallbackListener {

        void callbackVideoData(int index, int id, int size);

        void callbackUserLoginStatus(int status);

        void callbackMeetingInfoStatus(int status);

        void callbackScrData(int scrID, int scrSize);

        void callbackEWBData(byte[] par, int msgid, int datalen);

        void callbackStatus(byte[] par, int msgid, int datalen);

        void callbackVocData(byte[] par, int size);

        void callbackiactiveStatusCallback(byte[] status, int success);

        void callbackiactiveStatusCallIPCallback(int count);

        void callbackgkOnJniByteCallBack(int true_false, byte[] ascc, int msgid);

        void callbackgkOnJniStringStatusCallBack(int true_false, String info);

        void Callbackopengl(int opgl);
    }

}
