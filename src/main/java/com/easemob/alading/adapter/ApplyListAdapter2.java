package com.easemob.alading.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.easemob.alading.activity.RoomMainActivity;

import java.util.List;
import java.util.Map;

/**
 * 课堂里老师看到的申请列表：申请人和申请的类型。
 */
public class ApplyListAdapter2 extends BaseAdapter {
	private List<Map<String, String>> list;
	private RoomMainActivity context;

	public ApplyListAdapter2(List<Map<String, String>> list, RoomMainActivity context) {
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
		Map<String, String> apply = list.get(position);
		row.title.setText(LvAdapter.str(apply.get("userName")));
		row.info.setText("申请" + LvAdapter.str(apply.get("type")));
		return view;
	}
}
