/*
 * Parses the message extra, shows one notification through MyNotification, and then stops itself
 * for that start request.
 */
package com.easemob.alading.pushservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.easemob.alading.model.data.MyNotificationData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到友盟推送消息（Intent 的 "UmengMsg"，消息 JSON 的 body 里有 title 和 text）后显示自定义通知。
 */
public class MyNotificationService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String message = intent == null ? null : intent.getStringExtra("UmengMsg");
		if (message != null) {
			try {
				// A missing body throws JSONException and shows nothing, while a missing title or
				// text becomes an empty string through optString.
				JSONObject body = new JSONObject(message).getJSONObject("body");
				MyNotification.getInstence().showNotification(
						new MyNotificationData(body.optString("title"), body.optString("text")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		stopSelf(startId);
		// With START_NOT_STICKY the system does not restart the service after it is killed.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
