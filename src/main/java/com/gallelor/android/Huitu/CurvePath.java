package com.gallelor.android.Huitu;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * A freehand path that also keeps each of its segments as four floats (point and control point)
 * and the paint it is drawn with.
 */
public class CurvePath extends Path {
    public StrokePaint mPaint;
    public List<float[]> mPathPoints = new ArrayList<>();

    public void addPathPoints(float[] points) {
        mPathPoints.add(points);
    }
}
