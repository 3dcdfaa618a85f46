package com.gallelor.android.ewb;

/** A laser-pointer stroke: drawn and sent like a pen trail, under its own graph type. */
public class GLaserPen extends GCurve {
	public GLaserPen() {
		this.setType(GTP_LASERPEN);
	}
}
