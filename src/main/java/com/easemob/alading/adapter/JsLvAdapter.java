/*
 * Shows one row per user map from the room's list, with userName as the title and roleName as the
 * info line.
 */
package com.easemob.alading.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.easemob.alading.activity.RoomMainActivity;

import java.util.List;
import java.util.Map;

/**
 * 课堂举手列表：每行是举手用户（用户列表里的那一项）的名字和角色。
 */
public class JsLvAdapter extends BaseAdapter {
	private List<Map<String, String>> list;
	private RoomMainActivity context;

	public JsLvAdapter(List<Map<String, String>> list, RoomMainActivity context) {
		// The list is kept by reference, so changes the room makes appear after
		// notifyDataSetChanged; it must not be null, since getCount does not check.
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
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
		// Both texts are set on every bind, so a recycled row keeps nothing from its previous
		// user.
		Map<String, String> user = list.get(position);
		row.title.setText(LvAdapter.str(user.get("userName")));
		row.info.setText(LvAdapter.str(user.get("roleName")));
		return view;
	}
}
