package com.gallelor.android.Huitu;

import android.graphics.Paint;

/** The paint of one board stroke, with the colour and width it was created with. */
public class StrokePaint extends Paint {
    public int mColor;
    public float mWidth;
}
