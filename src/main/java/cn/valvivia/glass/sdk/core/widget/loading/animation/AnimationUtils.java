package cn.valvivia.glass.sdk.core.widget.loading.animation;

import android.graphics.Color;
import android.widget.TextView;

import cn.valvivia.glass.sdk.core.widget.loading.AVLoadingIndicatorView;

/**
 * The end of the glass loading screen: the indicator goes and the result text slides by dy to
 * where the indicator and text were centred, green on success, red on failure.
 */
public class AnimationUtils {

    public static final long DURATION = 300;

    public static void replaceSuccess(TextView title, AVLoadingIndicatorView loading, float dy) {
        replace(title, loading, dy, Color.rgb(0x66, 0xBB, 0x6A));
    }

    public static void replaceFaile(TextView title, AVLoadingIndicatorView loading, float dy) {
        replace(title, loading, dy, Color.rgb(0xEF, 0x53, 0x50));
    }

    private static void replace(TextView title, AVLoadingIndicatorView loading, float dy, int color) {
        loading.hide();
        title.setTextColor(color);
        title.animate().translationYBy(dy).setDuration(DURATION).start();
    }
}
