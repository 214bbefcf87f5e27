/*
 * Listener for MyScrollView2 scroll changes with current and previous offsets, plus a separate
 * callback that carries an int id.
 */
package com.easemob.alading.interfacelist;

import com.easemob.alading.view.MyScrollView2;

public interface ScrollViewListener2 {
    public void onScrollChanged(MyScrollView2 scrollView, int x, int y, int oldx, int oldy);
    public void ScrollCallBack(int id);
}
