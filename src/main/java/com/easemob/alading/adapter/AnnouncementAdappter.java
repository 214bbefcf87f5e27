/*
 * Adapts a list of announcements to rows showing each title and its creation time.
 */
package com.easemob.alading.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.easemob.alading.activity.AnnouncementActivity;
import com.easemob.alading.model.data.AnnouncementData;

import java.util.List;

/**
 * 公告列表：标题和发布时间。
 */
public class AnnouncementAdappter extends BaseAdapter {
	private List<AnnouncementData> list;
	private AnnouncementActivity context;

	public AnnouncementAdappter(AnnouncementActivity context, List<AnnouncementData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows; getItem and getView assume a valid position.
		return list == null ? 0 : list.size();
	}

	@Override
	public AnnouncementData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are built and recycled through LvAdapter.Row, the same helper the other list
		// adapters here use.
		View view = LvAdapter.Row.inflate(convertView, parent);
		LvAdapter.Row row = LvAdapter.Row.of(view);
		AnnouncementData item = list.get(position);
		// Both texts pass through LvAdapter.str instead of being set directly.
		row.title.setText(LvAdapter.str(item.bulletinTitle));
		row.info.setText(LvAdapter.str(item.createTime));
		return view;
	}
}
