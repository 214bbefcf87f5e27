/*
 * Lays children out in a grid of fixed-size cells, left to right, wrapping to a new row once the
 * width is full. onMeasure forces every child to exactly the cell size and sizes the group from
 * the row count. onLayout places child i at column i % cols and row i / cols. Cell sizes come from
 * the two setters, and each setter re-requests layout.
 */
package com.easemob.alading.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 固定格子的网格：每个子 View 占 mCellWidth x mCellHeight，从左到右排满一行后换行。
 */
public class FixGridLayout extends ViewGroup {
	private int mCellWidth;
	private int mCellHeight;

	public FixGridLayout(Context context) {
		super(context);
	}

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmCellWidth(int w) {
		mCellWidth = w;
		requestLayout();
	}

	public void setmCellHeight(int h) {
		mCellHeight = h;
		requestLayout();
	}

	private int columns(int width) {
		// Returns at least one column, even when the width is narrower than a cell or the cell
		// width is still 0, which also avoids dividing by zero.
		return mCellWidth > 0 ? Math.max(1, width / mCellWidth) : 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int cellW = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY);
		int cellH = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.EXACTLY);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(cellW, cellH);
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// With no width limit, the group takes room for all children in one row, and at least
			// one cell even when there are no children.
			width = mCellWidth * Math.max(1, count);
		}
		int cols = columns(width);
		// Ceiling division: 7 children in 3 columns give 3 rows.
		int rows = (count + cols - 1) / cols;
		setMeasuredDimension(width, resolveSize(rows * mCellHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cols = columns(r - l);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int x = (i % cols) * mCellWidth;
			int y = (i / cols) * mCellHeight;
			child.layout(x, y, x + mCellWidth, y + mCellHeight);
		}
	}
}
