// Stand-in for the umeng share SDK (not served by any registry). No platform app is installed
// here: share() starts and then fails with code 2008 (platform app missing) for the chosen
// platform; open() has no panel to pick from and does the same for the first platform listed.
// Listeners are answered on the main thread after the call returns. Nothing is shared.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public void open() {
        answer(displayList.length > 0 ? displayList[0] : platform);
    }

    public void share() {
        answer(platform);
    }

    private void answer(final SHARE_MEDIA target) {
        final UMShareListener listener = callback;
        if (listener == null || target == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(target);
                listener.onError(target, new Throwable(UMShareAPI.APP_MISSING + " " + target));
            }
        });
    }
}
