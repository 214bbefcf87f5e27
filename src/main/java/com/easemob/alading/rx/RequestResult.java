/*
 * Callback through which a finished data request returns its result as a Message.
 */
package com.easemob.alading.rx;

import android.os.Message;

/**
 * 数据请求结果处理
 */

public interface RequestResult {
    public void requsetResult(Message msg);
}
