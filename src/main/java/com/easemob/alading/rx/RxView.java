/*
 * Contract for a screen that handles bus Messages, subscribes itself, and reports its type id.
 */
package com.easemob.alading.rx;

import android.os.Message;

public interface RxView {
    boolean handleMessage(Message msg);
    void toObserverable();
    int classType();
}
