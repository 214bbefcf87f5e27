/*
 * Holds one CountDownLatch started at six, so await() on it returns only after six countDown calls
 * on this same instance.
 */
package com.easemob.alading;

import java.util.concurrent.CountDownLatch;

public class RoomActivityCountdownlatch
{
    private CountDownLatch countDownLatch ;

    public RoomActivityCountdownlatch()
    {
        countDownLatch = new CountDownLatch(6);
    }

    public CountDownLatch getCountDownLatch()
    {
        return countDownLatch;
    }
}
