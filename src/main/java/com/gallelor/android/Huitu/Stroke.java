/*
 * One stored shape, used by undo, redo and redrawAll. Freehand and eraser strokes (types 2 and
 * 127) use mCurvePath; types 4, 7 and 20 use the corner coordinates and mPaint.
 */
package com.gallelor.android.Huitu;

import java.io.Serializable;

public class Stroke implements Serializable {
    public int curID;            // 笔画ID
    public int mType;                // 笔画类型
    public StrokePaint mPaint;            // 笔画线条属性
    public float mStartX;            // shape开始X点坐标
    public float mEndX;            // shape结束X点坐标
    public float mStartY;        // shape开始Y点坐标
    public float mEndY;            // shape结束Y点坐标
    public CurvePath mCurvePath;
    public Shape mShape;
}
