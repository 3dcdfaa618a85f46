/*
 * Stand-in for the QQ share SDK (com.tencent.tauth, not served by Maven Central): "share to QQ"
 * hands the title, summary and link to the system share sheet. Written from the app's calls only.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** params: "title", "summary", "targetUrl"; listener may be null. */
    public void shareToQQ(Activity activity, Bundle params, Object listener) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
        send.putExtra(Intent.EXTRA_TEXT, params.getString("summary") + "\n" + params.getString("targetUrl"));
        activity.startActivity(Intent.createChooser(send, params.getString("title")));
    }
}
