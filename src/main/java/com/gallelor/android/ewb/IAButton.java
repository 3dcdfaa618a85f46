/*
 * An image button that is drawn on a canvas and hit-tested by position. The state field picks one
 * of three bitmaps. Each is drawn from the rectOrg source region into rect shifted by ptOffset.
 * Hit tests use rect without the offset, so rect and touch points must share that unshifted space.
 * The one-bitmap constructor starts rect empty, so nothing is hit until setRect is called.
 */
package com.gallelor.android.ewb;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class IAButton {

	protected static final int STATE_DISABLE = 0;
	protected static final int STATE_NORMAL = 1;
	protected static final int STATE_FOCUS = 2;

	private Bitmap bitmapDisable;
	private Bitmap bitmapFocus;

	private Bitmap bitmapNormal;
	private int id; // 标识
	private Point ptOffset; // 相对白板偏移量
	private Rect rect; // 按钮区域
	private Rect rectOrg; // 源文件区域
	private int state; // 状态，禁用，默认，焦点。

	/**
	 * Uses one bitmap for all three states, and its size sets the source region, so bmp must not
	 * be null.
	 */
	public IAButton(int id, Bitmap bmp) {
		this.id = id;
		this.state = STATE_NORMAL;
		this.rect = new Rect(0, 0, 0, 0);
		this.ptOffset = new Point(0, 0);
		this.bitmapNormal = bmp;
		this.bitmapFocus = bmp;
		this.bitmapDisable = bmp;
		this.rectOrg = new Rect(0, 0, this.bitmapNormal.getWidth(),
				this.bitmapNormal.getHeight());
	}

	/**
	 * Draws into a copy of rect so the offset never builds up in rect itself; any state other than
	 * the three known ones falls back to the normal bitmap.
	 */
	public void draw(Canvas canvas) {
		Rect rectDraw = new Rect(rect);
		rectDraw.offset(ptOffset.x, ptOffset.y);

		switch (this.state) {
		case STATE_DISABLE:
			canvas.drawBitmap(this.bitmapDisable, this.rectOrg, rectDraw, null);
			break;

		case STATE_NORMAL:
			canvas.drawBitmap(this.bitmapNormal, this.rectOrg, rectDraw, null);
			break;

		case STATE_FOCUS:
			canvas.drawBitmap(this.bitmapFocus, this.rectOrg, rectDraw, null);
			break;

		default:
			canvas.drawBitmap(bitmapNormal, rectOrg, rectDraw, null);
			break;
		}
	}

	public Bitmap getBitmapDisable() {
		return bitmapDisable;
	}

	public Bitmap getBitmapFocus() {
		return bitmapFocus;
	}

	public Bitmap getBitmapNormal() {
		return bitmapNormal;
	}

	public int getId() {
		return id;
	}

	public Point getPtOffset() {
		return ptOffset;
	}

	public Rect getRect() {
		return rect;
	}

	public Rect getRectOrg() {
		return rectOrg;
	}

	public int getState() {
		return state;
	}

	/***
	 * 判断是否被点中
	 */
	public Boolean hitPoint(Point ptDown) {
		RectF rectF = new RectF(this.rect);
		if (rectF.contains(ptDown.x, ptDown.y)) {
			return true;
		}
		return false;
	}

	public void setBitmapDisable(Bitmap bitmapDisable) {
		this.bitmapDisable = bitmapDisable;
	}

	public void setBitmapFocus(Bitmap bitmapFocus) {
		this.bitmapFocus = bitmapFocus;
	}

	public void setBitmapNormal(Bitmap bitmapNormal) {
		this.bitmapNormal = bitmapNormal;
	}

	public void setBitmaps(Bitmap bitmapDisable, Bitmap bitmapNormal,
			Bitmap bitmapFocus) {
		this.bitmapDisable = bitmapDisable;
		this.bitmapNormal = bitmapNormal;
		this.bitmapFocus = bitmapFocus;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPtOffset(Point ptOffset) {
		this.ptOffset = ptOffset;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	/**
	 * The int casts truncate toward zero, so 3.7 becomes 3 and -3.7 becomes -3.
	 */
	public void setRect(RectF rect) {
		this.rect = new Rect((int)rect.left, (int)rect.top, (int)rect.right, (int)rect.bottom);
	}

	public void setRectOrg(Rect rectOrg) {
		this.rectOrg = rectOrg;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Same test as the Point overload, for fractional touch coordinates.
	 */
	public Boolean hitPoint(PointF ptDown) {
		RectF rectF = new RectF(this.rect);
		if (rectF.contains(ptDown.x, ptDown.y)) {
			return true;
		}
		return false;
	}

	/**
	 * rectOrg is taken from bitmapNormal's size and is also the source region used for the focus
	 * and disable bitmaps.
	 */
	public IAButton(int id, Rect rect, int state, Bitmap bitmapNormal,
			Bitmap bitmapFocus, Bitmap bitmapDisable) {
		this.id = id;
		this.rectOrg = new Rect(0, 0, bitmapNormal.getWidth(),
				bitmapNormal.getHeight());
		this.rect = rect;
		this.ptOffset = new Point(0, 0);
		this.state = state;
		this.bitmapNormal = bitmapNormal;
		this.bitmapFocus = bitmapFocus;
		this.bitmapDisable = bitmapDisable;
	}

}
