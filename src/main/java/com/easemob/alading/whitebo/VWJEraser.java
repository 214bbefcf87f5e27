/*
 * A pen whose paint uses CLEAR mode, so its path removes pixels, with a stroke five times the
 * configured size.
 */
package com.easemob.alading.whitebo;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/** 橡皮擦：沿轨迹擦掉已画的笔迹(白板视图使用软件层，只擦笔迹不擦底图) */
public class VWJEraser extends VWJPen {

	public VWJEraser(VMJDrawView view) {
		super(view, DrawType.Eraser);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	@Override
	public void SetProperty(ShapeProperty property) {
		// The width is set after super because the base call resets it to the plain size; a size
		// of 3 erases a 15px band.
		super.SetProperty(property);
		// 擦除区域比笔宽一些
		mPaint.setStrokeWidth(property.pix * 5);
	}

	@Override
	public void setPix(int pix) {
		super.setPix(pix);
		mPaint.setStrokeWidth(pix * 5);
	}
}
