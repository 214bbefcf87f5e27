/*
 * Base subscriber for bus Messages: it collects each subscription's Disposable in mCom so all can
 * be disposed together, and forwards every message to next. Error and completion are both turned
 * into a Message whose what is RXBUS_TYPE_RECONNECTION, so subclasses must handle that code in
 * next.
 */
package com.easemob.alading.rx;

import android.os.Message;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class CommunicationObserver implements Observer<Message> {
    private static final String TAG = "CommunicationObserver";
    public CompositeDisposable mCom = new CompositeDisposable();

    public CommunicationObserver() {

    }

    @Override
    public void onSubscribe(Disposable d) {
        this.mCom.add(d);
    }

    @Override
    public void onNext(Message msg) {
        next(msg);
    }

    @Override
    public void onError(Throwable e) {
        // The Throwable itself is dropped; only the reconnection code reaches next.
        next(Message.obtain(null, EventType.RXBUS_TYPE_RECONNECTION));
    }

    @Override
    public void onComplete() {
        next(Message.obtain(null, EventType.RXBUS_TYPE_RECONNECTION));
    }

    public abstract void next(Message msg);
}
