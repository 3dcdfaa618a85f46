/*
 * Converts density-independent pixels to pixels by multiplying by the screen density, so 10 dp at
 * density 2.0 gives 20.0 px.
 */
package cn.valvivia.glass.sdk.core.widget;

import android.content.Context;

public class DensityUtils {
    public static float dip2px(Context ctx, float dip) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return dip * density;
    }

}
