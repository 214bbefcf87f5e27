/*
 * Forwards each scroll position change to an optional listener. It also reports the action code of
 * touch-down and touch-up events through HScrollCallBack before normal scrolling handles the
 * touch. With no listener set, it behaves like a plain HorizontalScrollView.
 */
package com.easemob.alading.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.easemob.alading.interfacelist.HScrollViewListener2;

/**
 * 可监听滚动位置的 HorizontalScrollView；按下和抬起时通过 HScrollCallBack 报告 MotionEvent 的动作（0 按下，1 抬起）。
 */
public class MyHorizontalScrollView2 extends HorizontalScrollView {
	private HScrollViewListener2 scrollViewListener;

	public MyHorizontalScrollView2(Context context) {
		super(context);
	}

	public MyHorizontalScrollView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(HScrollViewListener2 scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The superclass runs first, so the listener sees the view after its own scroll handling.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Only down and up are reported; move, cancel and secondary-pointer actions go straight to
		// the superclass.
		if (scrollViewListener != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)) {
			scrollViewListener.HScrollCallBack(action);
		}
		// The event is always passed on, so reporting never blocks scrolling.
		return super.onTouchEvent(ev);
	}
}
