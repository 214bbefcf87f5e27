/*
 * Draws a rectangle outline between the two points. min and max order the corners, so dragging up
 * or left still works.
 */
package com.easemob.alading.whitebo;

import android.graphics.Canvas;

/** 矩形 */
public class VWJRect extends BaseShape {

	public VWJRect(VMJDrawView view) {
		super(view, DrawType.Rect);
	}

	@Override
	public void Draw(Canvas canvas) {
		canvas.drawRect(Math.min(StartPoint.X, EndPoint.X), Math.min(StartPoint.Y, EndPoint.Y),
				Math.max(StartPoint.X, EndPoint.X), Math.max(StartPoint.Y, EndPoint.Y), mPaint);
	}
}
