/*
 * Mirrors the phone screen through a screen capture. createDisplay turns the permission result
 * into a MediaProjection, registers a stop callback and then makes an auto-mirroring virtual
 * display on the given surface. release frees the display first and then stops the projection.
 * When the capture is stopped from outside, the callback calls release, which frees the display as
 * well.
 */
package glass.internal.screen;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Surface;

/**
 * The phone screen mirrored to the glass through a screen capture the user allowed
 * (RecordActivity).
 */
public class SyncScreen extends GlassScreen {

    /**
     * Set only by createDisplay, and null again once release has run.
     */
    public MediaProjection projection;

    public SyncScreen(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    public ScreenType getType() {
        return ScreenType.SYNC;
    }

    /**
     * resultCode and data are the screen-capture permission result; null data means refused.
     */
    @Override
    public Display createDisplay(Surface surface, int resultCode, Intent data) {
        // A refused capture returns null before any projection is made.
        if (data == null) {
            return null;
        }
        MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        projection = manager.getMediaProjection(resultCode, data);
        if (projection == null) {
            return null;
        }
        // Newer Android refuses to capture before a callback is registered.
        projection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                // Posted to the main looper by the handler below, so release runs on the main
                // thread.
                SyncScreen.this.release();
            }
        }, new Handler(Looper.getMainLooper()));
        // AUTO_MIRROR makes the display show the default screen's contents; the size comes from
        // the constructor and the density from the context's display metrics.
        virtualDisplay = projection.createVirtualDisplay("ALGlassSyncScreen", width, height, getDensityDpi(),
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
        return getDisplay();
    }

    @Override
    public void release() {
        super.release();
        if (projection != null) {
            // The field is cleared before stop because stopping leads to onStop, which calls
            // release again. That second call finds projection null, so stop is not called twice,
            // and super.release does nothing because virtualDisplay is already null.
            MediaProjection stopping = projection;
            projection = null;
            stopping.stop();
        }
    }
}
