/*
 * A string adapter for dropdowns that copies its input into a fresh ArrayList, because
 * ArrayAdapter's clear and add fail on the fixed-size list that Arrays.asList returns. The Map
 * constructor shows the keys in the map's iteration order.
 */
package com.easemob.alading.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * 下拉框适配器：显示字符串数组，或 Map 的键（调用方再用显示的键从 Map 取值）。
 */
public class MyArrayAdapter extends ArrayAdapter<String> {

	public MyArrayAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
		super(context, resource, textViewResourceId, new ArrayList<String>(Arrays.asList(objects)));
	}

	public MyArrayAdapter(Context context, int resource, int textViewResourceId, Map<String, String> map) {
		super(context, resource, textViewResourceId, new ArrayList<String>(map.keySet()));
	}

	public void setList(String[] objects) {
		// With notification off during clear and addAll, the listeners get a single change notice
		// at the end instead of one per step.
		setNotifyOnChange(false);
		clear();
		addAll(objects);
		setNotifyOnChange(true);
		notifyDataSetChanged();
	}
}
