/*
 * Declares a single no-argument callback, startChangeSur, that implementers receive when sliding
 * starts.
 */
package com.easemob.alading.interfacelist;

public interface HorizontalSlidingListen {
    public void startChangeSur();//滑动
}
