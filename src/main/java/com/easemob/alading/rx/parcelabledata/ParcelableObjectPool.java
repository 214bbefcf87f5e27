/*
 * newObject takes the most recently freed object or asks the factory for a new one. freeObject
 * clears the object and keeps it, unless it is already pooled or the pool is full.
 */
package com.easemob.alading.rx.parcelabledata;

import java.util.ArrayList;

/**
 * ParcelablePoolObject 对象池：取出时优先复用已归还的对象，归还时清空数据，最多保留 maxSize 个。
 */
public class ParcelableObjectPool {
    private final IPoolObjectFactory mFactory;
    private final int mMaxSize;
    private final ArrayList<ParcelablePoolObject> mFreeObjects = new ArrayList<ParcelablePoolObject>();

    public ParcelableObjectPool(IPoolObjectFactory factory, int maxSize) {
        this.mFactory = factory;
        this.mMaxSize = maxSize;
    }

    public synchronized ParcelablePoolObject newObject() {
        ParcelablePoolObject object;
        if (mFreeObjects.isEmpty()) {
            object = (ParcelablePoolObject) mFactory.createPoolObject();
        } else {
            object = mFreeObjects.remove(mFreeObjects.size() - 1);
        }
        // Runs for new and reused objects alike, so every object handed out starts cleared.
        object.initializePoolObject();
        return object;
    }

    public synchronized void freeObject(ParcelablePoolObject object) {
        if (object == null) {
            return;
        }
        object.finalizePoolObject();
        // 同一个对象可能被归还多次，只保留一份
        for (ParcelablePoolObject o : mFreeObjects) {
            if (o == object) {
                return;
            }
        }
        // Beyond mMaxSize the object is simply dropped; with a maxSize of 0 nothing is ever kept.
        if (mFreeObjects.size() < mMaxSize) {
            mFreeObjects.add(object);
        }
    }
}
