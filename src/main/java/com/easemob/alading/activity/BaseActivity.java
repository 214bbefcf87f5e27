/*
 * Base for the app's activities, tying each one into an app-wide activity list, the toast helper
 * and a message bus. On a fresh start it adds itself to PublicApplication's activitys list and
 * subscribes to Message events on the main thread; onDestroy undoes both. Bus messages reach
 * handleMessage only when their arg2 equals classType(). A subclass selects its messages by
 * overriding classType and extends handleMessage for its own what values. A reconnection message
 * rebuilds the subscription.
 */
package com.easemob.alading.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.rx.BaseRxBus;
import com.easemob.alading.rx.CommunicationObserver;
import com.easemob.alading.rx.EventType;
import com.easemob.alading.rx.RxView;
import com.easemob.alading.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class BaseActivity extends FragmentActivity implements RxView {
    public CommunicationObserver mCommunicationObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-null state means the system is recreating the activity. Instead of restoring,
        // super still runs with null, so saved fragment state is dropped. LoginActivity then
        // starts in a cleared task, and the method returns before registering, so this instance
        // gets no bus subscription and no list entry.
        if (savedInstanceState != null) {
            super.onCreate(null);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return;
        }
        super.onCreate(savedInstanceState);

        // 添加Activity到堆栈
        PublicApplication.getApplicationInstens().activitys.add(this);
        toObserverable();
        ToastUtils.getToastUtils().addContext(this) ;

    }

    private static final String TAG = "BaseActivity";

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the observer's mCom before removing the activity from the list. The contains
        // check covers instances that returned early in onCreate and were never added.
        if (mCommunicationObserver != null) {
            mCommunicationObserver.mCom.clear();
        }

        if (PublicApplication.getApplicationInstens().activitys.contains(this)) {
            PublicApplication.getApplicationInstens().activitys.remove(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The toast helper holds this activity only while it is resumed; onResume adds it back.
        ToastUtils.getToastUtils().removeContext(this) ;
        ToastUtils.getToastUtils().Cancel() ;

    }

    @Override
    protected void onResume() {
        super.onResume();
        ToastUtils.getToastUtils().addContext(this) ;

    }

    private static final String mPageName = "BaseActivity";

    @Override
    public void toObserverable() {
        // Each call creates a new observer and replaces the field; when handleMessage
        // resubscribes, it clears the old observer's mCom first.
        mCommunicationObserver = new CommunicationObserver() {
            @Override
            public void next(Message os) {
                // With the base classType of 0, only messages whose arg2 is 0 are delivered.
                if (os.arg2 == BaseActivity.this.classType()) {
                    BaseActivity.this.handleMessage(os);
                }
            }
        };
        BaseRxBus.getInstance().toObserverable(Message.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mCommunicationObserver);
    }

    @Override
    public boolean handleMessage(Message os) {
        switch (os.what) {
            case EventType.RXBUS_TYPE_RECONNECTION:
                // Returns true to report the message as handled. Other what values fall through to
                // false, so subclasses can handle them.
                if (mCommunicationObserver != null) {
                    mCommunicationObserver.mCom.clear();
                }
                toObserverable();
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public int classType() {
        // Subclasses override this to receive the bus messages tagged with their own arg2 value.
        return 0;
    }
}
