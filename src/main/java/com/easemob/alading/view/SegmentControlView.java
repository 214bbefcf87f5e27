/*
 * Treats each child present after inflation as one segment. onFinishInflate gives every child a
 * click listener that selects that child, deselects the others and reports its zero-based index.
 * The selection shows only through View.setSelected, so its look comes from the children's own
 * selected-state styling.
 */
package com.easemob.alading.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 分栏控件：布局中写在它里面的每个子 View 是一栏。点击一栏时该栏变为选中（setSelected），
 * 其余取消选中，并以栏的序号（从 0 开始）回调监听器。初始选中第 0 栏。
 */
public class SegmentControlView extends LinearLayout {
	private onSegmentControlViewClickListener listener;

	public SegmentControlView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public SegmentControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Listeners are attached only here, so children added later in code get no click handling.
		for (int i = 0; i < getChildCount(); i++) {
			// The loop index is copied into a final variable for the listener, so a tap on the
			// third child reports 2.
			final int index = i;
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectedIndex(index);
					if (listener != null) {
						listener.onSegmentControlViewClick(v, index);
					}
				}
			});
		}
		// The first segment starts selected, and no callback is made for this initial selection.
		setSelectedIndex(0);
	}

	private void setSelectedIndex(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}

	public void setOnSegmentControlViewClickListener(onSegmentControlViewClickListener listener) {
		this.listener = listener;
	}

	public interface onSegmentControlViewClickListener {
		void onSegmentControlViewClick(View v, int index);
	}
}
