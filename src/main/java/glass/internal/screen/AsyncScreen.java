package glass.internal.screen;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.Surface;

/**
 * A display of the glass's own, for the app to show a Presentation on.
 */
public class AsyncScreen extends GlassScreen {

    public AsyncScreen(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    public ScreenType getType() {
        return ScreenType.ASYNC;
    }

    /**
     * flags are DisplayManager virtual display flags; data is not used.
     */
    @Override
    public Display createDisplay(Surface surface, int flags, Intent data) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        virtualDisplay = displayManager.createVirtualDisplay("ALGlassAsyncScreen", width, height, getDensityDpi(), surface, flags);
        return getDisplay();
    }
}
