/*
 * Holds a freehand stroke as an ordered list of points. Each point is drawn connected to the next
 * with rounded joins and caps. getNetData and onNetData use one layout: a 4-byte COLORREF colour,
 * 1 byte line style, 1 byte line width, a 4-byte point count, then one packed 4-byte value per
 * point. Hit testing uses the stroke's bounding box.
 */
package com.gallelor.android.ewb;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GCurve extends Graph {
	public GCurve() {
		this.setType(GTP_CURVE);
	}

	@Override
	public void draw(Canvas canvas) {

		try {
			Paint mPaint = new Paint();
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(this.info.getLineWidth());
			mPaint.setColor(this.info.getFrameColor());
			mPaint.setAntiAlias(true);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
			if (this.xfermode != null) {
				mPaint.setXfermode(xfermode);
			}
			// The path starts at point 0 and also lines to point 0 first, which adds nothing
			// visible.
			Path mPath = new Path();
			mPath.moveTo(this.points.get(0).x, this.points.get(0).y);
			for (PointF point : this.points) {
				mPath.lineTo(point.x, point.y);
			}
			canvas.save();			
			// The separate dot at point 0 lets a stroke of one point still show as a round mark.
			canvas.drawPoint(this.points.get(0).x, this.points.get(0).y,mPaint );
			canvas.drawPath(mPath, mPaint);
			canvas.restore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.draw(canvas);
	}

	@Override
	public int getDataLen() {
		// Matches the layout written by getNetData: 4 colour bytes, 2 style and width bytes, 4
		// count bytes and 4 bytes per point, so 3 points give 5*4 + 2 = 22.
		return (this.points.size() + 2) * 4 + 2;
	}

	@Override
	public int getNetData(byte[] bt) {
		int nDatalen = 0;
		int i, j;
		byte[] b = null;
		ByteArrayOutputStream bufStream = new ByteArrayOutputStream();
		DataOutputStream ds1 = new DataOutputStream(bufStream);
		try {
			b = intToBytesL(Graph.colorToCOLORREF(this.info.getFrameColor()));
			ds1.write(b);
			nDatalen += 4;
			// DataOutputStream.write(int) keeps only the low 8 bits, so style and width are sent
			// as one byte each.
			ds1.write(this.info.getLineStyle());
			nDatalen++;
			ds1.write(this.info.getLineWidth());
			nDatalen++;
			b = intToBytesL(this.points.size());
			ds1.write(b);
			nDatalen += 4;
			for (i = 0; i < this.points.size(); i++) {

				// Packs x into the low 16 bits and y into the high 16 bits. A negative value has
				// 65536 added, so y = -1 lands as 0xFFFF in the high half.
				if (this.points.get(i).x >= 0)
					j = (int) this.points.get(i).x;
				else
					j = (int) this.points.get(i).x + 65536;

				if (this.points.get(i).y >= 0)
					j |= ((int) this.points.get(i).y) << 16;
				else
					j |= (((int) this.points.get(i).y) + 65536) << 16;
				b = intToBytesL(j);
				ds1.write(b);
				nDatalen += 4;
			}
			b = bufStream.toByteArray();
			ds1.close();
			bufStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Copies the bytes into the caller's array, which must hold at least getDataLen() bytes.
		System.arraycopy(b, 0, bt, 0, nDatalen);
		return nDatalen;
	}

	@Override
	public RectF getRect() {
		// Finds the smallest box around all points by starting from point 0 and widening it for
		// each point. A single point gives a zero-size box.
		float left, top, right, bootom;
		left = this.points.get(0).x;
		top = this.points.get(0).y;
		right = this.points.get(0).x;
		bootom = this.points.get(0).y;
		for (PointF point : this.points) {
			left = left < point.x ? left : point.x;
			top = top < point.y ? top : point.y;
			right = right > point.x ? right : point.x;
			bootom = bootom > point.y ? bootom : point.y;
		}
		RectF rt = new RectF(left, top, right, bootom);
		return rt;
	}

	@Override
	public void onNetData(int nEwbId, int nPageOwenTo, int nFromid, int nId,
			byte[] bytes, int nLen) {
		int i, j;
		int nColor = 0;
		int nLineStyle = 0;
		int nLineWidth = 0;
		byte[] b = new byte[4];
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		DataInputStream ds = new DataInputStream(bis);
		try {
			ds.read(b);
			nColor = bytesToIntL(b);
			nLineStyle = ds.read();
			nLineWidth = ds.read();
			ds.read(b);
			j = bytesToIntL(b);
			// Caps the point count at the remaining bytes divided by 4, so a count that is too
			// large cannot read past the data.
			if (j > bis.available() / 4) {
				j = bis.available() / 4;
			}
			while (this.points.size() != 0) {
				this.points.remove(0);
			}
			for (i = 0; i < j; i++) {
				ds.read(b);
				int value = bytesToIntL(b);
				// Casting each 16-bit half to short brings back negative coordinates, so 0xFFFF
				// becomes -1.
				this.points
						.add(new PointF(
								(short)(value & 0x0000FFFF), 
								(short)((value >> 16) & 0x0000FFFF)));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The colour, style and width are applied even when reading failed partway; values not
		// read stay 0.
		this.info.setFrameColor(Graph.COLORREFToColor(nColor));
		this.info.setLineStyle(nLineStyle);
		this.info.setLineWidth(nLineWidth);
		this.info.setUserId(nFromid);
		this.info.setId(nId);
		this.info.setStatus(0);
		this.info.setEwbId(nEwbId);
		this.info.setPageOwenTo(nPageOwenTo);
	}

	@Override
	public Boolean ptInMe(PointF point) {
		RectF rt = getRect();
		return rt.contains(point.x, point.y);
	}
}
