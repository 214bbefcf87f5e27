/*
 * Pool factory that returns a brand-new ParcelablePoolObject on every call, narrowing the
 * interface's return type to that class.
 */
package com.easemob.alading.rx.parcelabledata;

/**
 * Description: 可放入PoolObject对象池的对象的创建工厂类
 */

public class ParcelableObjectFactory implements IPoolObjectFactory {
    @Override
    public ParcelablePoolObject createPoolObject() {
        return new ParcelablePoolObject();
    }
}
