/*
 * Base for whiteboard shapes. It holds start and end points in pixels, a list of proportional
 * points, a property object and a paint kept in step with that property. The constructor sets up a
 * round, anti-aliased stroke paint and applies the default property. Subclasses implement Draw and
 * may extend touchMove, which moves the end point while the start stays fixed.
 */
package com.easemob.alading.whitebo;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * 白板图形基类：起点、终点(像素)，按视图比例记录的轨迹点，以及画笔样式。
 */
public abstract class BaseShape {

	public PointF StartPoint = new PointF(0, 0);
	public PointF EndPoint = new PointF(0, 0);
	/** 移动时按视图宽高比例(0-1)记录的点，用于把图形发给其他成员 */
	public PathPoints mPath = new PathPoints();
	public VMJDrawView mView;
	public ShapeProperty mProperty = new ShapeProperty();
	public DrawType mDrawType;
	protected Paint mPaint = new Paint();

	public BaseShape(VMJDrawView view, DrawType drawType) {
		mView = view;
		mDrawType = drawType;
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		// This call dispatches to subclass overrides, so VWJEraser's SetProperty already runs
		// here, before its own constructor body.
		SetProperty(mProperty);
	}

	public abstract void Draw(Canvas canvas);

	public void SetProperty(ShapeProperty property) {
		mProperty = property;
		// Paint colour and width are read once from the property here; setColor and setPix
		// afterwards update property and paint together.
		mPaint.setColor(property.getColor());
		mPaint.setStrokeWidth(property.pix);
	}

	public void setColor(int color) {
		mProperty.setColor(color);
		mPaint.setColor(color);
	}

	public void setPix(int pix) {
		mProperty.pix = pix;
		mPaint.setStrokeWidth(pix);
	}

	public void setDrawType(DrawType drawType) {
		mDrawType = drawType;
		mProperty.setShapeType(drawType);
	}

	/** 起点不变，终点移到 (x, y) */
	public void touchMove(int startX, int startY, int x, int y) {
		StartPoint.X = startX;
		StartPoint.Y = startY;
		EndPoint.X = x;
		EndPoint.Y = y;
	}

	/** 轨迹点，每个点为 {x, y} 比例值 */
	public static class PathPoints {
		public final List<float[]> points = new ArrayList<float[]>();

		public void addPathPoints(float[] point) {
			points.add(point);
		}
	}
}
