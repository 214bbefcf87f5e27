/*
 * Compares the intent's ACTION extra with ACTION_CLICK and, on a match, starts this package's
 * launch intent.
 */
package com.easemob.alading.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 自定义通知的点击（ACTION 10）和划掉（ACTION 11）：点击时打开应用，划掉时不做处理。
 */
public class NotificationBroadcast extends BroadcastReceiver {
	public static final int ACTION_CLICK = 10;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getIntExtra("ACTION", -1) == ACTION_CLICK) {
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			if (launch != null) {
				// A receiver's context has no task, so the new-task flag is required to start the
				// activity.
				launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launch);
			}
		}
	}
}
