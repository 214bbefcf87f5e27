/*
 * Listener for MyHorizontalScrollView2 that receives the new and old x/y scroll offsets on each
 * change, plus a separate callback that carries an int id.
 */
package com.easemob.alading.interfacelist;

import com.easemob.alading.view.MyHorizontalScrollView2;

public interface HScrollViewListener2 {
    public void onScrollChanged(MyHorizontalScrollView2 scrollView, int x, int y, int oldx, int oldy);
    public void HScrollCallBack(int id);
}
