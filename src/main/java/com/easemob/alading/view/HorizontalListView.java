/*
 * Shows every adapter item side by side in a horizontal LinearLayout inside the scroll view,
 * building all item views at once without recycling. Setting an adapter moves the data observer to
 * that adapter. Any change or invalidation removes every child and asks the adapter for fresh
 * views.
 */
package com.easemob.alading.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：把 adapter 的每一项横向排开，可左右滑动；数据变化时重建。
 */
public class HorizontalListView extends HorizontalScrollView {
	private final LinearLayout mContainer;
	private ListAdapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer);
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the previous adapter so its later changes no longer rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		fillViews();
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	private void fillViews() {
		mContainer.removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// convertView is always null, so the adapter builds a new view for every item on each
			// rebuild.
			mContainer.addView(mAdapter.getView(i, null, mContainer));
		}
	}
}
