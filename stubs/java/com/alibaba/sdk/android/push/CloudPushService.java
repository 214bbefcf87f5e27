// Stand-in for the Aliyun push SDK (not served by any registry). There is no push channel here:
// nothing is registered or bound, and every call answers its callback with onFailed.
package com.alibaba.sdk.android.push;

import android.content.Context;

public class CloudPushService {
    public static final String NO_CHANNEL = "-1";

    public void register(Context context, CommonCallback callback) {
        failed(callback, "register");
    }

    public void bindAccount(String account, CommonCallback callback) {
        failed(callback, "bindAccount " + account);
    }

    public void unbindAccount(CommonCallback callback) {
        failed(callback, "unbindAccount");
    }

    private static void failed(CommonCallback callback, String what) {
        if (callback != null) callback.onFailed(NO_CHANNEL, "no push channel: " + what);
    }
}
