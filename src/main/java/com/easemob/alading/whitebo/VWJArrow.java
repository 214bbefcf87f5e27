/*
 * Draws a straight shaft plus two head strokes at the end point.
 */
package com.easemob.alading.whitebo;

import android.graphics.Canvas;

/** 箭头：起点指向终点，箭头两边与线成 30 度 */
public class VWJArrow extends BaseShape {

	public VWJArrow(VMJDrawView view) {
		super(view, DrawType.Arrow);
	}

	@Override
	public void Draw(Canvas canvas) {
		canvas.drawLine(StartPoint.X, StartPoint.Y, EndPoint.X, EndPoint.Y, mPaint);
		double angle = Math.atan2(EndPoint.Y - StartPoint.Y, EndPoint.X - StartPoint.X);
		// Head length grows with stroke width, so a width of 4 gives 10 + 12 = 22 pixels.
		float len = 10 + mPaint.getStrokeWidth() * 3;
		for (int side = -1; side <= 1; side += 2) {
			// Adding PI points back along the shaft, and turning 30 degrees to either side gives
			// the two barbs.
			double a = angle + Math.PI - side * Math.PI / 6;
			canvas.drawLine(EndPoint.X, EndPoint.Y, (float) (EndPoint.X + len * Math.cos(a)),
					(float) (EndPoint.Y + len * Math.sin(a)), mPaint);
		}
	}
}
