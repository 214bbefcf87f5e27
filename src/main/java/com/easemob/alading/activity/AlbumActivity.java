/*
 * Lets the user pick device images from a three-column grid and hands the picks to the page that
 * started the selection. loadImagePaths supplies the paths, ImagePathAdapter keeps the selected
 * paths and the limit, and the click handlers toggle picks and refresh the counter. On
 * confirmation selectAndNotify rebuilds the shared Bimp.tempSelectBitmap list and posts message 1
 * to the page held in PublicWay.cls, then the activity finishes.
 */
package com.easemob.alading.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.alading.R;
import com.easemob.alading.event.SharedOnclick;
import com.easemob.alading.util.GlideHelper;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.view.Bimp;
import com.easemob.alading.view.ImageItem;
import com.easemob.alading.view.PublicWay;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册（旧版选图）：最多选 PublicWay.num 张，选好后放入 Bimp.tempSelectBitmap，
 * 再通知 PublicWay.cls 所指的页面（消息 1）。
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImagePathAdapter adapter;
	private TextView mSure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xxdd_album_layout);
		findViewById(R.id.picture_dialog_back).setOnClickListener(this);
		findViewById(R.id.picture_dialog_ok).setOnClickListener(this);
		mSure = (TextView) findViewById(R.id.select_num_sure);
		mSure.setOnClickListener(this);
		((TextView) findViewById(R.id.select_tv)).setText("全部图片");
		GridView gv = (GridView) findViewById(R.id.picture_dialog_gv);
		gv.setNumColumns(3);
		// A PublicWay.num of zero or less is raised to 1, so the grid always allows at least one
		// pick.
		adapter = new ImagePathAdapter(this, loadImagePaths(this), PublicWay.num > 0 ? PublicWay.num : 1);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
		showCount();
	}

	private void showCount() {
		// The counter reads selected/max, e.g. 完成(2/9) for two picks under a limit of nine.
		mSure.setText("完成(" + adapter.selected.size() + "/" + adapter.max + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only a refused pick returns false; the counter is refreshed either way.
		if (!adapter.toggle(position)) {
			ToastUtils.getToastUtils().showToast(this, "最多只能选择" + adapter.max + "张图片");
		}
		showCount();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.picture_dialog_back:
			finish();
			break;
		case R.id.picture_dialog_ok:
		case R.id.select_num_sure:
			// Both confirm buttons share this path; with nothing selected the page stays open.
			if (adapter.selected.size() == 0) {
				ToastUtils.getToastUtils().showToast(this, "请选择图片");
				return;
			}
			selectAndNotify(adapter.selected);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 按时间倒序读出手机里的图片路径
	 */
	public static List<String> loadImagePaths(Context context) {
		List<String> paths = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA}, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			// Rows whose path is null or whose file no longer exists are dropped, so the list
			// holds only files present on the device.
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).exists()) {
					paths.add(path);
				}
			}
		} catch (Exception e) {
			// Any query failure is logged and the paths gathered so far, possibly none, are
			// returned; the cursor is closed either way.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return paths;
	}

	/**
	 * 把选中的图片放进 Bimp.tempSelectBitmap，并给发起选图的页面发消息 1
	 */
	public static void selectAndNotify(List<String> paths) {
		// Clearing first replaces any earlier selection instead of appending to it.
		Bimp.tempSelectBitmap.clear();
		for (String path : paths) {
			ImageItem item = new ImageItem();
			item.setImagePath(path);
			try {
				// If scaling fails the item is still added, with its path but without a bitmap.
				item.setBitmap(Bimp.revitionImageSize(path));
			} catch (Exception e) {
				e.printStackTrace();
			}
			Bimp.tempSelectBitmap.add(item);
		}
		Object cls = PublicWay.cls;
		if (cls instanceof SharedOnclick) {
			if (((SharedOnclick) cls).imgHandler != null)
				((SharedOnclick) cls).imgHandler.sendEmptyMessage(1);
		} else if (cls instanceof RoomMainActivity) {
			((RoomMainActivity) cls).imgHandler.sendEmptyMessage(1);
		} else if (cls instanceof JssqActivity) {
			// JssqActivity and DlsqActivity are reached through their static handlers, the others
			// through the instance held in PublicWay.cls; an object matching no branch gets no
			// message.
			JssqActivity.handler.sendEmptyMessage(1);
		} else if (cls instanceof DlsqActivity) {
			DlsqActivity.handler.sendEmptyMessage(1);
		} else if (cls instanceof MainActivity) {
			((MainActivity) cls).handler.sendEmptyMessage(1);
		} else if (cls instanceof MainActivity2) {
			((MainActivity2) cls).handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 图片网格，选中的格子显示橙色边框
	 */
	public static class ImagePathAdapter extends BaseAdapter {
		private Activity activity;
		private List<String> paths;
		public ArrayList<String> selected = new ArrayList<String>();
		public int max;
		private int[] wh;

		public ImagePathAdapter(Activity activity, List<String> paths, int max) {
			this.activity = activity;
			this.paths = paths;
			this.max = max;
			// Cells are square at a third of the screen width to match the three columns, e.g. a
			// 1080 px wide screen gives 360×360.
			int w = activity.getResources().getDisplayMetrics().widthPixels / 3;
			wh = new int[]{w, w};
		}

		/**
		 * @return false 已达到可选上限
		 */
		public boolean toggle(int position) {
			String path = paths.get(position);
			// Tapping a selected path removes it; a new path is refused once size reaches max,
			// e.g. with max 3 and three picks a fourth tap returns false and changes nothing.
			if (selected.contains(path)) {
				selected.remove(path);
			} else if (selected.size() >= max) {
				return false;
			} else {
				selected.add(path);
			}
			notifyDataSetChanged();
			return true;
		}

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public String getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(activity);
				iv.setLayoutParams(new AbsListView.LayoutParams(wh[0], wh[1]));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			String path = paths.get(position);
			boolean isSelected = selected.contains(path);
			// The background shows through the padding as a frame: 6 px around selected cells, 1
			// px around the others.
			int pad = isSelected ? 6 : 1;
			iv.setPadding(pad, pad, pad, pad);
			iv.setBackgroundColor(isSelected ? 0xffff8800 : 0xffdddddd);
			GlideHelper.peekInstance().getFileBitmap(activity, new File(path), wh, iv, R.drawable.default1);
			return iv;
		}
	}
}
