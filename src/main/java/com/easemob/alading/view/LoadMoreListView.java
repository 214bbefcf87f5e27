/*
 * Extends a list view with a footer that appears when scrolling comes to rest at the end of the
 * list, at which point it calls the registered OnLoadMore callback. The list listens to its own
 * scrolling. onScroll records where the visible rows end and how many rows exist, and
 * onScrollStateChanged compares the two when scrolling goes idle. isLoading blocks further calls
 * until the caller invokes onLoadComplete, which hides the footer again.
 */
package com.easemob.alading.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.alading.R;

public class LoadMoreListView extends ListView implements
		AbsListView.OnScrollListener {
	private LayoutInflater inflater;
	private View footer;
	private int totalItem;
	private int lastItem;
	private OnLoadMore onLoadMore;
	private boolean isLoading;

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("InflateParams")
	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		// The footer is hidden until a load starts, and as a footer it is included in
		// totalItemCount.
		footer = inflater.inflate(R.layout.load_more_footer, null, false);
		footer.setVisibility(View.GONE);
		addFooterView(footer);
		setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// One past the last visible position: showing positions 10 to 19 gives 10 + 10 = 20. That
		// equals totalItem only when the final row, the footer, is on screen.
		lastItem = firstVisibleItem + visibleItemCount;
		totalItem = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Triggers only when idle at the bottom. isLoading stops a second idle event from starting
		// another load before onLoadComplete.
		if (totalItem == lastItem && scrollState == SCROLL_STATE_IDLE) {
			Log.v("isLoading", "yes");
			if (!isLoading) {
				isLoading = true;
				footer.setVisibility(View.VISIBLE);
				if (onLoadMore != null) {
					onLoadMore.loadMore();
				}
			}
		}
	}

	public interface OnLoadMore {
		void loadMore();
	}

	public void setLoadMoreListen(OnLoadMore onLoadMore) {
		this.onLoadMore = onLoadMore;
	}

	/**
	 * Call this after each load so that reaching the bottom can trigger again.
	 */
	public void onLoadComplete() {
		footer.setVisibility(View.GONE);
		isLoading = false;
	}
	
	/**
	 * Hides the footer's progress bar and sets a fixed message. The footer's visibility and
	 * isLoading are left unchanged.
	 */
	public void setTextView() {
		footer.findViewById(R.id.load_more_progressBar).setVisibility(View.GONE);
		((TextView)footer.findViewById(R.id.no_more_textView)).setText("加载完毕");
	}
}
