/*
 * Holds the shared state of a whiteboard shape: its point list, its EwbInfo style and placement,
 * the last pointer position and a hit index. DPtoLP and LPtoDP convert points and rectangles in
 * place using the offset and scale kept in info. Editing goes through move, stretch,
 * setPointByIndex and moveLastPoint, which change the point list directly. draw adds a dashed
 * frame around getRect, which the base class leaves empty. getNetData and onNetData write and read
 * the same little-endian record of colours, styles and 16-bit packed points, so the two must
 * change together.
 */
package com.gallelor.android.ewb;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Xfermode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Graph {
	public static enum GState{GST_NONE, GST_CREATE, GST_EDIT, GST_SEL};
	/**
	 * 可见图形类型
	 */	
	protected static final int GTP_SELECT 	= 0; //选择对像
	protected static final int GTP_IMAGE 		= 1; 
	protected static final int GTP_PENTRAIL	= 2; //电子笔迹
	/**
	 * Shares the value 2 with GTP_PENTRAIL, so a comparison against either code matches the same
	 * shapes.
	 */
	protected static final int GTP_CURVE 		= 2; //曲线
	protected static final int GTP_LINE 		= 3; //直线
	protected static final int GTP_RECT 		= 4; 
	protected static final int GTP_ROUNDRECT 		= 5;
	protected static final int GTP_CIRCLE 		= 6; 
	protected static final int GTP_OVAL 		= 7;
	protected static final int GTP_ELLIPSE 		= 7;
	protected static final int GTP_TEXT 				= 8;
	protected static final int GTP_DEL = 9;
	protected static final int GTP_MOVE = 10; //移动
	protected static final int GTP_REFRESH = 11; //白板刷新\清空
	protected static final int GTP_BMP = 12; //图片
	protected static final int GTP_GROUP = 13; //组合
	protected static final int GTP_PAGE_NUM = 14; //页号
	protected static final int GTP_EMF 			= 15; //图片
	protected static final int GTP_PENFLAG = 16; //笔迹类型
	protected static final int GTP_INDICATOR = 17; //指示
	protected static final int GTP_LASERPEN = 18; //激光笔
	protected static final int GTP_CursorPEN = 19; //光标

	/**
	 * Splits value into four bytes, lowest first; 0x01020304 gives {04,03,02,01}.
	 */
	public static byte[] intToBytesL(int value) {   
		 byte[] src = new byte[4];  
		 src[0] = (byte) ((value) & 0xFF); // 最低位  
		 src[1] = (byte) ((value >> 8) & 0xFF);  
		 src[2] = (byte) ((value >> 16) & 0xFF);  
		 src[3] =(byte) ((value >> 24) & 0xFF); // 最高位  
		 return src;  
		} 
	
	/**
	 * Reads bb[0] as the highest byte; only the first four bytes are used.
	 */
	public static int bytesToIntH(byte[] bb) {   
        return (((int)bb[0] & 0xff)<<24)|(((int)bb[1] & 0xff)<<16)|(((int)bb[2] & 0xff)<<8)|((int)bb[3] & 0xff);   
  } 

	/**
	 * Inverse of intToBytesL: bb[0] is the lowest byte, so {04,03,02,01} gives 0x01020304.
	 */
	public static int bytesToIntL(byte[] bb) {   
    return (((int)bb[3] & 0xff)<<24)|(((int)bb[2] & 0xff)<<16)|(((int)bb[1] & 0xff)<<8)|((int)bb[0] & 0xff);   
} 

	/**
	 * Repacks an Android colour as 0x00BBGGRR and drops alpha: opaque red 0xFFFF0000 becomes
	 * 0x000000FF.
	 */
	public static int colorToCOLORREF(int color){
		int r, g, b;
		r = Color.red(color);
		g = Color.green(color);
		b = Color.blue(color);
		return b << 16 | g << 8 |r;
	}

	/**
	 * Inverse of colorToCOLORREF; the top byte is ignored, and Color.rgb makes the result fully
	 * opaque.
	 */
	public static int COLORREFToColor(int colorref){
		int r, g, b;
		r = colorref & 0x000000ff;
		g = (colorref >> 8) & 0x000000ff;
		b = (colorref >> 16) & 0x000000ff;
		return Color.rgb(r, g, b);
	}
	/**
	 * Integer status codes compared with info.getStatus(); they are separate from the GState enum
	 * declared above.
	 */
	protected final int GST_NONE = 0, GST_CREATE = 1, GST_SEL = 2, GST_EDIT = 4;
	/**
	 * Set to -1 by the constructor.
	 */
	protected int hitPoint; // 图形上点击点的序号
	protected EwbInfo info; // 包括基本属性，
												// 定义等
	protected List<PointF> points;// 图形由哪些点构成
	/**
	 * Replaced by move and stretch with the latest pointer position.
	 */
	protected PointF ptLast; // 最后一次点击点坐标
	protected Xfermode xfermode = null;

	private boolean isEndPoint = false; // 是否完成形状
	public Graph() {
		info = new EwbInfo();
		points = new ArrayList<PointF>();
		ptLast = new PointF(0,0);
		hitPoint = -1;
	}
	/**
	 * Subtracts the offset, then divides by the scale; with offset (10,20) and scale 2, device
	 * (30,40) becomes (10,10).
	 */
	public void DPtoLPPoint(PointF pt){
		pt.x = (pt.x - info.getOffPoint().x) / info.getScaleX();
		pt.y = (pt.y - info.getOffPoint().y) / info.getScaleY();
	}
	public void DPtoLPRect(RectF rect){
		rect.left = (rect.left - info.getOffPoint().x) / info.getScaleX();
		rect.right = (rect.right - info.getOffPoint().x) / info.getScaleX();		
		rect.top = (rect.top - info.getOffPoint().y) / info.getScaleY();
		rect.bottom = (rect.bottom - info.getOffPoint().y) / info.getScaleY();	
	}
  /**
   * Inverse of DPtoLPPoint: with the same offset and scale, (10,10) goes back to (30,40).
   */
  public void LPtoDPPoint(PointF pt){
  	pt.x = pt.x * info.getScaleX() + info.getOffPoint().x;
	  pt.y = pt.y * info.getScaleY() + info.getOffPoint().y;	  	
  }
  public void LPtoDPRect(RectF rect){
  	rect.left = rect.left * info.getScaleX() + info.getOffPoint().x;
  	rect.right = rect.right * info.getScaleX() + info.getOffPoint().x;  	
  	rect.top = rect.top * info.getScaleY() + info.getOffPoint().y;
  	rect.bottom = rect.bottom * info.getScaleY() + info.getOffPoint().y;  	
  }
	public void addPoint(PointF pt) {
		points.add(pt);
	}

	/**
	 * Draws only the dashed frame, and only when the status is GST_EDIT or GST_SEL.
	 */
	public void draw(Canvas canvas) {

		// 绘制标识框
		if (info.getStatus() == GST_EDIT || info.getStatus() == GST_SEL) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xFFFF0FEF);
			paint.setAntiAlias(true);
			paint.setPathEffect(new DashPathEffect(
					new float[] { 5, 5, 5, 5 }, 1));
			RectF rect = getRect();	
			// A negative inset grows the bounds by one plus half the line width on each side, so
			// the frame clears the stroke.
			rect.inset(-1 -( info.getLineWidth() / 2),-1 -( info.getLineWidth() / 2)); 
			canvas.drawRect(rect, paint);
		}
	}

	/**
	 * Size of the getNetData record: 15 header bytes (4 frame colour, 1 line style, 1 line width,
	 * 4 fill colour, 1 fill style, 4 point count) plus 4 per point, which is (n+3)*4+3; two points
	 * give 23.
	 */
	public int getDataLen(){
  	return (points.size()  + 3) * 4 + 3;
  }
	public int getHitPoint() {
		return hitPoint;
	}

	public EwbInfo getInfo() {
		return info;
	}

	/**
	 * Serialises into data, which must hold at least getDataLen() bytes, and returns the number of
	 * bytes copied; index counts the same bytes that go into the stream.
	 */
	public int getNetData(byte[] data){
		byte[] datas = null;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(stream);
		int index = 0;
		try {
			out.write(datas = intToBytesL(colorToCOLORREF(info.getFrameColor())));
			index += 4;
			// DataOutputStream.write(int) writes only the low 8 bits, so style and width values
			// above 255 wrap.
			out.write(info.getLineStyle());
			index++;
			out.write(info.getLineWidth());
			index++;
			out.write(datas = intToBytesL(colorToCOLORREF(info.getFillColor())));
			index += 4;
			out.write(info.getFillStyle());
			index++;
			out.write(datas = intToBytesL(points.size()));
			index += 4;
			for(int i = 0; i < points.size(); i++){
				int n;
				// Puts x in the low 16 bits and y in the high 16, adding 65536 to negatives; x=-3,
				// y=5 gives 0x0005FFFD. The int casts drop fractions toward zero.
				n = (points.get(i).x >= 0 ? (int)points.get(i).x : 65536 + (int)points.get(i).x) |
					((points.get(i).y >= 0 ? (int)points.get(i).y : 65536 + (int)points.get(i).y) << 16);
				out.write(datas = intToBytesL(n));
				index += 4;
			}
			datas = stream.toByteArray();
			out.close();
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.arraycopy(datas, 0, data, 0, index);
		return index;
	}

	public List<PointF> getPoints() {
		return points;
	}

	public PointF getPtLast() {
		return ptLast;
	}

	/**
	 * Empty bounds in the base class, so the frame drawn by draw is empty unless a subclass
	 * overrides this.
	 */
	public RectF getRect() {
		return new RectF(0, 0, 0, 0);
	}

	public int getState() {
		return info.getStatus();
	}

	public int getType() {
		return info.getType();
	}

	public Xfermode getXfermode() {
		return xfermode;
	}

	public boolean isEndPoint() {
		return isEndPoint;
	}

	/**
	 * Adds ptLast minus ptDown to every point, then records ptLast; with ptDown (5,5) and ptLast
	 * (8,4), all points shift by (3,-1). The points change in place, so a list obtained from
	 * getPoints sees the move.
	 */
	public void move(PointF ptLast, PointF ptDown) {
    Iterator<PointF> iter = points.iterator();
    while(iter.hasNext()){
    	PointF pt = iter.next();
    	pt.x += ptLast.x - ptDown.x;
			pt.y += ptLast.y - ptDown.y;
    }
		this.ptLast = ptLast;
	}

	/**
	 * Drops the newest point; an empty list is left as is.
	 */
	public void moveLastPoint() {
		if (points.size() > 0) {
			points.remove(points.size() - 1);
		}
	}

	/**
	 * Reads the getNetData record back in the same field order, turning COLORREF values into
	 * opaque colours.
	 */
	public void onNetData(int ewbId, int pageId, int userId, int graphId, byte[] data, int lens){
		byte[] datas = new byte[4];
		ByteArrayInputStream stream = new ByteArrayInputStream(data);
		DataInputStream input = new DataInputStream(stream);
		int frameColor = 0, lineStyle = 0, lineWidth = 0, fillColor = 0, fillStyle = 0, pts = 0;
		try {
			input.read(datas);
			frameColor = bytesToIntL(datas);
			lineStyle = input.read();
			lineWidth = input.read();
			input.read(datas);
			fillColor = bytesToIntL(datas);
			fillStyle = input.read();
			input.read(datas);
			pts = bytesToIntL(datas);
			// Caps the declared count at the whole 4-byte words left, so a short buffer yields
			// fewer points instead of reading past its end.
			int maxPts = input.available() / 4;
			if (pts > maxPts) {
				pts = maxPts;
			}
			// Clears the existing points so that the received ones replace the shape rather than
			// extend it.
			while(points.size() != 0){
				points.remove(0);
			}
			for(int i = 0; i < pts; i++){
				input.read(datas);
				short x, y;
				int value = bytesToIntL(datas);
				// Casting each 16-bit half to short restores the sign, so 0xFFFD becomes -3,
				// undoing the packing in getNetData.
				x = (short) (value & 65535);
				y = (short) ((value >> 16) & 65535);
				points.add(new PointF(x, y));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		info.setFrameColor(COLORREFToColor(frameColor));
		info.setLineStyle(lineStyle);
		info.setLineWidth(lineWidth);
		info.setFillColor(COLORREFToColor(fillColor));
		info.setFillStyle(fillStyle);
		info.setUserId(userId);
		info.setId(graphId);
		// Status 0 equals GST_NONE, so a received shape starts unselected; the ids come from the
		// arguments, not from the payload.
		info.setStatus(0);
		info.setEwbId(ewbId);
		info.setPageOwenTo(pageId);;
 	}
	
	/** 判断某值是否在自身区域之内 */
	public Boolean ptInMe(PointF pt) {
		return true;
	}

	/**
	 * Returns a copy with left<=right and top<=bottom and leaves the argument untouched;
	 * (50,40,10,0) becomes (10,0,50,40).
	 */
	public RectF rectRegulator(RectF rect) {
		RectF rectOut = new RectF(rect);
		if (rect.left > rect.right) {
			rectOut.left = rect.right;
			rectOut.right = rect.left;
		}
		if (rect.top > rect.bottom) {
			rectOut.top = rect.bottom;
			rectOut.bottom = rect.top;
		}
		return rectOut;
	}

	public void setEndPoint(boolean isEndPoint) {
		this.isEndPoint = isEndPoint;
	}

	public void setHitPoint(int hitPoint) {
		this.hitPoint = hitPoint;
	}

	public void setInfo(EwbInfo info) {
		this.info = info;
	}

	// 修改第i个坐标值
	public void setPointByIndex(int i, PointF pt) {
		// Indexes outside the list are ignored without notice.
		if (i >= 0 && i < points.size()) {
			points.set(i, pt);
		}
	}

	/**
	 * Keeps the caller's list itself, so later changes on either side are shared.
	 */
	public void setPoints(List<PointF> pointList) {
		points = pointList;
	}

	public void setPtLast(PointF ptLast) {
		this.ptLast = ptLast;
	}

	public void setState(int state) {
		info.setStatus(state);
	}

	public void setType(int type) {
		info.setType(type);
	}

	public void setXfermode(Xfermode xfermode) {
		this.xfermode = xfermode;
	}
	
	// 修改任意点
	public void stretch(int hitPt, PointF ptLast, PointF ptDown) {
		if (hitPt < 0 || hitPt >= points.size()) {
			return;
		}
		points.get(hitPt).x += ptLast.x - ptDown.x;
		points.get(hitPt).y += ptLast.y - ptDown.y;
		this.ptLast = ptLast;
	}

}
