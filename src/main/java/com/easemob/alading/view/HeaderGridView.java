/*
 * A plain GridView subclass with no added behaviour. Its three constructors forward to GridView,
 * so it can be built in code or inflated from XML.
 */
package com.easemob.alading.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 精选页的网格列表。
 */
public class HeaderGridView extends GridView {
	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
