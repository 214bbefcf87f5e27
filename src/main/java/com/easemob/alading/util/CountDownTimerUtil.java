/*
 * Thin abstract CountDownTimer that passes the duration and tick interval, in milliseconds,
 * straight to the framework.
 */
package com.easemob.alading.util;

import android.os.CountDownTimer;

/**
 * 倒计时基类，子类实现 onTick 与 onFinish
 */
public abstract class CountDownTimerUtil extends CountDownTimer {

    public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
