/*
 * Declares a single handleMessage callback that takes an Android Message and returns a boolean.
 */
package com.easemob.alading.interfacelist;

import android.os.Message;

/**
 * activity页面调用接口
 *
 */
public interface IViewController {
    public boolean handleMessage(Message msg);
}
