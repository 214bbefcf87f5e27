/*
 * Draws one straight line from the start point to the end point with the shape's paint.
 */
package com.easemob.alading.whitebo;

import android.graphics.Canvas;

/** 直线 */
public class VWJLine extends BaseShape {

	public VWJLine(VMJDrawView view) {
		super(view, DrawType.Line);
	}

	@Override
	public void Draw(Canvas canvas) {
		canvas.drawLine(StartPoint.X, StartPoint.Y, EndPoint.X, EndPoint.Y, mPaint);
	}
}
