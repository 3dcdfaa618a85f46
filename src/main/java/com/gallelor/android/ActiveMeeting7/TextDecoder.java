package com.gallelor.android.ActiveMeeting7;

import cn.com.lanrator.utils.Logger;

import java.io.UnsupportedEncodingException;

public class TextDecoder {

    ActiveMeeting7Activity activity = null;

    /**
     * <p>Constructor for TextDecoder.</p>
     *
     * @param activity a {@link ActiveMeeting7Activity} object.
     */
    public TextDecoder(ActiveMeeting7Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * <p>decode.</p>
     *
     * @param bytes  an array of {@link byte} objects.
     * @param start  a int.
     * @param length a int.
     * @return a {@link String} object.
     */
    public String decode(byte[] bytes, int start, int length) throws UnsupportedEncodingException {
        // Returns null when no activity was given, so callers must handle a null result.
        if (activity == null) {
            return null;
        }
        // While the meeting is running the bytes are UTF-8. Otherwise the charset follows the
        // device locale country: "TW" uses Big5 and every other country uses GBK.
        if (ActiveMeeting7Activity.isRunning == true)
            return new String(bytes, start, length, "UTF-8");
        else {
            if ("TW".equals(activity.getResources().getConfiguration().locale.getCountry())) {
                Logger.logVerbose("LocalHelper", activity.getResources().getConfiguration().locale.getCountry());
                return new String(bytes, start, length, "Big5");
            } else {
                return new String(bytes, start, length, "GBK");
            }
        }
    }
}
