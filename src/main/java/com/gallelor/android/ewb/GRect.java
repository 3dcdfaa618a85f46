/*
 * Draws a stroked rectangle from its first two points and hit-tests a band along its edges.
 */
package com.gallelor.android.ewb;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public class GRect extends Graph {

	public GRect() {
		super();
		this.setType(GTP_RECT);
	}

	@Override
	public void draw(Canvas cv) {
		try {
			Paint p = new Paint();
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(this.info.getLineWidth());
			p.setColor(this.info.getFrameColor());
			p.setAntiAlias(true);
			
			if(this.xfermode != null){
				p.setXfermode(this.xfermode);
			}
			
			cv.drawRect(this.getRect(), p);
		} catch (Exception e) {
			e.printStackTrace();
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

		// Hits lie within 3 of an edge: for (0,0,100,50), (1,20) is outside the inset (3,3,97,47)
		// and hits, while (50,25) is inside it and misses. The first check already limits hits to
		// the inner side of each edge.
		if (rout.contains(pos.x, pos.y) && !rin.contains(pos.x, pos.y)) {
			ret = true;
		}

		return ret;
	}

}
