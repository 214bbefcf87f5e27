/*
 * Writes info messages to the log under one fixed tag.
 */
package com.easemob.alading.glsurface;

import android.util.Log;

/** GL 视图的日志 */
public class LOG {
	private static final String TAG = "glsurface";

	public static void logI(String msg) {
		Log.i(TAG, msg);
	}
}
