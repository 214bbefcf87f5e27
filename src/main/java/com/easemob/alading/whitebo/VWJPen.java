/*
 * Builds a freehand path. The first touchMove starts the path at the given start point, and every
 * call extends it to the new point. Draw strokes the whole accumulated path.
 */
package com.easemob.alading.whitebo;

import android.graphics.Canvas;
import android.graphics.Path;

/** 画笔：沿移动轨迹画线 */
public class VWJPen extends BaseShape {

	protected Path mLine = new Path();
	private boolean started;

	public VWJPen(VMJDrawView view) {
		this(view, DrawType.Pen);
	}

	protected VWJPen(VMJDrawView view, DrawType drawType) {
		super(view, drawType);
	}

	@Override
	public void touchMove(int startX, int startY, int x, int y) {
		// Only the first call's start point begins the path; later start values only update
		// StartPoint.
		if (!started) {
			started = true;
			mLine.moveTo(startX, startY);
		}
		mLine.lineTo(x, y);
		super.touchMove(startX, startY, x, y);
	}

	@Override
	public void Draw(Canvas canvas) {
		canvas.drawPath(mLine, mPaint);
	}
}
