/*
 * Holds one whiteboard graph's attributes as plain fields behind getters and setters. The copy
 * constructor gives each copy its own offset point, so moving one graph's offset leaves the graph
 * it was copied from as it was. A new graph starts with line width 1, both scales at 1 and the
 * offset at the origin. Every other number starts at 0.
 */
package com.gallelor.android.ewb;

import android.graphics.PointF;

/**
 * The shared attributes of one whiteboard graph: who drew it on which board and page, its
 * colours, line and fill, and the scale and offset between board and view coordinates.
 */
public class EwbInfo {
	private int id;
	private int ewbId;
	private int userId;
	private int type;
	private int status;
	private int frameColor;
	private int fillColor;
	private int fillStyle;
	private int lineStyle;
	/**
	 * Starts at 1, so a graph whose width is never set still has a width of one.
	 */
	private int lineWidth = 1;
	private int pageOwenTo;
	/**
	 * Scales start at 1 and the offset at the origin, so a graph built without them has neutral
	 * values rather than a zero scale.
	 */
	private float scaleX = 1f;
	private float scaleY = 1f;
	private PointF offPoint = new PointF(0, 0);
	private boolean isBackground;

	public EwbInfo() {
	}

	/** A copy of the given attributes. */
	public EwbInfo(EwbInfo other) {
		// other must not be null; its offPoint is never null, because the field initializer and
		// this constructor both give it a point.
		id = other.id;
		ewbId = other.ewbId;
		userId = other.userId;
		type = other.type;
		status = other.status;
		frameColor = other.frameColor;
		fillColor = other.fillColor;
		fillStyle = other.fillStyle;
		lineStyle = other.lineStyle;
		lineWidth = other.lineWidth;
		pageOwenTo = other.pageOwenTo;
		scaleX = other.scaleX;
		scaleY = other.scaleY;
		// A fresh PointF keeps this graph's offset apart from other's; assigning the field
		// directly would let a change to either one move both.
		offPoint = new PointF(other.offPoint.x, other.offPoint.y);
		isBackground = other.isBackground;
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public void setEwbId(int ewbId) { this.ewbId = ewbId; }
	public int getUserId() { return userId; }
	public void setUserId(int userId) { this.userId = userId; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public int getFrameColor() { return frameColor; }
	public void setFrameColor(int frameColor) { this.frameColor = frameColor; }
	public int getFillColor() { return fillColor; }
	public void setFillColor(int fillColor) { this.fillColor = fillColor; }
	public int getFillStyle() { return fillStyle; }
	public void setFillStyle(int fillStyle) { this.fillStyle = fillStyle; }
	public int getLineStyle() { return lineStyle; }
	public void setLineStyle(int lineStyle) { this.lineStyle = lineStyle; }
	public int getLineWidth() { return lineWidth; }
	public void setLineWidth(int lineWidth) { this.lineWidth = lineWidth; }
	public int getPageOwenTo() { return pageOwenTo; }
	public void setPageOwenTo(int pageOwenTo) { this.pageOwenTo = pageOwenTo; }
	public float getScaleX() { return scaleX; }
	public void setScaleX(float scaleX) { this.scaleX = scaleX; }
	public float getScaleY() { return scaleY; }
	public void setScaleY(float scaleY) { this.scaleY = scaleY; }
	/**
	 * Returns the graph's own point, not a copy, and there is no setter for it, so changing x or y
	 * on the result changes this graph's offset.
	 */
	public PointF getOffPoint() { return offPoint; }
	public boolean getIsBackground() { return isBackground; }
}
