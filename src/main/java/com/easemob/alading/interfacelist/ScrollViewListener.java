/*
 * Listener notified with the current and previous x/y offsets whenever a MyScrollView scrolls.
 */
package com.easemob.alading.interfacelist;

import com.easemob.alading.view.MyScrollView;

public interface ScrollViewListener {
    public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
}
