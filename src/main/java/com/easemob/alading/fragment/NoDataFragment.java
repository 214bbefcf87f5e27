/*
 * Fills its area with a tappable "no data" text; a tap calls refresh() on the owner given to
 * newInstance, as long as that owner is still added.
 */
package com.easemob.alading.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 暂无数据的提示，点击后让所属页面重新加载（refresh）
 */
public class NoDataFragment extends BaseOprationFragmentV4 implements View.OnClickListener {
	/**
	 * Set only by newInstance and kept in a plain field rather than in the arguments, so an
	 * instance recreated by the system has a null owner and taps do nothing.
	 */
	private BaseOprationFragmentV4 owner;

	public static NoDataFragment newInstance(BaseOprationFragmentV4 owner) {
		NoDataFragment fragment = new NoDataFragment();
		fragment.owner = owner;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView tv = new TextView(getActivity());
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(16);
		tv.setText("暂无数据，点击刷新");
		tv.setOnClickListener(this);
		// The touch listener returns false, so the click still gets through.
		tv.setOnTouchListener(this);
		return tv;
	}

	@Override
	public void onClick(View v) {
		if (owner != null && owner.isAdded()) {
			owner.refresh();
		}
	}

	@Override
	protected FragmentManager getAvailFragmentManager() {
		return getChildFragmentManager();
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return false;
	}
}
