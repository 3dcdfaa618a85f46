package glass.internal.screen;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.VirtualDisplay;
import android.view.Display;
import android.view.Surface;

/**
 * A virtual display of the glass size, drawn into the surface that UsbService feeds to the glass.
 */
public abstract class GlassScreen {

    public Context context;
    public int width;
    public int height;
    public VirtualDisplay virtualDisplay;

    public GlassScreen(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public abstract ScreenType getType();

    /**
     * Makes the display on the surface; null when it cannot be made.
     */
    public abstract Display createDisplay(Surface surface, int code, Intent data);

    /**
     * The screen width in pixels: the first size UsbService.createScreenSurface is given.
     */
    public int getScreenId() {
        return width;
    }

    /**
     * The screen height in pixels: the second size UsbService.createScreenSurface is given.
     */
    public int getConfig() {
        return height;
    }

    /**
     * Null until createDisplay has succeeded, and again after release.
     */
    public Display getDisplay() {
        return virtualDisplay != null ? virtualDisplay.getDisplay() : null;
    }

    public void release() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
    }

    public int getDensityDpi() {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
