/*
 * Posts one system notification from a MyNotificationData after cancelling every notification this
 * app already shows, so only the newest stays visible. The title and text come from the data, and
 * two broadcast PendingIntents aimed at NotificationBroadcast are attached. Both carry the raw
 * message string under "MSG" and differ only in "ACTION": 10 for a tap, 11 for a dismissal.
 */
package com.easemob.alading.pushservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.model.data.MyNotificationData;

import java.util.Random;

public class MyNotification {
	static MyNotification instence;

	public static MyNotification getInstence() {
		if (instence == null) {
			instence = new MyNotification();
		}
		return instence;
	}

	public void showNotification(MyNotificationData msgData) {
		
        // The id can be random because cancelAll runs first, so a repeated id cannot replace a
        // notification that is still showing; any int, negative included, is accepted.
        Random random=new Random(System.nanoTime());

        int notificationId =random.nextInt();
		NotificationManager mNotificationManager = (NotificationManager) PublicApplication
				.getInstance().getSystemService(
						Context.NOTIFICATION_SERVICE);

        //clear all notification
        mNotificationManager.cancelAll();

        Notification.Builder builder = new Notification.Builder(PublicApplication.getInstance());

        builder.setContentTitle(msgData.title)
                .setContentText(msgData.text)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.xxdd_logo)
                .setAutoCancel(true);

        Notification notify2 = builder.getNotification();	
        //tap pendingIntent
        PendingIntent pIntent= getClickPendingIntent(PublicApplication.getInstance(), msgData);
        //deleteIntent
        PendingIntent dPending=getDismissPendingIntent(PublicApplication.getInstance(),msgData);
        // Both intents are assigned on the built Notification rather than through the builder, so
        // this must happen before notify.
        notify2.deleteIntent=dPending;

        notify2.contentIntent = pIntent;

        //notify
		mNotificationManager.notify(notificationId, notify2);
	}
	
	
    public PendingIntent getClickPendingIntent(Context context, MyNotificationData msgData){
        Intent tempIntent = new Intent();
        tempIntent.setClass(context,  NotificationBroadcast.class);
        tempIntent.putExtra("MSG", msgData.getRaw().toString());
        // click action
        tempIntent.putExtra("ACTION", 10);
        PendingIntent prindingIntent = PendingIntent.getBroadcast(context, (int)System.currentTimeMillis(), tempIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        return prindingIntent;
    }


    public PendingIntent getDismissPendingIntent(Context context, MyNotificationData msgData) {
        Intent tempIntent = new Intent();
        tempIntent.setClass(context,  NotificationBroadcast.class);
        tempIntent.putExtra("MSG", msgData.getRaw().toString());
        // dismiss action
        tempIntent.putExtra("ACTION", 11);
        // The +1 keeps this request code apart from the tap intent's. PendingIntent matching
        // ignores extras, so equal codes would let FLAG_CANCEL_CURRENT cancel the tap intent. For
        // example, truncated millis of 5000 give 5000 for tap and 5001 here.
        PendingIntent prindingIntent = PendingIntent.getBroadcast(context, (int) (System.currentTimeMillis()+1), tempIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        return prindingIntent;

    }

}
