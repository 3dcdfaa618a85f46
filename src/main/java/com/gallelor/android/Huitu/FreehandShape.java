/*
 * Builds a smoothed freehand path. Each move adds a quadratic segment with the previous touch
 * point as control and the midpoint between it and the new point as end. startX and startY are
 * reused to hold the previous touch point, so after any move they no longer hold the stroke's
 * origin. Each segment is also recorded as a control/end quadruple through addPathPoints.
 */
package com.gallelor.android.Huitu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class FreehandShape extends Shape {

    protected CurvePath path;
    private Rect dirtyRect;

    public FreehandShape() {
        path = new CurvePath();
        dirtyRect = new Rect();
    }

    @Override
    public void setStart(int x, int y) {
        super.setStart(x, y);

        // The first quadruple holds the start point, with zeros in the end slots.
        path.moveTo(x, y);
        float[] point = {x, y, 0, 0};
        path.addPathPoints(point);
    }

    /**
     * 画每条线先注册beizer曲线
     */
    @Override
    public void updateEnd(int x, int y) {
        int strokeWidth = (int) paint.getStrokeWidth();
        dirtyRect.set(startX - strokeWidth, startY - strokeWidth, startX + strokeWidth, startY + strokeWidth);

        // The sum is halved in int arithmetic before widening: start 10 and x 15 give a midpoint
        // of 12, not 12.5.
        float midX = (startX + x) / 2;
        float midY = (startY + y) / 2;
        path.quadTo(startX, startY, midX, midY);

        float[] point = {startX, startY, midX, midY};
        path.addPathPoints(point);

        dirtyRect.union((int) midX - strokeWidth, (int) midY - strokeWidth, (int) midX + strokeWidth, (int) midY + strokeWidth);
        startX = x;
        startY = y;
    }

    public CurvePath getCurvePath() {
        // Stamps the current static defaults onto the paint and attaches it to the path that
        // BoardView stores.
        paint.mColor = defaultColor;
        paint.mWidth = defaultWidth;
        path.mPaint = paint;

        return path;
    }

    @Override
    public void draw(Canvas canvas) {
        // Checks the static BoardView.drawType, so the erase styling follows the tool selected
        // now, not this object's class, and it changes this shape's paint permanently.
        if (BoardView.drawType == 127) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setAlpha(0);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            paint.setColor(Color.TRANSPARENT);
            paint.setStrokeWidth(60);
        }
        canvas.drawPath(path, paint);
    }
}
