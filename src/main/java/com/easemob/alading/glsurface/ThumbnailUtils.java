/*
 * Computes window sizes and rectangles from the screen size, splitting each axis into thirds after
 * subtracting 8.
 */
package com.easemob.alading.glsurface;

import android.graphics.RectF;

public class ThumbnailUtils {

	/** 
	 * 根据窗口位置计算缩略图矩形
	 * @param type
	 * @return
	 */
	public static RectF GetThumbnailRect(GLLocationType type,
			float screenwidth, float screenhight, int margin) {
		RectF rect = null;
		// Rectangles are built as left, top, right, bottom, with top holding the larger y. A
		// location with no case returns null.
		float w = GetThumbnailL(screenwidth, margin);
		float h = GetThumbnailL(screenhight, margin);
		switch (type) {
			case Main :
				// With a 1080 by 1920 screen and margin 2, w is 357.33 and h is 637.33, so Main
				// spans x 0 to 714.67 and y 2 to 1276.67.
				rect = new RectF(0, screenhight - h - margin * 3, w * 2,
						margin);
				break;
			case Onlookers1 :
				rect = new RectF(w * 2 + margin * 2, screenhight - h
						- margin * 4, screenwidth - margin * 2,
						h + margin);
				break;
			case Onlookers2 :
				rect = new RectF(w * 2 + margin * 2, screenhight - h * 2
						- margin * 4, screenwidth - margin * 2,
						margin);
				break;

			// 底部的缩略图
			case Students1 :
				rect = new RectF(0, screenhight - h * 3 - margin * 4, w, h
						- margin);
				break;
			case Students2 :
				rect = new RectF(w + margin, screenhight - h * 3 - margin * 4,
						w * 2 + margin, h - margin);
				break;
			case Students3 :
				rect = new RectF(w * 2 + margin * 2, screenhight - h * 3
						- margin * 4, screenwidth - margin * 2, h
						- margin);
				break;
		}

		return rect;
	}

	public static RectF GetFullScreenRect(float screenwidth, float screenhight,
			int margin) {
		// The whole screen inset by margin on every side.
		return new RectF(margin, margin, screenwidth - margin, screenhight
				- margin);
	}

	/**
	 * 全屏时的宽或者高
	 * @param screenl
	 *          屏幕的宽或者高
	 * @return 屏幕的宽或者高
	 */
	public static float GetFullScreenL(float screenl, int margin) {
		return screenl;
	}

	/**
	 * 根据屏幕宽度，计算缩略图宽高
	 * @param screenl
	 *          屏幕的宽或者高
	 * @return 缩略图的宽或者高
	 */
	public static float GetThumbnailL(float screenl, int margin) {
		// Example: a 1080 screen gives (1080 - 8) / 3 = 357.33.
		return (screenl - 8.0f) / 3.0f;
	}
}
