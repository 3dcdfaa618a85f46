/*
 * Draws straight lines that chain: once a line has ended, every new line starts at the stored last
 * point instead of its own down position. -1,-1 means there is no chain. setEnd moves the chain
 * point, and BoardView's undo, redo and clear adjust it through setLastPoint and reset. A static
 * path collects every line's segments across all instances.
 */
package com.gallelor.android.Huitu;

import android.graphics.Canvas;

/**
 * 直线图形
 */

public class LineShape extends Shape {

    /**
     * 静态的上一个点的坐标，如果为-1证明是没画线的，新画的线就用 DOWN 事件的坐标就行
     */
    private static float lastX = -1;
    private static float lastY = -1;

    /**
     * Shared by all LineShape objects and not cleared by reset.
     */
    private static CurvePath path = new CurvePath();

    /**
     * 重置上一条线段终点
     */
    public static void reset() {
        lastX = -1;
        lastY = -1;
    }

    public static float getLastX() {
        return lastX;
    }

    public static float getLastY() {
        return lastY;
    }

    @Override
    public void setStart(int x, int y) {
        // Example: a first line down at (10,10) and up at (60,40); a later down at (200,200) still
        // starts at (60,40).
        if (lastX == -1 && lastY == -1) {
            startX = x;
            startY = y;
            path.moveTo(x, y);
        } else {
            startX = (int) lastX;
            startY = (int) lastY;
        }
    }

    @Override
    public void updateEnd(int x, int y) {
        endX = x;
        endY = y;
    }

    @Override
    public void setEnd(int x, int y) {
        super.setEnd(x, y);

        path.lineTo(x, y);

        lastX = x;
        lastY = y;
    }

    @Override
    public void draw(Canvas canvas) {
        // An end at (0,0) counts as not yet dragged, so a line ending exactly at the origin is not
        // drawn either.
        if (endX == 0 && endY == 0) {
            return;
        }

        // Zero-length lines are skipped.
        if (startX != endX || startY != endY)
            canvas.drawLine(startX, startY, endX, endY, paint);
    }


    public static void setLastPoint(float x, float y) {
        lastX = x;
        lastY = y;
    }
}
