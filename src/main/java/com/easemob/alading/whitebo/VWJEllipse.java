/*
 * Draws an oval in the rectangle spanned by the two points. min and max let a drag run in any
 * direction.
 */
package com.easemob.alading.whitebo;

import android.graphics.Canvas;
import android.graphics.RectF;

/** 椭圆(内切于起点和终点围成的矩形) */
public class VWJEllipse extends BaseShape {

	public VWJEllipse(VMJDrawView view) {
		super(view, DrawType.Ellipse);
	}

	@Override
	public void Draw(Canvas canvas) {
		canvas.drawOval(new RectF(Math.min(StartPoint.X, EndPoint.X), Math.min(StartPoint.Y, EndPoint.Y),
				Math.max(StartPoint.X, EndPoint.X), Math.max(StartPoint.Y, EndPoint.Y)), mPaint);
	}
}
