/*
 * A HashMap that tells an optional listener about changes after each put and remove. put reports
 * the key and new value, and remove reports only the removed value, which is null when the key was
 * absent.
 */
package com.easemob.alading.util;

import java.util.HashMap;

public class TellMeMap<K,V> extends HashMap<K ,V> {

	TellMeMapChange<K,V> lis;
	public TellMeMap(TellMeMapChange<K, V> lis) {
		this.lis=lis;
	}

	@Override
	public V put(K key, V value) {
		V v = super.put(key, value);
		if (lis!=null) {
			lis.putChange(key, value);
		}
		return v;
	}

	@Override
	public V remove(Object key) {
		V v = super.remove(key);
		if (lis!=null) {
			lis.removeChange(v);
		}
		return v;
	}
}
