/*
 * Process-wide message bus: send pushes Messages into one serialized PublishSubject, and
 * toObserverable filters that stream by class, so subscribers receive only messages sent after
 * they subscribe.
 */
package com.easemob.alading.rx;

import android.os.Message;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class BaseRxBus {
    private final Subject mBus;
    public static BaseRxBus mRxbus;
    public BaseRxBus(){
        // Serializing lets send be called from several threads without breaking the subject's
        // ordering rules.
        mBus = PublishSubject.create().toSerialized();
    }
    public static BaseRxBus getInstance(){
        if(mRxbus==null){
            mRxbus = new BaseRxBus();
        }
        return mRxbus;
    }
    public void send(Message msg){
        mBus.onNext(msg);
    }
    public <T> Observable<T> toObserverable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }
}
