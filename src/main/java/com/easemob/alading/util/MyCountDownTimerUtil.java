/*
 * Abstract timer that passes its duration and interval to CountDownTimerUtil and keeps a user id.
 */
package com.easemob.alading.util;

public abstract class MyCountDownTimerUtil extends CountDownTimerUtil {
    public String mUserId;

    public MyCountDownTimerUtil(long millisInFuture, long countDownInterval,String userId) {
        super(millisInFuture, countDownInterval);
        mUserId = userId;
    }
}
