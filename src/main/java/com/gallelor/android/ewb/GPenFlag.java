package com.gallelor.android.ewb;

/** A signature stroke: drawn and sent like a pen trail, under its own graph type. */
public class GPenFlag extends GCurve {
	public GPenFlag() {
		this.setType(GTP_PENFLAG);
	}
}
