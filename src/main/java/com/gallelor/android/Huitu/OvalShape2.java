/*
 * Reuses RectShape2's start and drag handling but draws the ellipse inscribed in the start/end
 * rectangle, using the float drawOval overload added in API 21.
 */
package com.gallelor.android.Huitu;

import android.graphics.Canvas;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * 圆圈图形
 */

public class OvalShape2 extends RectShape2 {

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(startX, startY, endX, endY, paint);
    }

}
