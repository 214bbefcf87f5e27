/*
 * Receives each Umeng push message and forwards its "body" text to MyNotificationService under the
 * extra "UmengMsg" by starting that service; if the service is already running, the message is not
 * forwarded.
 */
package com.easemob.alading.pushservice;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengMessageService;

public class MyPushSdkService extends UmengMessageService {

    private static final String TAG = "MyPushSdkService";

    @Override
    public void onMessage(Context context, Intent intent) {
        //IntentService有上下文的context，不需要传入
        try {
            String message = intent.getStringExtra("body");
            // The running check matches on the service's full class name; returning here skips
            // this message.
            if (Helper.isServiceRunning(MyPushSdkService.this, MyNotificationService.class.getName())) {
                return;
            }
            Intent it = new Intent();
            it.setClass(MyPushSdkService.this, MyNotificationService.class);
            it.putExtra("UmengMsg", message);
            startService(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
