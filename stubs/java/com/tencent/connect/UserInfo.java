// Stand-in for the QQ open SDK (not served by any registry). Without a signed-in QQ account there
// is no profile to fetch: the listener gets onError on the main thread.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        Tencent.answerMissing(listener);
    }
}
