package com.easemob.alading.interfacelist;

/**
 * 缓存接口定义
 * @param <K>
 * @param <V>
 */
public interface ICache<K,V>{
    public void put(K k,V v);
    public V getCache(K k);
    public void remove(K k);
    public void clearCache();
    /**
     * limitCache takes one int bound; its unit is left to the implementation.
     */
    public void limitCache(int in);
}
