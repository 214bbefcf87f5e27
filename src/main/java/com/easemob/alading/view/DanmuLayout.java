/*
 * Shows short overlay messages in three TextViews, each visible for sendTime milliseconds. Free
 * views sit in mSarray under keys 0 to 2, and addDanmuMessage takes the lowest free one or queues
 * the message in link when all three are busy. When a view's time is up, danmuHandler either shows
 * the next queued message in it or hides it and returns it to the pool. goneView stops new
 * messages and empties the queue, and showView lets them in again.
 */
package com.easemob.alading.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.alading.R;
import java.util.concurrent.LinkedBlockingDeque;

public class DanmuLayout extends LinearLayout {
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;

    private boolean stopDanmuFlag = false;

    private SparseArray<TextView> mSarray = new SparseArray<TextView>();
    private LinkedBlockingDeque<Message> link = new LinkedBlockingDeque<Message>();
    /**
     * Time each message stays on screen, in milliseconds; used as the delay before danmuHandler
     * recycles a view.
     */
    private long sendTime = 2000;

    protected void hideTextView(TextView tv) {
        tv.setVisibility(View.GONE);
        // Tags are compared by reference, which matches because init sets the same string literals
        // and Java interns literals.
        if (tv.getTag() == "0") {
            mSarray.put(0, tv);
        } else if (tv.getTag() == "1") {
            mSarray.put(1, tv);
        } else if (tv.getTag() == "2") {
            mSarray.put(2, tv);
        }
    }

    public DanmuLayout(Context context) {
        super(context);
    }

    public DanmuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tv1 = (TextView) findViewById(R.id.danmu_tv1);
        tv2 = (TextView) findViewById(R.id.danmu_tv2);
        tv3 = (TextView) findViewById(R.id.danmu_tv3);
        // init needs the three children, so it runs only after inflation has added them.
        init();
    }

    private void init() {
        tv1.setTag("0");
        tv2.setTag("1");
        tv3.setTag("2");

        mSarray.put(0, tv1);
        mSarray.put(1, tv2);
        mSarray.put(2, tv3);
    }

    /**
     * msg.obj gives the text through toString and msg.arg2 gives the text color.
     */
    public void addDanmuMessage(Message msg) {
        if (stopDanmuFlag) {
            return;
        } else {
            if (mSarray.get(0) != null) {
                TextView tv = mSarray.get(0);
                // Removing the key marks the view as busy until hideTextView puts it back.
                mSarray.remove(0);
                tv.setTextColor(msg.arg2);
                showTextView(tv, msg);
            } else if (mSarray.get(1) != null) {
                TextView tv = mSarray.get(1);
                mSarray.remove(1);
                tv.setTextColor(msg.arg2);
                showTextView(tv, msg);
            } else if (mSarray.get(2) != null) {
                TextView tv = mSarray.get(2);
                mSarray.remove(2);
                tv.setTextColor(msg.arg2);
                showTextView(tv, msg);
            } else {
                // All three views are busy, so the message waits in link until a view's timer
                // fires.
                link.add(msg);
            }
        }
    }

    private void showTextView(TextView tv, Message msg) {
        if (tv != null) {
            tv.setText(msg.obj.toString());
            if (tv.getVisibility() == View.GONE) {
                tv.setVisibility(VISIBLE);
            }
            // The view itself is sent as obj so the handler knows which one to recycle.
            danmuHandler.sendMessageDelayed(Message.obtain(null, 0, tv), sendTime);
        }
    }

    private Handler danmuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TextView tv = null;
            tv = (TextView) msg.obj;
            // Example: with four messages added at once, the fourth waits in link; after 2000 ms
            // the view that showed the first shows it straight away without going back to the
            // pool.
            if (link.size() > 0) {
                try {
                    Message ms = link.poll();
                    showTextView(tv, ms);
                } catch (Exception e) {
                    e.printStackTrace();
                    hideTextView(tv);
                }
            } else {
                hideTextView(tv);
            }

        }
    };

    public void onDestroy() {
        // Pending recycle messages are dropped, so views still showing stay visible and never go
        // back to the pool.
        danmuHandler.removeCallbacksAndMessages(null);
    }

    public void goneView() {
        // Messages already on screen still run out their timers.
        stopDanmuFlag = true;
        link.clear();
    }

    public void showView() {
        stopDanmuFlag = false;
    }
}
