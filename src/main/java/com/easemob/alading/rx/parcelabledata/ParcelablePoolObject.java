/*
 * Both pool hooks clear the same Bundle, so getData returns that live Bundle empty after each
 * initialize or finalize.
 */
package com.easemob.alading.rx.parcelabledata;

import android.os.Bundle;

/**
 * 可放入对象池的请求参数载体：请求参数和结果都放在它的 Bundle 里。
 */
public class ParcelablePoolObject implements IPoolObject {
    private final Bundle mData = new Bundle();

    public Bundle getData() {
        return mData;
    }

    @Override
    public void initializePoolObject() {
        mData.clear();
    }

    @Override
    public void finalizePoolObject() {
        mData.clear();
    }
}
