/*
 * Holds a string drawn at a pixel size, plus a LogFont block that travels with it. getRect
 * measures the string and rewrites the second point to the measured bottom-right corner, and draw
 * and ptInMe both use that rectangle. getNetData and onNetData share one layout: frame color,
 * style byte, width byte, fill color, fill style byte, 60-byte font block, point count and packed
 * points, then the UTF-16LE text escaped by replacy02t so it has no zero bytes before its end;
 * replacyt20 undoes the escape.
 */
package com.gallelor.android.ewb;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import cn.com.lanrator.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class GText extends Graph {
	private String text;
	/**
	 * Font description sent as a 60-byte block; onNetData turns its height into the text size, and
	 * toBytes writes all fields back out.
	 */
	class LogFont {
		long height = 14;
		long width = 0;
		long escapement = 0;
		long orientation = 0;
		long weight = 400;
		byte italic = 0;
		byte underline = 0;
		byte strikeOut = 0;
		byte charSet = 0;
		byte outPrecision = 1;
		byte clipPrecision = 5;
		byte quality = 0;
		byte pitchAndFamily = 0;
		byte[] faceName = new byte[32];

		/**
		 * Five integers (each long cast to int) fill offsets 0 to 19 and eight single bytes fill
		 * 20 to 27, with the face name starting at 28. faceName must therefore be at most 32 bytes
		 * or the copy throws.
		 */
		public byte[] toBytes() {
			byte[] bytes = new byte[60];
			System.arraycopy(intToBytesL((int) height), 0, bytes, 0, 4);
			System.arraycopy(intToBytesL((int) width), 0, bytes, 4, 4);
			System.arraycopy(intToBytesL((int) escapement), 0, bytes, 8, 4);
			System.arraycopy(intToBytesL((int) orientation), 0, bytes, 12, 4);
			System.arraycopy(intToBytesL((int) weight), 0, bytes, 16, 4);
			bytes[20] = italic;
			bytes[21] = underline;
			bytes[22] = strikeOut;
			bytes[23] = charSet;
			bytes[24] = outPrecision;
			bytes[25] = clipPrecision;
			bytes[26] = quality;
			bytes[27] = pitchAndFamily;
			System.arraycopy(faceName, 0, bytes, 28, faceName.length);
			return bytes;
		}

		/**
		 * Swaps the 32-byte default for the name's bytes in the platform charset; toBytes leaves
		 * the rest of the slot zero.
		 */
		public LogFont() {
			faceName = "Tahoma".getBytes();
		}

		public LogFont(long height, long width, long escapement,
				long orientation, long weight, byte italic, byte underline,
				byte strikeOut, byte charSet, byte outPrecision,
				byte clipPrecision, byte quality, byte pitchAndFamily,
				byte[] faceName) {
			this.height = height;
			this.width = width;
			this.escapement = escapement;
			this.orientation = orientation;
			this.weight = weight;
			this.italic = italic;
			this.underline = underline;
			this.strikeOut = strikeOut;
			this.charSet = charSet;
			this.outPrecision = outPrecision;
			this.clipPrecision = clipPrecision;
			this.quality = quality;
			this.pitchAndFamily = pitchAndFamily;
			this.faceName = faceName;
		}

		@Override
		public String toString() {
			return "LOGFONT [lfHeight=" + height + ", lfWidth=" + width
					+ ", lfEscapement=" + escapement + ", lfOrientation="
					+ orientation + ", lfWeight=" + weight + ", lfItalic="
					+ italic + ", lfUnderline=" + underline + ", lfStrikeOut="
					+ strikeOut + ", lfCharSet=" + charSet
					+ ", lfOutPrecision=" + outPrecision
					+ ", lfClipPrecision=" + clipPrecision + ", lfQuality="
					+ quality + ", lfPitchAndFamily=" + pitchAndFamily
					+ ", lfFaceName=" + Arrays.toString(faceName) + "]";
		}
	}

	private String TAG = "GText";
	/**
	 * Text size in pixels for drawing and measuring; it stays 14 until a received font sets it.
	 */
	private int size = 14;
	LogFont font = new LogFont();

	public GText() {
		super();
		this.setType(GTP_TEXT);
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void draw(Canvas cv) {
		try {
			Paint p = new Paint();
			p.setStyle(Paint.Style.FILL);
			p.setColor(this.info.getFrameColor());
			p.setTextSize(size);
			p.setAntiAlias(true);
			
			if(this.xfermode != null){
				p.setXfermode(this.xfermode);
			}
			
			RectF rf = this.getRect();
			// getRect returns an empty rectangle for null or empty text, so nothing is drawn. The
			// baseline sits a quarter of the height above the bottom: height 20 with bottom 220
			// gives y = 215.
			if(!rf.isEmpty()){
				cv.drawText(text, rf.left-1, rf.bottom-rf.height()/4, p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.draw(cv);
	}

	@Override
	public int getDataLen() {
		// Three 4-byte fields, three single bytes and the 60-byte font give (n + 3) * 4 + 3 + 60,
		// or 83 for two points. The text "A" escapes to 41 FF FF FF FF FF FF 00, making 91 in all.
		int len = (points.size() + 3) * 4 + 3 + 60;
		if (text != null) {
			try {
				byte[] tmp = text.getBytes("UTF-16LE");
				tmp = replacy02t(tmp, tmp.length);
				if (tmp != null) {
					len = len + tmp.length;
				} else {
					// replacy02t returns null above its size limit, so one byte is counted
					// instead.
					len += 1;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} else {
			len += 1;
		}

		return len;
	}

	@Override
	public int getNetData(byte[] data) {
		int len = 0;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(
				byteArrayOutputStream);
		try {

			dataOutputStream.write(intToBytesL(colorToCOLORREF(this.info
					.getFrameColor())));
			len += 4;

			// line style
			dataOutputStream.write(this.info.getLineStyle());
			// write(int) keeps only the low 8 bits, so style, width and fill style go out as one
			// byte each.
			len++;

			// line width
			dataOutputStream.write(this.info.getLineWidth());
			len++;

			// fill color
			dataOutputStream.write(
					intToBytesL(colorToCOLORREF(this.info.getFillColor())));
			len += 4;

			// fill style
			dataOutputStream.write(this.info.getFillStyle());
			len++;

			dataOutputStream.write(font.toBytes(), 0, 60);
			len += 60;

			// point counts
			dataOutputStream.write(this.intToBytesL(this.points.size()));
			len += 4;

			for (int i = 0; i < this.points.size(); i++) {

				int value = 0;
				// Negative coordinates gain 65536 to fit 16 bits, so x = -5 becomes 65531, and y
				// fills the high half; fractions are dropped by the cast.
				value = ((points.get(i).x >= 0) ? ((int) points.get(i).x)
						: ((int) points.get(i).x + 65536))
						| (((points.get(i).y >= 0) ? ((int) points.get(i).y)
								: (65536 + (int) points.get(i).y)) << 16);

				dataOutputStream.write(this.intToBytesL(value));
				len += 4;
			}
			// The text has no length field; the receiver takes every byte after the points as
			// text.
			if (!text.equals("")) {
				byte[] tmp = text.getBytes("UTF-16LE");
				tmp = this.replacy02t(tmp, tmp.length);
				if (tmp != null) {
					dataOutputStream.write(tmp);
					len += tmp.length;
				} else {
					len++;
				}
			} else {
				len++;
			}
			
			// Copies len - 1 bytes, so the last counted byte stays as the caller's buffer had it;
			// data needs room for that many bytes.
			System.arraycopy(byteArrayOutputStream.toByteArray(), 0, data, 0, len-1);
			dataOutputStream.close();
			byteArrayOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return len;
	}

	@Override
	public RectF getRect() {
		if (this.text != null && !this.text.equals("")) {
			Paint p = new Paint();
			p.setStyle(Paint.Style.FILL);
			p.setColor(this.info.getFrameColor());
			p.setTextSize(size);
			Rect r = new Rect();
			p.getTextBounds(this.text, 0, this.text.length(),r);
			RectF rf = new RectF(r);
			rf.inset(-10, -5);
			// Only the measured size is kept. For example, bounds of 40 by 10 grow by 10 and 5 per
			// side, then move to point (100, 200), giving (100, 200, 160, 220).
			rf.offsetTo(this.points.get(0).x, this.points.get(0).y);
			// Point 1 is overwritten with the bottom-right corner, so the list must already hold
			// two points.
			this.points.set(1, new PointF(rf.right,rf.bottom));
			return new RectF(this.points.get(0).x,
					this.points.get(0).y, this.points.get(1).x,
					this.points.get(1).y);
		} else {
			return new RectF(0, 0, 0, 0);
		}
	}

	@Override
	public void onNetData(int ewbId, int pageOwnerId, int userId, int id,
			byte[] data, int len) {
		byte[] buf = new byte[4];

		int frameColor = 0;
		int fillColor = 0;
		int lineStyle = 0;
		int linewidth = 0;
		int fillStyle = 0;
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				data);
		// count tracks the bytes read so far, so the text can be copied straight out of data by
		// offset.
		int count = 0;
		DataInputStream dataInputStream = new DataInputStream(
				byteArrayInputStream);
		try {
			// color
			dataInputStream.read(buf);
			frameColor = bytesToIntL(buf);
			count += 4;

			// line style
			lineStyle = dataInputStream.read();
			count += 1;

			// line width
			linewidth = dataInputStream.read();
			count += 1;

			// fill color
			dataInputStream.read(buf);
			fillColor = bytesToIntL(buf);
			count += 4;

			fillStyle = dataInputStream.read();
			count += 1;

			dataInputStream.read(buf);
			long lfHeight = bytesToIntL(buf);
			count += 4;

			dataInputStream.read(buf);
			long lfWidth = bytesToIntL(buf);
			count += 4;

			dataInputStream.read(buf);
			long lfEscapement = bytesToIntL(buf);
			count += 4;

			dataInputStream.read(buf);
			long lfOrientation = bytesToIntL(buf);
			count += 4;

			dataInputStream.read(buf);
			long lfWeight = bytesToIntL(buf);
			count += 4;

			// readByte throws EOFException on short data, which ends in the catch before anything
			// is applied.
			byte italic = dataInputStream.readByte();
			count += 1;
			byte underline = dataInputStream.readByte();
			count += 1;
			byte strikeOut = dataInputStream.readByte();
			count += 1;
			byte charSet = dataInputStream.readByte();
			count += 1;
			byte outPrecision = dataInputStream.readByte();
			count += 1;
			byte clipPrecision = dataInputStream.readByte();
			count += 1;
			byte quality = dataInputStream.readByte();
			count += 1;
			byte pitchAndFamily = dataInputStream.readByte();
			count += 1;
			byte[] faceName = new byte[32];
			dataInputStream.read(faceName);
			count += 32;

			Logger.logVerbose(TAG, "height="+lfHeight+",width="+lfWidth+",weight="+lfWeight);
			font =  new LogFont(lfHeight, lfWidth, lfEscapement,
					 lfOrientation,lfWeight,italic,underline,strikeOut,
					 charSet,outPrecision,clipPrecision,quality,
					 pitchAndFamily,faceName);
			// Heights may be negative; -16 gives size 16.
			this.size = (int)Math.abs(lfHeight);

			int pointCount = 0;
			dataInputStream.read(buf);
			count += 4;
			pointCount = bytesToIntL(buf);
			// Each point takes four bytes, so a count larger than the rest can hold, or a negative
			// count, is rejected before the old points are cleared.
			if (pointCount < 0 || pointCount > dataInputStream.available() / 4) {
				throw new IOException("invalid point count: " + pointCount);
			}

			while (this.points.size() != 0) {
				points.remove(0);
			}

			for (int i = 0; i < pointCount; i++) {
				dataInputStream.read(buf);
				count += 4;
				int xy = bytesToIntL(buf);
				this.points
						.add(new PointF((short) xy, (short) (xy >> 16)));
			}

			int tmpLen = Math.min(len, data.length) - count;
			// without text data nothing else is applied
			if(tmpLen <= 1){
				return;
			}
			byte[] text = new byte[tmpLen];
			System.arraycopy(data, count, text, 0, tmpLen);
			// For example, 41 FF FF FF FF FF FF 00 decodes to 41 00, the string "A".
			text = replacyt20(text, tmpLen);
			this.text = new String(text, "UTF-16LE");

			dataInputStream.close();
			byteArrayInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Colors and ids keep their old values here, though the points, font and size may
			// already be replaced.
			return;
		}


		Logger.logInfo("GText", "onNetData:crFrame="+frameColor+",lineWidth="+linewidth);
		this.info.setFrameColor(COLORREFToColor(frameColor));
		this.info.setLineStyle(lineStyle);
		this.info.setLineWidth(linewidth);

		this.info.setFillColor(COLORREFToColor(fillColor));
		this.info.setFillStyle(fillStyle);
		this.info.setUserId(userId);
		this.info.setId(id);
		this.info.setStatus(0);
		this.info.setEwbId(ewbId);
		this.info.setPageOwenTo(pageOwnerId);

	}

	@Override
	public Boolean ptInMe(PointF pos) {
		return this.getRect().contains(pos.x, pos.y);
	}

	/**
	 * Maps each 0x00 to FF FF and each 0xFF to FE FE, copies other bytes, then closes with FF FF
	 * FF FF 00. Inputs over 102400 bytes return null; the buffer of size * 2 + 5 fits the case
	 * where every byte doubles.
	 */
	byte[] replacy02t(byte[] bytes, int size) {
		if (size > 100 * (1 << 10)) {
			return null;
		}
		int len = 0;
		byte[] text = new byte[size * 2 + 5];
		for (int i = 0; i < text.length; i++) {
			text[i] = 0;
		}

		for (int i = 0; i < size; i++) {
			if (bytes[i] == 0) {
				text[len++] = -1;
				text[len++] = -1;
			} else if (bytes[i] == -1) {
				text[len++] = -2;
				text[len++] = -2;
			} else {
				text[len++] = bytes[i];
			}
		}

		text[len++] = -1;
		text[len++] = -1;
		text[len++] = -1;
		text[len++] = -1;
		text[len++] = 0;
		byte[] outStream = new byte[len];
		System.arraycopy(text, 0, outStream, 0, len);
		return outStream;
	}

	/**
	 * Reads the pairs back: FF FF gives 0x00 and FE FE gives 0xFF, checked only when a second byte
	 * follows, and other bytes are copied. The trailer decodes to zeros that the trim removes.
	 */
	byte[] replacyt20(byte[] bytes, int size) {
		if (size > size * 3 + 1) {
			return null;
		}
		byte[] text = new byte[size * 3 + 1];
		for (int i = 0; i < text.length; i++) {
			text[i] = 0;
		}
		int len = 0;
		int i = 0;
		while (i < size) {

			if (i != size - 1) {
				if (bytes[i] == -1 && bytes[i + 1] == -1) {
					text[len++] = 0;
					i = i + 2;

					continue;
				}
			}

			if (i != size - 1) {
				if (bytes[i] == -2 && bytes[i + 1] == -2) {
					text[len++] = -1;
					i = i + 2;

					continue;
				}
			}

			text[len++] = bytes[i++];
		}
		// Trims trailing zero bytes left by the terminator, on whole code units, but keeps at
		// least one byte.
		while (true) {
			if (len > 1 && text[len - 1] == 0 && (len % 2 != 0 || text[len - 2] == 0)) {
				len--;
			} else {
				break;
			}
		}
		// Odd lengths get a zero byte so UTF-16LE sees whole code units; a lone 41 becomes 41 00.
		int noChange = len;
		if (len % 2 != 0) {
			len++;
		}
		byte[] result = new byte[len];
		System.arraycopy(text, 0, result, 0, noChange);
		result[len - 1] = 0;
		return result;
	}
}
