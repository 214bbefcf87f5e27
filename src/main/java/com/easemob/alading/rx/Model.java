/*
 * Lazily created shared access point that hands out ParcelablePoolObject instances from a pool
 * built with ParcelableObjectFactory, capped at 20. It also passes request Messages on to a single
 * RequestController. getPoolObject and freePoolObject are the take-and-return pair for the pool.
 */
package com.easemob.alading.rx;

import android.os.Message;

import com.easemob.alading.rx.parcelabledata.ParcelableObjectFactory;
import com.easemob.alading.rx.parcelabledata.ParcelableObjectPool;
import com.easemob.alading.rx.parcelabledata.ParcelablePoolObject;
import com.easemob.alading.rx.request.RequestController;

public class Model {
    public static Model model;
    public static Model peekInstance(){
        if(model==null){
            model = new Model();
        }
        return model;
    }
    /**
     * MAX_BUNDLE_FACTORY_SIZE is declared further down. It is a static final compile-time
     * constant, so this instance initializer already sees 20.
     */
    private ParcelableObjectPool mBundlePool = new ParcelableObjectPool(new ParcelableObjectFactory(), MAX_BUNDLE_FACTORY_SIZE);
    private RequestController mRequestController = new RequestController();
    public ParcelablePoolObject getPoolObject() {
        ParcelablePoolObject parcelablePoolObject = mBundlePool.newObject();
        return parcelablePoolObject;
    }
    public void freePoolObject(ParcelablePoolObject poolObject) {
        mBundlePool.freeObject(poolObject);
    }
    private static final int MAX_BUNDLE_FACTORY_SIZE = 20;
    public void requestHttp(final Message msg) {
        mRequestController.request(msg);
    }
}
