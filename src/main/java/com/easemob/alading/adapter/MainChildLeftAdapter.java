/*
 * Fills drawer menu rows using LvAdapter.Row on the shared row layout. The title holds itemName,
 * and the info line shows itemMoney only when it is non-null and not "-1". The list starts empty,
 * so getCount is 0 before setDataList, and setDataList doesn't notify.
 */
package com.easemob.alading.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.easemob.alading.fragment.MainDrawerChildFragment;
import com.easemob.alading.model.data.MainChildItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边菜单：每行一个菜单名，带金额的行（itemMoney 不是 "-1"）在下面显示金额。
 */
public class MainChildLeftAdapter extends BaseAdapter {
	private List<MainChildItemData> list = new ArrayList<MainChildItemData>();
	private MainDrawerChildFragment fragment;

	public MainChildLeftAdapter(MainDrawerChildFragment fragment) {
		this.fragment = fragment;
	}

	public void setDataList(List<MainChildItemData> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MainChildItemData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LvAdapter.Row.inflate(convertView, parent);
		LvAdapter.Row row = LvAdapter.Row.of(view);
		MainChildItemData item = list.get(position);
		row.title.setText(item.itemName);
		// Both null and "-1" mean there is no amount; for example, "12.5" is shown and "-1" is
		// hidden.
		boolean money = item.itemMoney != null && !"-1".equals(item.itemMoney);
		row.info.setVisibility(money ? View.VISIBLE : View.GONE);
		// The text is cleared when hidden, so a recycled row doesn't keep an old amount.
		row.info.setText(money ? item.itemMoney : "");
		return view;
	}
}
