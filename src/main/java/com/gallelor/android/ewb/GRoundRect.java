/*
 * Draws a stroked rounded rectangle from its first two points, hit-testing the same 3-unit band as
 * a plain rectangle.
 */
package com.gallelor.android.ewb;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public class GRoundRect extends Graph {

	public GRoundRect() {
		super();
		this.setType(GTP_ROUNDRECT);
	}

	@Override
	public void draw(Canvas cv) {
		try {
			Paint p = new Paint();
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(this.info.getLineWidth());
			p.setColor(this.info.getFrameColor());
			p.setAntiAlias(true);

			// Corner radii are a quarter of each side, so a 100 by 40 rectangle gets radii 25 and
			// 10.
			float rx = this.getRect().width() / 4;
			float ry = this.getRect().height() / 4;
			cv.drawRoundRect(this.getRect(), rx, ry, p);
		} catch (Exception e) {

		}
		super.draw(cv);
	}

	@Override
	public RectF getRect() {
		return this.rectRegulator(new RectF(this.points.get(0).x,
				this.points.get(0).y, this.points.get(1).x, this.points.get(1).y));

	}

	@Override
	public Boolean ptInMe(PointF pos) {
		RectF f = this.getRect();

		if (!f.contains(pos.x, pos.y)) {
			return false;
		}

		boolean ret = false;

		float dvalue = 3;

		RectF rin = new RectF(f);
		RectF rout = new RectF(f);

		rin.inset(dvalue, dvalue);
		rout.inset(-dvalue, -dvalue);

		// A point hits when it lies within 3 inside an edge; the test follows the straight edges,
		// so the rounding at the corners is not taken into account.
		if (rout.contains(pos.x, pos.y) && !rin.contains(pos.x, pos.y)) {
			ret = true;
		}

		return ret;
	}

}
