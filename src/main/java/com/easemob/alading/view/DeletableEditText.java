/*
 * Shows a clear icon in the right compound-drawable slot only while the field has focus and holds
 * text, and empties the field when a touch is released over that icon. The focus listener and the
 * text listener both recompute the icon's visibility. The touch handler decides whether to act by
 * checking whether the right drawable is currently set.
 */
package com.easemob.alading.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容且获得焦点时右侧显示清除图标，点击图标清空输入。
 */
public class DeletableEditText extends EditText {
	private Drawable mClearDrawable;

	public DeletableEditText(Context context) {
		super(context);
		init();
	}

	public DeletableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DeletableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The icon is a platform drawable sized to 1.2 times the text size, so 20px text gives a
		// 24x24 square. Bounds are set here because setCompoundDrawables uses the bounds as given.
		mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		int size = (int) (getTextSize() * 1.2f);
		mClearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(android.view.View v, boolean hasFocus) {
				setClearIconVisible(hasFocus && getText().length() > 0);
			}
		});
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(hasFocus() && s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void setClearIconVisible(boolean visible) {
		// Only the right slot is swapped; the left, top and bottom drawables are kept, so
		// drawables set elsewhere survive.
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 抬起的位置落在右侧清除图标上时清空输入
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// getTotalPaddingRight covers the right padding, the drawable and its drawable
			// padding, so the hit area runs from here to the inner edge of the plain right
			// padding.
			int left = getWidth() - getTotalPaddingRight();
			if (event.getX() >= left && event.getX() <= getWidth() - getPaddingRight()) {
				// Consumes the touch. setText triggers onTextChanged with empty text, which hides
				// the icon again.
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
