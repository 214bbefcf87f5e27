/*
 * Lists image folders for the picker, each row showing a cover, a display name and a picture
 * count.
 */
package com.easemob.alading.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.easemob.alading.R;
import com.easemob.alading.model.data.AlbumFileData;
import com.easemob.alading.util.GlideHelper;

import java.util.List;

/**
 * 选图页的相册文件夹列表：封面、名称和图片张数。
 */
public class AlbumsAdapter extends BaseAdapter {
	/** null until the folders are loaded */
	private List<AlbumFileData> list;

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setData(List<AlbumFileData> list) {
		this.list = list;
	}

	public List<AlbumFileData> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before loading.
		return list == null ? 0 : list.size();
	}

	@Override
	public AlbumFileData getItem(int position) {
		// Call only after setData with a non-null list.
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
		AlbumFileData item = list.get(position);
		// The image view is made visible on every bind rather than left to the recycled row's
		// state.
		row.img.setVisibility(View.VISIBLE);
		GlideHelper.peekInstance().getFileBitmap(parent.getContext(), item.getmCoverPath(), row.img, R.drawable.jx_img, false);
		row.title.setText(item.getmDisplayName());
		// The count gets the 张 suffix, e.g. 12 becomes 12张.
		row.info.setText(item.getmCount() + "张");
		return view;
	}
}
