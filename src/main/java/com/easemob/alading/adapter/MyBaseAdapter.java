/*
 * Base for list adapters in which subclasses fill the protected list and build rows in
 * getBaseView. Count, item and id all come from list, the id being the position itself, and
 * getView forwards to getBaseView unchanged.
 */
package com.easemob.alading.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：数据放在 list 里，子类只需在 getBaseView 里生成行。
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected List<T> list = new ArrayList<T>();

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getBaseView(position, convertView, parent);
	}

	public abstract View getBaseView(int position, View convertView, ViewGroup parent);
}
