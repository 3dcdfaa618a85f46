/*
 * Draws a circle shape whose two points span a square bounding box. The network format and data
 * length come unchanged from Graph. Hit testing succeeds only near the outline, not inside it.
 */
package com.gallelor.android.ewb;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public class GCircle extends Graph {

	public GCircle() {
		this.setType(GTP_CIRCLE);
	}
	@Override
	public void draw(Canvas canvas) {
		try {
			Paint mPaint = new Paint();
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(this.info.getLineWidth());
			mPaint.setColor(this.info.getFrameColor());
			mPaint.setAntiAlias(true);
			if (this.xfermode != null) {
				mPaint.setXfermode(xfermode);
			}
			RectF rt = this.getRect();
			// getRect has already made the box square, so half its width is the radius.
			float radius = (float) (Math.abs(rt.width()) / 2.0f);
			canvas.drawCircle(rt.centerX(), rt.centerY(), radius, mPaint);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.draw(canvas);
	};

	@Override
	public int getDataLen() {
		return super.getDataLen();
	}

	@Override
	public int getNetData(byte[] b) {
		return super.getNetData(b);
	}

	/**
	 * Makes the box square by moving point 1 so that its longer side equals the shorter one,
	 * keeping its direction from point 0. This changes the stored points, so later draws and
	 * network data see the squared shape. Example: (0,0) and (10,4) give a shorter side of 4, so
	 * point 1 becomes (4,4).
	 */
	@Override
	public RectF getRect() {
		float x, y;
		RectF rt = new RectF(this.points.get(0).x, this.points.get(0).y,
				this.points.get(1).x, this.points.get(1).y);
		x = Math.abs(rt.width());
		y = Math.abs(rt.height());
		if (x != y) {
			x = x > y ? y : x;
			if (Math.abs(rt.width()) > Math.abs(rt.height())) {
				if (this.points.get(0).x < this.points.get(1).x) {
					this.points.get(1).x = this.points.get(0).x + x;
				} else {
					this.points.get(1).x = this.points.get(0).x - x;
				}
			} else if (Math.abs(rt.width()) < Math.abs(rt.height())) {
				if (this.points.get(0).y < this.points.get(1).y) {
					this.points.get(1).y = this.points.get(0).y + x;
				} else
					this.points.get(1).y = this.points.get(0).y - x;
			}
			rt = new RectF(this.points.get(0).x, this.points.get(0).y,
					this.points.get(1).x, this.points.get(1).y);
		}
		return rectRegulator(rt);
	}

	@Override
	public void onNetData(int nEwbId, int nPageOwenTo, int nFromid, int nId,
			byte[] b, int nLen) {
		super.onNetData(nEwbId, nPageOwenTo, nFromid, nId, b, nLen);
	}

	@Override
	public Boolean ptInMe(PointF point) {
		super.ptInMe(point);
		RectF rt = this.getRect();
		// Rejects points more than 2 units outside the box before the distance test.
		if (point.x < rt.left - 2 || point.x > rt.right + 2
				|| point.y < rt.top - 2 || point.y > rt.bottom + 2) {
			return false;
		}
		float radius = 0, x, y;
		x = Math.abs(rt.width());
		y = Math.abs(rt.height());
		if (x > y) {
			radius = y / 2;
		} else
			radius = x / 2;
		// Compares squared distances from the center, so a hit is a point strictly between
		// radius-2 and radius+2, a 4-unit band along the outline.
		if ((point.x - rt.centerX())*(point.x - rt.centerX()) + (point.y - rt.centerY())*(point.y - rt.centerY()) < 
				(radius+2)*(radius+2)
				&& (point.x - rt.centerX())*(point.x - rt.centerX()) + (point.y - rt.centerY())*(point.y - rt.centerY()) > 
				(radius-2)*(radius-2)) {
			return true;
		}
		return false;
	}
}
