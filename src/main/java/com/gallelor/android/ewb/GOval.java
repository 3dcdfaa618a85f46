/*
 * Draws an ellipse inscribed in the rectangle of its first two points and hit-tests points near
 * its outline.
 */
package com.gallelor.android.ewb;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public class GOval extends Graph{

	public GOval() {
		super();
		this.setType(GTP_OVAL);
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
			
			cv.drawOval(this.getRect(), p);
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
		
		if(pos.x < f.left || pos.x > f.right || pos.y < f.top || pos.y > f.bottom){
			return false;
		}
		
		boolean ret = false;
		
		float a = f.width()/2;
		float b = f.height()/2;
		float x0 = f.centerX();
		float y0 = f.centerY();
		
		// The ellipse equation is scaled by a²b² to avoid division, and a hit needs the result
		// within 8 of a²b². For a 20 by 10 rectangle at the origin a²b² = 2500: (20, 5) gives 2500
		// and hits, while the centre gives 0 and misses.
		float result = (b*b*(pos.x-x0)*(pos.x-x0))+(a*a*(pos.y-y0)*(pos.y-y0));
		float standardVolume = a*a*b*b;
		float extra = 8;
		if((result<standardVolume+extra)&&result>standardVolume-extra){
			ret = true;
		}else{
			ret = false;
		}
		return ret;
	}

}
