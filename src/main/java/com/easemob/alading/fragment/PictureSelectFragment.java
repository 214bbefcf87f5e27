/*
 * Builds an image picker panel in code: a bar with cancel, title and send above a three-column
 * grid of image paths from AlbumActivity.loadImagePaths. The grid's adapter holds the selection
 * and rejects picks beyond its limit, which is PublicWay.num, or 1 when that is not positive. Send
 * passes the selection to AlbumActivity.selectAndNotify and closes the panel through the host's
 * hideDialogFragment; cancel only closes it.
 */
package com.easemob.alading.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.alading.activity.AlbumActivity;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.view.PublicWay;

/**
 * 课堂里选一张图片分享：选好后放入 Bimp.tempSelectBitmap 并通知 PublicWay.cls，然后关闭面板
 */
public class PictureSelectFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private AlbumActivity.ImagePathAdapter adapter;
	private TextView mCancel;
	private TextView mSend;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		// The root's listener returns true, so touches on the panel are consumed here.
		root.setOnTouchListener(this);

		LinearLayout bar = new LinearLayout(getActivity());
		bar.setBackgroundColor(0xff2d8cf0);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		mCancel = barText("取消", 0);
		TextView title = barText("选择图片", 1);
		mSend = barText("发送", 0);
		bar.addView(mCancel);
		bar.addView(title);
		bar.addView(mSend);
		mCancel.setOnClickListener(this);
		mSend.setOnClickListener(this);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		GridView gv = new GridView(getActivity());
		gv.setNumColumns(3);
		adapter = new AlbumActivity.ImagePathAdapter(getActivity(), AlbumActivity.loadImagePaths(getActivity()),
				PublicWay.num > 0 ? PublicWay.num : 1);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
		root.addView(gv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	private TextView barText(String text, int weight) {
		TextView tv = new TextView(getActivity());
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(16);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(24, 24, 24, 24);
		// Weight 0 wraps the text; weight 1 uses zero width and takes the space left, so the title
		// fills the gap between cancel and send.
		tv.setLayoutParams(new LinearLayout.LayoutParams(weight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0,
				ViewGroup.LayoutParams.WRAP_CONTENT, weight));
		return tv;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter refuses the pick once the limit is reached, and the toast names that limit.
		if (!adapter.toggle(position)) {
			ToastUtils.getToastUtils().showToast(mToastContext, "最多只能选择" + adapter.max + "张图片");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mSend) {
			// An empty selection keeps the panel open.
			if (adapter.selected.size() == 0) {
				ToastUtils.getToastUtils().showToast(mToastContext, "请选择图片");
				return;
			}
			AlbumActivity.selectAndNotify(adapter.selected);
		}
		// Cancel and a valid send both close the panel when a host activity is set.
		if (mActivity != null) {
			mActivity.hideDialogFragment();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
