/*
 * Reads the display's width and height in pixels from the context's resources and returns them as
 * float.
 */
package com.easemob.alading.glsurface;

import android.content.Context;

/** 屏幕尺寸(像素) */
public class DisplayUtil {

	public static float getScreenWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getScreenHeightPixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
