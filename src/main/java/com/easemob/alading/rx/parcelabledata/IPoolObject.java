/*
 * Lifecycle hooks a pooled object implements: one to set itself up, one to tear itself down.
 */
package com.easemob.alading.rx.parcelabledata;

public interface IPoolObject {
    void initializePoolObject();
    void finalizePoolObject();
}
