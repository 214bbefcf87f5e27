/*
 * Resolves resource ids by name and type in the app's own package through getIdentifier. init must
 * run before any lookup.
 */
package com.easemob.alading.view;

import android.content.Context;

/**
 * 按名称取资源 id（布局、控件 id、尺寸），使用前先 init。
 */
public class Res {
	private static Context context;

	public static void init(Context c) {
		// Keeping the application context avoids the static field holding on to an activity.
		context = c.getApplicationContext();
	}

	private static int getId(String name, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutID(String name) {
		return getId(name, "layout");
	}

	public static int getWidgetID(String name) {
		return getId(name, "id");
	}

	public static int getDimenID(String name) {
		return getId(name, "dimen");
	}
}
