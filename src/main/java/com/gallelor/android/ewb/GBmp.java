/*
 * Stores a whiteboard bitmap shape as a byte record on external storage and exchanges that record
 * over the network. pasteBmp builds the record from a Bitmap, and onNetData builds it from
 * received bytes; both leave it in this object's own file through SaveFile. draw and getNetData
 * read it back through LoadFile, and both need m_nBits to already hold the stored length. The
 * first draw of a received JPEG record also writes a full-quality JPEG copy. Later draws decode
 * that copy in place of the record.
 */
package com.gallelor.android.ewb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;

import cn.com.lanrator.utils.Logger;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class GBmp extends Graph {
	private String TAG = "GBmp";
	/**
	 * Holds the record only between a LoadFile or build step and the following SaveFile or draw,
	 * which set it back to null; the file named by fileName is the copy that lasts.
	 */
	private byte[] m_lpBits;
	/**
	 * Byte length of the stored record. LoadFile reads exactly this many bytes and getDataLen
	 * counts them.
	 */
	private int m_nBits = 0;
	private String fileName = null;
	private File file = null;
	/**
	 * Starts true. getNetData sends the image bytes only while this is true and then clears it, so
	 * later calls send a zero length until pasteBmp sets it again.
	 */
	private Boolean m_bSend = true;
	/**
	 * Path of the JPEG that SaveBitmapFile wrote, or null; when it is set, draw decodes from it in
	 * place of the record.
	 */
	private String bmpName = null;
	/**
	 * Shared by all instances, so the record file names and JPEG names from this class do not
	 * repeat within one process.
	 */
	private static final AtomicInteger sFileSeq = new AtomicInteger();

	public GBmp() {
		super();
		this.setType(GTP_BMP);
		fileName = "/mnt/sdcard/iactive_bitmap_" + sFileSeq.incrementAndGet() + ".abp";
	}

	
	
	/**
	 * Writes the bitmap as a JPEG at quality 100 into an images folder under the app storage path
	 * and records the path in bmpName; any failure leaves bmpName null, so draw decodes the record
	 * again next time.
	 */
	private void SaveBitmapFile(Bitmap bitmap){
		long curTime = System.currentTimeMillis();
		Date d1 = new Date(curTime);
		String curDate = new SimpleDateFormat("yyyyMMdd_HHmmss").format(d1);

		String dirPath = new String( ActiveMeeting7Activity.appStoragePath + File.separator + "images");
		File myFilePath = new File(dirPath);
		if (!myFilePath.exists())
		{
			myFilePath.mkdirs();
		}
		// Names use the current second plus a sequence number, so each save gets its own file.
		bmpName = dirPath + File.separator + "imge_" + curDate + "_" + sFileSeq.incrementAndGet() + ".jpg";

		File eachVideoFile=new File(bmpName);
		try {
			eachVideoFile.createNewFile();
			FileOutputStream fos=new FileOutputStream(eachVideoFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG,100,fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			bmpName = null;
		}		
	}
	
	/**
	 * Passes the raw pixel buffer and its size to the running activity's sendFrame.
	 */
	private void changedBitmapPixels( final byte[] bitmapPixels,final int nWidth,final int nHeight){
		ActiveMeeting7Activity.instance.sendFrame(bitmapPixels,nWidth,nHeight);
	}
	
	/**
	 * Copies the pixels out, hands them to sendFrame, then copies the same buffer back into the
	 * bitmap; if the first copy fails, the bitmap is returned untouched.
	 */
	private Bitmap convertJPEGwithRGB(Bitmap bitmap) {
		
		int nWidth = bitmap.getWidth();
		int nHeight = bitmap.getHeight();
		

		byte[] bitmapPixels = null;
		Logger.logVerbose(TAG,"converJpegWithRGB,nWidth=" + nWidth + ", nHeight=" + nHeight
				+ ",BitmapFormat:" + bitmap.getConfig());
		try
		{
			// Two bytes per pixel fits the RGB_565 bitmaps that draw passes in, plus spare room;
			// for 320x240 that is 153600 + 10240 = 163840 bytes.
			final int	nBufferBytesLen = nWidth * nHeight * 2  + 10240;
			bitmapPixels = new byte[nBufferBytesLen];
			bitmap.copyPixelsToBuffer(ByteBuffer.wrap(bitmapPixels));
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		if ( bitmapPixels == null )
		{
			return bitmap;
		}
		
		changedBitmapPixels( bitmapPixels, nWidth, nHeight);
		
		//与Bitmap的数据交换
		try {
			// Writes the buffer back after sendFrame, so any change made to it there shows up in
			// the bitmap that draw paints.
			bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bitmapPixels));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	return bitmap;	
	}
	/**
	 * Reads 4 bytes per source pixel and writes 2 bytes per target pixel. Bytes 0, 1 and 2 of each
	 * source pixel are taken as b, g and r, and the fourth byte is skipped.
	 */
	private  void convertRGB888toRGB565Pixels( byte[] rgb888Pixels, byte[] rgb565Pixels, int nWidth, int nHeight)
	{
		short r, g, b;
		int		 hPixelPos;
		int		 hNewPixelPos;
		for ( int y = 0; y < nHeight; y++)
		{
			for ( int x = 0; x < nWidth * 2; x += 2)
			{
				// x advances by 2 per pixel, so x*2 is the source offset at 4 bytes per pixel and
				// x is the target offset at 2 bytes per pixel.
				hPixelPos = (y*nWidth)*4 +  x * 2;
				b = (short)(rgb888Pixels[ hPixelPos + 0 ] & 0x00FF );
				g = (short)(rgb888Pixels[ hPixelPos + 1 ] & 0x00FF);
				r = (short)(rgb888Pixels[ hPixelPos + 2 ] & 0x00FF);
				
				b >>= 3;  //5位
				g >>= 2; //6位
				r >>= 3;  //5位
				// r goes in bits 0-4, g in bits 5-10 and b in bits 11-15. The 16-bit result is
				// stored low byte first.
				short wPix = (short)( (r & 0x1F) | (( b & 0x1F) << 11) | ( (g & 0x3F) << 5) );
				
				hNewPixelPos =  (y*nWidth)*2 +  x;
				rgb565Pixels[ hNewPixelPos + 0] = (byte)(wPix & 0x00FF );
				rgb565Pixels[ hNewPixelPos + 1] = (byte)(wPix >>8 & 0x00FF);
				
				
			}
		}

		return;
	}
	
	/**
	 * Reads m_nBits bytes from this object's file into a buffer with 1024 spare bytes; on a
	 * missing file or read error m_lpBits ends null, which callers check.
	 */
	void LoadFile() {
		if (m_lpBits != null) {
			m_lpBits = null;
		}
		file = new File(fileName);
		// m_nBits must already hold the stored length. Each GBmp has its own path, so
		// this reads what its most recent SaveFile wrote.
		m_lpBits = new byte[m_nBits + 1024];
		try {
			FileInputStream fis = new FileInputStream(file);
			fis.read(m_lpBits, 0, m_nBits);
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			m_lpBits = null;
		} catch (IOException e) {
			e.printStackTrace();
			m_lpBits = null;
		}
	}

	/**
	 * Does nothing without a record. After writing, it drops the buffer, so the record exists only
	 * on disk until the next LoadFile.
	 */
	void SaveFile() {
		if (m_lpBits == null) {
			return;
		}
		file = new File(fileName);
		if (file == null) {
			return;
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(m_lpBits, 0, m_nBits);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		m_lpBits = null;
	}

	@Override
	public void draw(Canvas canvas) {
		try {
			Paint mPaint = new Paint();
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(this.info.getLineWidth());
			mPaint.setColor(this.info.getFrameColor());
			mPaint.setAntiAlias(true);
			mPaint.setFilterBitmap(true);
			if (this.xfermode != null) {
				mPaint.setXfermode(xfermode);
			}
			Rect srcRect;
			RectF dstRect = this.getRect();
			Bitmap decodeBitmap = null;
			LoadFile();
			// After the first successful JPEG save, draws decode that file with subsampling and
			// skip the record and sendFrame step.
			if (bmpName != null) {

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(bmpName, options);
				// The sample size is the smaller dimension divided by 100, so an 800x600 image
				// gives 6; at 100 or less it stays 2.
				int scale = 2, w = options.outHeight, h = options.outWidth, max = Math
						.min(w, h);
				if (max > 100)
					scale = (int) (max / 100.0f);
				options.inJustDecodeBounds = false;
				options.inSampleSize = scale;
				decodeBitmap = BitmapFactory.decodeFile(bmpName, options);
			} else {
				// Skips the 8-byte header that pasteBmp writes (2 bytes width, 2 bytes height, 4
				// bytes length), so decoding starts at the JPEG data.
				decodeBitmap = BitmapFactory.decodeByteArray(m_lpBits, 8,
						m_nBits - 8);
				if (decodeBitmap == null) {
					return;
				}
				 Bitmap.Config config = decodeBitmap.getConfig();
				// Converts to RGB_565, so the 2-bytes-per-pixel buffer in convertJPEGwithRGB
				// matches the bitmap.
				if (config != Bitmap.Config.RGB_565) {
					decodeBitmap = decodeBitmap.copy(Bitmap.Config.RGB_565,
							true);
				}

				decodeBitmap = this.convertJPEGwithRGB(decodeBitmap);

				SaveBitmapFile(decodeBitmap);
			}
			srcRect = new Rect(0, 0, decodeBitmap.getWidth(),
					decodeBitmap.getHeight());
			canvas.drawBitmap(decodeBitmap, srcRect, dstRect, mPaint);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Frees the loaded record on every path, including early errors, so it is not kept in
		// memory between draws.
		m_lpBits = null;
		super.draw(canvas);
	}

	@Override
	public int getDataLen() {
		// Counts the point-count field, 4 bytes per point, the image-length field, and the full
		// record; with 2 points and a 5000-byte record that is 16 + 5000 = 5016.
		return (this.points.size() + 2) * 4 + m_nBits;
	}

	@Override
	public int getNetData(byte[] bytes) {
		int nDatalen = 0;
		int i, j;
		ByteArrayOutputStream bufStream = new ByteArrayOutputStream();
		DataOutputStream ds1 = new DataOutputStream(bufStream);
		try {
			ds1.write(intToBytesL(this.points.size()));
			nDatalen += 4;
			for (i = 0; i < this.points.size(); i++) {
				// Packs x into the low 16 bits and y into the high 16 bits, mapping negatives to
				// 16-bit two's complement: x = -5 becomes 65531 (0xFFFB).
				if (this.points.get(i).x >= 0)
					j = (int) this.points.get(i).x;
				else
					j = (int) this.points.get(i).x + 65536;
				if (this.points.get(i).y >= 0)
					j |= ((int) this.points.get(i).y) << 16;
				else
					j |= (((int) this.points.get(i).y) + 65536) << 16;
				ds1.write(intToBytesL(j));
				nDatalen += 4;
			}
			// Only the first call after a paste or construction carries the image; it ends with a
			// zero length if the record file cannot be read.
			if (m_bSend) {
				LoadFile();
				if (m_lpBits != null) {
					ds1.write(intToBytesL(m_nBits));
					nDatalen += 4;
					ds1.write(m_lpBits, 0, m_nBits);
					nDatalen += m_nBits;
				} else {
					ds1.write(intToBytesL(0));
					nDatalen += 4;
				}
				m_bSend = !m_bSend;
			} else {
				byte[] bt = intToBytesL(0);
				ds1.write(bt);
				nDatalen += 4;
			}
			byte[] b;
			b = bufStream.toByteArray();
			System.arraycopy(b, 0, bytes, 0, nDatalen);
			ds1.close();
			bufStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return nDatalen;
	}

	@Override
	public RectF getRect() {
		return rectRegulator(new RectF(this.points.get(0).x,
				this.points.get(0).y, this.points.get(1).x, this.points.get(1).y));
	}

	@Override
	public void onNetData(int nEwbId, int nPageOwenTo, int nFromid, int nId,
			byte[] bytes, int nLen) {
		int i, j, k;
		int ndatalen = 0;
		byte[] b = new byte[4];
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		DataInputStream ds = new DataInputStream(bis);
		try {
			ds.read(b);
			ndatalen += 4;
			i = bytesToIntL(b);
			// Caps the claimed point count at what the remaining bytes can hold, so a larger count
			// never reads past the data.
			if (i > bis.available() / 4) {
				i = bis.available() / 4;
			}
			while (this.points.size() != 0) {
				this.points.remove(0);
			}
			for (j = 0; j < i; j++) {
				ds.read(b);
				ndatalen += 4;
				k = bytesToIntL(b);
				// The short casts undo the packing in getNetData: 0xFFFB in the low half becomes x
				// = -5.
				this.points.add(new PointF((short)(k & 0x0000FFFF),
						(short)((k >> 16) & 0x0000FFFF)));
			}
			ds.read(b);
			ndatalen += 4;
			i = bytesToIntL(b);
			// Takes the image only when its length is nonzero and fits in the nLen bytes after the
			// fields already read; otherwise the previous m_nBits and file stay as they were.
			if (i != 0 && i <= nLen - ndatalen) {
				m_nBits = i;
				m_lpBits = new byte[m_nBits + 1024 * 10];
				System.arraycopy(bytes, ndatalen, m_lpBits, 0, i);
				SaveFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		m_lpBits = null;
		this.info.setUserId(nFromid);
		this.info.setId(nId);
		this.info.setStatus(0);
		this.info.setEwbId(nEwbId);
		this.info.setPageOwenTo(nPageOwenTo);
	}

	/**
	 * Builds the record from the bitmap's pixels. The shape's corners are the paste point and the
	 * point offset by the bitmap size. The record is then saved to this object's file and marked
	 * for the next getNetData. Returns false only when the bitmap is neither ARGB_8888 nor
	 * RGB_565, or when copying its pixels fails.
	 */
	public boolean pasteBmp(Bitmap bitmap, Point point, float x, float y,
			Camera.Size s, boolean flag) {
		
		int nWidth = bitmap.getWidth();
		int nHeight = bitmap.getHeight();
		byte[] bitmapPixels = null;
		PointF endPoint;
		ByteArrayOutputStream bufStream;
		DataOutputStream ds;
		int i;
		Bitmap.Config m_config = bitmap.getConfig();
		
		// ARGB_8888 pixels are copied at 4 bytes each and then packed into a 2-bytes-per-pixel
		// buffer, so both branches end with RGB_565-sized data.
		if (  m_config ==  Bitmap.Config.ARGB_8888  )
		{
			try
			{
				final int	nBufferBytesLen = nWidth * nHeight * 4  + 1024;
				bitmapPixels = new byte[nBufferBytesLen];
				bitmap.copyPixelsToBuffer(ByteBuffer.wrap(bitmapPixels));
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			
			
			byte[] rgb565 = new byte[   nWidth * nHeight * 2  + 1024  ];  	
			
			//ARGB8888 --> RGB565
			convertRGB888toRGB565Pixels( bitmapPixels, rgb565, nWidth, nHeight);
			bitmapPixels = rgb565;
			
		}else if (  bitmap.getConfig() ==  Bitmap.Config.RGB_565  )
		{
			try
			{
				final int	nBufferBytesLen = nWidth * nHeight * 2  + 1024;
				bitmapPixels = new byte[nBufferBytesLen];
				bitmap.copyPixelsToBuffer(ByteBuffer.wrap(bitmapPixels));
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		if ( bitmapPixels == null )
		{
			return false;
		}
		

		points.add(new PointF(point));
		endPoint = new PointF(point);
		endPoint.x += nWidth;
		endPoint.y += nHeight;
		points.add(endPoint);
		bufStream = new ByteArrayOutputStream();
		ds = new DataOutputStream(bufStream);
		try {
			byte[] b = new byte[2];

			// Width and height go first as 16-bit little-endian values, so 320 becomes bytes 0x40,
			// 0x01.
			b[0] = (byte) (nWidth & 0xFF);
			b[1] = (byte) ((nWidth >> 8) & 0xFF);

			ds.write(b);
			b[0] = (byte) (nHeight & 0xFF);
			b[1] = (byte) ((nHeight >> 8) & 0xFF);
			ds.write(b);
			
			// A background stores the raw 2-byte pixels right after the size header. Any other
			// bitmap passes through sendFrame and is stored as a length field followed by a JPEG
			// at quality 85.
			if (this.info.getIsBackground()) {
				ds.write(bitmapPixels, 0,   nWidth * nHeight * 2);
			} else {
				
				
				changedBitmapPixels( bitmapPixels, nWidth, nHeight);			
				// Holds the place of the length field; it is overwritten with the real JPEG length
				// once the stream is complete.
				ds.write(intToBytesL(  nWidth * nHeight * 2 ));
				Bitmap rgb565_bitmap = Bitmap.createBitmap(nWidth , nHeight,
						Bitmap.Config.RGB_565);
				
				//与Bitmap的数据交换
				try {
					rgb565_bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bitmapPixels));
								
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				rgb565_bitmap.compress(Bitmap.CompressFormat.JPEG, 85, ds);
			}
			b = bufStream.toByteArray();
			i = b.length;
			// The stored length is the total minus the 8 header bytes, which is the JPEG size that
			// draw decodes from offset 8.
			byte[] lenBytes = intToBytesL(i - 8);
			if (!this.info.getIsBackground()) {
				System.arraycopy(lenBytes, 0, b, 4, 4);
			}
			m_nBits = i;
			
			m_lpBits = new byte[m_nBits + 1024];
			if (m_lpBits == null) {
				return false;
			}
			System.arraycopy(b, 0, m_lpBits, 0, m_nBits);
		} catch (IOException e) {
			Logger.logInfo(TAG, "pasteBmp errer");
			e.printStackTrace();
		}
		// Marks the new record so the next getNetData sends its bytes.
		m_bSend = true;
		SaveFile();
		return true;
	}

	@Override
	public Boolean ptInMe(PointF point) {
		RectF rt = getRect();
		if (!rt.contains(point.x, point.y)) {
			return false;
		}
		return true;
	}
}
