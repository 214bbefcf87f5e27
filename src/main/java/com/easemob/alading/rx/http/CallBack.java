/*
 * A generic callback in which T is the parsed result passed to onCallBack.
 */
package com.easemob.alading.rx.http;

/**
 * 网络请求结果回调：成功时收到解析后的结果，失败时收到错误提示文字。
 */
public interface CallBack<T> {
    void onCallBack(T t);

    void onError(String error);
}
