/*
 * Draws an arrow as a straight line from the start point to the end point, with a filled triangle
 * as its head at the end. The two base corners of the head come from rotatePoint: the shaft vector
 * is turned by plus and minus atan(0.5), rescaled to a fixed length, and each result is subtracted
 * from the end point. updateEnd only moves the tip, so the start stays where setStart put it.
 */
package com.gallelor.android.Huitu;

import android.graphics.Canvas;
import android.graphics.Path;

/**
 * 箭头图形，画法是在直线的基础上在终点画一个三角
 */

public class ArrowShape extends Shape {

    @Override
    public void draw(Canvas canvas) {
        // An end of exactly (0,0) counts as not yet dragged, so nothing is drawn.
        if (endX == 0 && endY == 0) {
            return;
        }

        // The head's legs are sqrt(405), about 20.12 px, long and sit atan(0.5), about 26.57
        // degrees, either side of the shaft. Example: start (0,0), end (100,0) gives rotated
        // vectors (18,9) and (18,-9), so the base corners are (82,-9) and (82,9).
        final int L = 20;

        // 根据起始点，计算出两个侧点的坐标
        double[] rotatedPoint1 = rotatePoint(endX - startX, endY - startY, Math.atan(L / 2.0 / L), true, Math.sqrt(405.0));
        double[] rotatedPoint2 = rotatePoint(endX - startX, endY - startY, -Math.atan(L / 2.0 / L), true, Math.sqrt(405.0));
        double pointX1 = endX - rotatedPoint1[0];
        double pointY1 = endY - rotatedPoint1[1];
        double pointX2 = endX - rotatedPoint2[0];
        double pointY2 = endY - rotatedPoint2[1];
        // intValue truncates toward zero, so a corner at -9.4 becomes -9.
        int x1 = new Double(pointX1).intValue();
        int y1 = new Double(pointY1).intValue();
        int x2 = new Double(pointX2).intValue();
        int y2 = new Double(pointY2).intValue();

        // 划线
        canvas.drawLine(startX, startY, endX, endY, paint);

        Path triangle = new Path();
        triangle.moveTo(endX, endY);
        triangle.lineTo(x1, y1);
        triangle.lineTo(x2, y2);
        triangle.close();

        canvas.drawPath(triangle, paint);
    }

    @Override
    public void updateEnd(int x, int y) {
        endX = x;
        endY = y;
    }

    /**
     * 将向量(x,y)旋转theta角
     *
     * @param x         向量x
     * @param y         向量y
     * @param theta     旋转角
     * @param clockwise 是否将结果缩放到长度len
     * @param len       距离
     * @return 旋转后的向量
     */
    public static double[] rotatePoint(float x, float y, double theta, boolean clockwise, double len) {
        double sinTheta = Math.sin(theta);
        double cosTheta = Math.cos(theta);

        double newx = x * cosTheta - y * sinTheta;
        double newy = x * sinTheta + y * cosTheta;

        // When the flag is true the rotated vector is rescaled to length len; when false it keeps
        // the input vector's length.
        if (clockwise) {
            double rateTemp = Math.sqrt(newx * newx + newy * newy);
            newx /= rateTemp;
            newx *= len;
            newy /= rateTemp;
            newy *= len;
        }
        double[] res = new double[2];
        res[0] = newx;
        res[1] = newy;
        return res;
    }
}
