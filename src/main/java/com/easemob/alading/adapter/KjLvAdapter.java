/*
 * Binds a list of string maps to courseware rows. Each row shows kjName, writes kjId into its own
 * text view and shows a progress indicator only when kjzt equals "-1". setListData swaps the
 * backing list without notifying, so the caller has to call notifyDataSetChanged itself.
 */
package com.easemob.alading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.alading.R;

import java.util.List;
import java.util.Map;

/**
 * 课堂课件列表（xxdd_kj_list）。kjzt 为 "-1" 的课件正在上传，显示进度圈；kjId 放在隐藏的文本里供长按删除读取。
 */
public class KjLvAdapter extends BaseAdapter {
	private List<Map<String, String>> list;
	private LayoutInflater layoutInflater;

	public KjLvAdapter(List<Map<String, String>> list, Context context) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	public void setListData(List<Map<String, String>> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled view is reused as is, so every field below must be set again on each bind.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.xxdd_kj_list, parent, false);
		}
		Map<String, String> kj = list.get(position);
		((TextView) view.findViewById(R.id.kjName)).setText(kj.get("kjName"));
		((TextView) view.findViewById(R.id.kjId)).setText(kj.get("kjId"));
		// Calling equals on the literal means a null kjzt hides the indicator instead of throwing;
		// any value other than "-1" hides it too.
		view.findViewById(R.id.pb_load_more).setVisibility("-1".equals(kj.get("kjzt")) ? View.VISIBLE : View.GONE);
		// Hidden on every bind, so a recycled row never keeps this view visible from an earlier
		// item.
		view.findViewById(R.id.failResend).setVisibility(View.GONE);
		return view;
	}
}
