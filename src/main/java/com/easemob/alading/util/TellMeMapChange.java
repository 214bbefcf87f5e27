/*
 * Callbacks that TellMeMap calls after each put and remove.
 */
package com.easemob.alading.util;

public interface TellMeMapChange<K,V> {
	public void putChange(K key,V value);
	public void removeChange(V value);
}
