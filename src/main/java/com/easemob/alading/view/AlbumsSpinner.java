/*
 * Wraps a modal ListPopupWindow and turns its item clicks into OnItemSelectedListener calls.
 * Callers give it an adapter and an anchor view before ShowListPop, and clicks made before any
 * listener is set are dropped.
 */
package com.easemob.alading.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

/**
 * 相册文件夹选择弹窗：挂在标题下方的下拉列表，点中一项时按 OnItemSelectedListener 回调。
 */
public class AlbumsSpinner {
	private final ListPopupWindow mListPopupWindow;
	private AdapterView.OnItemSelectedListener mOnItemSelectedListener;

	public AlbumsSpinner(Context context) {
		mListPopupWindow = new ListPopupWindow(context);
		// A modal popup takes touch and key input, so a tap outside dismisses it instead of
		// reaching the views below.
		mListPopupWindow.setModal(true);
		mListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnItemSelectedListener != null) {
					mOnItemSelectedListener.onItemSelected(parent, view, position, id);
				}
			}
		});
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		mListPopupWindow.setAdapter(adapter);
	}

	public void setAnchorView(View view) {
		mListPopupWindow.setAnchorView(view);
	}

	public void ShowListPop() {
		mListPopupWindow.show();
	}

	public void hideListPop() {
		mListPopupWindow.dismiss();
	}
}
