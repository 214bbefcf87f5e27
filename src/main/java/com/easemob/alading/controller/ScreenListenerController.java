/*
 * Registers one broadcast receiver on the given context for screen on, screen off and user
 * present, and routes each event to the current listener. begin can be called again to swap
 * listeners without registering twice. The registered flag makes begin and unregisterListener safe
 * to repeat, and unregisterListener should be called before the context goes away.
 */
package com.easemob.alading.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听亮屏、灭屏和解锁，转给 ScreenStateListener。
 */
public class ScreenListenerController {
	private Context mContext;
	private ScreenStateListener mScreenStateListener;
	private boolean registered = false;
	private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// If begin was given null, events arrive but are dropped.
			if (mScreenStateListener == null) {
				return;
			}
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				mScreenStateListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				mScreenStateListener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				mScreenStateListener.onUserPresent();
			}
		}
	};

	public ScreenListenerController(Context context) {
		mContext = context;
	}

	public void begin(ScreenStateListener listener) {
		// The listener is replaced even when the receiver is already registered, so later events
		// go only to the newest one.
		mScreenStateListener = listener;
		if (!registered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			mContext.registerReceiver(mScreenReceiver, filter);
			registered = true;
		}
	}

	/** 可以重复调用，只注销一次 */
	public void unregisterListener() {
		if (registered) {
			mContext.unregisterReceiver(mScreenReceiver);
			registered = false;
		}
	}

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();

		void onUserPresent();
	}
}
