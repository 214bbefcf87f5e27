/*
 * A mutable pixel coordinate pair whose public fields the shapes write directly.
 */
package com.easemob.alading.whitebo;

/**
 * 白板上的点(像素)。
 */
public class PointF {
	public float X;
	public float Y;

	public PointF(float x, float y) {
		X = x;
		Y = y;
	}
}
