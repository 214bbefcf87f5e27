/*
 * Declares one no-argument callback, onThisDestroy, through which implementers receive a destroy
 * notice.
 */
package com.easemob.alading.interfacelist;

public interface ControllerDestroy {
    public void onThisDestroy();
}
