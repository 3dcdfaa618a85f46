/*
 * An eraser is a freehand stroke whose paint is transparent, with DST_IN and width 20, so drawing
 * it zeroes the alpha under its path. getCurvePath reapplies these settings instead of the default
 * color and width, so the stored path still erases when redrawAll replays it.
 */
package com.gallelor.android.Huitu;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * 橡皮擦图形
 */

public class EraserShape extends FreehandShape {

    public EraserShape() {
        paint.setAlpha(0);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeWidth(20);
    }

    @Override
    public CurvePath getCurvePath() {
        paint.setAlpha(0);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeWidth(20);
        path.mPaint = paint;

        return path;
    }
}
