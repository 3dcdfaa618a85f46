/*
 * Models a straight segment between its first two points: draw strokes it with the shape's color
 * and width, getRect and ptInMe use the same two points, and getNetData and onNetData write and
 * read its wire form. That form is a 4-byte color, a style byte, a width byte and a 4-byte point
 * count, then one 4-byte word per point with x in the low 16 bits and y in the high 16.
 */
package com.gallelor.android.ewb;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GLine extends Graph {

	public GLine() {
		super();
		this.setType(GTP_LINE);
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
			
			// With fewer than two points get throws; the catch prints it and super.draw still
			// runs.
			cv.drawLine(((PointF) this.getPoints().get(0)).x, ((PointF) this.getPoints().get(0)).y,
					((PointF) this.getPoints().get(1)).x, ((PointF) this.getPoints().get(1)).y, p);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.draw(cv);
	}

	/**
	 * Two points give (2 + 2) * 4 + 2 = 18 bytes, the same count getNetData writes.
	 */
	@Override
	public int getDataLen() {
		// color 4 + style 1 + width 1 + point.Counter 4 + count* 4
		return (this.points.size() + 2) * 4 + 2;
	}

	@Override
	public int getNetData(byte[] data) {
		int dataLen = 0;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(
				byteArrayOutputStream);
		byte[] out = null;
		try {

			out = intToBytesL(colorToCOLORREF(this.info.getFrameColor()));
			dataOutputStream.write(out);
			dataLen += 4;

			// line style
			dataOutputStream.write(this.info.getLineStyle());
			// write(int) keeps only the low 8 bits, so style and width each go out as one byte.
			dataLen++;

			// line width
			dataOutputStream.write(this.info.getLineWidth());
			dataLen++;

			// point counts
			out = intToBytesL(this.points.size());
			dataOutputStream.write(out);
			dataLen += 4;

			for (int i = 0; i < this.points.size(); i++) {
				int value = 0;
				// Masking keeps a negative x in 16 bits, so (-5, 10) packs to 65531 + (10 << 16) =
				// 720891; fractions are dropped by the int cast.
				value = (((int) this.points.get(i).x) & 0xffff)
						| (((int) this.points.get(i).y) << 16);
				out = intToBytesL(value);
				dataOutputStream.write(out);
				dataLen += 4;
			}

			out = byteArrayOutputStream.toByteArray();

			dataOutputStream.close();
			byteArrayOutputStream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		// data must hold at least getDataLen() bytes.
		System.arraycopy(out, 0, data, 0, dataLen);

		return dataLen;
	}

	@Override
	public RectF getRect() {
		return this.rectRegulator(new RectF(this.points.get(0).x,
				this.points.get(0).y, this.points.get(1).x, this.points.get(1).y));
	}

	@Override
	public void onNetData(int ewbId, int pageOwnerId, int userId, int id,
			byte[] data, int len) {

		// color+linestyle+linewidth +pointcount
		byte[] buf = new byte[4];

		int color = 0;
		int lineStyle = 0;
		int linewidth = 0;

		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				data);
		DataInputStream dataInputStream = new DataInputStream(
				byteArrayInputStream);
		try {
			// color
			dataInputStream.read(buf);
			color = bytesToIntL(buf);

			// line style
			lineStyle = dataInputStream.read();
			// line width
			linewidth = dataInputStream.read();

			int pointCount = 0;
			dataInputStream.read(buf);
			pointCount = bytesToIntL(buf);
			// At 4 bytes a point, 8 bytes left allow at most 2 points; larger or negative counts
			// are rejected before the old points are cleared.
			if (pointCount < 0 || pointCount > dataInputStream.available() / 4) {
				throw new IOException("invalid point count: " + pointCount);
			}

			while (this.points.size() != 0) {
				this.points.remove(0);
			}

			for (int i = 0; i < pointCount; i++) {
				dataInputStream.read(buf);
				int xy = bytesToIntL(buf);
				// Reverses the packing; the short casts restore negatives, so 65531 reads back as -5.
				this.points.add(new PointF((short) xy, (short) (xy >> 16)));
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached even after a read failure, applying whatever was read; values not reached stay
		// 0.
		this.info.setFrameColor(COLORREFToColor(color));
		this.info.setLineStyle(lineStyle);
		this.info.setLineWidth(linewidth);
		this.info.setUserId(userId);
		this.info.setId(id);
		this.info.setStatus(0);
		this.info.setEwbId(ewbId);
		this.info.setPageOwenTo(pageOwnerId);
	}

	@Override
	public Boolean ptInMe(PointF pos) {
		RectF f = this.getRect();
		if (!f.contains(pos.x, pos.y)) {
			return false;
		}
		boolean ret = false;
		float x1 = this.points.get(0).x;
		float x2 = this.points.get(1).x;
		float y1 = this.points.get(0).y;
		float y2 = this.points.get(1).y;
		// A hit needs the distances to both ends to exceed the segment length by less than 5, each
		// sum truncated to int. For ends (0,0) and (30,40), the length is 50: (16,20) sums to 50
		// and hits, while (25,5) sums to 60 and misses.
		int val = (int) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
				* (y1 - y2));

		int val1 = (int) (Math.sqrt((pos.x - x1) * (pos.x - x1) + (pos.y - y1)
				* (pos.y - y1))
				+ Math.sqrt((pos.x - x2) * (pos.x - x2) + (pos.y - y2)
						* (pos.y - y2)));
		if (val1 - val < 5) {
			ret = true;
		}
		return ret;
	}

}
