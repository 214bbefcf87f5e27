/*
 * Contract for producing fresh pool objects; an implementer exposes how it is created through
 * createPoolObject.
 */
package com.easemob.alading.rx.parcelabledata;

/*
* 跟创建类强制实现该接口,使类可以通过该方法对外暴露创建方法
* */
public interface IPoolObjectFactory {
    IPoolObject createPoolObject();
}
