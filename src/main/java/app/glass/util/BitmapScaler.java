/*
 * Scales a bitmap uniformly to fit the given width and height, and recycles the source when a new
 * bitmap is returned.
 */
package app.glass.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapScaler {

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int oriW = bitmap.getWidth();
        int oriH = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleW = (float) width / oriW;
        float scaleH = (float) height / oriH;
        // The smaller factor wins: 200x100 into 100x100 gives 0.5 and 1.0, so the result is
        // 100x50.
        if (scaleW < scaleH) {
            matrix.postScale(scaleW, scaleW);
        } else {
            matrix.postScale(scaleH, scaleH);
        }
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, oriW, oriH, matrix, true);
        if (newBitmap != bitmap) {
            bitmap.recycle();
        }
        return newBitmap;
    }
}
