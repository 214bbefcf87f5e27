/*
 * A process-wide singleton that shows one toast at a time. Calls from any thread are reposted to
 * the main looper. There the previous toast is cancelled before the new one is made from the
 * application context. A null context or empty text is ignored.
 */
package com.easemob.alading.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 全局提示：ToastShow 为普通提示，ToastShowE 为错误提示（显示时间更长）。
 * 非主线程的调用会转到主线程显示；新提示会替换正在显示的提示。
 */
public class ToastCommom {
	private static ToastCommom toastCommom;
	private Toast toast;
	/**
	 * The handler is bound to the main looper, so posted calls run on the UI thread whichever
	 * thread created the singleton.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private ToastCommom() {
	}

	public static synchronized ToastCommom createToastConfig() {
		if (toastCommom == null) {
			toastCommom = new ToastCommom();
		}
		return toastCommom;
	}

	public void ToastShow(Context context, String text) {
		ToastShow(context, text, Toast.LENGTH_SHORT);
	}

	public void ToastShowE(Context context, String text) {
		ToastShow(context, text, Toast.LENGTH_LONG);
	}

	/**
	 * @param duration Toast.LENGTH_SHORT (0) 或 Toast.LENGTH_LONG (1)
	 */
	public void ToastShow(final Context context, final String text, final int duration) {
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		// Reposts itself to the main thread and returns; on that thread the repeated call passes
		// this check and shows the toast.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					ToastShow(context, text, duration);
				}
			});
			return;
		}
		if (toast != null) {
			toast.cancel();
		}
		// Using the application context keeps the stored toast from holding the caller's activity.
		toast = Toast.makeText(context.getApplicationContext(), text, duration);
		toast.show();
	}
}
