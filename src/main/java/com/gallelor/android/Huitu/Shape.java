/*
 * Holds the state shared by all drawable shapes: start and end corners, an id, the raw touch
 * points and a StrokePaint. The constructor configures a round-capped stroke paint from the static
 * defaults at creation time. getPaint then stamps the current defaults into mColor and mWidth each
 * time it is called. Subclasses decide how setStart, updateEnd and setEnd move the corners and how
 * draw renders them.
 */
package com.gallelor.android.Huitu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public abstract class Shape {
    protected int startX;    // 起点x坐标
    protected int startY;    // 起点y坐标
    protected int endX;        // 终点x坐标
    protected int endY;        // 终点y坐标
    /**
     * Stays 0 until BoardView assigns the stroke counter on ACTION_UP.
     */
    protected int shapeId = 0;

    //默认的颜色和线宽
    public static int defaultColor = 0xffe3212e;
    /**
     * Static: a change affects the paint of shapes created afterwards and the mColor/mWidth
     * stamped by getPaint on existing shapes.
     */
    public static float defaultWidth = 5;

    /**
     * BoardView appends the down point, every move point and the up point; sendShape packs them
     * all.
     */
    protected List<PointF> points;  //一个Path的点坐标
    protected StrokePaint paint;//线条属性paint
    /**
     * 抽象方法
     *
     * @param canvas Canvas
     */
    public abstract void draw(Canvas canvas);

    /**
     * 抽象方法
     */
    public abstract void updateEnd(int x, int y);

    public Shape() {
        paint = new StrokePaint();
        paint.setAntiAlias(true);
        paint.setColor(defaultColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(defaultWidth);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        points = new ArrayList<>();
    }

    public void addPoint(PointF point) {
        points.add(point);
    }

    public int getEndY() {
        return endY;
    }

    public void setEnd(int x, int y) {
        endX = x;
        endY = y;
    }

    public List<PointF> getPoints() {
        return points;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public void setStart(int x, int y) {
        startX = x;
        startY = y;
    }

    public StrokePaint getPaint() {
        // Overwrites the fields with whatever the defaults are now, not the values at
        // construction.
        paint.mColor = defaultColor; //设置当前创建的新的shape的属性颜色
        paint.mWidth = defaultWidth;
        return paint;
    }

    public int getEndX() {
        return endX;
    }
}
