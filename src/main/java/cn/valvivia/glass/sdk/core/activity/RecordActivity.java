/*
 * Launches the system UI's media projection permission screen for screen capture, hands the
 * resulting Intent to the SDK and closes itself.
 */
package cn.valvivia.glass.sdk.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.valvivia.glass.sdk.ALGlassSDK;

public class RecordActivity extends Activity {

    public static final int REQUEST_MEDIA_PROJECTION = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.setClassName("com.android.systemui", "com.android.systemui.media.MediaProjectionPermissionActivity");
        startActivityForResult(intent, REQUEST_MEDIA_PROJECTION);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A different request code, a cancel or a missing Intent is passed on as null, so each
        // result call reaches the SDK exactly once.
        if (requestCode == REQUEST_MEDIA_PROJECTION && resultCode == RESULT_OK && data != null) {
            ALGlassSDK.getInstance().onSyncScreenResult(data);
        } else {
            ALGlassSDK.getInstance().onSyncScreenResult(null);
        }
        finish();
        overridePendingTransition(0, 0);
    }



}
