/*
 * Draws the dashed selection rectangle spanned by its first two points; it sends and receives no
 * data, since its length and data methods return 0 and onNetData ignores its input.
 */
package com.gallelor.android.ewb;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;

public class GSelector extends Graph {

	public GSelector() {
		super();
		this.setType(GTP_SELECT);
	}

	@Override
	public void draw(Canvas cv) {
		try {
			Paint p = new Paint();
			p.setAntiAlias(true);

			// The dashes run 5 on and 5 off, starting 1 unit into the pattern, drawn in black at
			// width 1.
			PathEffect effect = new DashPathEffect(new float[] { 5, 5, 5, 5 },
					1);
			p.setPathEffect(effect);
			p.setColor(Color.BLACK);
			p.setStrokeWidth(1);
			p.setStyle(Paint.Style.STROKE);
			p.setAntiAlias(true);

			cv.drawRect(this.getRect(), p);
		} catch (Exception e) {

		}
		super.draw(cv);
	}

	@Override
	public int getDataLen() {
		return 0;
	}

	@Override
	public int getNetData(byte[] data) {
		return 0;
	}

	@Override
	public RectF getRect() {

		return this.rectRegulator(new RectF(this.points.get(0).x,
				this.points.get(0).y, this.points.get(1).x, this.points.get(1).y));
	}

	@Override
	public void onNetData(int ewbId, int pageOwnerId, int userId, int id,
			byte[] data, int len) {

	}

	@Override
	public Boolean ptInMe(PointF pos) {
		// Any point inside the rectangle counts, not just its border.
		return this.getRect().contains(pos.x, pos.y);
	}

}
