/*
 * A vertical ScrollView that passes each scroll change, with its old and new offsets, to an
 * optional listener.
 */
package com.easemob.alading.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.easemob.alading.interfacelist.ScrollViewListener;

/**
 * 可监听滚动位置的 ScrollView。
 */
public class MyScrollView extends ScrollView {
	private ScrollViewListener scrollViewListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The superclass handles the change first, and a null listener is simply skipped.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
