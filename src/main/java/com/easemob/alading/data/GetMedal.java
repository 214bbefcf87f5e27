/*
 * The constructor starts a thread that loads all medals through MedalData.findAll and keeps the
 * result only if the thread was not interrupted by then. onDestory interrupts the thread and
 * clears the result.
 */
package com.easemob.alading.data;

import android.content.Context;

import org.json.JSONObject;

/**
 * 进入课堂时在后台线程取课堂可授予的勋章列表，onDestory 时停止并丢弃。
 */
public class GetMedal {
    private Thread mThread;
    private volatile JSONObject mMedals;

    public GetMedal(final Context context, final String roomId) {
        mThread = new Thread() {
            @Override
            public void run() {
                JSONObject medals = MedalData.findAll(context);
                // The interrupt can't stop a request already in progress; this check keeps a late
                // result from being stored after onDestory.
                if (!isInterrupted()) {
                    mMedals = medals;
                }
            }
        };
        mThread.start();
    }

    public void onDestory() {
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        mMedals = null;
    }
}
