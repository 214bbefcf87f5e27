/*
 * Base for one-shot HTTP requests driven by an Android Message. The constructor stores msg and
 * then calls the subclass init, which must assign ob. startRequest hands msg and ob to HttpUtil2,
 * and responseResult posts the finished message on the BaseRxBus singleton.
 */
package com.easemob.alading.rx.request;

import android.os.Message;

import com.easemob.alading.rx.BaseRxBus;
import com.easemob.alading.rx.network2.HttpUtil2;
import com.easemob.alading.rx.network2.MyObservable;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseRequest {
    public CompositeDisposable mDis = new CompositeDisposable();
    public MyObservable ob;
    public Message msg;
    public BaseRequest(Message msg) {
        this.msg = msg;
        // init runs before any subclass field initializers, so it can only rely on msg and the
        // fields declared here.
        init();
    }

    public abstract void init();

    public void responseResult(Message m){
        BaseRxBus.getInstance().send(m);
    }

    public void startRequest() {
        // If init left ob null, nothing is sent and no response is ever posted.
        if (ob != null && msg != null) {
            HttpUtil2.getIntance().httpHelp(msg, ob);
        }
    }
}
