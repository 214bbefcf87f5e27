/*
 * Generic MyBaseAdapter subclass whose getBaseView builds and discards a new TestAdapter and
 * returns null.
 */
package com.easemob.alading.adapter;

import android.view.View;
import android.view.ViewGroup;

public class TestAdapter<T> extends MyBaseAdapter<T>{	
	public View getBaseView(int position, View convertView, ViewGroup parent){
		new TestAdapter<T>();
		return null;
	}
}
