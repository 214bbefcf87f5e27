// Stand-in for the Aliyun push SDK (not served by any registry): hands out the one push service.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService service;

    public static synchronized void init(Context context) {
        if (service == null) service = new CloudPushService();
    }

    public static synchronized CloudPushService getCloudPushService() {
        if (service == null) service = new CloudPushService();
        return service;
    }
}
