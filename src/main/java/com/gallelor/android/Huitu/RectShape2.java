/*
 * A rectangle spanned from the down point to the current drag point. draw treats a start of (0,0)
 * as unset and draws nothing.
 */
package com.gallelor.android.Huitu;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * 矩形图形
 */

public class RectShape2 extends Shape {

    @Override
    public void setStart(int x, int y) {
        super.setStart(x, y);
    }

    @Override
    public void updateEnd(int x, int y) {
        endX = x;
        endY = y;
    }

    @Override
    public void draw(Canvas canvas) {
        if (startX == 0 && startY == 0) {
            return;
        }

        // Rect does not sort its corners, so dragging up or left gives left greater than right.
        Rect rect = new Rect(startX, startY, endX, endY);

        canvas.drawRect(rect, paint);
    }

}
