/*
 * Upload callback with the same signature as Handler.Callback: it handles an Android Message and
 * returns a boolean.
 */
package com.easemob.alading.interfacelist;

import android.os.Message;

public interface UploadCallBack {
    public boolean handleMessage(Message msg);
}
