/*
 * Asks ActivityManager for the running services and reports whether any of them has the given
 * class name.
 */
package com.easemob.alading.pushservice;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 推送用的小工具。
 */
public class Helper {

	/** 本应用中名为 className 的 Service 是否正在运行 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				// Matches the fully qualified class name exactly, and the package is not compared.
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}
}
