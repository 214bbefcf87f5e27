/*
 * Runs requests built by a lazily created RequestApi on the RxJava io scheduler and delivers their
 * results on the Android main thread. Both entry points get an Observable for an android Message
 * and subscribe a MyObservable to it: httpRequest wraps a CallBack, httpHelp takes the caller's
 * own observer. If getObservable returns null, nothing is subscribed and neither the callback nor
 * the observer hears anything.
 */
package com.easemob.alading.rx.network2;

import android.os.Message;

import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.rx.parcelabledata.ParcelablePoolObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HttpUtil2<T>  {
    public static HttpUtil2 htp = null;
    public static RequestApi api;

    public static HttpUtil2 getInstance() {
        if (htp == null) {
            htp = new HttpUtil2();
        }
        // Fills the shared static api before returning, so a later httpRequest or httpHelp finds
        // it; getIntance does the same inline.
        htp.getHttpApi();
        return htp;
    }

    private HttpUtil2<T> getHttpApi() {
        if (api == null) {
            api = new RequestApi();
        }
        return htp;
    }

    public static HttpUtil2 getIntance() {
        if (htp == null) {
            htp = new HttpUtil2();
        }
        if (api == null) {
            api = new RequestApi();
        }
        return htp;
    }

    public  void httpRequest(Message msg, final CallBack<T> callBack) {
        ParcelablePoolObject o = (ParcelablePoolObject) msg.obj;
        Observable observable = api.getObservable(msg);
        if (observable != null) {
             observable
                     .subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe(new MyObservable<T>(msg) {
                         @Override
                         public void _onNext(T t) {
                             if (callBack != null) {
                                 callBack.onCallBack(t);
                             }
                         }
                         @Override
                         public void onError(Throwable e) {
                             // Runs first so the base class removes the disposable, frees the
                             // message's pool object and shows the toast; the callback then
                             // receives the same text as a plain string.
                             super.onError(e);
                             // Uses the ApiException from the rx.network2 package to build the
                             // message text.
                             String s = com.easemob.alading.rx.network2.ApiException.whatException(e);
                             if (callBack != null) {
                                 callBack.onError(s);
                             }
                         }
                     });
        }

    }
    public  void httpHelp(Message msg, MyObservable myObservable) {
        ParcelablePoolObject o = (ParcelablePoolObject) msg.obj;
        Observable observable = api.getObservable(msg);
        if (observable != null) {
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(myObservable);
        }
    }



}
