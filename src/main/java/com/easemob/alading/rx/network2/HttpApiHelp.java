package com.easemob.alading.rx.network2;

import android.os.Message;

import io.reactivex.Observable;

/**
 * Builds the request Observable selected by the message; the element type depends on which request
 * the message describes.
 */
public interface HttpApiHelp {
    /**
     * @param msg 请求参数
     * @return 对应请求的 Observable
     */
    Observable getObservable(Message msg);
}
