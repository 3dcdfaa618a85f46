package com.gallelor.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Builds the still picture sent instead of the camera (external stream): width x height is the
 * size of that picture and of the frames encoded from it.
 */
public class ImageUtils {
	public static int width = 640;
	public static int height = 480;

	/**
	 * The source scaled to width x height, with the overlay bitmap at the top left, the logo
	 * drawable at the bottom right and the text at the bottom left.
	 */
	public static Bitmap addWatermark(Context context, Bitmap source, Bitmap overlay, String text, int logoRes) {
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.BLACK);
		if (source != null) {
			canvas.drawBitmap(source, null, new Rect(0, 0, width, height), null);
		}
		if (overlay != null) {
			canvas.drawBitmap(overlay, 0, 0, null);
		}
		Drawable logo = ContextCompat.getDrawable(context, logoRes);
		if (logo != null) {
			int size = height / 8;
			logo.setBounds(width - size - 8, height - size - 8, width - 8, height - 8);
			logo.draw(canvas);
		}
		if (text != null) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setTextSize(height / 20f);
			canvas.drawText(text, 8, height - 8, paint);
		}
		return result;
	}
}
